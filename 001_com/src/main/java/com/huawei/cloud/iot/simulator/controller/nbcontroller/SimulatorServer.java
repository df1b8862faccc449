package com.huawei.cloud.iot.simulator.controller.nbcontroller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.NbLogger;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.nb.resource.CellResource;
import com.huawei.cloud.iot.simulator.model.nb.resource.PskResource;

import java.net.InetSocketAddress;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.network.CoapEndpoint;

/**
 * SimulatorServer is a server to manage resource.
 */
public class SimulatorServer extends CoapServer {

    /**
     * The resource added under the root resource "t".
     */
    private CoapResource resource;

    private NbClientMainController nbClientMainController;

    public SimulatorServer(CoapResource resource, NbClientMainController nbClientMainController) {
        this.resource = resource;
        this.nbClientMainController = nbClientMainController;
    }

    /**
     * Start the server and Loading resources
     */
    public void startServer(){
        // Closes and drops endpoints from an earlier start so that get(0) in bindDevice refers to
        // the new endpoint, and drops stale observe relations so that repeated registrations do not
        // keep notifying old observers.
        getEndpoints().forEach(endpoint -> endpoint.destroy());
        getEndpoints().clear();
        resource.clearObserveRelations();
        // An endpoint built with no arguments binds to an ephemeral local port, which the log line
        // below reports.
        addEndpoint(new CoapEndpoint());
        // Fully qualified to avoid the RootResource member class inherited from CoapServer
        add(new com.huawei.cloud.iot.simulator.model.nb.resource.RootResource("t").add(resource));
        // Serves path 4/0/8 from a CellResource.
        add(new com.huawei.cloud.iot.simulator.model.nb.resource.RootResource("4")
                .add(new com.huawei.cloud.iot.simulator.model.nb.resource.RootResource("0").add(new CellResource("8"))));
        // Serves path 0/0/5 from a PskResource, which is given this controller.
        add(new com.huawei.cloud.iot.simulator.model.nb.resource.RootResource("0")
                .add(new com.huawei.cloud.iot.simulator.model.nb.resource.RootResource("0")
                .add(new PskResource("5", nbClientMainController))));
        start();
        // Reads the address through the resource, which is reachable only after add and start have
        // attached it to the endpoint.
        InetSocketAddress inetSocketAddress = this.resource.getEndpoints().get(0).getAddress();
        NbLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TheNBIoTSimulatorIsStartingTheServer")
                + "HOST：%s， PORT：%s", inetSocketAddress.getAddress().getHostAddress(), inetSocketAddress.getPort());
    }
}
