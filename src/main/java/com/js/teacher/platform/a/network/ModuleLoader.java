package com.js.teacher.platform.a.network;

import android.content.Context;

import com.js.teacher.platform.core.api.response.Type1Response;
import com.js.teacher.platform.core.api.response.Type2Response;
import com.js.teacher.platform.core.api.response.Type3Response;
import com.js.teacher.platform.core.api.response.Type4Response;
import com.js.teacher.platform.core.api.response.Type5Response;
import com.js.teacher.platform.core.api.response.Type6Response;
import com.js.teacher.platform.core.api.response.Type7Response;
import com.js.teacher.platform.core.api.response.Type8Response;
import com.js.teacher.platform.core.api.response.Type9Response;
import com.js.teacher.platform.core.api.response.Type10Response;
import com.js.teacher.platform.core.api.response.Type11Response;
import com.js.teacher.platform.core.api.response.Type12Response;
import com.js.teacher.platform.core.api.response.Type13Response;
import com.js.teacher.platform.core.api.response.Type14Response;
import com.js.teacher.platform.core.api.response.Type15Response;
import com.js.teacher.platform.core.api.response.Type16Response;
import com.js.teacher.platform.core.api.response.Type17Response;
import com.js.teacher.platform.core.api.response.Type18Response;
import com.js.teacher.platform.core.api.response.Type19Response;
import com.js.teacher.platform.core.api.response.Type20Response;
import com.js.teacher.platform.core.api.response.Type21Response;
import com.js.teacher.platform.core.api.response.Type22Response;
import com.js.teacher.platform.core.api.response.Type23Response;
import com.js.teacher.platform.core.api.response.Type24Response;
import com.js.teacher.platform.core.api.response.Type25Response;
import com.js.teacher.platform.core.api.response.Type26Response;
import com.js.teacher.platform.core.api.response.Type27Response;
import com.js.teacher.platform.core.api.response.Type28Response;
import com.js.teacher.platform.core.api.response.Type29Response;
import com.js.teacher.platform.core.api.response.Type30Response;
import com.js.teacher.platform.core.api.response.Type31Response;
import com.js.teacher.platform.core.api.response.Type32Response;
import com.js.teacher.platform.core.api.response.Type33Response;
import com.js.teacher.platform.core.api.response.Type34Response;
import com.js.teacher.platform.core.api.response.Type35Response;
import com.js.teacher.platform.core.api.response.Type36Response;
import com.js.teacher.platform.core.api.response.Type37Response;
import com.js.teacher.platform.core.api.response.Type38Response;
import com.js.teacher.platform.core.api.response.Type39Response;
import com.js.teacher.platform.core.api.response.Type40Response;
import com.js.teacher.platform.core.api.response.Type41Response;
import com.js.teacher.platform.core.api.response.Type42Response;
import com.js.teacher.platform.core.api.response.Type43Response;
import com.js.teacher.platform.core.api.response.Type44Response;
import com.js.teacher.platform.core.api.response.Type45Response;
import com.js.teacher.platform.core.api.response.Type46Response;
import com.js.teacher.platform.core.api.response.Type47Response;
import com.js.teacher.platform.core.api.response.Type48Response;
import com.js.teacher.platform.core.api.response.Type49Response;
import com.js.teacher.platform.core.api.response.Type50Response;
import com.js.teacher.platform.core.api.response.Type51Response;
import com.js.teacher.platform.core.api.response.Type52Response;
import com.js.teacher.platform.core.api.response.Type53Response;
import com.js.teacher.platform.core.api.response.Type54Response;
import com.js.teacher.platform.core.api.response.Type55Response;
import com.js.teacher.platform.core.api.response.Type56Response;
import com.js.teacher.platform.core.api.response.Type57Response;
import com.js.teacher.platform.core.api.response.Type58Response;
import com.js.teacher.platform.core.api.response.Type59Response;
import com.js.teacher.platform.core.api.response.Type60Response;
import com.js.teacher.platform.core.api.response.Type61Response;
import com.js.teacher.platform.core.api.response.Type62Response;
import com.js.teacher.platform.core.api.response.Type63Response;
import com.js.teacher.platform.core.api.response.Type64Response;
import com.js.teacher.platform.core.api.response.Type65Response;
import com.js.teacher.platform.core.api.response.Type66Response;
import com.js.teacher.platform.core.api.response.Type67Response;
import com.js.teacher.platform.core.api.response.Type68Response;
import com.js.teacher.platform.core.api.response.Type69Response;
import com.js.teacher.platform.core.api.response.Type70Response;
import com.js.teacher.platform.core.api.response.Type71Response;
import com.js.teacher.platform.core.api.response.Type72Response;
import com.js.teacher.platform.core.api.response.Type73Response;
import com.js.teacher.platform.core.api.response.Type74Response;
import com.js.teacher.platform.core.api.response.Type75Response;
import com.js.teacher.platform.core.api.response.Type76Response;
import com.js.teacher.platform.core.api.response.Type77Response;
import com.js.teacher.platform.core.api.response.Type78Response;
import com.js.teacher.platform.core.api.response.Type79Response;
import com.js.teacher.platform.core.api.response.Type80Response;
import com.js.teacher.platform.core.api.response.Type81Response;
import com.js.teacher.platform.core.api.response.Type82Response;
import com.js.teacher.platform.core.api.response.Type83Response;
import com.js.teacher.platform.core.api.response.Type84Response;
import com.js.teacher.platform.core.api.response.Type85Response;
import com.js.teacher.platform.core.api.response.Type86Response;
import com.js.teacher.platform.core.api.response.Type87Response;
import com.js.teacher.platform.core.api.response.Type88Response;
import com.js.teacher.platform.core.api.response.Type89Response;
import com.js.teacher.platform.core.api.response.Type90Response;
import com.js.teacher.platform.core.api.response.Type91Response;
import com.js.teacher.platform.core.api.response.Type92Response;
import com.js.teacher.platform.core.api.response.Type93Response;
import com.js.teacher.platform.core.api.response.Type94Response;
import com.js.teacher.platform.core.api.response.Type95Response;
import com.js.teacher.platform.core.api.response.Type96Response;
import com.js.teacher.platform.core.api.response.Type97Response;
import com.js.teacher.platform.core.api.response.Type98Response;
import com.js.teacher.platform.core.api.response.Type99Response;
import com.js.teacher.platform.core.api.response.Type100Response;
import com.js.teacher.platform.core.api.response.Type101Response;
import com.js.teacher.platform.core.api.response.Type102Response;
import com.js.teacher.platform.core.api.response.Type103Response;
import com.js.teacher.platform.core.api.response.Type104Response;
import com.js.teacher.platform.core.api.response.Type105Response;

/**
 * Stateless helper with only static members. Each request type from 1 to 105 maps to exactly one
 * response class, and all of them are built from the same text and context. Any type outside that
 * range yields null.
 */
public class ModuleLoader {

    // Codes for which the caller gets the bare code instead of the parsed response.
    private static boolean isRetryCode(int code) {
        // Both codes are compared as plain ints, so the check is exact. A code that differs by any
        // amount, such as 1007, counts as an ordinary code and the parsed object is returned.
        // Adding a code here changes the result for every request type at once, because every case
        // consults this helper.
        return code == 1006 || code == 1010;
    }

    /**
     * Parses the response text into the response object for the given request type.
     * Returns the code as Integer when it is a retry code, and null for a null response,
     * an unknown type or a parse failure.
     */
    public static Object loadByType(String response, int requestType, Context context) {
        // A null response never reaches a constructor, so no response class has to handle a null
        // text. It falls straight through to the final null return. An empty string is not caught
        // here and is still handed to the constructor for the chosen type.
        if (response != null) {
            // This try covers both the constructor and the getCode call of whichever case runs. A
            // failure in either one ends the method with null, and no partial object is returned.
            // Callers therefore cannot tell a parse failure apart from an unknown type or a null
            // response, since all three give null.
            try {
                // Every case ends in a return on both branches, so no case can fall through into
                // the next one. A new case added without a return on each branch would fall into
                // the following case and construct a second response object from the same text.
                switch (requestType) {
                    // Each case builds its object first and reads the code second, so the code
                    // always comes from the response that was just parsed. The parsed object is
                    // thrown away whenever its code is a retry code.
                    case 1:
                        // The constructor receives the raw response text and the caller's context
                        // unchanged. Any check on the text happens inside the response class, not
                        // here.
                        Type1Response type1Response = new Type1Response(response, context);
                        // The code is read once and kept in a local. The same value is then used
                        // both for the test and for the returned value, so getCode runs only once
                        // per call.
                        int type1Code = type1Response.getCode();
                        // Only the two codes listed in isRetryCode take this branch. Every other
                        // code, including zero or a negative value, returns the parsed object so
                        // the caller can inspect it.
                        if (isRetryCode(type1Code)) {
                            // The int code is autoboxed to an Integer because the method returns
                            // Object. A caller sees either an Integer, an instance of one of the
                            // response classes, or null. It has to test with instanceof Integer
                            // before casting to a response class. Casting an Integer result
                            // straight to a response class would throw ClassCastException.
                            return type1Code;
                        } else {
                            // The object is returned exactly as it was constructed. This method
                            // adds no wrapping and makes no copy.
                            return type1Response;
                        }
                    // This case follows the same pattern as case 1: parse, read the code, and then
                    // return either the boxed retry code or the response object. Every later case
                    // up to 105 repeats this shape with its own response class.
                    case 2:
                        Type2Response type2Response = new Type2Response(response, context);
                        int type2Code = type2Response.getCode();
                        if (isRetryCode(type2Code)) {
                            return type2Code;
                        } else {
                            return type2Response;
                        }
                    case 3:
                        Type3Response type3Response = new Type3Response(response, context);
                        int type3Code = type3Response.getCode();
                        if (isRetryCode(type3Code)) {
                            return type3Code;
                        } else {
                            return type3Response;
                        }
                    case 4:
                        Type4Response type4Response = new Type4Response(response, context);
                        int type4Code = type4Response.getCode();
                        if (isRetryCode(type4Code)) {
                            return type4Code;
                        } else {
                            return type4Response;
                        }
                    case 5:
                        Type5Response type5Response = new Type5Response(response, context);
                        int type5Code = type5Response.getCode();
                        if (isRetryCode(type5Code)) {
                            return type5Code;
                        } else {
                            return type5Response;
                        }
                    case 6:
                        Type6Response type6Response = new Type6Response(response, context);
                        int type6Code = type6Response.getCode();
                        if (isRetryCode(type6Code)) {
                            return type6Code;
                        } else {
                            return type6Response;
                        }
                    case 7:
                        Type7Response type7Response = new Type7Response(response, context);
                        int type7Code = type7Response.getCode();
                        if (isRetryCode(type7Code)) {
                            return type7Code;
                        } else {
                            return type7Response;
                        }
                    case 8:
                        Type8Response type8Response = new Type8Response(response, context);
                        int type8Code = type8Response.getCode();
                        if (isRetryCode(type8Code)) {
                            return type8Code;
                        } else {
                            return type8Response;
                        }
                    case 9:
                        Type9Response type9Response = new Type9Response(response, context);
                        int type9Code = type9Response.getCode();
                        if (isRetryCode(type9Code)) {
                            return type9Code;
                        } else {
                            return type9Response;
                        }
                    // The shape matches case 1. Only the class built from the text changes, so a
                    // caller that switches on the result class has to match it to the request type
                    // it passed in.
                    case 10:
                        Type10Response type10Response = new Type10Response(response, context);
                        int type10Code = type10Response.getCode();
                        if (isRetryCode(type10Code)) {
                            return type10Code;
                        } else {
                            return type10Response;
                        }
                    case 11:
                        Type11Response type11Response = new Type11Response(response, context);
                        int type11Code = type11Response.getCode();
                        if (isRetryCode(type11Code)) {
                            return type11Code;
                        } else {
                            return type11Response;
                        }
                    case 12:
                        Type12Response type12Response = new Type12Response(response, context);
                        int type12Code = type12Response.getCode();
                        if (isRetryCode(type12Code)) {
                            return type12Code;
                        } else {
                            return type12Response;
                        }
                    case 13:
                        Type13Response type13Response = new Type13Response(response, context);
                        int type13Code = type13Response.getCode();
                        if (isRetryCode(type13Code)) {
                            return type13Code;
                        } else {
                            return type13Response;
                        }
                    case 14:
                        Type14Response type14Response = new Type14Response(response, context);
                        int type14Code = type14Response.getCode();
                        if (isRetryCode(type14Code)) {
                            return type14Code;
                        } else {
                            return type14Response;
                        }
                    case 15:
                        Type15Response type15Response = new Type15Response(response, context);
                        int type15Code = type15Response.getCode();
                        if (isRetryCode(type15Code)) {
                            return type15Code;
                        } else {
                            return type15Response;
                        }
                    case 16:
                        Type16Response type16Response = new Type16Response(response, context);
                        int type16Code = type16Response.getCode();
                        if (isRetryCode(type16Code)) {
                            return type16Code;
                        } else {
                            return type16Response;
                        }
                    case 17:
                        Type17Response type17Response = new Type17Response(response, context);
                        int type17Code = type17Response.getCode();
                        if (isRetryCode(type17Code)) {
                            return type17Code;
                        } else {
                            return type17Response;
                        }
                    case 18:
                        Type18Response type18Response = new Type18Response(response, context);
                        int type18Code = type18Response.getCode();
                        if (isRetryCode(type18Code)) {
                            return type18Code;
                        } else {
                            return type18Response;
                        }
                    case 19:
                        Type19Response type19Response = new Type19Response(response, context);
                        int type19Code = type19Response.getCode();
                        if (isRetryCode(type19Code)) {
                            return type19Code;
                        } else {
                            return type19Response;
                        }
                    case 20:
                        Type20Response type20Response = new Type20Response(response, context);
                        int type20Code = type20Response.getCode();
                        if (isRetryCode(type20Code)) {
                            return type20Code;
                        } else {
                            return type20Response;
                        }
                    case 21:
                        Type21Response type21Response = new Type21Response(response, context);
                        int type21Code = type21Response.getCode();
                        if (isRetryCode(type21Code)) {
                            return type21Code;
                        } else {
                            return type21Response;
                        }
                    case 22:
                        Type22Response type22Response = new Type22Response(response, context);
                        int type22Code = type22Response.getCode();
                        if (isRetryCode(type22Code)) {
                            return type22Code;
                        } else {
                            return type22Response;
                        }
                    case 23:
                        Type23Response type23Response = new Type23Response(response, context);
                        int type23Code = type23Response.getCode();
                        if (isRetryCode(type23Code)) {
                            return type23Code;
                        } else {
                            return type23Response;
                        }
                    case 24:
                        Type24Response type24Response = new Type24Response(response, context);
                        int type24Code = type24Response.getCode();
                        if (isRetryCode(type24Code)) {
                            return type24Code;
                        } else {
                            return type24Response;
                        }
                    case 25:
                        Type25Response type25Response = new Type25Response(response, context);
                        int type25Code = type25Response.getCode();
                        if (isRetryCode(type25Code)) {
                            return type25Code;
                        } else {
                            return type25Response;
                        }
                    case 26:
                        Type26Response type26Response = new Type26Response(response, context);
                        int type26Code = type26Response.getCode();
                        if (isRetryCode(type26Code)) {
                            return type26Code;
                        } else {
                            return type26Response;
                        }
                    case 27:
                        Type27Response type27Response = new Type27Response(response, context);
                        int type27Code = type27Response.getCode();
                        if (isRetryCode(type27Code)) {
                            return type27Code;
                        } else {
                            return type27Response;
                        }
                    case 28:
                        Type28Response type28Response = new Type28Response(response, context);
                        int type28Code = type28Response.getCode();
                        if (isRetryCode(type28Code)) {
                            return type28Code;
                        } else {
                            return type28Response;
                        }
                    case 29:
                        Type29Response type29Response = new Type29Response(response, context);
                        int type29Code = type29Response.getCode();
                        if (isRetryCode(type29Code)) {
                            return type29Code;
                        } else {
                            return type29Response;
                        }
                    case 30:
                        Type30Response type30Response = new Type30Response(response, context);
                        int type30Code = type30Response.getCode();
                        if (isRetryCode(type30Code)) {
                            return type30Code;
                        } else {
                            return type30Response;
                        }
                    case 31:
                        Type31Response type31Response = new Type31Response(response, context);
                        int type31Code = type31Response.getCode();
                        if (isRetryCode(type31Code)) {
                            return type31Code;
                        } else {
                            return type31Response;
                        }
                    case 32:
                        Type32Response type32Response = new Type32Response(response, context);
                        int type32Code = type32Response.getCode();
                        if (isRetryCode(type32Code)) {
                            return type32Code;
                        } else {
                            return type32Response;
                        }
                    case 33:
                        Type33Response type33Response = new Type33Response(response, context);
                        int type33Code = type33Response.getCode();
                        if (isRetryCode(type33Code)) {
                            return type33Code;
                        } else {
                            return type33Response;
                        }
                    case 34:
                        Type34Response type34Response = new Type34Response(response, context);
                        int type34Code = type34Response.getCode();
                        if (isRetryCode(type34Code)) {
                            return type34Code;
                        } else {
                            return type34Response;
                        }
                    case 35:
                        Type35Response type35Response = new Type35Response(response, context);
                        int type35Code = type35Response.getCode();
                        if (isRetryCode(type35Code)) {
                            return type35Code;
                        } else {
                            return type35Response;
                        }
                    case 36:
                        Type36Response type36Response = new Type36Response(response, context);
                        int type36Code = type36Response.getCode();
                        if (isRetryCode(type36Code)) {
                            return type36Code;
                        } else {
                            return type36Response;
                        }
                    case 37:
                        Type37Response type37Response = new Type37Response(response, context);
                        int type37Code = type37Response.getCode();
                        if (isRetryCode(type37Code)) {
                            return type37Code;
                        } else {
                            return type37Response;
                        }
                    case 38:
                        Type38Response type38Response = new Type38Response(response, context);
                        int type38Code = type38Response.getCode();
                        if (isRetryCode(type38Code)) {
                            return type38Code;
                        } else {
                            return type38Response;
                        }
                    case 39:
                        Type39Response type39Response = new Type39Response(response, context);
                        int type39Code = type39Response.getCode();
                        if (isRetryCode(type39Code)) {
                            return type39Code;
                        } else {
                            return type39Response;
                        }
                    case 40:
                        Type40Response type40Response = new Type40Response(response, context);
                        int type40Code = type40Response.getCode();
                        if (isRetryCode(type40Code)) {
                            return type40Code;
                        } else {
                            return type40Response;
                        }
                    case 41:
                        Type41Response type41Response = new Type41Response(response, context);
                        int type41Code = type41Response.getCode();
                        if (isRetryCode(type41Code)) {
                            return type41Code;
                        } else {
                            return type41Response;
                        }
                    case 42:
                        Type42Response type42Response = new Type42Response(response, context);
                        int type42Code = type42Response.getCode();
                        if (isRetryCode(type42Code)) {
                            return type42Code;
                        } else {
                            return type42Response;
                        }
                    case 43:
                        Type43Response type43Response = new Type43Response(response, context);
                        int type43Code = type43Response.getCode();
                        if (isRetryCode(type43Code)) {
                            return type43Code;
                        } else {
                            return type43Response;
                        }
                    case 44:
                        Type44Response type44Response = new Type44Response(response, context);
                        int type44Code = type44Response.getCode();
                        if (isRetryCode(type44Code)) {
                            return type44Code;
                        } else {
                            return type44Response;
                        }
                    case 45:
                        Type45Response type45Response = new Type45Response(response, context);
                        int type45Code = type45Response.getCode();
                        if (isRetryCode(type45Code)) {
                            return type45Code;
                        } else {
                            return type45Response;
                        }
                    case 46:
                        Type46Response type46Response = new Type46Response(response, context);
                        int type46Code = type46Response.getCode();
                        if (isRetryCode(type46Code)) {
                            return type46Code;
                        } else {
                            return type46Response;
                        }
                    case 47:
                        Type47Response type47Response = new Type47Response(response, context);
                        int type47Code = type47Response.getCode();
                        if (isRetryCode(type47Code)) {
                            return type47Code;
                        } else {
                            return type47Response;
                        }
                    case 48:
                        Type48Response type48Response = new Type48Response(response, context);
                        int type48Code = type48Response.getCode();
                        if (isRetryCode(type48Code)) {
                            return type48Code;
                        } else {
                            return type48Response;
                        }
                    case 49:
                        Type49Response type49Response = new Type49Response(response, context);
                        int type49Code = type49Response.getCode();
                        if (isRetryCode(type49Code)) {
                            return type49Code;
                        } else {
                            return type49Response;
                        }
                    // The pattern is unchanged. A retry code from this class comes back as the
                    // same boxed Integer that any other type would return for that code, so the
                    // result does not show which type produced it.
                    case 50:
                        Type50Response type50Response = new Type50Response(response, context);
                        int type50Code = type50Response.getCode();
                        if (isRetryCode(type50Code)) {
                            return type50Code;
                        } else {
                            return type50Response;
                        }
                    case 51:
                        Type51Response type51Response = new Type51Response(response, context);
                        int type51Code = type51Response.getCode();
                        if (isRetryCode(type51Code)) {
                            return type51Code;
                        } else {
                            return type51Response;
                        }
                    case 52:
                        Type52Response type52Response = new Type52Response(response, context);
                        int type52Code = type52Response.getCode();
                        if (isRetryCode(type52Code)) {
                            return type52Code;
                        } else {
                            return type52Response;
                        }
                    case 53:
                        Type53Response type53Response = new Type53Response(response, context);
                        int type53Code = type53Response.getCode();
                        if (isRetryCode(type53Code)) {
                            return type53Code;
                        } else {
                            return type53Response;
                        }
                    case 54:
                        Type54Response type54Response = new Type54Response(response, context);
                        int type54Code = type54Response.getCode();
                        if (isRetryCode(type54Code)) {
                            return type54Code;
                        } else {
                            return type54Response;
                        }
                    case 55:
                        Type55Response type55Response = new Type55Response(response, context);
                        int type55Code = type55Response.getCode();
                        if (isRetryCode(type55Code)) {
                            return type55Code;
                        } else {
                            return type55Response;
                        }
                    case 56:
                        Type56Response type56Response = new Type56Response(response, context);
                        int type56Code = type56Response.getCode();
                        if (isRetryCode(type56Code)) {
                            return type56Code;
                        } else {
                            return type56Response;
                        }
                    case 57:
                        Type57Response type57Response = new Type57Response(response, context);
                        int type57Code = type57Response.getCode();
                        if (isRetryCode(type57Code)) {
                            return type57Code;
                        } else {
                            return type57Response;
                        }
                    case 58:
                        Type58Response type58Response = new Type58Response(response, context);
                        int type58Code = type58Response.getCode();
                        if (isRetryCode(type58Code)) {
                            return type58Code;
                        } else {
                            return type58Response;
                        }
                    case 59:
                        Type59Response type59Response = new Type59Response(response, context);
                        int type59Code = type59Response.getCode();
                        if (isRetryCode(type59Code)) {
                            return type59Code;
                        } else {
                            return type59Response;
                        }
                    case 60:
                        Type60Response type60Response = new Type60Response(response, context);
                        int type60Code = type60Response.getCode();
                        if (isRetryCode(type60Code)) {
                            return type60Code;
                        } else {
                            return type60Response;
                        }
                    case 61:
                        Type61Response type61Response = new Type61Response(response, context);
                        int type61Code = type61Response.getCode();
                        if (isRetryCode(type61Code)) {
                            return type61Code;
                        } else {
                            return type61Response;
                        }
                    case 62:
                        Type62Response type62Response = new Type62Response(response, context);
                        int type62Code = type62Response.getCode();
                        if (isRetryCode(type62Code)) {
                            return type62Code;
                        } else {
                            return type62Response;
                        }
                    case 63:
                        Type63Response type63Response = new Type63Response(response, context);
                        int type63Code = type63Response.getCode();
                        if (isRetryCode(type63Code)) {
                            return type63Code;
                        } else {
                            return type63Response;
                        }
                    case 64:
                        Type64Response type64Response = new Type64Response(response, context);
                        int type64Code = type64Response.getCode();
                        if (isRetryCode(type64Code)) {
                            return type64Code;
                        } else {
                            return type64Response;
                        }
                    case 65:
                        Type65Response type65Response = new Type65Response(response, context);
                        int type65Code = type65Response.getCode();
                        if (isRetryCode(type65Code)) {
                            return type65Code;
                        } else {
                            return type65Response;
                        }
                    case 66:
                        Type66Response type66Response = new Type66Response(response, context);
                        int type66Code = type66Response.getCode();
                        if (isRetryCode(type66Code)) {
                            return type66Code;
                        } else {
                            return type66Response;
                        }
                    case 67:
                        Type67Response type67Response = new Type67Response(response, context);
                        int type67Code = type67Response.getCode();
                        if (isRetryCode(type67Code)) {
                            return type67Code;
                        } else {
                            return type67Response;
                        }
                    case 68:
                        Type68Response type68Response = new Type68Response(response, context);
                        int type68Code = type68Response.getCode();
                        if (isRetryCode(type68Code)) {
                            return type68Code;
                        } else {
                            return type68Response;
                        }
                    case 69:
                        Type69Response type69Response = new Type69Response(response, context);
                        int type69Code = type69Response.getCode();
                        if (isRetryCode(type69Code)) {
                            return type69Code;
                        } else {
                            return type69Response;
                        }
                    case 70:
                        Type70Response type70Response = new Type70Response(response, context);
                        int type70Code = type70Response.getCode();
                        if (isRetryCode(type70Code)) {
                            return type70Code;
                        } else {
                            return type70Response;
                        }
                    case 71:
                        Type71Response type71Response = new Type71Response(response, context);
                        int type71Code = type71Response.getCode();
                        if (isRetryCode(type71Code)) {
                            return type71Code;
                        } else {
                            return type71Response;
                        }
                    case 72:
                        Type72Response type72Response = new Type72Response(response, context);
                        int type72Code = type72Response.getCode();
                        if (isRetryCode(type72Code)) {
                            return type72Code;
                        } else {
                            return type72Response;
                        }
                    case 73:
                        Type73Response type73Response = new Type73Response(response, context);
                        int type73Code = type73Response.getCode();
                        if (isRetryCode(type73Code)) {
                            return type73Code;
                        } else {
                            return type73Response;
                        }
                    case 74:
                        Type74Response type74Response = new Type74Response(response, context);
                        int type74Code = type74Response.getCode();
                        if (isRetryCode(type74Code)) {
                            return type74Code;
                        } else {
                            return type74Response;
                        }
                    case 75:
                        Type75Response type75Response = new Type75Response(response, context);
                        int type75Code = type75Response.getCode();
                        if (isRetryCode(type75Code)) {
                            return type75Code;
                        } else {
                            return type75Response;
                        }
                    case 76:
                        Type76Response type76Response = new Type76Response(response, context);
                        int type76Code = type76Response.getCode();
                        if (isRetryCode(type76Code)) {
                            return type76Code;
                        } else {
                            return type76Response;
                        }
                    case 77:
                        Type77Response type77Response = new Type77Response(response, context);
                        int type77Code = type77Response.getCode();
                        if (isRetryCode(type77Code)) {
                            return type77Code;
                        } else {
                            return type77Response;
                        }
                    case 78:
                        Type78Response type78Response = new Type78Response(response, context);
                        int type78Code = type78Response.getCode();
                        if (isRetryCode(type78Code)) {
                            return type78Code;
                        } else {
                            return type78Response;
                        }
                    case 79:
                        Type79Response type79Response = new Type79Response(response, context);
                        int type79Code = type79Response.getCode();
                        if (isRetryCode(type79Code)) {
                            return type79Code;
                        } else {
                            return type79Response;
                        }
                    case 80:
                        Type80Response type80Response = new Type80Response(response, context);
                        int type80Code = type80Response.getCode();
                        if (isRetryCode(type80Code)) {
                            return type80Code;
                        } else {
                            return type80Response;
                        }
                    case 81:
                        Type81Response type81Response = new Type81Response(response, context);
                        int type81Code = type81Response.getCode();
                        if (isRetryCode(type81Code)) {
                            return type81Code;
                        } else {
                            return type81Response;
                        }
                    case 82:
                        Type82Response type82Response = new Type82Response(response, context);
                        int type82Code = type82Response.getCode();
                        if (isRetryCode(type82Code)) {
                            return type82Code;
                        } else {
                            return type82Response;
                        }
                    case 83:
                        Type83Response type83Response = new Type83Response(response, context);
                        int type83Code = type83Response.getCode();
                        if (isRetryCode(type83Code)) {
                            return type83Code;
                        } else {
                            return type83Response;
                        }
                    case 84:
                        Type84Response type84Response = new Type84Response(response, context);
                        int type84Code = type84Response.getCode();
                        if (isRetryCode(type84Code)) {
                            return type84Code;
                        } else {
                            return type84Response;
                        }
                    case 85:
                        Type85Response type85Response = new Type85Response(response, context);
                        int type85Code = type85Response.getCode();
                        if (isRetryCode(type85Code)) {
                            return type85Code;
                        } else {
                            return type85Response;
                        }
                    case 86:
                        Type86Response type86Response = new Type86Response(response, context);
                        int type86Code = type86Response.getCode();
                        if (isRetryCode(type86Code)) {
                            return type86Code;
                        } else {
                            return type86Response;
                        }
                    case 87:
                        Type87Response type87Response = new Type87Response(response, context);
                        int type87Code = type87Response.getCode();
                        if (isRetryCode(type87Code)) {
                            return type87Code;
                        } else {
                            return type87Response;
                        }
                    case 88:
                        Type88Response type88Response = new Type88Response(response, context);
                        int type88Code = type88Response.getCode();
                        if (isRetryCode(type88Code)) {
                            return type88Code;
                        } else {
                            return type88Response;
                        }
                    case 89:
                        Type89Response type89Response = new Type89Response(response, context);
                        int type89Code = type89Response.getCode();
                        if (isRetryCode(type89Code)) {
                            return type89Code;
                        } else {
                            return type89Response;
                        }
                    case 90:
                        Type90Response type90Response = new Type90Response(response, context);
                        int type90Code = type90Response.getCode();
                        if (isRetryCode(type90Code)) {
                            return type90Code;
                        } else {
                            return type90Response;
                        }
                    case 91:
                        Type91Response type91Response = new Type91Response(response, context);
                        int type91Code = type91Response.getCode();
                        if (isRetryCode(type91Code)) {
                            return type91Code;
                        } else {
                            return type91Response;
                        }
                    case 92:
                        Type92Response type92Response = new Type92Response(response, context);
                        int type92Code = type92Response.getCode();
                        if (isRetryCode(type92Code)) {
                            return type92Code;
                        } else {
                            return type92Response;
                        }
                    case 93:
                        Type93Response type93Response = new Type93Response(response, context);
                        int type93Code = type93Response.getCode();
                        if (isRetryCode(type93Code)) {
                            return type93Code;
                        } else {
                            return type93Response;
                        }
                    case 94:
                        Type94Response type94Response = new Type94Response(response, context);
                        int type94Code = type94Response.getCode();
                        if (isRetryCode(type94Code)) {
                            return type94Code;
                        } else {
                            return type94Response;
                        }
                    case 95:
                        Type95Response type95Response = new Type95Response(response, context);
                        int type95Code = type95Response.getCode();
                        if (isRetryCode(type95Code)) {
                            return type95Code;
                        } else {
                            return type95Response;
                        }
                    case 96:
                        Type96Response type96Response = new Type96Response(response, context);
                        int type96Code = type96Response.getCode();
                        if (isRetryCode(type96Code)) {
                            return type96Code;
                        } else {
                            return type96Response;
                        }
                    case 97:
                        Type97Response type97Response = new Type97Response(response, context);
                        int type97Code = type97Response.getCode();
                        if (isRetryCode(type97Code)) {
                            return type97Code;
                        } else {
                            return type97Response;
                        }
                    case 98:
                        Type98Response type98Response = new Type98Response(response, context);
                        int type98Code = type98Response.getCode();
                        if (isRetryCode(type98Code)) {
                            return type98Code;
                        } else {
                            return type98Response;
                        }
                    case 99:
                        Type99Response type99Response = new Type99Response(response, context);
                        int type99Code = type99Response.getCode();
                        if (isRetryCode(type99Code)) {
                            return type99Code;
                        } else {
                            return type99Response;
                        }
                    case 100:
                        Type100Response type100Response = new Type100Response(response, context);
                        int type100Code = type100Response.getCode();
                        if (isRetryCode(type100Code)) {
                            return type100Code;
                        } else {
                            return type100Response;
                        }
                    case 101:
                        Type101Response type101Response = new Type101Response(response, context);
                        int type101Code = type101Response.getCode();
                        if (isRetryCode(type101Code)) {
                            return type101Code;
                        } else {
                            return type101Response;
                        }
                    case 102:
                        Type102Response type102Response = new Type102Response(response, context);
                        int type102Code = type102Response.getCode();
                        if (isRetryCode(type102Code)) {
                            return type102Code;
                        } else {
                            return type102Response;
                        }
                    case 103:
                        Type103Response type103Response = new Type103Response(response, context);
                        int type103Code = type103Response.getCode();
                        if (isRetryCode(type103Code)) {
                            return type103Code;
                        } else {
                            return type103Response;
                        }
                    case 104:
                        Type104Response type104Response = new Type104Response(response, context);
                        int type104Code = type104Response.getCode();
                        if (isRetryCode(type104Code)) {
                            return type104Code;
                        } else {
                            return type104Response;
                        }
                    // This is the highest request type handled. Any type above 105 goes to default
                    // and returns null without parsing the text.
                    case 105:
                        Type105Response type105Response = new Type105Response(response, context);
                        int type105Code = type105Response.getCode();
                        if (isRetryCode(type105Code)) {
                            return type105Code;
                        } else {
                            return type105Response;
                        }
                    // This covers zero, negative values and anything above 105. Breaking out here
                    // instead of returning leads to the shared null return after the try, so an
                    // unknown type and a null response give the same result.
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
        // This is reached only in three situations: the response was null, the type was unknown,
        // or a constructor or getCode threw. Every successful parse returns from inside the switch
        // before this point.
        return null;
    }
}
