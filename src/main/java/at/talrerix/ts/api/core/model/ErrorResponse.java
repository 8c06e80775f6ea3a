/*
 * Holds an error payload from the API, which may carry its fields at the top level or inside a
 * nested BackendError, and the getters decide between the two. Status and code use
 * Integer.MIN_VALUE to mark "not supplied", so the nested values are used only when the top-level
 * ones were never filled. Title and message instead prefer the nested error whenever it exists.
 * Options and Action describe the buttons to show, and Action lazily maps its raw command and
 * parameter to enums, caching the result. OrigCause and OrigData form a chain of underlying causes
 * that is rendered as HTML fragments.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.utils.ApiErrorResponseConstants.ApiErrorCommandEnum;
import at.talrerix.ts.api.core.internal.utils.ApiErrorResponseConstants.ApiErrorRedirectParamEnum;

public final class ErrorResponse {
    public BackendError error;
    public Options options;
    public String title;
    public String message;
    /**
     * Integer.MIN_VALUE marks the field as not supplied, so getApiInternalCode can fall back to
     * the nested error. Any other value, including 0, is taken as given; status below follows the
     * same rule.
     */
    public int code = Integer.MIN_VALUE;
    public int status = Integer.MIN_VALUE;

    public BackendError getError() {
        return error;
    }

    public int getStatusCode() {
        // Resolves the status in three steps: the top-level status if set, otherwise the nested
        // error's status, otherwise 0. For example, status left at MIN_VALUE with error.status 404
        // gives 404, and with no error at all gives 0.
        return status == Integer.MIN_VALUE ? (error != null ? error.status : 0) : status;
    }

    public int getApiInternalCode() {
        return code == Integer.MIN_VALUE ? (error != null ? error.code : 0) : code;
    }

    public OrigCause getApiOrigCause() {
        return error != null ? error.orig : null;
    }

    @Override
    public String toString() {
        return "{[ErrorResponse] >>> Status:<" + getStatusCode() + "> Message:<" + getMessage() + ">}";
    }

    public Options getOptions() {
        return options;
    }

    public String getTitle() {
        // Whenever a nested error exists, its title wins, even when that title is null. The
        // top-level title is used only when error is null, and getMessage follows the same rule.
        return getError() != null ? getError().getTitle() : title;
    }

    public String getMessage() {
        return getError() != null ? getError().getMessage() : message;
    }

    public static class BackendError {
        public String name;
        public String message;
        public String title;
        public String stack;
        public int code;
        public int status;
        public int statusCode;
        public Options options;
        public OrigCause orig;

        public final int getCode() {
            return code;
        }

        public final String getMessage() {
            return message;
        }

        public final String getTitle() {
            return title;
        }

        public final Options getOptions() {
            return options;
        }
    }

    public static final class Options {
        public boolean showErrorBubble;
        public Action primaryAction;
        public Action secondaryAction;

        public boolean isShowErrorBubble() {
            return showErrorBubble;
        }

        public Action getPrimaryAction() {
            return primaryAction;
        }

        public Action getSecondaryAction() {
            return secondaryAction;
        }

        public static final class Action {
            public static final String TAG = "Action";
            public String cmd;
            public Object param;
            public String label;
            public ApiErrorCommandEnum parsedCmd;
            public ApiErrorRedirectParamEnum parsedCommandParam;

            public String getLabel() {
                return label;
            }

            /**
             * Parses cmd once and caches it in parsedCmd, so later changes to cmd are not seen. A
             * null or empty cmd gives notDefined and the four known strings map to their
             * constants. Anything else is logged and becomes unknown.
             */
            public ApiErrorCommandEnum getCommandEnum() {
                if (this.parsedCmd == null) {
                    if (this.cmd == null || this.cmd.isEmpty()) {
                        this.parsedCmd = ApiErrorCommandEnum.notDefined;
                    } else {
                        if (this.cmd.equals("close")) {
                            this.parsedCmd = ApiErrorCommandEnum.close;
                        } else if (this.cmd.equals("custom")) {
                            this.parsedCmd = ApiErrorCommandEnum.custom;
                        } else if (this.cmd.equals("redirect")) {
                            this.parsedCmd = ApiErrorCommandEnum.redirect;
                        } else if (this.cmd.equals("reload")) {
                            this.parsedCmd = ApiErrorCommandEnum.reload;
                        } else {
                            Configuration.getLogging().error(TAG, "getCommandEnum", "unknown api action! " + this.cmd);
                            this.parsedCmd = ApiErrorCommandEnum.unknown;
                        }
                    }
                }
                return this.parsedCmd;
            }

            /**
             * Like getCommandEnum, this computes the result once and caches it. Matching is exact
             * and case-sensitive against home, postcheckout and voucher, and other values are
             * logged and mapped to unknown.
             */
            public ApiErrorRedirectParamEnum getCommandParamEnum() {
                if (this.parsedCommandParam == null) {
                    // param is an Object, so String.valueOf turns whatever was deserialized into
                    // text for comparison. The null check below tests param itself, so a null
                    // param gives notDefined and is never compared as text.
                    String _param = String.valueOf(param);
                    if (param == null) {
                        this.parsedCommandParam = ApiErrorRedirectParamEnum.notDefined;
                    } else if (_param.equals("home")) {
                        this.parsedCommandParam = ApiErrorRedirectParamEnum.home;
                    } else if (_param.equals("postcheckout")) {
                        this.parsedCommandParam = ApiErrorRedirectParamEnum.postcheckout;
                    } else if (_param.equals("voucher")) {
                        this.parsedCommandParam = ApiErrorRedirectParamEnum.voucher;
                    } else {
                        Configuration.getLogging().error(TAG, "getCommandParamEnum", "unknown api action param! " + _param);
                        this.parsedCommandParam = ApiErrorRedirectParamEnum.unknown;
                    }
                }
                return this.parsedCommandParam;
            }

            public boolean getIsCommandValid() {
                ApiErrorCommandEnum commandEnum = getCommandEnum();
                // A command counts as valid only when it was recognised, so both a missing command
                // and an unrecognised one are rejected.
                return commandEnum != ApiErrorCommandEnum.notDefined && commandEnum != ApiErrorCommandEnum.unknown;
            }

            @Override
            public String toString() {
                return "cmd: " + cmd + " param: " + param;
            }

        }
    }

    public static final class OrigCause {
        public OrigData data;
        public String system;
        public int code;
        public String message;
        public OrigCause orig;

        @Override
        public String toString() {
            // Builds an HTML fragment for this cause, then appends the nested cause's full text
            // (including its own data) and finally this cause's request data. A whole chain of
            // orig links therefore renders as one string.
            return String.format("<br><br>--> System: <b>%s</b> IntCode: <b>%d</b><br>Message: <b>%s</b> ", system, code, message) +
                    (orig != null ? orig.toString() : "") +
                    (data != null ? data.toString() : "");
        }
    }

    public static final class OrigData {
        public String path;
        public String method;
        public OrigDataBody body;

        @Override
        public String toString() {
            // The body is appended only when present, giving path and method followed by the
            // body's error number and cause.
            return String.format("path: <b>%s</b> method: <b>%s</b> ", path, method) + (body != null ? body.toString() : "");
        }

        public static final class OrigDataBody {
            public String cause;
            public int error;

            @Override
            public String toString() {
                return String.format("Error: <b>%d</b> Cause: <b>%s</b> ", error, cause);
            }
        }
    }
}
