/*
 * Common base for response beans. Callers check isSuccess and, on failure, read the code and text
 * from getError.
 */
package com.telrolia.ecloudbase.api.bean;

/**
 * The envelope of every server answer: {"success": bool, "error": {"errorCode": int, "errorText": "…"}}.
 */
public class BaseHttpBean {
    private boolean success;
    /**
     * Stays null unless the answer fills it, so check isSuccess before reading it.
     */
    private ErrorBean error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public static class ErrorBean {
        private int errorCode;
        private String errorText;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return errorText;
        }
    }
}
