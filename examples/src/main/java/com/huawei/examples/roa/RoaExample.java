package com.huawei.examples.roa;

import com.huawei.bsp.roa.ROAContext;
import com.huawei.bsp.roa.ROAContextFactory;
import com.huawei.bsp.roa.web.CrossDomainFilter;
import com.huawei.bsp.roa.web.URLAuthFilter;

import org.eclipse.jetty.servlet.FilterMapping;

/**
 * ROA example: starts the "default" instance from the instance conf (-Droa.instance.conf, else the
 * runtime root's etc/framework/roa.inst.properties), registers UserService and SessionService, adds
 * CrossDomainFilter and URLAuthFilter to the REST context, adds the webapp directory webapps/demo
 * and the common resource directory common (both under APP_ROOT) and keeps serving.
 */
public final class RoaExample {
    private RoaExample() {
    }

    public static void main(String[] args) throws Exception {
        // Null means the instance conf has no "default" instance; the program then exits with 1.
        ROAContext context = ROAContextFactory.getROAInstance("default");
        if (context == null) {
            System.err.println("no ROA instance \"default\" in the instance conf");
            System.exit(1);
        }
        context.addRestfulService(new UserService());
        context.addRestfulService(new SessionService());

        // filters on the REST context: anti-CSRF random for browser requests, URL authorisation
        // from url.auth.xml with the Authentication named by rao.auth.class
        if (System.getProperty("rao.auth.class") == null) {
            // Set only when not given with -D, and before URLAuthFilter is created below.
            System.setProperty("rao.auth.class", RoleAuthentication.class.getName());
        }
        // Added in this order: the anti-CSRF check first, then the URL authorisation.
        context.addFilter("/rest", new CrossDomainFilter(), "/*", FilterMapping.REQUEST);
        context.addFilter("/rest", new URLAuthFilter(), "/*", FilterMapping.REQUEST);

        // a webapp directory (static files, skins, /combo) and the common resource pool
        context.addWebApp("/demo", "demo", "webapps/demo");
        context.registerCommonResource("common");
        // main returns here, while the server keeps serving requests.
        System.out.println("ROA example serving /rest/example/users and /demo");
    }
}
