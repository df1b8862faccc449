/*
 * Builds a method argument from query or form parameters, merged with an optional extParameters
 * map. A Map parameter gets every parameter named key plus a dot and a suffix. A type with no
 * ConvertUtils converter is instantiated and filled by BeanUtils from those same prefixed names. A
 * convertible type takes the single value of key, and an array type takes all values of key.
 */
package com.huawei.bsp.roa.common.methodInjector;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;
import com.huawei.bsp.roa.util.ServletUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;

public class QueryParamFormParamInjector implements ParamInjector {
    private static final OssLog log = OssLogFactory.getLogger(QueryParamFormParamInjector.class);

    private static QueryParamFormParamInjector queryParamFormParamInjector = null;

    /**
     * Separator placed between the parameter key and property names, as in user.name.
     */
    private static final Character PROPERTY_ACCESS_MARK = Character.valueOf('.');

    public static QueryParamFormParamInjector getInstance() {
        if (queryParamFormParamInjector == null) {
            queryParamFormParamInjector = new QueryParamFormParamInjector();
        }
        return queryParamFormParamInjector;
    }

    public Object inject(Class<?> type, Type genericType, RestMethodItem methodItem, String key,
            HttpContext httpContext, RestRegisterItem item, HttpServletResponse response,
            Map<String, Object> extParameters) throws ServiceException {
        return setMethodArgValue(type, methodItem, key, httpContext, extParameters);
    }


    /**
     * Picks the strategy by type in this order: Map, then a non-array without a converter (bean),
     * then a non-array with a converter (scalar), then an array.
     */
    private Object setMethodArgValue(Class<?> type, RestMethodItem methodItem, String key,
            HttpContext httpContext, Map<String, Object> extObject) {
        if (type == Map.class) {
            return getParametersStartingWith(httpContext.getHttpServletRequest(), key
                    + PROPERTY_ACCESS_MARK, extObject);
        }
        if (!type.isArray()) {
            Converter converter = ConvertUtils.lookup(type);
            // With no converter the type is treated as a bean. It needs a no-argument constructor,
            // and an access, instantiation or setter error is logged and yields null.
            if (converter == null) {
                try {
                    Object obj = type.newInstance();
                    Map<String, Object> properties = getParametersStartingWith(
                            httpContext.getHttpServletRequest(), key + PROPERTY_ACCESS_MARK,
                            extObject);
                    // Property paths with any segment named class, ignoring case, are removed
                    // before populate, so request names cannot reach the bean's class object
                    // through a property path.
                    Iterator<String> names = properties.keySet().iterator();
                    while (names.hasNext()) {
                        if (isClassProperty(names.next())) {
                            names.remove();
                        }
                    }
                    BeanUtils.populate(obj, properties);

                    return obj;
                } catch (IllegalAccessException e) {
                    log.error("set value of arg {} exception", type, e);
                } catch (InstantiationException e) {
                    log.error("set value of arg {} exception", type, e);
                } catch (InvocationTargetException e) {
                    log.error("set value of arg {} exception", type, e);
                }
                return null;
            }

            String value = getValue(httpContext, extObject, key);
            return ConvertUtils.convert(value, type);
        }

        // Arrays gather every value of key and convert the whole String array to the target array
        // type. If there are no values at all, the result is null.
        String[] value = getArrayParameters(httpContext, extObject, key);
        if (value != null) {
            return ConvertUtils.convert(value, type);
        }

        return null;
    }

    /**
     * Example: user.class.name and user.Class[0] both contain a segment that reads class once cut
     * at [ or (, so both return true. user.className returns false.
     */
    private static boolean isClassProperty(String name) {
        if (name == null) {
            return false;
        }
        for (String part : StringUtils.split(name, PROPERTY_ACCESS_MARK.charValue())) {
            String prop = part;
            int end = StringUtils.indexOfAny(prop, "[(");
            if (end >= 0) {
                prop = prop.substring(0, end);
            }
            if ("class".equalsIgnoreCase(prop.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extra entries whose key starts with prefix are added under the key with the prefix stripped,
     * the same form used to look them up in the request map.
     */
    private Map<String, Object> getParametersStartingWith(ServletRequest request, String prefix,
            Map<String, Object> extParameters) {
        Map<String, Object> map = ServletUtils.getParametersStartingWith(request, prefix);

        if ((extParameters == null) || (extParameters.isEmpty())) {
            return map;
        }

        for (String key : extParameters.keySet()) {
            if (key.startsWith(prefix)) {
                String tempKey = StringUtils.substringAfter(key, prefix);

                // On a name clash both values merge into a String array. Array plus array is
                // concatenated request first, array plus single appends the extra, and two singles
                // give two elements. When only the extra is an array, its values come first and
                // the request value last. Example: request a=[1,2] and extra a=3 give [1,2,3].
                if (map.containsKey(tempKey)) {
                    if ((map.get(tempKey) instanceof Object[])) {
                        Object[] obj = (Object[]) map.get(tempKey);
                        if ((extParameters.get(key) instanceof Object[])) {
                            Object[] extobj = (Object[]) extParameters.get(key);
                            Object[] dest = new String[obj.length + extobj.length];
                            System.arraycopy(obj, 0, dest, 0, obj.length);
                            System.arraycopy(extobj, 0, dest, obj.length, extobj.length);
                            map.put(tempKey, dest);
                        } else {
                            Object[] dest = new String[obj.length + 1];
                            System.arraycopy(obj, 0, dest, 0, obj.length);
                            dest[obj.length] = extParameters.get(key);
                            map.put(tempKey, dest);
                        }
                    } else if ((extParameters.get(key) instanceof Object[])) {
                        Object[] extobj = (Object[]) extParameters.get(key);
                        Object[] dest = new String[extobj.length + 1];
                        System.arraycopy(extobj, 0, dest, 0, extobj.length);
                        dest[extobj.length] = map.get(tempKey);
                        map.put(tempKey, dest);
                    } else {
                        Object[] obj = new String[2];
                        obj[0] = map.get(tempKey);
                        obj[1] = extParameters.get(key);
                        map.put(tempKey, obj);
                    }
                } else {
                    map.put(tempKey, extParameters.get(key));
                }
            }
        }
        return map;
    }

    /**
     * Returns the request's values for key with the extra value for key added after them. A
     * String[] is concatenated, and anything else is appended via toString. Example: request x=[a]
     * and extra x="b" give [a, b]. With no request values, the extras alone are returned.
     */
    private String[] getArrayParameters(HttpContext httpContext, Map<String, Object> extParameters,
            String key) {
        String[] value = httpContext.getHttpServletRequest().getParameterValues(key);

        if ((extParameters == null) || (extParameters.isEmpty())
                || (!extParameters.containsKey(key))) {
            return value;
        }

        Object extValue = extParameters.get(key);

        if ((extValue instanceof String[])) {
            String[] extobj = (String[]) extValue;
            if (value != null) {
                String[] dest = new String[extobj.length + value.length];
                System.arraycopy(value, 0, dest, 0, value.length);
                System.arraycopy(extobj, 0, dest, value.length, extobj.length);
                return dest;
            }
            // The extra array is copied, so the caller never holds the array stored in
            // extParameters.
            String[] dest = new String[extobj.length];
            System.arraycopy(extobj, 0, dest, 0, extobj.length);
            return dest;
        }

        if (value != null) {
            String[] dest = new String[value.length + 1];
            System.arraycopy(value, 0, dest, 0, value.length);
            dest[value.length] = extValue.toString();
            return dest;
        }
        String[] dest = new String[1];
        dest[0] = extValue.toString();
        return dest;
    }

    /**
     * The request parameter wins unless it is null, empty or whitespace. In that case the extra
     * entry for key is used, taking its first element when it is an array. Example: request ?n=
     * and extra n=[5,6] give 5. If there is no usable extra, the blank request value itself is
     * returned.
     */
    private String getValue(HttpContext httpContext, Map<String, Object> map, String key) {
        String value = httpContext.getHttpServletRequest().getParameter(key);

        if (StringUtils.isBlank(value)) {
            if ((map != null) && (!map.isEmpty())) {
                Object v = map.get(key);
                if (v != null) {
                    if ((v instanceof Object[])) {
                        Object temp = ((Object[]) map.get(key))[0];
                        if (temp != null) {
                            value = temp.toString();
                        }
                    } else {
                        value = v.toString();
                    }
                }
            }

        }

        return value;
    }
}
