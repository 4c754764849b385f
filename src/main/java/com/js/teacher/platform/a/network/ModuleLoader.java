/*
 * Turns a raw server response string into a typed response object, picking the class from an
 * integer request type numbered 1 to 105. The single entry point, loadByType, builds the chosen
 * object from the text and a Context and reads its status code. It then returns either that object
 * or, for the two codes matched by isRetryCode, the code itself as an Integer. A null response, a
 * type outside 1 to 105, or any exception thrown while building or querying the object all yield
 * null. No fields are kept, so each call depends only on its arguments and on the constructors it
 * invokes.
 */
package com.js.teacher.platform.a.network;

import android.content.Context;

import com.js.teacher.platform.response.SchoolListResponse;
import com.js.teacher.platform.response.ServerUuidResponse;
import com.js.teacher.platform.response.ClassMessageResponse;
import com.js.teacher.platform.response.PendingWorkResponse;
import com.js.teacher.platform.response.SubjectDetailResponse;
import com.js.teacher.platform.response.ClassListResponse;
import com.js.teacher.platform.response.NoDataResponse;
import com.js.teacher.platform.response.WorkInfoResponse;
import com.js.teacher.platform.response.WarehouseListResponse;
import com.js.teacher.platform.response.ChapterListResponse;
import com.js.teacher.platform.response.TopicListResult;
import com.js.teacher.platform.response.TopicDetailResult;
import com.js.teacher.platform.response.ResourceListResult;
import com.js.teacher.platform.response.WordAndSpokenResult;
import com.js.teacher.platform.response.TopicOverviewResponse;
import com.js.teacher.platform.response.RemoveResponse;
import com.js.teacher.platform.response.FileListResponse;
import com.js.teacher.platform.response.FileIdListResponse;
import com.js.teacher.platform.response.PlanAndScoreResult;
import com.js.teacher.platform.response.LogoutResponse;
import com.js.teacher.platform.response.SyncResponse;
import com.js.teacher.platform.response.WorkDetailResponse;
import com.js.teacher.platform.response.ResultOnlyResponse2;
import com.js.teacher.platform.response.WorkTypeListResponse;
import com.js.teacher.platform.response.WorkStatisticsResponse;
import com.js.teacher.platform.response.ErrorStatisticsResponse;
import com.js.teacher.platform.response.RatingStatsResponse;
import com.js.teacher.platform.response.StudentListResponse2;
import com.js.teacher.platform.response.ResultOnlyResponse;
import com.js.teacher.platform.response.SignInStatusResponse;
import com.js.teacher.platform.response.WorkDetailResponse2;
import com.js.teacher.platform.response.HomeworkReportResponse;
import com.js.teacher.platform.response.ScoreChartResponse;
import com.js.teacher.platform.response.SpokenHomeworkResponse;
import com.js.teacher.platform.response.HomeworkStatisticsResponse;
import com.js.teacher.platform.response.TeacherInfoResponse;
import com.js.teacher.platform.response.AvatarResponse;
import com.js.teacher.platform.response.ConfirmResponse;
import com.js.teacher.platform.response.ModifyResponse;
import com.js.teacher.platform.response.MessageListResponse;
import com.js.teacher.platform.response.SubmitResponse;
import com.js.teacher.platform.response.VersionUpdateResponse;
import com.js.teacher.platform.response.RewardScoreResponse;
import com.js.teacher.platform.response.StudentListResult;
import com.js.teacher.platform.response.EmptyResponse;
import com.js.teacher.platform.response.PingResponse;
import com.js.teacher.platform.response.MyResourceListResponse;
import com.js.teacher.platform.response.SecurityQuestionListResponse;
import com.js.teacher.platform.response.SaveResponse;
import com.js.teacher.platform.response.SecurityQuestionGroupResponse;
import com.js.teacher.platform.response.ResultOnlyResponse3;
import com.js.teacher.platform.response.SchoolListResult;
import com.js.teacher.platform.response.ServerTokenResponse;
import com.js.teacher.platform.response.AckResponse2;
import com.js.teacher.platform.response.StatusResponse2;
import com.js.teacher.platform.response.EmptyResultResponse;
import com.js.teacher.platform.response.ResourceDetailResponse2;
import com.js.teacher.platform.response.ExerciseDetailResult;
import com.js.teacher.platform.response.UserHomeResponse;
import com.js.teacher.platform.response.BlogListResponse;
import com.js.teacher.platform.response.BlogDetailResponse;
import com.js.teacher.platform.response.BookListResponse3;
import com.js.teacher.platform.response.BookDetailResponse;
import com.js.teacher.platform.response.WorkTypeListResponse2;
import com.js.teacher.platform.response.LearnTypeResponse2;
import com.js.teacher.platform.response.SchoolClassSelectionResponse;
import com.js.teacher.platform.response.BookListResponse;
import com.js.teacher.platform.response.UnitListResponse;
import com.js.teacher.platform.response.EmptyResponse2;
import com.js.teacher.platform.response.ExerciseListResponse;
import com.js.teacher.platform.response.ClassGroupResponse;
import com.js.teacher.platform.response.TopicListResponse2;
import com.js.teacher.platform.response.TopicDetailResponse;
import com.js.teacher.platform.response.StudentListResponse3;
import com.js.teacher.platform.response.TopicListResponse;
import com.js.teacher.platform.response.TopicAnalysisResponse;
import com.js.teacher.platform.response.ReceiptResponse2;
import com.js.teacher.platform.response.ExerciseListResponse2;
import com.js.teacher.platform.response.ExerciseStatisticsResponse;
import com.js.teacher.platform.response.AckResponse;
import com.js.teacher.platform.response.StatusResponse;
import com.js.teacher.platform.response.ModuleListResponse;
import com.js.teacher.platform.response.SchoolGradeClassResponse;
import com.js.teacher.platform.response.ReceiptResponse;
import com.js.teacher.platform.response.ExercisePageResponse;
import com.js.teacher.platform.response.AudioContentResponse;
import com.js.teacher.platform.response.AudioListResponse;
import com.js.teacher.platform.response.BookListResponse4;
import com.js.teacher.platform.response.BookInfoResponse;
import com.js.teacher.platform.response.UnitResponse;
import com.js.teacher.platform.response.WordListResponse;
import com.js.teacher.platform.response.SentencesResponse;
import com.js.teacher.platform.response.MediaListResponse;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.response.VersionTypeResponse;
import com.js.teacher.platform.response.StudentCommentResponse;
import com.js.teacher.platform.response.ExerciseSourcesResponse;
import com.js.teacher.platform.response.LearnTypeResponse;
import com.js.teacher.platform.response.StudentListResponse;
import com.js.teacher.platform.response.StudentScoreResponse;
import com.js.teacher.platform.response.ResultResponse;
import com.js.teacher.platform.response.HeartbeatResponse;
import com.js.teacher.platform.response.BookTypeListResponse;
import com.js.teacher.platform.response.BookListResponse2;
import com.js.teacher.platform.response.PlainResponse;

/**
 * A single call can return a response object, an Integer or null, so callers must test the result
 * with instanceof before casting. The class of a returned object depends only on the requestType
 * number, never on the content of the text.
 */
public class ModuleLoader {

    // Codes for which the caller gets the bare code instead of the parsed response.
    private static boolean isRetryCode(int code) {
        // Matching is by exact equality: 1006 and 1010 match, while neighbours such as 1005, 1007
        // or 1011 do not. Every one of the 105 branches below calls this helper, so changing the
        // set here changes the result for all request types at once.
        return code == 1006 || code == 1010;
    }

    /**
     * Parses the response text into the response object for the given request type.
     * Returns the code as Integer when it is a retry code, and null for a null response,
     * an unknown type or a parse failure.
     */
    public static Object loadByType(String response, int requestType, Context context) {
        // A null response skips the try block and the switch and falls through to the final return
        // null. In that case no response object is built and the Context is not passed anywhere.
        // An empty string is not null, so it still goes to the selected constructor.
        if (response != null) {
            // The try covers both the constructor and getCode for every request type. A failure in
            // either one gives the same null result as an unknown type, so a caller cannot tell
            // those outcomes apart from the return value alone.
            try {
                // Each case declares its locals directly in the switch block without braces, and
                // Java gives all such declarations one shared scope. That is why every variable
                // name carries its case number: reusing type1Response in another case would not
                // compile. Every case returns on both paths, so no case falls through into the
                // next. A new case must also end in a return or a break.
                switch (requestType) {
                    // Worked example of the pattern every case follows: with requestType 1 a
                    // SchoolListResponse is built. If its getCode gives 1006, the method returns
                    // Integer 1006. If it gives any other value, such as 1000 or 0, the
                    // SchoolListResponse itself is returned.
                    case 1:
                        // The raw text and the Context are passed on unchanged, and this class
                        // does no parsing of its own. Whether a given text is acceptable is
                        // decided by the constructor of the selected response class.
                        SchoolListResponse type1Response = new SchoolListResponse(response, context);
                        // The code is read only after the constructor has returned, so it is
                        // whatever value the finished object reports.
                        int type1Code = type1Response.getCode();
                        if (isRetryCode(type1Code)) {
                            // Returning an int from a method typed Object autoboxes it to an
                            // Integer, which lets a caller recognise this outcome with instanceof
                            // Integer. The parsed object is dropped on this path, so the caller
                            // gets only the number.
                            return type1Code;
                        } else {
                            // Any code other than 1006 or 1010 lands here, so a returned object is
                            // not guaranteed to carry any particular code. Inspecting that code is
                            // left to the caller.
                            return type1Response;
                        }
                    case 2:
                        ServerUuidResponse type2Response = new ServerUuidResponse(response, context);
                        int type2Code = type2Response.getCode();
                        if (isRetryCode(type2Code)) {
                            return type2Code;
                        } else {
                            return type2Response;
                        }
                    case 3:
                        ClassMessageResponse type3Response = new ClassMessageResponse(response, context);
                        int type3Code = type3Response.getCode();
                        if (isRetryCode(type3Code)) {
                            return type3Code;
                        } else {
                            return type3Response;
                        }
                    case 4:
                        PendingWorkResponse type4Response = new PendingWorkResponse(response, context);
                        int type4Code = type4Response.getCode();
                        if (isRetryCode(type4Code)) {
                            return type4Code;
                        } else {
                            return type4Response;
                        }
                    case 5:
                        SubjectDetailResponse type5Response = new SubjectDetailResponse(response, context);
                        int type5Code = type5Response.getCode();
                        if (isRetryCode(type5Code)) {
                            return type5Code;
                        } else {
                            return type5Response;
                        }
                    case 6:
                        ClassListResponse type6Response = new ClassListResponse(response, context);
                        int type6Code = type6Response.getCode();
                        if (isRetryCode(type6Code)) {
                            return type6Code;
                        } else {
                            return type6Response;
                        }
                    case 7:
                        NoDataResponse type7Response = new NoDataResponse(response, context);
                        int type7Code = type7Response.getCode();
                        if (isRetryCode(type7Code)) {
                            return type7Code;
                        } else {
                            return type7Response;
                        }
                    case 8:
                        WorkInfoResponse type8Response = new WorkInfoResponse(response, context);
                        int type8Code = type8Response.getCode();
                        if (isRetryCode(type8Code)) {
                            return type8Code;
                        } else {
                            return type8Response;
                        }
                    case 9:
                        WarehouseListResponse type9Response = new WarehouseListResponse(response, context);
                        int type9Code = type9Response.getCode();
                        if (isRetryCode(type9Code)) {
                            return type9Code;
                        } else {
                            return type9Response;
                        }
                    case 10:
                        ChapterListResponse type10Response = new ChapterListResponse(response, context);
                        int type10Code = type10Response.getCode();
                        if (isRetryCode(type10Code)) {
                            return type10Code;
                        } else {
                            return type10Response;
                        }
                    case 11:
                        // Three topic-list classes share this switch: TopicListResult at 11,
                        // TopicListResponse2 at 72 and TopicListResponse at 75. The type number
                        // alone chooses among them. Passing the wrong one of these numbers gives a
                        // differently typed object built from the same text, or null if that
                        // constructor throws.
                        TopicListResult type11Response = new TopicListResult(response, context);
                        int type11Code = type11Response.getCode();
                        if (isRetryCode(type11Code)) {
                            return type11Code;
                        } else {
                            return type11Response;
                        }
                    case 12:
                        // TopicDetailResult is reached only through 12, while TopicDetailResponse
                        // is reached through 73. Both take the same two arguments, so the compiler
                        // cannot catch a caller that uses the wrong number.
                        TopicDetailResult type12Response = new TopicDetailResult(response, context);
                        int type12Code = type12Response.getCode();
                        if (isRetryCode(type12Code)) {
                            return type12Code;
                        } else {
                            return type12Response;
                        }
                    case 13:
                        ResourceListResult type13Response = new ResourceListResult(response, context);
                        int type13Code = type13Response.getCode();
                        if (isRetryCode(type13Code)) {
                            return type13Code;
                        } else {
                            return type13Response;
                        }
                    case 14:
                        WordAndSpokenResult type14Response = new WordAndSpokenResult(response, context);
                        int type14Code = type14Response.getCode();
                        if (isRetryCode(type14Code)) {
                            return type14Code;
                        } else {
                            return type14Response;
                        }
                    case 15:
                        TopicOverviewResponse type15Response = new TopicOverviewResponse(response, context);
                        int type15Code = type15Response.getCode();
                        if (isRetryCode(type15Code)) {
                            return type15Code;
                        } else {
                            return type15Response;
                        }
                    case 16:
                        RemoveResponse type16Response = new RemoveResponse(response, context);
                        int type16Code = type16Response.getCode();
                        if (isRetryCode(type16Code)) {
                            return type16Code;
                        } else {
                            return type16Response;
                        }
                    case 17:
                        FileListResponse type17Response = new FileListResponse(response, context);
                        int type17Code = type17Response.getCode();
                        if (isRetryCode(type17Code)) {
                            return type17Code;
                        } else {
                            return type17Response;
                        }
                    case 18:
                        FileIdListResponse type18Response = new FileIdListResponse(response, context);
                        int type18Code = type18Response.getCode();
                        if (isRetryCode(type18Code)) {
                            return type18Code;
                        } else {
                            return type18Response;
                        }
                    case 19:
                        PlanAndScoreResult type19Response = new PlanAndScoreResult(response, context);
                        int type19Code = type19Response.getCode();
                        if (isRetryCode(type19Code)) {
                            return type19Code;
                        } else {
                            return type19Response;
                        }
                    case 20:
                        LogoutResponse type20Response = new LogoutResponse(response, context);
                        int type20Code = type20Response.getCode();
                        if (isRetryCode(type20Code)) {
                            return type20Code;
                        } else {
                            return type20Response;
                        }
                    case 21:
                        SyncResponse type21Response = new SyncResponse(response, context);
                        int type21Code = type21Response.getCode();
                        if (isRetryCode(type21Code)) {
                            return type21Code;
                        } else {
                            return type21Response;
                        }
                    case 22:
                        // WorkDetailResponse is type 22 and WorkDetailResponse2 is type 31. Code
                        // that casts the result must use the class that matches the number it
                        // passed, or the cast fails with a ClassCastException outside this method.
                        WorkDetailResponse type22Response = new WorkDetailResponse(response, context);
                        int type22Code = type22Response.getCode();
                        if (isRetryCode(type22Code)) {
                            return type22Code;
                        } else {
                            return type22Response;
                        }
                    case 23:
                        // Three result-only classes sit at scattered numbers: ResultOnlyResponse2
                        // at 23, ResultOnlyResponse at 29 and ResultOnlyResponse3 at 51. The
                        // numeric suffix of a class name does not follow the order of the type
                        // numbers.
                        ResultOnlyResponse2 type23Response = new ResultOnlyResponse2(response, context);
                        int type23Code = type23Response.getCode();
                        if (isRetryCode(type23Code)) {
                            return type23Code;
                        } else {
                            return type23Response;
                        }
                    case 24:
                        // WorkTypeListResponse answers to 24 and WorkTypeListResponse2 to 64.
                        // Renumbering either case would silently change which class every existing
                        // caller of that number receives.
                        WorkTypeListResponse type24Response = new WorkTypeListResponse(response, context);
                        int type24Code = type24Response.getCode();
                        if (isRetryCode(type24Code)) {
                            return type24Code;
                        } else {
                            return type24Response;
                        }
                    case 25:
                        WorkStatisticsResponse type25Response = new WorkStatisticsResponse(response, context);
                        int type25Code = type25Response.getCode();
                        if (isRetryCode(type25Code)) {
                            return type25Code;
                        } else {
                            return type25Response;
                        }
                    case 26:
                        ErrorStatisticsResponse type26Response = new ErrorStatisticsResponse(response, context);
                        int type26Code = type26Response.getCode();
                        if (isRetryCode(type26Code)) {
                            return type26Code;
                        } else {
                            return type26Response;
                        }
                    case 27:
                        RatingStatsResponse type27Response = new RatingStatsResponse(response, context);
                        int type27Code = type27Response.getCode();
                        if (isRetryCode(type27Code)) {
                            return type27Code;
                        } else {
                            return type27Response;
                        }
                    case 28:
                        // Four student-list classes are mapped here: StudentListResponse2 at 28,
                        // StudentListResult at 44, StudentListResponse3 at 74 and
                        // StudentListResponse at 99. Each has its own case, so no two numbers
                        // share a class.
                        StudentListResponse2 type28Response = new StudentListResponse2(response, context);
                        int type28Code = type28Response.getCode();
                        if (isRetryCode(type28Code)) {
                            return type28Code;
                        } else {
                            return type28Response;
                        }
                    case 29:
                        ResultOnlyResponse type29Response = new ResultOnlyResponse(response, context);
                        int type29Code = type29Response.getCode();
                        if (isRetryCode(type29Code)) {
                            return type29Code;
                        } else {
                            return type29Response;
                        }
                    case 30:
                        SignInStatusResponse type30Response = new SignInStatusResponse(response, context);
                        int type30Code = type30Response.getCode();
                        if (isRetryCode(type30Code)) {
                            return type30Code;
                        } else {
                            return type30Response;
                        }
                    case 31:
                        WorkDetailResponse2 type31Response = new WorkDetailResponse2(response, context);
                        int type31Code = type31Response.getCode();
                        if (isRetryCode(type31Code)) {
                            return type31Code;
                        } else {
                            return type31Response;
                        }
                    case 32:
                        HomeworkReportResponse type32Response = new HomeworkReportResponse(response, context);
                        int type32Code = type32Response.getCode();
                        if (isRetryCode(type32Code)) {
                            return type32Code;
                        } else {
                            return type32Response;
                        }
                    case 33:
                        ScoreChartResponse type33Response = new ScoreChartResponse(response, context);
                        int type33Code = type33Response.getCode();
                        if (isRetryCode(type33Code)) {
                            return type33Code;
                        } else {
                            return type33Response;
                        }
                    case 34:
                        SpokenHomeworkResponse type34Response = new SpokenHomeworkResponse(response, context);
                        int type34Code = type34Response.getCode();
                        if (isRetryCode(type34Code)) {
                            return type34Code;
                        } else {
                            return type34Response;
                        }
                    case 35:
                        HomeworkStatisticsResponse type35Response = new HomeworkStatisticsResponse(response, context);
                        int type35Code = type35Response.getCode();
                        if (isRetryCode(type35Code)) {
                            return type35Code;
                        } else {
                            return type35Response;
                        }
                    case 36:
                        TeacherInfoResponse type36Response = new TeacherInfoResponse(response, context);
                        int type36Code = type36Response.getCode();
                        if (isRetryCode(type36Code)) {
                            return type36Code;
                        } else {
                            return type36Response;
                        }
                    case 37:
                        AvatarResponse type37Response = new AvatarResponse(response, context);
                        int type37Code = type37Response.getCode();
                        if (isRetryCode(type37Code)) {
                            return type37Code;
                        } else {
                            return type37Response;
                        }
                    case 38:
                        ConfirmResponse type38Response = new ConfirmResponse(response, context);
                        int type38Code = type38Response.getCode();
                        if (isRetryCode(type38Code)) {
                            return type38Code;
                        } else {
                            return type38Response;
                        }
                    case 39:
                        ModifyResponse type39Response = new ModifyResponse(response, context);
                        int type39Code = type39Response.getCode();
                        if (isRetryCode(type39Code)) {
                            return type39Code;
                        } else {
                            return type39Response;
                        }
                    case 40:
                        MessageListResponse type40Response = new MessageListResponse(response, context);
                        int type40Code = type40Response.getCode();
                        if (isRetryCode(type40Code)) {
                            return type40Code;
                        } else {
                            return type40Response;
                        }
                    case 41:
                        SubmitResponse type41Response = new SubmitResponse(response, context);
                        int type41Code = type41Response.getCode();
                        if (isRetryCode(type41Code)) {
                            return type41Code;
                        } else {
                            return type41Response;
                        }
                    case 42:
                        VersionUpdateResponse type42Response = new VersionUpdateResponse(response, context);
                        int type42Code = type42Response.getCode();
                        if (isRetryCode(type42Code)) {
                            return type42Code;
                        } else {
                            return type42Response;
                        }
                    case 43:
                        RewardScoreResponse type43Response = new RewardScoreResponse(response, context);
                        int type43Code = type43Response.getCode();
                        if (isRetryCode(type43Code)) {
                            return type43Code;
                        } else {
                            return type43Response;
                        }
                    case 44:
                        StudentListResult type44Response = new StudentListResult(response, context);
                        int type44Code = type44Response.getCode();
                        if (isRetryCode(type44Code)) {
                            return type44Code;
                        } else {
                            return type44Response;
                        }
                    case 45:
                        // Three classes whose names suggest no payload are mapped separately:
                        // EmptyResponse at 45, EmptyResultResponse at 56 and EmptyResponse2 at 69.
                        // They still go through the same code check, so a 1006 or 1010 code comes
                        // back as an Integer for them as well.
                        EmptyResponse type45Response = new EmptyResponse(response, context);
                        int type45Code = type45Response.getCode();
                        if (isRetryCode(type45Code)) {
                            return type45Code;
                        } else {
                            return type45Response;
                        }
                    case 46:
                        PingResponse type46Response = new PingResponse(response, context);
                        int type46Code = type46Response.getCode();
                        if (isRetryCode(type46Code)) {
                            return type46Code;
                        } else {
                            return type46Response;
                        }
                    case 47:
                        MyResourceListResponse type47Response = new MyResourceListResponse(response, context);
                        int type47Code = type47Response.getCode();
                        if (isRetryCode(type47Code)) {
                            return type47Code;
                        } else {
                            return type47Response;
                        }
                    case 48:
                        SecurityQuestionListResponse type48Response = new SecurityQuestionListResponse(response, context);
                        int type48Code = type48Response.getCode();
                        if (isRetryCode(type48Code)) {
                            return type48Code;
                        } else {
                            return type48Response;
                        }
                    case 49:
                        SaveResponse type49Response = new SaveResponse(response, context);
                        int type49Code = type49Response.getCode();
                        if (isRetryCode(type49Code)) {
                            return type49Code;
                        } else {
                            return type49Response;
                        }
                    case 50:
                        SecurityQuestionGroupResponse type50Response = new SecurityQuestionGroupResponse(response, context);
                        int type50Code = type50Response.getCode();
                        if (isRetryCode(type50Code)) {
                            return type50Code;
                        } else {
                            return type50Response;
                        }
                    case 51:
                        ResultOnlyResponse3 type51Response = new ResultOnlyResponse3(response, context);
                        int type51Code = type51Response.getCode();
                        if (isRetryCode(type51Code)) {
                            return type51Code;
                        } else {
                            return type51Response;
                        }
                    case 52:
                        // SchoolListResult at 52 is a different class from SchoolListResponse at
                        // type 1. The two numbers are not interchangeable, even though the same
                        // text could be handed to either one.
                        SchoolListResult type52Response = new SchoolListResult(response, context);
                        int type52Code = type52Response.getCode();
                        if (isRetryCode(type52Code)) {
                            return type52Code;
                        } else {
                            return type52Response;
                        }
                    case 53:
                        ServerTokenResponse type53Response = new ServerTokenResponse(response, context);
                        int type53Code = type53Response.getCode();
                        if (isRetryCode(type53Code)) {
                            return type53Code;
                        } else {
                            return type53Response;
                        }
                    case 54:
                        // AckResponse2 is type 54 and AckResponse is type 80. As elsewhere in this
                        // switch, the suffixed class has the lower number.
                        AckResponse2 type54Response = new AckResponse2(response, context);
                        int type54Code = type54Response.getCode();
                        if (isRetryCode(type54Code)) {
                            return type54Code;
                        } else {
                            return type54Response;
                        }
                    case 55:
                        // StatusResponse2 at 55 pairs with StatusResponse at 81. A caller
                        // receiving the result of type 55 must cast to StatusResponse2, not
                        // StatusResponse.
                        StatusResponse2 type55Response = new StatusResponse2(response, context);
                        int type55Code = type55Response.getCode();
                        if (isRetryCode(type55Code)) {
                            return type55Code;
                        } else {
                            return type55Response;
                        }
                    case 56:
                        EmptyResultResponse type56Response = new EmptyResultResponse(response, context);
                        int type56Code = type56Response.getCode();
                        if (isRetryCode(type56Code)) {
                            return type56Code;
                        } else {
                            return type56Response;
                        }
                    case 57:
                        // ResourceDetailResponse2 is selected by 57 and ResourceDetailResponse by
                        // 94. Both follow the same code check, so only the class of the returned
                        // object differs between the two numbers.
                        ResourceDetailResponse2 type57Response = new ResourceDetailResponse2(response, context);
                        int type57Code = type57Response.getCode();
                        if (isRetryCode(type57Code)) {
                            return type57Code;
                        } else {
                            return type57Response;
                        }
                    case 58:
                        ExerciseDetailResult type58Response = new ExerciseDetailResult(response, context);
                        int type58Code = type58Response.getCode();
                        if (isRetryCode(type58Code)) {
                            return type58Code;
                        } else {
                            return type58Response;
                        }
                    case 59:
                        UserHomeResponse type59Response = new UserHomeResponse(response, context);
                        int type59Code = type59Response.getCode();
                        if (isRetryCode(type59Code)) {
                            return type59Code;
                        } else {
                            return type59Response;
                        }
                    case 60:
                        BlogListResponse type60Response = new BlogListResponse(response, context);
                        int type60Code = type60Response.getCode();
                        if (isRetryCode(type60Code)) {
                            return type60Code;
                        } else {
                            return type60Response;
                        }
                    case 61:
                        BlogDetailResponse type61Response = new BlogDetailResponse(response, context);
                        int type61Code = type61Response.getCode();
                        if (isRetryCode(type61Code)) {
                            return type61Code;
                        } else {
                            return type61Response;
                        }
                    case 62:
                        // Four book-list classes appear at scattered numbers: BookListResponse3 at
                        // 62, BookListResponse at 67, BookListResponse4 at 88 and
                        // BookListResponse2 at 104. Their suffixes give no hint of their type
                        // numbers.
                        BookListResponse3 type62Response = new BookListResponse3(response, context);
                        int type62Code = type62Response.getCode();
                        if (isRetryCode(type62Code)) {
                            return type62Code;
                        } else {
                            return type62Response;
                        }
                    case 63:
                        BookDetailResponse type63Response = new BookDetailResponse(response, context);
                        int type63Code = type63Response.getCode();
                        if (isRetryCode(type63Code)) {
                            return type63Code;
                        } else {
                            return type63Response;
                        }
                    case 64:
                        WorkTypeListResponse2 type64Response = new WorkTypeListResponse2(response, context);
                        int type64Code = type64Response.getCode();
                        if (isRetryCode(type64Code)) {
                            return type64Code;
                        } else {
                            return type64Response;
                        }
                    case 65:
                        // LearnTypeResponse2 is type 65 and LearnTypeResponse is type 98. Both are
                        // built from the same response text and Context pair.
                        LearnTypeResponse2 type65Response = new LearnTypeResponse2(response, context);
                        int type65Code = type65Response.getCode();
                        if (isRetryCode(type65Code)) {
                            return type65Code;
                        } else {
                            return type65Response;
                        }
                    case 66:
                        SchoolClassSelectionResponse type66Response = new SchoolClassSelectionResponse(response, context);
                        int type66Code = type66Response.getCode();
                        if (isRetryCode(type66Code)) {
                            return type66Code;
                        } else {
                            return type66Response;
                        }
                    case 67:
                        BookListResponse type67Response = new BookListResponse(response, context);
                        int type67Code = type67Response.getCode();
                        if (isRetryCode(type67Code)) {
                            return type67Code;
                        } else {
                            return type67Response;
                        }
                    case 68:
                        UnitListResponse type68Response = new UnitListResponse(response, context);
                        int type68Code = type68Response.getCode();
                        if (isRetryCode(type68Code)) {
                            return type68Code;
                        } else {
                            return type68Response;
                        }
                    case 69:
                        EmptyResponse2 type69Response = new EmptyResponse2(response, context);
                        int type69Code = type69Response.getCode();
                        if (isRetryCode(type69Code)) {
                            return type69Code;
                        } else {
                            return type69Response;
                        }
                    case 70:
                        // ExerciseListResponse answers to 70 and ExerciseListResponse2 to 78. The
                        // exercise classes at 58, 79, 85 and 97 are separate cases with their own
                        // classes.
                        ExerciseListResponse type70Response = new ExerciseListResponse(response, context);
                        int type70Code = type70Response.getCode();
                        if (isRetryCode(type70Code)) {
                            return type70Code;
                        } else {
                            return type70Response;
                        }
                    case 71:
                        ClassGroupResponse type71Response = new ClassGroupResponse(response, context);
                        int type71Code = type71Response.getCode();
                        if (isRetryCode(type71Code)) {
                            return type71Code;
                        } else {
                            return type71Response;
                        }
                    case 72:
                        TopicListResponse2 type72Response = new TopicListResponse2(response, context);
                        int type72Code = type72Response.getCode();
                        if (isRetryCode(type72Code)) {
                            return type72Code;
                        } else {
                            return type72Response;
                        }
                    case 73:
                        TopicDetailResponse type73Response = new TopicDetailResponse(response, context);
                        int type73Code = type73Response.getCode();
                        if (isRetryCode(type73Code)) {
                            return type73Code;
                        } else {
                            return type73Response;
                        }
                    case 74:
                        StudentListResponse3 type74Response = new StudentListResponse3(response, context);
                        int type74Code = type74Response.getCode();
                        if (isRetryCode(type74Code)) {
                            return type74Code;
                        } else {
                            return type74Response;
                        }
                    case 75:
                        TopicListResponse type75Response = new TopicListResponse(response, context);
                        int type75Code = type75Response.getCode();
                        if (isRetryCode(type75Code)) {
                            return type75Code;
                        } else {
                            return type75Response;
                        }
                    case 76:
                        TopicAnalysisResponse type76Response = new TopicAnalysisResponse(response, context);
                        int type76Code = type76Response.getCode();
                        if (isRetryCode(type76Code)) {
                            return type76Code;
                        } else {
                            return type76Response;
                        }
                    case 77:
                        // ReceiptResponse2 at 77 and ReceiptResponse at 84 are distinct. A cast
                        // chosen for one number will not work for the other.
                        ReceiptResponse2 type77Response = new ReceiptResponse2(response, context);
                        int type77Code = type77Response.getCode();
                        if (isRetryCode(type77Code)) {
                            return type77Code;
                        } else {
                            return type77Response;
                        }
                    case 78:
                        ExerciseListResponse2 type78Response = new ExerciseListResponse2(response, context);
                        int type78Code = type78Response.getCode();
                        if (isRetryCode(type78Code)) {
                            return type78Code;
                        } else {
                            return type78Response;
                        }
                    case 79:
                        ExerciseStatisticsResponse type79Response = new ExerciseStatisticsResponse(response, context);
                        int type79Code = type79Response.getCode();
                        if (isRetryCode(type79Code)) {
                            return type79Code;
                        } else {
                            return type79Response;
                        }
                    case 80:
                        AckResponse type80Response = new AckResponse(response, context);
                        int type80Code = type80Response.getCode();
                        if (isRetryCode(type80Code)) {
                            return type80Code;
                        } else {
                            return type80Response;
                        }
                    case 81:
                        StatusResponse type81Response = new StatusResponse(response, context);
                        int type81Code = type81Response.getCode();
                        if (isRetryCode(type81Code)) {
                            return type81Code;
                        } else {
                            return type81Response;
                        }
                    case 82:
                        ModuleListResponse type82Response = new ModuleListResponse(response, context);
                        int type82Code = type82Response.getCode();
                        if (isRetryCode(type82Code)) {
                            return type82Code;
                        } else {
                            return type82Response;
                        }
                    case 83:
                        SchoolGradeClassResponse type83Response = new SchoolGradeClassResponse(response, context);
                        int type83Code = type83Response.getCode();
                        if (isRetryCode(type83Code)) {
                            return type83Code;
                        } else {
                            return type83Response;
                        }
                    case 84:
                        ReceiptResponse type84Response = new ReceiptResponse(response, context);
                        int type84Code = type84Response.getCode();
                        if (isRetryCode(type84Code)) {
                            return type84Code;
                        } else {
                            return type84Response;
                        }
                    case 85:
                        ExercisePageResponse type85Response = new ExercisePageResponse(response, context);
                        int type85Code = type85Response.getCode();
                        if (isRetryCode(type85Code)) {
                            return type85Code;
                        } else {
                            return type85Response;
                        }
                    case 86:
                        AudioContentResponse type86Response = new AudioContentResponse(response, context);
                        int type86Code = type86Response.getCode();
                        if (isRetryCode(type86Code)) {
                            return type86Code;
                        } else {
                            return type86Response;
                        }
                    case 87:
                        AudioListResponse type87Response = new AudioListResponse(response, context);
                        int type87Code = type87Response.getCode();
                        if (isRetryCode(type87Code)) {
                            return type87Code;
                        } else {
                            return type87Response;
                        }
                    case 88:
                        BookListResponse4 type88Response = new BookListResponse4(response, context);
                        int type88Code = type88Response.getCode();
                        if (isRetryCode(type88Code)) {
                            return type88Code;
                        } else {
                            return type88Response;
                        }
                    case 89:
                        BookInfoResponse type89Response = new BookInfoResponse(response, context);
                        int type89Code = type89Response.getCode();
                        if (isRetryCode(type89Code)) {
                            return type89Code;
                        } else {
                            return type89Response;
                        }
                    case 90:
                        UnitResponse type90Response = new UnitResponse(response, context);
                        int type90Code = type90Response.getCode();
                        if (isRetryCode(type90Code)) {
                            return type90Code;
                        } else {
                            return type90Response;
                        }
                    case 91:
                        WordListResponse type91Response = new WordListResponse(response, context);
                        int type91Code = type91Response.getCode();
                        if (isRetryCode(type91Code)) {
                            return type91Code;
                        } else {
                            return type91Response;
                        }
                    case 92:
                        SentencesResponse type92Response = new SentencesResponse(response, context);
                        int type92Code = type92Response.getCode();
                        if (isRetryCode(type92Code)) {
                            return type92Code;
                        } else {
                            return type92Response;
                        }
                    case 93:
                        MediaListResponse type93Response = new MediaListResponse(response, context);
                        int type93Code = type93Response.getCode();
                        if (isRetryCode(type93Code)) {
                            return type93Code;
                        } else {
                            return type93Response;
                        }
                    case 94:
                        ResourceDetailResponse type94Response = new ResourceDetailResponse(response, context);
                        int type94Code = type94Response.getCode();
                        if (isRetryCode(type94Code)) {
                            return type94Code;
                        } else {
                            return type94Response;
                        }
                    case 95:
                        VersionTypeResponse type95Response = new VersionTypeResponse(response, context);
                        int type95Code = type95Response.getCode();
                        if (isRetryCode(type95Code)) {
                            return type95Code;
                        } else {
                            return type95Response;
                        }
                    case 96:
                        StudentCommentResponse type96Response = new StudentCommentResponse(response, context);
                        int type96Code = type96Response.getCode();
                        if (isRetryCode(type96Code)) {
                            return type96Code;
                        } else {
                            return type96Response;
                        }
                    case 97:
                        ExerciseSourcesResponse type97Response = new ExerciseSourcesResponse(response, context);
                        int type97Code = type97Response.getCode();
                        if (isRetryCode(type97Code)) {
                            return type97Code;
                        } else {
                            return type97Response;
                        }
                    case 98:
                        LearnTypeResponse type98Response = new LearnTypeResponse(response, context);
                        int type98Code = type98Response.getCode();
                        if (isRetryCode(type98Code)) {
                            return type98Code;
                        } else {
                            return type98Response;
                        }
                    case 99:
                        // StudentListResponse, without a suffix, comes at 99, after the numbered
                        // variants at 28 and 74. Looking up the class for a number means reading
                        // the case, not inferring it from the name.
                        StudentListResponse type99Response = new StudentListResponse(response, context);
                        int type99Code = type99Response.getCode();
                        if (isRetryCode(type99Code)) {
                            return type99Code;
                        } else {
                            return type99Response;
                        }
                    case 100:
                        StudentScoreResponse type100Response = new StudentScoreResponse(response, context);
                        int type100Code = type100Response.getCode();
                        if (isRetryCode(type100Code)) {
                            return type100Code;
                        } else {
                            return type100Response;
                        }
                    case 101:
                        ResultResponse type101Response = new ResultResponse(response, context);
                        int type101Code = type101Response.getCode();
                        if (isRetryCode(type101Code)) {
                            return type101Code;
                        } else {
                            return type101Response;
                        }
                    case 102:
                        HeartbeatResponse type102Response = new HeartbeatResponse(response, context);
                        int type102Code = type102Response.getCode();
                        if (isRetryCode(type102Code)) {
                            return type102Code;
                        } else {
                            return type102Response;
                        }
                    case 103:
                        BookTypeListResponse type103Response = new BookTypeListResponse(response, context);
                        int type103Code = type103Response.getCode();
                        if (isRetryCode(type103Code)) {
                            return type103Code;
                        } else {
                            return type103Response;
                        }
                    case 104:
                        // BookListResponse2 is the last of the four book-list cases, at 104, even
                        // though its suffix is the lowest among them.
                        BookListResponse2 type104Response = new BookListResponse2(response, context);
                        int type104Code = type104Response.getCode();
                        if (isRetryCode(type104Code)) {
                            return type104Code;
                        } else {
                            return type104Response;
                        }
                    case 105:
                        // 105 is the highest type handled. The cases run from 1 to 105 without
                        // gaps, so every value in that range builds an object, while 0, negative
                        // numbers and anything above 105 reach the default branch.
                        PlainResponse type105Response = new PlainResponse(response, context);
                        int type105Code = type105Response.getCode();
                        if (isRetryCode(type105Code)) {
                            return type105Code;
                        } else {
                            return type105Response;
                        }
                    // An unmatched type only breaks out of the switch, and the method then reaches
                    // the final return null instead of throwing. To the caller, an unsupported
                    // type number looks the same as a failed parse.
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
        // This single exit serves three outcomes: null response text, a request type with no case,
        // and an exception caught above. Error subclasses such as OutOfMemoryError are not
        // Exceptions and are not caught, so they still propagate out of this method.
        return null;
    }
}
