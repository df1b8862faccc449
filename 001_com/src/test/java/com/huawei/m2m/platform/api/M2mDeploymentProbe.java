/*
 * Prints what the m2m deployment classes return for the settings the parent test wrote, as
 * name=value lines. The error cases come first, then node lists, app nodes, tenants, a
 * management-node template and LB rows, then a live change of nodelists.json, and last the
 * MongoDB, RabbitMQ and CipherUtils values. The parent reads only this output, so each printed
 * name is part of the contract with it. The process ends with System.exit(0) because a resident
 * watcher thread would otherwise keep the JVM up.
 */
package com.huawei.m2m.platform.api;

import com.huawei.m2m.platform.api.domain.AppAddress;
import com.huawei.m2m.platform.api.domain.DBMessage;
import com.huawei.m2m.platform.api.domain.DeployTemplateInfo;
import com.huawei.m2m.platform.api.domain.HaproxyConnection;
import com.huawei.m2m.platform.api.domain.RabbitMQEndPointInfo;
import com.huawei.m2m.platform.api.domain.SystemConfiguration;
import com.huawei.m2m.platform.api.util.CipherUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Run by M2mDeploymentTest in a JVM whose INSTALL_ROOT, OSS_ROOT, APP_ROOT, TENANT_NAME and
 * NODE_ID point at the settings the test wrote (the m2m classes read only the environment). It
 * prints what the classes give, one "name=value" a line. Argument: the nodelists.json to put in
 * place of the first one, to see the change.
 */
public final class M2mDeploymentProbe {
    private M2mDeploymentProbe() {
    }

    public static void main(String[] args) throws Exception {
        // error paths first: RabbitMQBaseConfig caches the first file it could read
        String appDefine = RabbitMQBaseConfig.getAPP_DEFINE_PATH();
        // Reading through a path with a suffix that does not exist shows the missing-file result.
        // The real path is set back before anything reads it successfully.
        RabbitMQBaseConfig.setAPP_DEFINE_PATH(appDefine + ".missing");
        print("missing.rabbitUser", RabbitMQBaseConfig.getRabbitMQUsername());
        RabbitMQBaseConfig.setAPP_DEFINE_PATH(appDefine);
        // A tenants root that does not exist is used here. The brackets keep an empty result
        // visible in the output line.
        print("missing.tenantTemplate", "[" + new SystemTenantsInfo(System.getenv("OSS_ROOT") + "/none")
            .getTenantTemPlate("iot") + "]");
        print("unknown.deployed", AppDeploymentInfo.getAppAddress("no-such-app"));

        // deployment info
        NodeListInfo nodes = new NodeListInfo();
        print("nodes.ip", nodes.getNodeIP());
        print("nodes.type", nodes.getNodeType());
        print("nodes.manager", nodes.getManagerIP());
        print("nodes.current", nodes.getCurrentIP());
        SystemConfigInfo info = SystemConfigInfo.getInstance();
        print("app.ids", info.getNodeIDList("iotws"));
        print("app.ips", info.getNodeIPList("iotws"));
        // The map is copied into a TreeMap so its keys print in sorted order and the parent's
        // string comparison is stable.
        print("app.map", new TreeMap<String, String>(info.getNodeIdAndIPMap("iotws")));
        print("unknown.ids", info.getNodeIDList("no-such-app"));
        // The map is printed as returned, so a null shows as the text null.
        print("unknown.map", info.getNodeIdAndIPMap("no-such-app"));
        print("mgr.version", SystemConfiguration.getInstance().getCurrentMgrVersion());
        print("app.version", SystemConfiguration.getInstance().getCurrentAppVersion());
        print("nscl.addresses", GetCommunicationCfg4Nscl.getAppAddress("iotws"));
        print("deployed.ids", AppDeploymentInfo.getNodeID("iotws"));
        print("deployed.addresses", AppDeploymentInfo.getAppAddress("iotws"));
        SystemTenantsInfo tenants = new SystemTenantsInfo(System.getenv("OSS_ROOT"));
        print("tenants", tenants.getTenantsLists() + " " + tenants.getTenantTemPlate("iot") + " "
            + tenants.getTenantVersion("iot") + " " + tenants.getTenantType("iot"));
        // Both requests go to the management node at 127.0.0.1. The second names a template the
        // parent never defined.
        print("template", DeployTemplateInfo.sendRequestToManagementNode(
            "/rest/plat/sysmgr/v1/main/productswmgr/templates/iot-cluster?pkg=iot-pkg-2.1", "127.0.0.1"));
        print("unknown.template", DeployTemplateInfo.sendRequestToManagementNode(
            "/rest/plat/sysmgr/v1/main/productswmgr/templates/none?pkg=iot-pkg-2.1", "127.0.0.1"));
        List<String> lbs = new ArrayList<String>();
        for (HaproxyConnection lb : HaproxyConnectionInfo.getInstance().GetHaproxyConnectionInfo("M2M_LB")) {
            lbs.add(lb.getInstanceName() + " " + lb.getFloatIpAddr());
        }
        print("lb", lbs);

        // the change of nodelists.json: put the new file in place (rename) until the watcher saw it
        List<String> before = info.getNodeIDList("iotws");
        Path target = Paths.get(NodeListInfo.NODELISTFILE);
        long end = System.currentTimeMillis() + 20000;
        List<String> after = before;
        // The loop runs until the node IDs change or 20 s pass. Each round copies the file again
        // and moves it over the target, repeating the change until the watcher has taken it in.
        while (after.equals(before) && System.currentTimeMillis() < end) {
            // The temporary copy sits beside the target, so the atomic move stays on one file
            // system and the watcher never sees a half-written file.
            Path tmp = target.resolveSibling("nodelists.json.tmp");
            Files.copy(Paths.get(args[0]), tmp, StandardCopyOption.REPLACE_EXISTING);
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            Thread.sleep(300);
            after = info.getNodeIDList("iotws");
        }
        print("changed.ids", after);
        print("changed.map", new TreeMap<String, String>(info.getNodeIdAndIPMap("iotws")));

        // MongoDB and RabbitMQ settings
        DBMessage db = MongodbAccessConfiguration.getDBMessage();
        print("mongo", db.getDBName() + " " + db.getUserName() + " " + db.getPassword());
        print("rabbit", RabbitMQBaseConfig.getRabbitMQUsername() + " " + RabbitMQBaseConfig.getRabbitMQPassword() + " "
            + RabbitMQBaseConfig.getRabbitMQVhost());
        List<String> endpoints = new ArrayList<String>();
        for (RabbitMQEndPointInfo ep : RabbitMQBaseConfig.getAllEndPointInfos()) {
            endpoints.add(ep.getEndPointType() + ":" + ep.getEndPointName() + ":" + ep.getRoutingKey());
        }
        print("rabbit.endpoints", endpoints);
        print("rabbit.command", RabbitMQBaseConfig.getRabbitMQEndPointInfoByType("command").getEndPointName());
        print("rabbit.unknownType", RabbitMQBaseConfig.getRabbitMQEndPointInfoByType("none"));
        String shared = CipherUtils.encrypt("shared-secret");
        // The second value is false when the encrypted text differs from the plain one.
        print("cipher", CipherUtils.decrypt(shared) + " " + shared.equals("shared-secret"));
        // Text that is not cipher output decrypts to null rather than throwing.
        print("cipher.bad", CipherUtils.decrypt("not encrypted"));
        // Output is flushed before System.exit so the parent's redirected file holds every line.
        System.out.flush();
        // the nodelists watcher is a resident (non-daemon) thread
        System.exit(0);
    }

    private static void print(String name, Object value) {
        // The parent splits each line at its first '=', so values may contain '=' but names must
        // not contain spaces.
        System.out.println(name + "=" + value);
    }
}
