package com.huawei.cloud.iot.simulator.mqtt.client.module;

/**
 * A topic with its QoS level, and the message text when it is published.
 */
public class TopicMessageInfo {
    private String topic;
    private String message;
    private Integer qosLevel;

    /**
     * The message stays null with this constructor.
     */
    public TopicMessageInfo(String topic, Integer qosLevel) {
        this.topic = topic;
        this.qosLevel = qosLevel;
    }

    public TopicMessageInfo(String topic, String message, Integer qosLevel) {
        this.topic = topic;
        this.message = message;
        this.qosLevel = qosLevel;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Unboxes qosLevel, so a null QoS throws NullPointerException here.
     */
    public int getQosLevel() {
        return qosLevel;
    }
}
