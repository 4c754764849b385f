/*
 * Holds one typed text item. The length-only constructor serves parsing, where the size is known
 * before the text; the type-and-text constructor serves building requests.
 */
package com.lansalix.sdk.client.oral.eval.protocol;

public class ResultEntry {

   public int type;
   private int defaultLength = 0;
    public String  text;

    public ResultEntry(int explicitLength) {
        this.defaultLength = explicitLength;
    }
    public ResultEntry(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getLength() {
        if (text != null) {
            return text.length();
        }

        return defaultLength;
    }

    /**
     * text must not be null. The bytes come from the platform default charset, so their count can
     * differ from getLength's character count.
     */
    public byte[] encodeText() {
        byte[] bytes =   text.getBytes();

            // every byte of the text is masked with 0x40
            for (int i = 0; i < bytes.length; i++) {
               bytes[i] = (byte) (bytes[i] ^ 0x40);
            }

        return bytes;
    }

    @Override
    public Object clone() {
        return new ResultEntry(this.type,  this.text);
    }
}
