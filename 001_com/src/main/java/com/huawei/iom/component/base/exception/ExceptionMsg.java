package com.huawei.iom.component.base.exception;

/**
 * Error body sent by ExceptionHandler; each declared field becomes a JSON key of the same name.
 */
public class ExceptionMsg {
    /**
     * The underscores are deliberate: these names become the JSON keys, so renaming a field
     * changes the response body.
     */
    private String error_code;

    private String error_desc;

    public ExceptionMsg(String errorCode, String errorDesc) {
        this.error_code = errorCode;
        this.error_desc = errorDesc;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_desc() {
        return error_desc;
    }
}
