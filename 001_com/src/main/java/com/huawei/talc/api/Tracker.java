package com.huawei.talc.api;

/**
 * Tracker
 *
 */
public interface Tracker {

    /**
     * <pre>
     * begin analysis.
     * uuid is the data uniq id which must in uri or cookie as first
     * appname and servicename must match the itembank input params.
     * </pre>
     * @param context trace context.
     * @param point point of operation.
     * @param appName name of application.
     * @param serviceName name of serve.
     * @param uuid uuid.
     */
    void begin(TrackerContext context, AppPoint point, String appName, String serviceName, String uuid);

    /**
     * <pre>
     * begin analysis.
     * uuid is the data uniq id which must in uri or cookie as first
     * appname and servicename must match the itembank input params.
     * </pre>
     * @param context trace context.
     * @param point point of operation.
     * @param appName name of application.
     * @param serviceName name of serve.
     * @param uuid uuid.
     * @param extBody extend body.
     */
    void begin(TrackerContext context, AppPoint point, String appName, String serviceName, String uuid, String extBody);

    /**
     * end analysis.
     *
     * @param isSuccess if execute success.
     */
    void end(boolean isSuccess);

    /**
     * end analysis.
     *
     * @param isSuccess if execute success.
     * @param errorCode error code.
     */
    void end(boolean isSuccess, int errorCode);

    /**
     * append extend info.
     *
     * @param key      key of extinfo.
     * @param newValue new value
     */
    void appendExtInfo(String key, Object newValue);

}
