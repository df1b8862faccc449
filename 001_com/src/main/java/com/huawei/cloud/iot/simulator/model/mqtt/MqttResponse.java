package com.huawei.cloud.iot.simulator.model.mqtt;

/**
 * Outcome of a connect or disconnect of the MQTT tab: success flag and, on failure, the reason.
 */
public class MqttResponse {
    /**
     * False until set.
     */
    private boolean success;
    /**
     * Null until set; it carries the reason when the outcome is a failure.
     */
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
