/*
 * Resolves a method argument from segments of the request path. The path comes from the
 * REST_PATH_INFO request attribute, or else the servlet path info, with repeated slashes
 * collapsed. If the method's @Path contains a brace, the key is matched against {key} segments of
 * the service path or the method template. Otherwise the key is a zero-based index into the
 * segments after the registered path. The chosen segment is converted to the parameter type with
 * ConvertUtils, and unresolved cases give null.
 */
package com.huawei.bsp.roa.common.methodInjector;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.StringUtils;

public class PathParamInjector implements ParamInjector {
    private static final OssLog log = OssLogFactory.getLogger(PathParamInjector.class);
    private static PathParamInjector pathParamInjector = null;

    public static PathParamInjector getInstance() {
        if (pathParamInjector == null) {
            pathParamInjector = new PathParamInjector();
        }
        return pathParamInjector;
    }

    public Object inject(Class<?> type, Type genericType, RestMethodItem methodItem, String key,
            HttpContext httpContext, RestRegisterItem registerItem, HttpServletResponse response,
            Map<String, Object> extParameters) throws ServiceException {
        String[] paths = registerItem.getPaths();
        Object result = parsePathParam(key, httpContext, type, methodItem.getMethod(), paths);
        return result;
    }

    private Object parsePathParam(String key, HttpContext httpContext, Class<?> type, Method method,
            String[] paths) {
        Path path = method.getAnnotation(Path.class);

        if (isParsePathParam(method)) {
            return parsePathParamEx(key, httpContext, type, method, paths);
        } else {
            if (key != null) {
                String origPath =
                        (String) httpContext.getHttpServletRequest().getAttribute("REST_PATH_INFO");
                if (origPath == null) {
                    origPath = httpContext.getHttpServletRequest().getPathInfo();
                }
                String httpPath = origPath.replaceAll("[/]{2,}", "/");
                String tempValue = null;

                // Each registered path, with the method path appended, is tried as a prefix. The
                // loop does not stop at a match, so if several match, the last one sets tempValue.
                for (String p : paths) {
                    if (!p.startsWith("/")) {
                        p = "/" + p;
                    }

                    if (method.getAnnotation(Path.class) != null) {
                        String methodPath = getMethodPath(method);
                        // getMethodPath returns null when @Path has several values. In that case
                        // the service path is matched on its own.
                        if (methodPath != null) {
                            p = p + methodPath;
                            p = p.replaceAll("[/]{2,}", "/");
                        }
                    }
                    if (httpPath.startsWith(p)) {
                        tempValue = StringUtils.substringAfter(httpPath, p);
                    }
                }

                // Nothing after the matched prefix, or only whitespace, means there is no
                // positional value to return.
                if ((tempValue == null) || (!StringUtils.isNotBlank(tempValue)))
                    return null;
                try {
                    if (tempValue.startsWith("/")) {
                        tempValue = tempValue.substring(1);
                    }
                    // Example: paths {"svc"}, no method @Path, request /svc/a/b and key 1. The
                    // remainder /a/b becomes a/b and splits to [a, b], so b is converted to the
                    // parameter type. An index past the end gives null, and a non-numeric key is
                    // logged and gives null.
                    Integer index = Integer.valueOf(Integer.parseInt(key));
                    String[] values = tempValue.split("/");
                    if (index.intValue() >= values.length) {
                        return null;
                    }
                    String value = values[index.intValue()];
                    return ConvertUtils.convert(value, type);
                } catch (NumberFormatException e) {
                    log.error("error key={}: path={},request.getPathInfo()={}", new Object[] {key,
                            path, origPath}, e);
                    return null;
                }
            }
            return null;
        }
    }

    private Object parsePathParamEx(String key, HttpContext httpContext, Class<?> type,
            Method method, String[] paths) {
        Path pathMethod = method.getAnnotation(Path.class);

        if (key != null) {
            String origPath =
                    (String) httpContext.getHttpServletRequest().getAttribute("REST_PATH_INFO");
            if (origPath == null) {
                origPath = httpContext.getHttpServletRequest().getPathInfo();
            }
            String httpPath = origPath.replaceAll("[/]{2,}", "/");
            String tempValue = null;

            String methodPathTemplate = null;

            // Example: paths[0] /svc/{id}, request /svc/42 and key id. The two split to ['', svc,
            // {id}] and ['', svc, 42], so index 2 gives 42. A template with more segments than the
            // request yields null.
            if ((-1 != paths[0].indexOf("}")) && (-1 != paths[0].indexOf("{"))) {
                String[] toMatch = paths[0].split("/");

                String[] httpPathArray = httpPath.split("/");
                if (toMatch.length > httpPathArray.length) {
                    return null;
                }
                for (int i = 0; i < toMatch.length; i++) {
                    if (toMatch[i].equals("{" + key + "}")) {
                        return ConvertUtils.convert(httpPathArray[i], type);
                    }
                }
            }

            tempValue = getDelPath(paths, httpPath);

            if ((tempValue == null) || (!StringUtils.isNotBlank(tempValue))) {
                return null;
            }
            String[] realPath = tempValue.split("/");

            if (pathMethod != null) {
                methodPathTemplate = formatePath(pathMethod.value()[0]);

                String[] mptplt = methodPathTemplate.split("/");
                String paramValue = "";

                // The template is searched only when the remainder has at least as many segments
                // as it. Otherwise, or when no {key} segment exists, the empty string is what gets
                // converted.
                if (realPath.length >= mptplt.length) {
                    for (int i = 0; i < mptplt.length; i++) {
                        if (mptplt[i].equals("{" + key + "}")) {
                            paramValue = realPath[i];
                            break;
                        }
                    }
                }

                return ConvertUtils.convert(paramValue, type);
            }
        }

        return null;
    }


    /**
     * Chooses the RestRegisterItem helper by whether the first registered path has both braces.
     * Only paths[0] is examined, and it must exist.
     */
    private String getDelPath(String[] paths, String httpPath) {
        String tempValue;
        if ((-1 != paths[0].indexOf("{")) && (-1 != paths[0].indexOf("}")))
            tempValue = RestRegisterItem.getPathByDelServicePathWithParam(httpPath, paths);
        else {
            tempValue = RestRegisterItem.getPathByDelServicePathNoParam(httpPath, paths);
        }
        return tempValue;
    }

    private boolean isParsePathParam(Method method) {
        Path path = method.getAnnotation(Path.class);
        if ((path != null) && (path.value().length > 0)) {
            String mathPath = path.value()[0];
            if (mathPath.indexOf("{") >= 0) {
                return true;
            }
        }
        return false;
    }

    private String getMethodPath(Method method) {
        Path path = method.getAnnotation(Path.class);
        if (path == null) {
            return "/";
        }
        if (path.value().length == 1) {
            String mathPath = path.value()[0];
            if ((mathPath.endsWith("/")) && (mathPath.length() == 1)) {
                return "/";
            }
            if (!mathPath.startsWith("/")) {
                mathPath = "/" + mathPath;
            }
            if (mathPath.endsWith("/")) {
                mathPath = mathPath.substring(0, mathPath.lastIndexOf("/"));
            }
            log.info(method.getName() + ": The Path is " + mathPath);
            return mathPath;
        }
        log.info(method.getName() + ": The @Path on the method is null");
        return null;
    }

    /**
     * Returns the template with one leading slash, one trailing slash and no doubled slashes. For
     * example, " a/{id} " becomes /a/{id}/, and an empty string becomes /.
     */
    public String formatePath(String strTemp) {
        String path = "";

        if (strTemp.isEmpty()) {
            path = "";
        } else {
            path = strTemp.trim();
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        path = path.replaceAll("[/]{2,}", "/");

        return path;
    }

}
