/*
 * Loads the instance conf into ServerConf objects keyed by instance name. getServerConfs reads the
 * whole file into Properties, then passes the keys to parse one at a time in sorted order. parse
 * splits each key into instance, section and rest, and creates the instance, connector or header
 * the first time it is seen. Because of the sorting, instance order and the order of connectors
 * and headers inside each LinkedHashMap follow the string order of the keys, not the file order.
 * Any key that fits no section aborts the whole read with IllegalConfigException.
 */
package com.huawei.bsp.deploy.util.serverconf;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.exception.IllegalConfigException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Reads the ROA instance conf, a properties file with one key per setting:
 * <pre>
 * &lt;inst&gt;.property.&lt;key&gt;=value            server property (threadpool.thread.max, roa.server.ip.white.list, ...)
 * &lt;inst&gt;.connector.&lt;id&gt;.&lt;key&gt;=value     connector setting (type, port, ip, ssl.*)
 * &lt;inst&gt;.header.&lt;id&gt;.&lt;key&gt;=value        response header (name, value, includeUrls, excludeUrls)
 * </pre>
 * Without a file the reader uses &lt;runtime root&gt;/etc/framework/roa.inst.properties.
 */
public class ServerConfReader {
    /**
     * Default conf file, relative to the runtime root.
     */
    public static final String DEFAULT_CONF = "etc/framework/roa.inst.properties";

    private static final OssLog LOG = OssLogFactory.getLogger(ServerConfReader.class);

    private final File confFile;

    public ServerConfReader() {
        this(new File(DefaultEnvUtil.getRuntimeCenterRoot(), DEFAULT_CONF));
    }

    public ServerConfReader(File confFile) {
        this.confFile = confFile;
    }

    /**
     * @return the instances by name; empty when the file does not exist
     * @throws IllegalConfigException when the file cannot be read or holds a malformed key
     */
    public Map<String, ServerConf> getServerConfs() {
        Map<String, ServerConf> confs = new LinkedHashMap<String, ServerConf>();
        // A missing file is logged at error level but the method returns normally, so the caller
        // sees no instances rather than an exception.
        if (!confFile.isFile()) {
            LOG.error("roa instance conf not found: {}", confFile.getPath());
            return confs;
        }
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(confFile);
            props.load(in);
        } catch (IOException e) {
            throw new IllegalConfigException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.warn("close {} failed", confFile.getPath());
                }
            }
        }
        // Ids sort as text, so connector 10 is stored before connector 2. The trim removes
        // trailing blanks that Properties.load keeps in a value.
        for (String key : new TreeSet<String>(props.stringPropertyNames())) {
            parse(confs, key, props.getProperty(key).trim());
        }
        return confs;
    }

    private void parse(Map<String, ServerConf> confs, String key, String value) {
        // Limit 3 keeps every dot after the second inside parts[2]:
        // web.property.threadpool.thread.max gives web, property and threadpool.thread.max. A key
        // with fewer than two dots fails.
        String[] parts = key.split("\\.", 3);
        if (parts.length < 3) {
            throw new IllegalConfigException("malformed key in roa instance conf: " + key);
        }
        ServerConf conf = confs.get(parts[0]);
        if (conf == null) {
            conf = new ServerConf(parts[0]);
            confs.put(parts[0], conf);
        }
        if ("property".equals(parts[1])) {
            conf.setProperty(parts[2], value);
            return;
        }
        // Connector and header keys must continue as id.item with a non-empty id. For example,
        // web.connector.1.ssl.keystore gives id 1 and item ssl.keystore, while web.connector.port
        // (no dot) or web.connector..port (dot at 0) fails.
        int dot = parts[2].indexOf('.');
        if (dot <= 0) {
            throw new IllegalConfigException("malformed key in roa instance conf: " + key);
        }
        String id = parts[2].substring(0, dot);
        String item = parts[2].substring(dot + 1);
        if ("connector".equals(parts[1])) {
            ConnectorConf connector = conf.getConnectors().get(id);
            if (connector == null) {
                connector = new ConnectorConf();
                conf.getConnectors().put(id, connector);
            }
            // Connectors take any item name, so a misspelt setting is stored without error.
            connector.setProperty(item, value);
        } else if ("header".equals(parts[1])) {
            HeaderConf header = conf.getResponseHeaders().get(id);
            if (header == null) {
                header = new HeaderConf();
                conf.getResponseHeaders().put(id, header);
            }
            try {
                header.set(item, value);
            } catch (IllegalArgumentException e) {
                throw new IllegalConfigException("malformed key in roa instance conf: " + key);
            }
        } else {
            throw new IllegalConfigException("malformed key in roa instance conf: " + key);
        }
    }
}
