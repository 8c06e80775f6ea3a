/*
 * Holds a file returned in JSON: its name, an encoding label and the content as one string; each
 * getter returns its field unchanged, with no decoding.
 */
package at.talrerix.ts.api.core.model.coupons;

import com.google.gson.annotations.SerializedName;

public class PdfResponse {

    @SerializedName("encoding")
    public String mEncoding;

    @SerializedName("filename")
    public String mFileName;

    @SerializedName("content")
    public String mContent;

    public PdfResponse() {
    }

    public String getContent() {
        return mContent;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getEncoding() {
        return mEncoding;
    }
}
