/*
 * Named CoAP resource that overrides no request handlers, so Californium's defaults apply.
 */
package com.huawei.cloud.iot.simulator.model.nb.resource;

import org.eclipse.californium.core.CoapResource;

public class RootResource extends CoapResource {

    public RootResource(String name) {
        super(name);
    }
}
