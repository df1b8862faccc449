/*
 * Servlet filter that restricts URLs by operation rights read from an XML file at startup. init
 * parses the file into URL–operation pairs, sorted in descending URL order, and loads an
 * Authentication implementation by class name. A failure in either step leaves the filter
 * disabled, and then every request passes. For requests whose x-reqfrom header is "er", doFilter
 * finds the most specific configured URL prefix of the request path. It then asks the
 * Authentication whether the roles header grants any of that prefix's operations, and answers 403
 * when none is granted.
 */
package com.huawei.bsp.roa.web;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.Authentication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * URL 过滤器，根据配置限制URL权限
 * 
 */
public class URLAuthFilter implements Filter {
    /**
     * One configured URL paired with one operation ID. compareTo reverses String order, so sorting
     * is descending: "/a/b" comes before "/a", the longer of two nested prefixes comes first, and
     * items with the same URL sit next to each other.
     */
    class AuthItem implements Comparable<AuthItem> {
        String url;
        String operation;

        @Override
        public int compareTo(AuthItem i) {
            return i.url.compareTo(url);
        }
    }

    /**
     * Resolved once, when the class loads, from the application root.
     */
    private static final String CONFIG_FILE = DefaultEnvUtil.getAppRoot() + "/etc/framework/url.auth.xml";

    private static final String CLIENT_ADDR_HEADER = "x-real-client-addr";

    private static final String USERNAME_HEADER = "x-user-name";

    private static final String HEADER_ROLE = "x-user-roles";

    /**
     * Requests are checked only when this header equals "er", ignoring case; all others pass
     * unchecked.
     */
    private static final String HEADER_FROM_BROWSER = "x-reqfrom";

    /**
     * System property naming the Authentication class; DEFAULT_AUTH_CLASS is used when it is
     * unset.
     */
    private final static String DEFAULT_AUTH_CLASS_PROPERTY = "rao.auth.class";

    private final static String DEFAULT_AUTH_CLASS = "com.huawei.bsp.biz.common.boot.AuthenticationAdapter";

    private static final OssLog LOGGER = OssLogFactory.getLogger(URLAuthFilter.class);

    /**
     * Set true only after both the config and the Authentication loaded; while false, doFilter
     * skips all checks.
     */
    private boolean enabled = false;

    private Authentication auth = null;

    private List<AuthItem> authItems = null;

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        // Requests arriving while disabled, and non-HTTP requests, go straight down the chain.
        if (enabled && req instanceof HttpServletRequest && res instanceof HttpServletResponse) {
            HttpServletRequest request = (HttpServletRequest) req;
            HttpServletResponse response = (HttpServletResponse) res;

            boolean authorrized = filter(request, response, chain);
            if (!authorrized) {
                StringBuilder sb = new StringBuilder();
                sb.append("Access unauthorized url : ");
                // CR and LF in the URI are replaced by literal \r and \n so one request cannot
                // split the log entry into several lines.
                sb.append(request.getRequestURI().replace("\r", "\\r").replace("\n", "\\n"));
                sb.append("; User name : " + request.getHeader(USERNAME_HEADER));
                sb.append("; Remote address : " + request.getHeader(CLIENT_ADDR_HEADER));
                LOGGER.error(sb.toString());
                // Returns without calling the chain, so a denied request never reaches later
                // filters or the servlet.
                response.sendError(HttpServletResponse.SC_FORBIDDEN, "URL access error : no right.");
                return;
            }
        }
        chain.doFilter(req, res);
    }

    private boolean filter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException,
        ServletException {

        String flag = request.getHeader(HEADER_FROM_BROWSER);

        if ("er".equalsIgnoreCase(flag)) {

            // 构造发起请求的原始URL
            String path = request.getContextPath() + request.getServletPath();
            String pathinfo = request.getPathInfo();
            if (pathinfo != null) {
                path = path + pathinfo;
            }
            String roles = request.getHeader(HEADER_ROLE);

            String lastURL = null;
            List<String> operationIDs = new ArrayList<String>();

            // Because items are sorted descending, the first match is the longest segment-aligned
            // prefix. Its operations are collected until a different matching URL appears. With
            // items "/a/b" op1, "/a/b" op2, "/a" op3 and path "/a/b/c", op1 and op2 are collected
            // and the loop stops at "/a".
            for (AuthItem item : authItems) {
                if (!startWith(path, item.url)) {
                    continue;
                }
                if (lastURL == null) {
                    lastURL = item.url;
                    operationIDs.add(item.operation);
                } else {
                    if (lastURL.equals(item.url)) {
                        operationIDs.add(item.operation);
                    } else {
                        break;
                    }
                }
            }

            // A path that matches no configured URL is allowed.
            if (lastURL != null) {
                try {
                    // One boolean per operation ID; the request is allowed as soon as any one is
                    // true.
                    boolean[] result = auth.auth(operationIDs.toArray(new String[0]), roles);

                    for (int i = 0; i < result.length; i++) {
                        if (result[i]) {
                            return true;
                        }
                    }

                    return false;

                } catch (ServiceException e) {
                    LOGGER.error("auth service not available.");
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Matches whole path segments only: with prefix "/a/b", the paths "/a/b" and "/a/b/c" match
     * but "/a/bc" does not.
     */
    private boolean startWith(String url, String prefix) {
        if (url.startsWith(prefix)) {
            String ends = url.substring(prefix.length());
            if (ends.isEmpty() || ends.startsWith("/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        try {
            // The config is read first, so a missing file disables the filter before any class is
            // loaded.
            authItems = readAuthItems();
            auth = newAuth();
            enabled = true;
        } catch (IllegalStateException e) {
            LOGGER.warn("URLAuthFilter disabled. " + e.getMessage());
            enabled = false;
        }
    }

    private Authentication newAuth() throws IllegalStateException {
        try {
            // newInstance needs an accessible no-argument constructor. Its checked failures become
            // IllegalStateException, which init catches to disable the filter.
            String name = System.getProperty(DEFAULT_AUTH_CLASS_PROPERTY, DEFAULT_AUTH_CLASS);
            Class<?> clazz = Class.forName(name);
            return (Authentication) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("ClassNotFoundException");
        } catch (InstantiationException e) {
            throw new IllegalStateException("InstantiationException");
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("IllegalAccessException");
        }
    }

    private List<AuthItem> readAuthItems() throws IllegalStateException {

        File config = new File(CONFIG_FILE);

        // A missing or unreadable file disables the filter rather than failing startup.
        if (!config.isFile() || !config.canRead()) {
            throw new IllegalStateException("No config file.");
        }

        try {
            List<AuthItem> items = new ArrayList<AuthItem>();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            // The parser rejects DOCTYPE declarations and does not resolve external entities,
            // expand entity references or process XInclude, so the file cannot pull in outside
            // content.
            String feature = "http://apache.org/xml/features/disallow-doctype-decl";
            dbf.setFeature(feature, true);

            feature = "http://xml.org/sax/features/external-general-entities";
            dbf.setFeature(feature, false);

            feature = "http://xml.org/sax/features/external-parameter-entities";
            dbf.setFeature(feature, false);

            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);

            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(config);
            NodeList authList = doc.getElementsByTagName("auth");

            // Only the first auth element is read. Each child element is an operation whose id
            // attribute is the operation ID, and each child element of an operation adds one item
            // holding its text as the URL.
            NodeList operationList = authList.item(0).getChildNodes();

            for (int i = 0; i < operationList.getLength(); i++) {
                Node operation = operationList.item(i);

                if (operation.getNodeType() == Node.ELEMENT_NODE) {

                    String operationID = operation.getAttributes().getNamedItem("id").getNodeValue();

                    NodeList urlList = operation.getChildNodes();

                    for (int j = 0; j < urlList.getLength(); j++) {
                        Node url = urlList.item(j);
                        if (url.getNodeType() == Node.ELEMENT_NODE) {
                            AuthItem item = new AuthItem();
                            item.url = url.getTextContent();
                            item.operation = operationID;
                            items.add(item);
                        }
                    }

                }
            }
            // Descending order is what the matching loop in filter relies on.
            Collections.sort(items);

            return items;

        } catch (DOMException e) {
            // Parse and read failures are wrapped in IllegalStateException so init disables the
            // filter.
            throw new IllegalStateException("DOMException:" + e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("ParserConfigurationException:" + e.getMessage());
        } catch (SAXException e) {
            throw new IllegalStateException("SAXException:" + e.getMessage());
        } catch (IOException e) {
            throw new IllegalStateException("IOException:" + e.getMessage());
        }

    }
}
