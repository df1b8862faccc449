package com.huawei.cloud.iot.simulator.mqtt.client.module;

/**
 * One row of the subscribed-topic table; the "topic" property feeds its column.
 */
public class TopicDTO {
    private String topic;

    /**
     * The name must stay getTopic for the table's "topic" property.
     */
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
