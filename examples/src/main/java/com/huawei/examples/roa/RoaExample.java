package com.huawei.examples.roa;

import com.huawei.bsp.roa.ROAContext;
import com.huawei.bsp.roa.ROAContextFactory;

/**
 * ROA example: starts the "default" instance from the instance conf (-Droa.instance.conf, else the
 * runtime root's etc/framework/roa.inst.properties), registers UserService and keeps serving.
 */
public final class RoaExample {
    private RoaExample() {
    }

    public static void main(String[] args) throws Exception {
        ROAContext context = ROAContextFactory.getROAInstance("default");
        if (context == null) {
            System.err.println("no ROA instance \"default\" in the instance conf");
            System.exit(1);
        }
        context.addRestfulService(new UserService());
        System.out.println("ROA example serving /rest/example/users");
    }
}
