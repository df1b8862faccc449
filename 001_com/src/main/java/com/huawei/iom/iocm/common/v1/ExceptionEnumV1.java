package com.huawei.iom.iocm.common.v1;

import com.huawei.iom.component.base.exception.IExceptionEnumV1;

import org.springframework.http.HttpStatus;

/**
 * ErrorCode Enum
 */
public enum ExceptionEnumV1 implements IExceptionEnumV1 {

    /** Internal Exception, Code: 100001. */
    SYS_RUNTIME_EXCEPTION("100001", "Internal server error.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Invalid Token, Code: 100002. */
    SYS_INVALID_TOKEN("100002", "Invalid access token.", HttpStatus.UNAUTHORIZED),

    /** Invalid verifyCode, Code: 100003. */
    SYS_INVALID_VERIFYCODE("100003", "Invalid verify code.", HttpStatus.BAD_REQUEST),

    /** Invalid Username or Password, Code: 100004. */
    SYS_INVALID_USERNAME_OR_PASSWORD("100004", "Invalid user name or password.", HttpStatus.BAD_REQUEST),

    /** Refresh Failed, Code: 100006. */
    SYS_REFRESH_TOKEN_FAILED("100006", "Refresh access token failed.", HttpStatus.UNAUTHORIZED),

    /** Bad Http Request Message, Code: 100007. */
    SYS_BAD_REQUEST("100007", "Bad request message.", HttpStatus.BAD_REQUEST),

    /** The Address Of Haproxy Is Null, Code: 100008. */
    SYS_INVALID_HAPROXY_ADDRESS("100008", "The haproxy address is null.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** The Request Is Not Support, Code: 100009. */
    SYS_REQUEST_NOT_SUPPORT("100009", "The request is not supported.", HttpStatus.BAD_REQUEST),

    /** Not Find User, Code: 100010. */
    SYS_USER_NOT_FOUND("100010", "User not found.", HttpStatus.OK),

    /** Current Role Can Not Do Operation, Code: 100011. */
    SYS_ROLE_PERMISSION_ERR("100011", "The current role is forbidden to do this operation.", HttpStatus.OK),

    /** Current User Can Not Do Operation, Code: 100012. */
    SYS_USER_PERMISSION_ERR("100012", "The current user is forbidden to do this operation.", HttpStatus.OK),

    /** System Time is exception, Code: 100013. */
    SYS_TIME_EXCEPTION("100013", "The system time is exception.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Request Unauthorized, Code: 100014. */
    SYS_UNAUTHORIZED("100014", "The request is unauthorized.", HttpStatus.UNAUTHORIZED),

    /** User is kicked, Code: 100016. */
    SYS_USER_BE_KICKED("100016", "Your account is kicked.", HttpStatus.OK),

    /** Session expire, Code: 100017 . */
    SYS_SESSION_EXPIRE("100017", "Session is time out.", HttpStatus.OK),

    /** User Portal for too Long, Code: 100018. */
    SYS_LONG_TIME_USE("100018", "You use the portal too long, please login again.", HttpStatus.OK),

    /** Illegal Request, Code: 100019. */
    SYS_ILLEGAL_REQUEST("100019", "Illegal request.", HttpStatus.BAD_REQUEST),

    /** Pool Has Inited, Code: 100020. */
    SYS_POOL_HAS_INITED("100020", "The pool has been initialized.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Session Is Null, Code: 100021. */
    SYS_SESSION_IS_NULL("100021", "Session is null.", HttpStatus.BAD_REQUEST),

    /** Input Invalid, Code: 100022. */
    SYS_INVALID_INPUT("100022", "The input is invalid.", HttpStatus.BAD_REQUEST),

    /** Data Abnormal, Code: 100023. */
    SYS_DBDATA_ABNORMAL("100023", "The data in dataBase is abnomal.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Send command failed, Code: 100024. */
    SYS_SEND_COMMAND_FAILD("100024", "Send command failed.", HttpStatus.OK),

    /** AppId For Security Is Not Exist. Code: 100025 */
    SYS_APPID_FOR_AUTH_NOT_EXIST("100025", "AppId for auth not exist.", HttpStatus.UNAUTHORIZED),

    /** URL Not Found, Code: 100026. */
    SYS_URL_NOT_FOUND("100026", "The url is not found.", HttpStatus.NOT_FOUND),

    /* -------------------------application exception----------------------- */
    /** Application name invalid, Code: 100201. */
    APP_NAME_INVALID("100201", "The application name is invalid.", HttpStatus.BAD_REQUEST),

    /** Application name exist, Code: 100202. */
    APP_NAME_EXIST("100202", "The application name has been used.", HttpStatus.OK),

    /** Application the input application is not exist, Code: 100203. */
    APP_SELF_NOT_EXIST("100203", "The application is not existed.", HttpStatus.OK),

    /** Application is not belong to current user, Code: 100204. */
    APP_NOT_BELONG_CURRENT_USER("100204", "The application does not belong to current user.", HttpStatus.UNAUTHORIZED),

    /** Application create exception on server, Code: 100205. */
    APP_CREATE_EXCEPTION_SERVER("100205", "Create application exception on server.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Application delete exception on server, Code: 100206. */
    APP_DELETE_EXCEPTION_SERVER("100206", "Delete application exception on server.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Application update exception on server, Code: 100207. */
    APP_UPDATE_EXCEPTION_SERVER("100207", "Update application exception on server.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Appkey or appScecret is not right, Code: 100208. */
    APP_KEY_OR_SECRET_NOT_RIGHT("100208", "AppId or secret is not right.", HttpStatus.UNAUTHORIZED),

    /** Application is not been registered on server, Code: 100209. */
    APP_ID_INVALID("100209", "The application is invalid.", HttpStatus.UNAUTHORIZED),

    /** Application the amount of app in current user has reached the limit, Code: 100210. */
    APP_COUNT_LIMIT("100210", "The amount of application has reached the limit.", HttpStatus.OK),

    /** Application delete failed, there are device attatched under it, Code: 100211. */
    APP_DELETE_EXIST_BIND_ASSET("100211", "The application have bound assets under it.", HttpStatus.OK),

    /** Application delete failed, there are device group attatched under it, Code: 100212. */
    APP_DELETE_EXIST_ASSET_GROUP("100212", "The application have asset group under it.", HttpStatus.OK),

    /** Modify forbidden, Code: 100213. */
    APP_MODIFY_FORBIDDEN("100213", "The function is under developing.", HttpStatus.OK),

    /** Refresh secret happen exception on server, Code: 100214. */
    APP_REFRESH_SECRET_EXCEPTION_SERVER(
        "100214", "Refresh application secret exception on server.", HttpStatus.INTERNAL_SERVER_ERROR),
    /** The application does not subscript the content, Code: 100215. */
    APP_SUBSCRIPTION_NOT_EXIST("100215", "The application does not subscript the content.", HttpStatus.OK),

    /** The application input is invalid, Code: 100216. */
    APP_INPUT_INVALID("100216", "The application input is invalid.", HttpStatus.BAD_REQUEST),
    /** The platform or project doesn't been authorized, Code: 100217. */
    APP_NOT_BEEN_AUTHORIZED("100217", "The application hasn't been authorized.", HttpStatus.OK),

    /** The gatewayId and pageNo can't be both null, Code: 100218. */
    APP_GATEWAYID_AND_PAGENO_BOTH_NULL("100218", "The gatewayId and pageNo can't be both null.",
        HttpStatus.BAD_REQUEST),

    /** The NA proxy address is not registered on server yet, Code: 100219. */
    APP_PROXY_NOT_REGISTERED("100219", "NA proxy address not registered on server yet.", HttpStatus.OK),

    /** query appId not in header , Code: 100220. */
    APP_APPID_NOT_IN_HEADER("100220", "Get AppKey from header failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** The appId and pageNo can't be both null, Code: 100221. */
    APP_APPID_AND_PAGENO_BOTH_NULL("100221", "The appId and pageNo can't be both null.", HttpStatus.BAD_REQUEST),

    /** Invalid callbackUrl, Code: 100222. */
    APP_INVALID_CALLBACKURL("100222", "The request callbackurl is illegal.", HttpStatus.BAD_REQUEST),

    /* -------------------------device exception----------------------- */
    /** Device name is invalid, Code: 100401. */
    DEVICE_NAME_INVALID("100401", "The device name is invalid.", HttpStatus.BAD_REQUEST),

    /** Device name has been used, Code: 100402. */
    DEVICE_NAME_EXIST("100402", "The device name has been used.", HttpStatus.OK),

    /** Current input device is not exist, Code: 100403. */
    DEVICE_SELF_NOT_EXIST("100403", "The device is not existed.", HttpStatus.OK),

    /** Current device is not belong to current user, Code: 100404. */
    DEVICE_NOT_BELONG_CURRENT_USER("100404", "The device does not belong the current user.", HttpStatus.OK),

    /** Request parameters are wrong， Code: 100405. */
    DEVICE_REQUEST_PARAM_INVALID("100405", "The request parameter is invalid.", HttpStatus.BAD_REQUEST),

    /** DeviceId or secret is not right, Code: 100406. */
    DEVICE_KEY_OR_SECRET_NOT_RIGHT("100406", "The deviceId or secret is not right.", HttpStatus.UNAUTHORIZED),

    /** AppKey is needed, Code: 100407. */
    DEVICE_APPID_NEED("100407", "AppKey is needed.", HttpStatus.BAD_REQUEST),

    /** Device is not bound to the application, Code: 100408. */
    DEVICE_NOT_BINDTO_APP("100408", "The device is not binded to the application.", HttpStatus.OK),

    /** Device seq id is invalid, Code: 100409. */
    DEVICE_ID_INVALID("100409", "The deviceId is invalid.", HttpStatus.BAD_REQUEST),

    /** Device has not been registered on the server, Code: 100410. */
    DEVICE_NOT_REGISTER("100410", "The device has not registered yet.", HttpStatus.OK),

    /** Register code has expired, Code: 100411. */
    DEVICE_VERIFYCODE_EXPIRED("100411", "The verifyCode has expired.", HttpStatus.OK),

    /** Amount of device or signal device under this application has overtake the limit, Code: 100412. */
    DEVICE_COUNT_LIMIT("100412", "The amount of device has reached the limit.", HttpStatus.OK),

    /** The mac address has been regitered, Code: 100413. */
    DEVICE_REGISTERED_THROUGH_MAC("100413", "The device has been regitered through macAddress.", HttpStatus.OK),

    /** Register code does not exist or is empty, Code: 100414. */
    DEVICE_REGISTERED_VERIFYCODE_INVALID(
        "100414", "The verifyCode does not exist or is empty.", HttpStatus.BAD_REQUEST),

    /** Device has been deleted, Code: 100415. */
    DEVICE_DELETED("100415", "The device has been deleted.", HttpStatus.OK),

    /** Device has already been bound, Code: 100416. */
    DEVICE_BINDED("100416", "The device has already been binded.", HttpStatus.OK),

    /** Device is not to belong to GW, Code: 100417. */
    DEVICE_NOT_BELONG_GW("100417", "The device does not belong to GW.", HttpStatus.OK),

    /** Device data is not exist, Code: 100418. */
    DEVICEDATA_NOT_EXIST("100418", "The deviceData is not existed.", HttpStatus.OK),

    /** Device id and Gateway id  both null, Code: 100419. */
    DEVICE_ID_AND_GATEWAY_ID_ARE_BOTH_NULL(
        "100419", "The deviceId and gatewayId can't be both null.", HttpStatus.BAD_REQUEST),

    /** GatewayId and node type  both null, Code: 100420. */
    GATEWAY_ID_AND_NODETYPE_ARE_BOTH_NULL(
        "100420", "The gatewayId and nodeType can't be both null.", HttpStatus.BAD_REQUEST),

    /** The version of two devices is not same, Code: 100421. */
    DEVICE_VERSION_NOT_SAME("100421", "The version of two devices are not same.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** The serviceId is invalid, Code: 100422. */
    SERVICEID_INVALID("100422", "The serviceId is invalid.", HttpStatus.BAD_REQUEST),
    /** The method of service is not exist, Code: 100423. */
    SERVICE_METHOD_INVALID("100423", "The method of the service is not exist.", HttpStatus.OK),
    /** The special topic is not exist, Code: 100424. */
    DEVICE_TOPIC_NOT_EXIST("100424", "The special topic is not exist.", HttpStatus.OK),
    /** The special deviceCapability is not exist, Code: 100425. */
    DEVICECAPABILITY_NOT_EXIST("100425", "The special deviceCapability is not exist.", HttpStatus.OK),
    /** NodeId is duplicated, Code:100426. */
    DEVICE_NODEID_DUPLICATED("100426", "The nodeId is duplicated.", HttpStatus.OK),
    /** Input invalid, Code:100427. */
    DEVICE_INPUT_INVALID("100427", "The device input is invalid.", HttpStatus.BAD_REQUEST),
    /** Device is not online, Code:100428. */
    DEVICE_NOT_ONLINE("100428", "The device is not online.", HttpStatus.OK),
    /** Login is invalid for an overdue device, Code: 100429. */
    DEVICE_LOGIN_OVERDUE("100429", "The login is invalid for overdue device.", HttpStatus.OK),
    /** Access to the device or service does not have permission, Code: 100430. */
    DEVICE_ACCESS_NO_RIGHT("100430", "The resource can't be accessed by the controller.", HttpStatus.OK),

    /** The serviceType is not exist, Code: 100431. */
    DEVICE_SERVICETYPE_NOT_EXIST("100431", "The serviceType is not exist.", HttpStatus.OK),

    /** Device command is muted, Code: 100432. */
    DEVICE_CMD_MUTED("100432", "The device command is muted.", HttpStatus.OK),

    /** The model of different devices under a manufacturer is repeated, Code: 100433. */
    DEVICE_MODEL_REPEAT(
        "100433", "The model of different device under a manufacturer is repeated.", HttpStatus.OK),

    /** The input device command is not existed, Code: 100434. */
    DEVICE_COMMAND_SELF_NOT_EXIST("100434", "The device command is not existed.", HttpStatus.OK),

    /** The device command can not be canceled, Code: 100435. */
    DEVICE_COMMAND_CANT_CANCEL("100435", "The device command already canceled, expired or executed, Cannot cancel.",
        HttpStatus.OK),

    /** The device command result already be reported , Code: 100436. */
    DEVICE_COMMAND_RESULT_ALREADY_REPORTED(
        "100436", "The device command result already reported, Cannot report again.", HttpStatus.OK),

    /** The serviceinfo does not exist, Code: 100437. */
    SERVICEINFO_NOT_EXIST("100437", "The serviceInfo is not existed.", HttpStatus.BAD_REQUEST),

    /** ManufacturerId and model are missing when binding a device, Code: 100438. */
    DEVICE_BIND_PARAMS_LACK("100438",
        "Can not find manufacturerId and model from database and request body.", HttpStatus.BAD_REQUEST),

    /** The nodeId is invalid, Code: 100439. */
    DEVICE_NODEID_INVALID("100439", "The nodeId is invalid.", HttpStatus.OK),

    /* ------------------------device group exception----------------------- */
    /** DevGroup exceeds limit, Code: 100601. */
    DEVGROUP_REACH_MAXNUMBER_DEVICES(
        "100601", "The number of device in the group has reach the max.", HttpStatus.OK),

    /** Device group name has been used, Code: 100602. */
    DEVGROUP_NAME_EXIST("100602", "The device group name has been used.", HttpStatus.OK),

    /** Current device group is not exist, Code: 100603. */
    DEVGROUP_SELF_NOT_EXIST("100603", "The device group is not existed.", HttpStatus.OK),

    /** Request parameters are wrong， Code: 100604. */
    DEVGROUP_REQUEST_PARAM_INVALID(
        "100604", "The device group request parameter is invalid.", HttpStatus.BAD_REQUEST),

    /** User has no group, Code: 100605. */
    DEVGROUP_NOGROUP_USER("100605", "There is not group in user.", HttpStatus.OK),

    /** Current device group is not belong to current user, Code: 100606. */
    DEVGROUP_NOT_BELONG_CURRENT_USER("100606", "The devGroup does not belong the current user.", HttpStatus.OK),

    /** Devgroup count reaches the limit, Code: 100607. */
    DEVGROUP_COUNT_LIMIT("100607", "The devGroup has reached the limit.", HttpStatus.OK),
    /** DevGroup's application does not exist, Code: 100608. */
    DEVGROUP_APPLICATION_NOT_EXIST("100608", "The application does not exist.", HttpStatus.BAD_REQUEST),

    /** DevGroup add too much devices (not more than at most count), Code: 100609. */
    DEVGROUP_TOOMUCH_DEVICES_TOADD(
        "100609", "Too much devices to add, the max device num is %d.", HttpStatus.BAD_REQUEST),
    /** Device is not active, Code:100610. */
    DEVICE_IS_NOT_ACTIVE("100610", "Device is not active.", HttpStatus.OK),

    /** Device is online, Code:100611. */
    DEVICE_IS_ONLINE("100611", "Device is online.", HttpStatus.OK),

    /* ------------------------alarm information exception----------------------- */
    /** Alarm seria id is invalid, Code: 100801. */
    ALARM_SEQUENCE_INVALID("100801", "The alarmId is invalid.", HttpStatus.OK),
    /** Alarm is not belong to current user, Code: 100802. */
    ALARM_NOT_BELONG_CURRENT_USER("100802", "The alarm does not belong the current user.", HttpStatus.OK),

    /* ------------------------resource exception----------------------- */
    /** Resource doesn't exist. Code: 101001 */
    RESOURCE_NOT_EXIST("101001", "Resource doesn't exist.", HttpStatus.OK),
    /** Resource is frozen. Code: 101002 */
    RESOURCE_IS_FROZEN("101002", "Resource have been frozen, update failed unless disable asset muting.", HttpStatus.OK),
    /** Sensor is frozen. Code: 101003 */
    RESOURCE_SENSOR_IS_FROZEN("101003", "Sensor have been frozen, update failed unless disable sensor muting.",
        HttpStatus.OK),
    /** SensorGroup doesn't exist. Code: 101004 */
    RESOURCE_SENSORGROUP_NOT_EXIST("101004", "SensorGroup doesn't exist.", HttpStatus.OK),
    /** SensorGroup is invalid. Code: 101005 */
    RESOURCE_SENSORGROUP_INVALID("101005", "SensorGroup is invalid.", HttpStatus.BAD_REQUEST),
    /**
     * Sennsor doesn't exist. Code: 101006
     */
    RESOURCE_SENSOR_NOT_EXIST("101006", "Sensor doesn't exist.", HttpStatus.OK),
    /** Sennsor invalid. Code: 101007 */
    RESOURCE_SENSOR_INVALID("101007", "Sensor invalid.", HttpStatus.BAD_REQUEST),
    /** Sennsor conflict. Code: 101008 */
    RESOURCE_SENSOR_CONFLICT("101008", "Sensor conflict.", HttpStatus.OK),
    /** Sensor name already exists. Code: 101009 */
    RESOURCE_SENSORNAME_EXIST("101009", "Sensor name already exists.", HttpStatus.OK),
    /** Dgapplication doesn't exist. Code: 101010 */
    RESOURCE_DGAPPLICATION__NOT_EXIST("101010", "Dgapplication doesn't exist.", HttpStatus.OK),
    /** The format of input Resource is wrong. Code: 101011 */
    RESOURCE_FORMAT_ERROR("101011", "The format of input Resource is wrong.", HttpStatus.OK),
    /** The input resources will exceed the Max. Code: 101012 */
    RESOURCE_NUMBER_EXCEEDED("101012", "The input resource will exceed the Max. number.", HttpStatus.OK),
    /** The resource suffix is wrong. Code: 101013 */
    RESOURCE_SUFFIX_ERROR("101013", "The resource-suffix is wrong.", HttpStatus.OK),
    /** The resource size exceed the limit. Code:101014 */
    RESOURCE_EXCEED_MAX("101014", "The resource size exceed the limit.", HttpStatus.OK),

    /** Resource write to response failed. Code:101015 */
    RESOURCE_WRITETO_RESPONSE_FAILED("101015", "resource cann't write to response.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Resource get iotws address failed. Code:101016 */
    RESOURCE_GET_IOTWS_ADDRESS_FAILED("101016", "Get iotws address failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Resource get newCallbackUrl from oss failed. Code:101017*/
    RESOURCE_GET_NEWCALLBACKURL_FAILED("101017", "Get newCallbackUrl from oss failed.",
        HttpStatus.INTERNAL_SERVER_ERROR),

    /* ------------------------statistics exception----------------------- */
    /** Input Para Is Invalid, Code: 101201. */
    REPORT_INPUT_PARA_INVALID("101201", "The statistics input is invalid.", HttpStatus.BAD_REQUEST),

    /** The user is missing, Code: 101202. */
    REPORT_USER_MISSING("101202", "User unauthorized.", HttpStatus.UNAUTHORIZED),

    /* ------------------------rule exception----------------------- */
    /** Rule input error, Code:101401. **/
    RULE_INPUT_INVALID("101401", "The rule input is invalid.", HttpStatus.OK),

    /** Name already exist, Code:101402. **/
    RULE_NAME_EXIST("101402", "The rule name already existed.", HttpStatus.OK),

    /** The input rule is not exist, Code:101403. **/
    RULE_NOT_EXIST("101403", "The rule is not existed.", HttpStatus.OK),

    /** Rule has reached up limte, Code:101404. **/
    RULE_REACH_MAXNUMBER("101404",
        "The rule count of each app has reached the upper limit, the current up limit is 30 entries.", HttpStatus.OK),

    /** Create rule data format error, Code: 101405. **/
    RULE_CREATE_DATA_ERROR("101405", "The create data format of rule is invalid.", HttpStatus.BAD_REQUEST),

    /** Create rule condition error, Code: 101406. **/
    RULE_CONDITION_ERROR("101406", "The condition of rule is invalid.", HttpStatus.BAD_REQUEST),

    /** Rule action is null or empty, Code: 101407. **/
    RULE_ACTION_EMPTY_ERROR("101407", "The action of rule is null or empty.", HttpStatus.BAD_REQUEST),

    /** The ruleId does'n exist, Code:101408. **/
    RULE_ID_NOT_EXIST("101408", "The rule id doesn't exist.", HttpStatus.BAD_REQUEST),

    /** RULE_AUTHENTICATION_FAILURE, Code:101409, **/
    RULE_AUTHENTICATION_FAILURE("101409", "Authentication failure.", HttpStatus.UNAUTHORIZED),

    /** The ruleId is existed, Code: 101410. **/
    RULE_ID_NOT_NULL("101410", "The ruleId is existed.", HttpStatus.OK),

    /** The appkey is invalid, Code:101411, **/
    RULE_APPKEY_INVALID("101411", "The appkey is invalid.", HttpStatus.OK),

    /** register task failed, Code:101412. **/
    RULE_REGISTER_TASK_FAILED("101412", "register task failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** serviceId and deviceId not exist in ActionCMD, Code:101413. **/
    RULE_SERVICEID_AND_DEVICEID_NOT_EXIST_IN_ACTIONCMD(
        "101413", "deviceId and serviceId can not be null or empty in actionCMD", HttpStatus.BAD_REQUEST),

    /** idInRule duplicated in different actions, Code: 101414. **/
    RULE_IDINRULE_DUPLICATED_IN_ACTION(
        "101414", "idInRule is duplicated in different actions", HttpStatus.BAD_REQUEST),

    /** Input error, Code:101415. **/
    RULE_NAME_INVALID("101415", "The rule name is invalid.", HttpStatus.OK),

    /** action parse error, Code: 101416. **/
    RULE_ACTION_ERROR("101416", "The action of rule is invalid.", HttpStatus.BAD_REQUEST),

    /** condition id duplicated, Code: 101417. **/
    RULE_CONDITION_ID_DUPLICATED("101417", "Condition id duplicated in same rule.", HttpStatus.BAD_REQUEST),

    /** action id duplicated, Code: 101418. **/
    RULE_ACTION_ID_DUPLICATED("101418", "Action id duplicated in same rule.", HttpStatus.BAD_REQUEST),

    /** ruleId can not be null or empty when update rule, Code: 101419. **/
    RULE_ID_MUST_TAKE("101419", "RuleId can not be null or empty when update rule.", HttpStatus.BAD_REQUEST),

    /** The device of condition is not exist, Code:101420. **/
    RULE_CONDITION_DEVICE_NOT_EXIST("101420", "The device of condition is not exist.", HttpStatus.BAD_REQUEST),

    /** The device of action is not exist, Code:101421. **/
    RULE_ACTION_DEVICE_NOT_EXIST("101421", "The device of action is not exist.", HttpStatus.BAD_REQUEST),

    /** The device data of condition is not exist i.e. not bind, Code:101422. **/
    RULE_CONDITION_DEVICEDATA_NOT_EXIST("101422", "The deviceData of condition is not exist, not bind.",
        HttpStatus.BAD_REQUEST),

    /** The device data of action is not exist i.e. not bind, Code:101423. **/
    RULE_ACTION_DEVICEDATA_NOT_EXIST("101423", "The deviceData of action is not exist, not bind.",
        HttpStatus.BAD_REQUEST),

    /** Internal server error happened when create rule, Code:101424. **/
    RULE_CREATE_INTERNAL_EXCEPTION("101424", "Internal server error happened when create rule.",
        HttpStatus.INTERNAL_SERVER_ERROR),

    /* -------------new password rule------------- */
    /** Password is null, Code:101601. **/
    PASSWORD_IS_NULL("101601", "The password is null.", HttpStatus.BAD_REQUEST),

    /** Password min length, Code:101602. **/
    PASSWORD_MIN_LENGTH("101602", "The length of the password cannot be smaller than 8.", HttpStatus.BAD_REQUEST),

    /** Password max length, Code:101603. **/
    PASSWORD_MAX_LENGTH("101603", "The length of the password cannot be greater than 64.", HttpStatus.BAD_REQUEST),

    /** Password special char, Code:101604. **//* CHECKSTYLE:OFF */
    PASSWORD_SPECIAL_CHAR(
        "101604", "The password must consist of uppercase, lowercase, digits and special characters.", HttpStatus.BAD_REQUEST), /* CHECKSTYLE:ON */

    /** Password consistent with account, Code:101605. **/
    PASSWORD_ACCOUNT_POUR(
        "101605", "The password cannot be duplicate with the account or the reverse text of the account.",
        HttpStatus.BAD_REQUEST),

    /** When change password check new password matches with old password, Code:101606. **/
    PASSWORD_NOT_MATCHES_OLD(
        "101606", "The new password can not be the same as the old password.", HttpStatus.BAD_REQUEST),

    /** Password uppercase, Code:101607. **/
    PASSWORD_SPECIAL_UPPERCASE("101607", "The password must contain uppercase letters.", HttpStatus.BAD_REQUEST),

    /** Password lowercase, Code:101608. **/
    PASSWORD_SPECIAL_LOWERCASE("101608", "The password must contain lowercase letters.", HttpStatus.BAD_REQUEST),

    /** Password digits, Code:101609. **/
    PASSWORD_SPECIAL_DIGITS("101609", "The password must contain digits.", HttpStatus.BAD_REQUEST),

    /** Password special characters, Code:101610. **/
    PASSWORD_SPECIAL_SPECIAL("101610", "The password must contain special characters.", HttpStatus.BAD_REQUEST),

    /** Password don't match with the old password, Code:101611. **/
    PASSWORD_PASSWORD_NOT_MATCHES("101611", "The old password is error.", HttpStatus.BAD_REQUEST),

    /* ------------------------portal exception----------------------- */
    /** The input of portal is invalid, Code: 101801. */
    PORTAL_INPUT_INVALID("101801", "The portal input is invalid.", HttpStatus.BAD_REQUEST),

    /** User no portal rights, Code: 101802. */
    PORTAL_NO_RIGHTS("101802", "User unauthorized.", HttpStatus.UNAUTHORIZED),

    /** Login name already in use, Code: 101803. */
    PORTAL_USER_INUSE("101803", "The login already in use.", HttpStatus.OK),

    /** E-mail address already in use, Code: 101804. */
    PORTAL_EMAIL_INUSE("101804", "The e-mail address already in use.", HttpStatus.OK),

    /** Not found device or sennsor from portal, Code: 101805. */
    PORTAL_NOT_FOUND("101805", "Not found.", HttpStatus.OK),

    /** Export device and sennsor data from portal error, Code: 101806. */
    PORTAL_EXPORTDATA_ERROR("101806", "Export device and sensor data from portal error.",
        HttpStatus.INTERNAL_SERVER_ERROR),

    /**
     * Create zip file error, Code: 101807.
     */
    FILE_CREATEZIPFILE_ERROR("101807", "Create zip file failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** The User Group Name is fails or exist, Code: 101808. */
    PORTAL_USERGROUP_NAME_EXIST("101808", "The User Group Name is fails or exist.", HttpStatus.BAD_REQUEST),

    /** The User Group is not exist or fails, Code: 101809. */
    PORTAL_USERGROUP_NAME_NOT_EXIST("101809", "The User Group is not exist or fails.", HttpStatus.OK),

    /** User group has reached the limited, Code: 101810. */
    PORTAL_USERGROUP_MAX_NUM("101810", "User group has reached the limited.", HttpStatus.OK),

    /** Save User group failed, Code: 101811. */
    PORTAL_USERGROUP_SAVE_ERROR("101811", "Save user group failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** Delete User group failed, Code: 101812. */
    PORTAL_USERGROUP_DELETE_ERROR("101812", "Delete user group failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /**  Binding Sub Account fails , Code: 101813. */
    PORTAL_USERGROUP_BIND_USER_ERROR("101813", "Binding Sub Account fails.", HttpStatus.INTERNAL_SERVER_ERROR),

    /**  UnBinding Sub Account fails , Code: 101814. */
    PORTAL_USERGROUP_UNBIND_USER_ERROR("101814", "UnBinding Sub Account fails.", HttpStatus.INTERNAL_SERVER_ERROR),

    /**  Save sub account failed , Code: 101815. */
    PORTAL_CREATE_SUBUSER_SAVE_ERROR("101815", "Save subuser failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /**  Delete sub account failed, Code: 101816. */
    PORTAL_DELETE_SUBUSER_ERROR("101816", "Delete sub account failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /**  Update sub account failed, Code: 101817. */
    PORTAL_UPDATE_SUBUSER_ERROR("101817", "Update sub account failed.", HttpStatus.INTERNAL_SERVER_ERROR),

    /**  Number of sub account is beyond the limits, Code: 101818. */
    PORTAL_CREATE_SUBUSER_ERROR("101818", "Number of sub account is beyond the limits.", HttpStatus.OK),

    /**  Change sub account activition status failed , Code: 101819. */
    PORTAL_CHANGE_SUBUSER_ACTIVITION("101819", "Change sub account activition status failed.",
        HttpStatus.INTERNAL_SERVER_ERROR),

    /** The subuser not found, Code: 101820. */
    PORTAL_SUBUSER_NOT_FOUND("101820", "The subuser not found.", HttpStatus.OK),
    /** Bound user group can not be deleted, Code: 101821. */
    PORTAL_USERGROUP_DELETE_BIND_ERROR(
        "101821", "The user group has been bound under the account can not be deleted.", HttpStatus.OK),

    /** Delete subuser is online Code: 101822. */
    PORTAL_SUBUSER_DELETE_ONLINE("101822", "The subuser is online.", HttpStatus.OK),

    /** The current user hasn't access right to the application, Code: 101823. */
    PORTAL_ACCESS_APP_FORBIDDEN("101823", "The current user hasn't right to access the application.", HttpStatus.OK),

    /** The boundApp has already exist, Code: 101824. */
    PORTAL_BOUNDAPP_ALREADY_EXIST("101824", "The boundApp has already exist.", HttpStatus.OK),
    /** The boundApp doesn't exist, Code: 101825. */
    PORTAL_BOUNDAPP_NOT_EXIST("101825", "The boundApp doesn't exist.", HttpStatus.OK),

    /** The input param is inconsistent with zip, Code: 101826. */
    PORTAL_INPUT_INCONSISTENT("101826", "Input param is inconsistent with zip.", HttpStatus.OK),

    /** Unsupported thirdparty login, Code:101827. */
    PORTAL_UNSUPPORT_THIRDPARTY_LOGIN("101827", "Unsupported thirdparty login.", HttpStatus.OK),

    /** Get auth code from AS failed, Code: 101828. */
    PORTAL_GET_AUTHCODE_FROM_AS_FAILED("101828", "Get auth code from AS failed.", HttpStatus.OK),

    /** Bad auth code or bad state from AS, Code:101829. */
    PORTAL_BAD_AUTHCODE_OR_STATE_FROM_AS("101829", "Bad auth code or bad state from AS", HttpStatus.OK),

    /** Get token from AS failed, Code: 101830. */
    PORTAL_GET_TOKEN_FROM_AS_FAILED("101830", "Get token from AS failed.", HttpStatus.OK),

    /** Get userinfo from RS failed, Code: 101831. */
    PORTAL_GET_USERINFO_FROM_RS_FAILED("101831", "Get userinfo from RS failed", HttpStatus.OK),

    /** create inner user failed, Code: 101832. */
    PORTAL_CREATE_ACCOUNT_FAILED("101832", "Create inner user failed", HttpStatus.OK),

    /* ------------------------mongodb exception----------------------- */

    /** Remove record(s) failed from MongoDB, Code: 102001. */
    MONGODB_DELETE_RECORD_FAILED("102001", "Failed to remove record(s) from MongoDB.",
        HttpStatus.INTERNAL_SERVER_ERROR),

    /** Obtain(read) data failed from MongoDB, Code: 102002. */
    MONGODB_OBTAIN_DATA_FAILED("102002", "Failed to obtain data from MongoDB.", HttpStatus.INTERNAL_SERVER_ERROR),

    /* ------------------------restful exception----------------------- */
    /** Input or output is illegal, Code: 102201. */
    INPUT_AND_OUTPUT_ILLEGAL("102201", "Input or output is illegal.", HttpStatus.BAD_REQUEST),
    /** Required parameter is null or empty, Code: 102202. */
    INPUT_PARAMETER_LACK("102202", "Required Parameter is null or empty.", HttpStatus.BAD_REQUEST),
    /** Command name is invalid, Code: 102203. */
    INPUT_COMMAND_ILLEGAL("102203", "CommandName is invalid.", HttpStatus.BAD_REQUEST),
    /* ------------------------System log exception----------------------- */
    /** Didn't write auditlog. Code: 102401 */
    AUDITLOG_DOESNOT_WRITE("102401", "Didn't write audit log, please check it.",
        HttpStatus.INTERNAL_SERVER_ERROR),

    /** You don't have permission to view this user's log Code: 400002 */
    AUDIT_LOG_NO_PERMISSION_TO_VIEW_THIS_USER("400002", "You don't have permission to view this user's log.",
        HttpStatus.OK),

    /**
     * The log type is not supported, it must be LogTypeEnum.AUDIT_LOG_SECURITYLOG or
     * LogTypeEnum.AUDIT_LOG_OPERATIONLOG Code: 102601
     */
    AUDIT_LOG_TYPE_ERROR("102601", "The log type is not supported, it must be LogTypeEnum.AUDIT_LOG_SECURITYLOG "
        + "or LogTypeEnum.AUDIT_LOG_OPERATIONLOG.", HttpStatus.INTERNAL_SERVER_ERROR),

    /* -------------------------user exception---------------------------- */
    /** Registed user name is repeated in portal, Code: 102801. */
    USER_REGISTER_USERNAME_REPEATED("102801", "Username already in use.", HttpStatus.OK),

    /** Registed user mail is repeated in portal, Code: 102802. */
    USER_REGISTER_MAIL_REPEATED("102802", "Email has been registered before.", HttpStatus.OK),

    /** Registed user phone is repeated, Code: 102803. */
    USER_REGISTER_PHONE_REPEATED("102803", "Phone number has been registered before.", HttpStatus.OK),

    /** User information update exception, Code: 102804. */
    USER_INFOUPDATE_INTERNAL_ERROR("102804", "Internal server error.", HttpStatus.INTERNAL_SERVER_ERROR),

    /** User name is not exist, Code: 102809. */
    USER_FINDPASSWORD_USERNAME_NOT_EXIST("102809", "Username doesn't exist.", HttpStatus.OK),
    /**
     * Counterpart of 102809, returned when the user name in a password-recovery request does
     * exist. It uses HTTP 200, so callers must read the error code rather than the status to tell
     * it apart from success.
     */
    USER_FINDPASSWORD_USERNAME_EXIST("102810", "Username is exist.", HttpStatus.OK),
    /**
     * The new password was missing in a password-recovery request. This entry maps to 500 even
     * though the fault lies in the input. Clients that branch on status will treat it as a server
     * fault.
     */
    USER_FINDPASSWORD_NEW_PASSWORD_ISNULL("102811", "The new password can't be null.", HttpStatus.INTERNAL_SERVER_ERROR),
    /**
     * The two entries of the new password differ. Like its neighbours in the recovery flow, it is
     * reported with status 500.
     */
    USER_FINDPASSWORD_PASSWORD_NOTEQUAL(
        "102812", "Two input of the new password isn't equal.", HttpStatus.INTERNAL_SERVER_ERROR),
    /**
     * The new password failed the complexity check. The finer-grained 1016xx codes above name the
     * specific rule that was broken. This code carries no such detail.
     */
    USER_FINDPASSWORD_PASSWORD_TOOSIMPLE(
        "102813", "The new password doesn't satisfy complex requirement.", HttpStatus.INTERNAL_SERVER_ERROR),
    /**
     * Reports that the recovered password is now in effect. Although it signals success, it is
     * still an enum constant and is carried through the same exception path as the failures.
     */
    USER_FINDPASSWORD_PASSWORD_CHANGED(
        "102814", "The new password has come into effect.", HttpStatus.OK),
    /** Verify code too frequently, Code: 102815. */
    USER_VERIFY_CODE_TOO_FREQUENT(
        "102815", "The operation is too frequent,one time one minute.", HttpStatus.INTERNAL_SERVER_ERROR),
    /**
     * The verification code could not be delivered by mail. The mail and SMS failures use
     * different statuses, 500 and 400, so do not assume the two delivery channels are handled
     * alike.
     */
    USER_VERIFY_CODE_MAIL_SEND_FAILED("102816", "The mail send failed.", HttpStatus.INTERNAL_SERVER_ERROR),
    /**
     * The verification code could not be delivered by SMS. Its status is 400, unlike the 500 of
     * the mail variant.
     */
    USER_VERIFY_CODE_SMS_SEND_FAILED("102817", "The sms  send failed.", HttpStatus.BAD_REQUEST),
    /**
     * The code was once valid but has passed its lifetime. It is kept separate from 102819 and
     * 102820 so that clients can offer to resend instead of asking the user to retype.
     */
    USER_VERIFY_CODE_EXPIRED("102818", "The verify code provided has expired.", HttpStatus.BAD_REQUEST),
    /**
     * The verification code is not in a usable form. This differs from 102820, where the code is
     * well formed but does not match.
     */
    USER_VERIFY_CODE_INVALID("102819", "The verify code provided is invalid.", HttpStatus.BAD_REQUEST),
    /**
     * The verification code does not match the one that was issued.
     */
    USER_VERIFY_CODE_ISWRONG("102820", "The verify code provided is wrong.", HttpStatus.BAD_REQUEST),
    /**
     * The per-user limit on sending verification codes has been reached. It returns HTTP 200, so
     * the limit can only be detected through the error code.
     */
    USER_VERIFY_CODE_SEND_LIMIT("102821", "Send verify code time reach the limit.", HttpStatus.OK),
    /**
     * The request carried no verification code at all. Codes 102822 to 102825 are not defined in
     * this enum. A lookup by code for those values will find no constant here.
     */
    USER_VERIFYCODE_MISSING("102826", "The verifycode is missing.", HttpStatus.BAD_REQUEST),

    /**
     * The new password repeats one that was used earlier.
     */
    USER_PASSWORD_DUPLICATE(
        "102827", "The password has been used, please input a new one.", HttpStatus.BAD_REQUEST),
    /** Password expired, Code: 102828. */
    USER_PASSWORD_EXPIRED("102828", "The password has expired.", HttpStatus.OK),
    /** Trusted client exist. Code: 102829 */
    USER_TRUST_CLIENT_EXIST("102829", "The Trusted client is existed.", HttpStatus.INTERNAL_SERVER_ERROR),
    /** Trusted client does not exist. Code: 102830 */
    USER_TRUST_CLIENT_NOT_EXIST("102830", "The Trusted client doesn't exist.", HttpStatus.INTERNAL_SERVER_ERROR),
    /** Trusted client list reach the max. Code: 102831 */
    USER_TRUST_CLIENT_MAX("102831", "The Trusted client list reaches the upper limit.", HttpStatus.INTERNAL_SERVER_ERROR),
    /** The userId does not exist. Code: 102832 */
    USER_ID_NOT_EXIST("102832", "The userId is not exist.", HttpStatus.INTERNAL_SERVER_ERROR),

    /* -------------------------car exception---------------------------- */

    /** The sim number is exist, Code: 103001.  */
    CAR_SIMNUMBER_EXIST("103001", "The simNumber is already exist.", HttpStatus.OK),

    /** The plate  number is exist, Code: 103002.  */
    CAR_PLATENUMBER_EXIST("103002", "The plateNumber is already exist.", HttpStatus.OK),

    /** The car info is not exist, Code: 103003.  */
    CAR_CARINDO_NOTEXIST("103003", "The carInfo is not exist.", HttpStatus.OK),

    /** The simNumber or carModel is null, Code: 103004.  */
    CAR_SIMNUMBER_CARMODEL_NULL(
        "103004", "Add new car info, simNumber or carModel cannot be null.", HttpStatus.OK),

    /** The device id is exist, Code: 103005.  */
    CAR_DEVICE_EXIST("103005", "The device is already exist", HttpStatus.OK),

    /** The verifyCode id is exist, Code: 103006.  */
    CAR_VERIFYCODE_EXIST("103006", "The verifyCode is already exist", HttpStatus.OK),

    /** The encryptt flag is not exist, Code: 103007.  */
    CAR_ENCRTPTFLAG_NOTEXIST("103007", "The encrtpt flag is not exist.", HttpStatus.OK),

    /** The encryptt iv is not exist, Code: 103008.  */
    CAR_ENCRTPTIV_NOTEXIST("103008", "The encrtpt iv is not exist.", HttpStatus.OK),

    /** The encryptt key is not exist, Code: 103009.  */
    CAR_ENCRTPTKEY_NOTEXIST("103009", "The encrtpt key is not exist.", HttpStatus.OK),

    /** The vin id is exist, Code: 103010.  */
    CAR_VIN_EXIST("103010", "The vin is already exist.", HttpStatus.OK),
    /** The license is not exist, Code: 103026 */
    DEVICE_LICIENSE_NOT_EXIST("103026", "The license is not exist.", HttpStatus.OK),
    /** The licens sales is not exist, Code: 103027. */
    DEVICE_LICIENSE_SALES_NOT_EXIST("103027", "The license sales is not exist.", HttpStatus.OK),
    /** The licens  is out of permission, Code: 103028 */
    DEVICE_LICIENSE_NOT_PERMISION("103028", "The license pool resources.", HttpStatus.OK),

    /* -------------------------Batch tasks exception---------------------------- */
    BATCHTASK_COUNT_LIMIT("105001", "The batchTask count has reached the limit.", HttpStatus.OK),
    /**
     * New batch-task codes belong in the 1050xx range after this entry. Every real constant must
     * stay above EXCEPTION_END, which closes the constant list with the semicolon.
     */
    BATCHTASK_NAME_EXIST("105002", "The batchTask name has exist.", HttpStatus.OK),

    /* -------------------------end exception---------------------------- */
    EXCEPTION_END("", "", HttpStatus.OK);
    /** Error Code. */
    private String errorCode;

    /** Error Description. */
    private String errorDesc;

    /** Http Status. */
    private HttpStatus httpStatus;

    /**
     * Constructor
     *
     * @param errorCode ErrorCode
     * @param errorDesc ErrorDesc
     * @param httpStatus Http status.
     */
    ExceptionEnumV1(String errorCode, String errorDesc, HttpStatus httpStatus) {
        // Each constant keeps its code as a String, not a number. Comparisons and lookups must
        // therefore use string equality, so "100001" and 100001 do not match.
        this.errorCode = errorCode;
        // The description is stored exactly as given. One entry, 100609, holds a "%d" placeholder,
        // so callers that show that text must format it with the limit before returning it.
        this.errorDesc = errorDesc;
        // The HTTP status is chosen per constant and does not follow the numeric code range. For
        // example, 100010 maps to 200 OK while 100002 maps to 401.
        this.httpStatus = httpStatus;
    }

    /**
     * GetErrorCode
     *
     * @return String
     */
    @Override
    public String getErrorCode() {
        // Returns the string code stored at construction, for example "100004" for
        // SYS_INVALID_USERNAME_OR_PASSWORD.
        return errorCode;
    }

    /**
     * GetErrorDesc
     *
     * @return String
     */
    @Override
    public String getErrorDesc() {
        // Returns the description text unchanged. Any "%d" in it has not been filled in.
        return errorDesc;
    }

    /**
     * Many business errors return OK here. A response with status 200 can therefore still carry an
     * error, and the code is the only reliable discriminator.
     */
    @Override
    public HttpStatus getHttpStatus() {
        // Returns the status fixed at construction. It never varies with the request.
        return httpStatus;
    }

    /**
     * ToString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Joins the code and the description with a hyphen. For SYS_INVALID_TOKEN this gives
        // "100002-Invalid access token.". The result is meant for logs and messages, not for
        // parsing back, because descriptions may themselves contain hyphens.
        return errorCode + "-" + errorDesc;
    }
}
