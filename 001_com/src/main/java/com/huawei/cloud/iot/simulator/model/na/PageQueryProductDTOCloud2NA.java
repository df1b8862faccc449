package com.huawei.cloud.iot.simulator.model.na;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole reply of GET api/v3.0/products; fields the simulator does not show are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageQueryProductDTOCloud2NA {
    /**
     * Starts empty, so a reply without the field still gives a list. An explicit JSON null can
     * still set null.
     */
    private List<QueryProductDTOCloud2NAV3> products = new ArrayList<>();

    public List<QueryProductDTOCloud2NAV3> getProducts() {
        return products;
    }

    public void setProducts(List<QueryProductDTOCloud2NAV3> products) {
        this.products = products;
    }
}
