package com.huawei.cloud.iot.simulator.model.nb.protocol;

/**
 * One row of the product table: the product id and its protocol type ("CoAP" or "MQTT"); the
 * getters are read by PropertyValueFactory("productId"/"productType").
 */
public class ProductDTO {

    private String productId;

    private String productType;

    /**
     * There are no setters, so a row is fixed once built. The getter names must match the table's
     * property names.
     */
    public ProductDTO(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
