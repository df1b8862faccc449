package com.huawei.cloud.iot.simulator.model.na;

/**
 * A product read from the platform's product list: its id and its protocol type (MQTT or CoAP).
 */
public class ProductInfo {
    private String productId;
    /**
     * Holds the protocol type ("MQTT" or "CoAP"), not a device type.
     */
    private String productType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
