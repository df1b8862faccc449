package com.huawei.cloud.iot.simulator.model.na;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One product of the product list reply; protocolType is "MQTT" or "CoAP" (see HSConstant).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryProductDTOCloud2NAV3 {
    private String productId;
    /**
     * Kept as received. Nothing here checks that it is "MQTT" or "CoAP".
     */
    private String protocolType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }
}
