/*
 * Lists the base error codes with their descriptions, grouped in numbered bands: 50001 for
 * configuration, 501xx for user service, 502xx for JSON and parameters, and 503xx for Redis. Each
 * constant exposes its code and text through IExceptionEnum. None overrides getHttpStatus, so each
 * keeps the default null, and ExceptionHandler answers these errors with 500.
 */
package com.huawei.iom.component.base.exception;

public enum BaseExceptionEnum implements IExceptionEnum {

    BASE_SRV_CFG_FORBID("50001", "System is being maintained, can not modify the configuration."),

    /*--------user service------------*/
    BASE_INVALID_REFRESHTOKEN("50101", "Invalid refresh token."),

    /*--------json------------*/
    BASE_JSON_INOUT_INVALID("50200", "The input is invalid."),
    BASE_JSON_PARSE_FAILED("50201", "Parse json string failed."),
    /**
     * Descriptions containing <%s> hold a format slot; JsonException and ParamException accept a
     * params array alongside such an enum.
     */
    BASE_JSON_GET_FIELD_FAILED("50202", "Get field <%s> failed."),
    BASE_JSON_CONVERT_CLASS_FAILED("50203", "Convert class to json string failed."),
    BASE_JSON_CONVERT_JSON2CLASS_FAILED("50204", "Convert json to class failed."),
    BASE_JSON_CONVERT_VALUE_FAILED("50205", "Json mapper convert value failed."),
    /*--------param------------*/
    BASE_PARAM_NULL("50250", "The parameter is null."),
    BASE_PARAM_INVALID("50251", "The parameter <%s> is invalid."),
    BASE_INNER_ERROR("50252", "Internal server error."),
    /*--------redis------------*/
    BASE_REDIS_SAVE_OBJ_FAILED("50300", "Save object failed."),
    BASE_REDIS_OPERATE_FAILED("50301", "Redis operate failed."),
    /**
     * Unlike every other constant, this one has code 100000 and an empty description.
     */
    BASE_EXC_END("100000", "");

    private String errorCode;
    private String errorDesc;

    BaseExceptionEnum(String errorCode, String errorDesc){
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorDesc() {
        return errorDesc;
    }

    @Override
    public String toString() {
        // Joins code and description with a hyphen, e.g. BASE_PARAM_NULL gives "50250-The
        // parameter is null.".
        return errorCode + "-" + errorDesc;
    }

}
