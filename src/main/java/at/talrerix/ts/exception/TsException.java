/*
 * Holds an error for display: title, message, action code, error id, server options and HTML debug
 * text. It is not a Throwable; it can be passed around as Serializable or Parcelable. It can be
 * built from an ErrorInfo, from plain texts in which "#" marks a wording key to look up, or from a
 * TsServerException whose error response supplies the fields. For a Parcel, the whole object is
 * written as a single Gson JSON string and read back by decoding that string and copying each
 * field.
 */
package at.talrerix.ts.exception;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.io.Serializable;

import rx.functions.Action1;

public class TsException implements Serializable, Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this; it hands the work to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<TsException> CREATOR = new Parcelable.Creator<TsException>() {
        @Override
        public TsException createFromParcel(Parcel in) {
            return new TsException(in);
        }

        @Override
        public TsException[] newArray(int size) {
            return new TsException[size];
        }
    };
    private String title;
    private String message;
    /**
     * Transient, so Java serialization drops this callback; it can be set directly or through
     * setOnActionClicked.
     */
    public transient Action1<Integer> onClickAction;
    /**
     * Zero is what the constructors store when no action or error code is available.
     */
    private int action = 0;
    private int errorId = 0;
    private String additionalDebugInfo;
    private ErrorResponse.Options options;

    /**
     * Copies the texts as they are, without wording lookup; errorId stays 0.
     */
    public TsException(ErrorInfo errorInfo) {
        this.title      = errorInfo.getTitle();
        this.message    = errorInfo.getMessage();
        this.action     = errorInfo.getAction();
    }

    /**
     * Expects exactly the one JSON string that writeToParcel writes; the decoded temporary
     * instance is used only as a source of field values.
     */
    public TsException(Parcel in) {
        final String json = in.readString();
        final TsException t = GsonHelper.getGson().fromJson(json, TsException.class);

        this.onClickAction = t.onClickAction;
        this.options = t.options;
        this.title = t.title;
        this.message = t.message;
        this.action = t.action;
        this.errorId = t.errorId;
        this.additionalDebugInfo = t.additionalDebugInfo;
    }

    public TsException(String title, String message) {
        this(title, message, 0);
    }

    /**
     * Null or empty texts leave the field null. A text such as "#key" is passed whole, with its
     * '#', to Wording.getString.
     */
    public TsException(String title, String message, int action) {
        // Texts starting with "#" are wording keys and get resolved
        if (!Utils.isNullOrEmpty(title)) {
            this.title = (title.startsWith("#")) ? Wording.getString(title) : title;
        }

        if (!Utils.isNullOrEmpty(message)) {
            this.message = (message.startsWith("#")) ? Wording.getString(message) : message;
        }

        this.action = action;
    }

    /**
     * A null exception, or one with no error response, gives empty title and message and errorId
     * 0; options are set only when the response has an error object.
     */
    public TsException(TsServerException e) {
        if(e != null) {
            if(e.getErrorResponse() != null) {
                this.title = e.getErrorResponse().getTitle();
                this.message = e.getErrorResponse().getMessage();

                if (e.getErrorResponse().getError() != null) {
                    this.options = e.getErrorResponse().getError().getOptions();
                }

                this.errorId = e.getErrorResponse().getApiInternalCode();
            } else {
                this.title   = "";
                this.message = "";
                this.errorId = 0;
            }
            // Runs only for a non-null exception, because it calls getErrorResponse on it.
            setAdditionalDebugInfo(e);
        } else {
            this.title   = "";
            this.message = "";
            this.errorId = 0;
        }
    }

    public ErrorResponse.Options getOptions() {
        return options;
    }

    public String getAdditionalDebugInfo() {
        return additionalDebugInfo;
    }

    /**
     * Leaves any earlier debug text alone when there is no error response. Otherwise it builds
     * HTML, e.g. status 404 and code 12 give "Status: <b>404</b> IntCode: <b>12</b>", and the
     * original cause's toString is appended with no separator.
     */
    public final void setAdditionalDebugInfo(TsServerException e) {
        if(e.getErrorResponse() == null) {
            return;
        }

        StringBuilder sb= new StringBuilder();

        sb.append(String.format("Status: <b>%d</b> IntCode: <b>%d</b>", e.getErrorResponse().getStatusCode(), e.getErrorResponse().getApiInternalCode()));

        if(e.getErrorResponse().getApiOrigCause() != null ) {
            sb.append(e.getErrorResponse().getApiOrigCause().toString());
        }

        additionalDebugInfo = sb.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    /**
     * Stores the callback in the transient field, so it is not kept by Java serialization.
     */
    public void setOnActionClicked(Action1<Integer> onClick) {
        onClickAction = onClick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are ignored; everything goes out as one JSON string, which the Parcel constructor
     * reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.getGson().toJson(this));
    }
}
