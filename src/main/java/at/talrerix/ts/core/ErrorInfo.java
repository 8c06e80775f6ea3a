/*
 * Each constant stores only wording keys; getTitle and getMessage resolve them through Wording on
 * every call, so the text is looked up when it is used, not when the enum is created.
 */
package at.talrerix.ts.core;

import at.talrerix.ts.wording.Wording;

/**
 * Standard error reports: title and message wordings and the error action of the report
 * (0 = info, 1 = back to start, 2 = open the store, 3 = back to start and retry).
 */
public enum ErrorInfo {
    GENERAL_ERROR("#general.error.title", "#general.error.text", 0),
    APP_VERSION_ERROR("#general.error.appOutOfDate.title", "#general.error.appOutOfDate.message", 2),
    /**
     * Uses the same keys and action as GENERAL_ERROR; only the constant differs.
     */
    SHOP_ENTRYPOINT_ERROR("#general.error.title", "#general.error.text", 0),
    _NO_CONNECTION("#general.error.noInternetConnection.title", "#general.error.noInternetConnection.text", 0),
    _SERVER_UNREACHABLE("#general.error.serverHeader", "#general.error.serverDescription", 0);

    public final String titleKey;
    public final String messageKey;
    /**
     * One of the action codes listed above; ErrorManager's reports built from a plain title and
     * message use 0.
     */
    public final int action;

    ErrorInfo(String titleKey, String messageKey, int action) {
        this.titleKey = titleKey;
        this.messageKey = messageKey;
        this.action = action;
    }

    public String getTitle() {
        return Wording.getString(titleKey);
    }

    public String getMessage() {
        return Wording.getString(messageKey);
    }

    public int getAction() {
        return action;
    }
}
