/*
 * Turns XML into objects through JAXB: newUnmarshaller builds a context for the given class, and
 * each unmarshal overload reads a file, stream or URL with it and casts the root object to the
 * requested type.
 */
package com.huawei.bsp.util;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public final class JaxbUtils {
    final static OssLog logger = OssLogFactory.getLogger(JaxbUtils.class);

    private JaxbUtils() {
    }

    /**
     * A new JAXBContext is built on every call, so repeated parsing pays that setup cost each
     * time.
     */
    public static final <T> Unmarshaller newUnmarshaller(Class<T> objectClass) throws JAXBException {
        JAXBContext ctx = JAXBContext.newInstance(objectClass);
        return ctx.createUnmarshaller();
    }

    @Deprecated
    public static final <T> T unmarshal(File xmlFile, Class<T> objectClass) throws JAXBException {
        Unmarshaller u = newUnmarshaller(objectClass);
        @SuppressWarnings("unchecked")
        T obj = (T) u.unmarshal(xmlFile);
        return obj;
    }

    @Deprecated
    public static <T> T unmarshal(InputStream input, Class<T> objectClass) throws JAXBException {
        Unmarshaller u = newUnmarshaller(objectClass);
        @SuppressWarnings("unchecked")
        T obj = (T) u.unmarshal(input);
        return obj;
    }

    @Deprecated
    public static <T> T unmarshal(URL url, Class<T> objectClass) throws JAXBException {
        Unmarshaller u = newUnmarshaller(objectClass);
        @SuppressWarnings("unchecked")
        T obj = (T) u.unmarshal(url);
        return obj;
    }

}
