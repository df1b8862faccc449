package com.huawei.bsp.as.util;

import com.huawei.bsp.deploy.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * properties util<br>
 * 
 */
public final class PropertiesUtil
{
    /**
     * load properties from file system or classpath<br>
     * <p>
     * the context classloader will be used to lookup resource
     * </p>
     * <p>
     * the extended properties support multi value for one key. it could get
     * all or one value for one key
     * </p>
     * 
     * @param file   file name
     * 
     * @return properties
     * 
     * @throws IOException error when read the file
     */
    public static ExtendedProperties loadPropertiesEx(final String file)
        throws IOException
    {
        // The context classloader is read per call, so the lookup follows whichever loader the
        // calling thread carries at that moment.
        final ClassLoader cl = Thread.currentThread().getContextClassLoader();
        
        return loadPropertiesEx(file, cl);
    }
    
    /**
     * load properties from file system or classpath<br>
     * <p>
     * the given classloader will be used to lookup resource
     * </p>
     * <p>
     * the extended properties support multi value for one key. it could get
     * all or one value for one key
     * </p>
     * 
     * @param file   file name
     * @param cl     classloader
     * 
     * @return properties
     * 
     * @throws IOException error when read the file
     */
    public static ExtendedProperties loadPropertiesEx(final String file,
        final ClassLoader cl)
        throws IOException
    {
        // A fresh ExtendedProperties is always passed as the target, so the returned object is
        // never null even for a blank file name.
        final ExtendedProperties props = new ExtendedProperties();
        
        loadProperties(props, file, cl);
        
        return props;
    }
    
    /**
     * load properties from file system or classpath<br>
     * <p>
     * the context classloader will be used to lookup resource
     * </p>
     * 
     * @param file   file name
     * 
     * @return properties
     * 
     * @throws IOException error when read the file
     */
    public static Properties loadProperties(final String file)
        throws IOException
    {
        final ClassLoader cl = Thread.currentThread().getContextClassLoader();
        
        return loadProperties(file, cl);
    }
    
    /**
     * load properties from file system or classpath<br>
     * <p>
     * the given classloader will be used to lookup resource
     * </p>
     * 
     * @param file   file name
     * @param cl     classloader
     * 
     * @return properties
     * 
     * @throws IOException error when read the file
     */
    public static Properties loadProperties(final String file,
        final ClassLoader cl)
        throws IOException
    {
        // Passing null as the target makes the shared overload create a new Properties, unless the
        // file name is blank, in which case null is returned.
        return loadProperties(null, file, cl);
    }
    
    /**
     * load properties from file system or classpath<br>
     * <p>
     * the context classloader will be used to lookup resource
     * </p>
     * 
     * @param props target properties
     * @param file  file name
     * 
     * @return properties
     * 
     * @throws IOException error when read the file
     */
    public static Properties loadProperties(final Properties props,
        final String file)
        throws IOException
    {
        final ClassLoader cl = Thread.currentThread().getContextClassLoader();
        
        return loadProperties(props, file, cl);
    }
    
    /**
     * load properties from file system or classpath<br>
     * 
     * <p>
     * the given classloader will be used to lookup resource
     * </p>
     * 
     * <p>loaded from an xml or text</p>
     * 
     * @param props target properties
     * @param file  file name
     * @param cl    classloader
     * 
     * @return properties
     * 
     * @throws IOException error when read the file
     */
    public static Properties loadProperties(final Properties props,
        final String file, final ClassLoader cl)
        throws IOException
    {
        // A null or whitespace-only name is not an error: the given target is returned unchanged,
        // which may be null.
        if ((null == file) || (file.trim().length() == 0))
        {
            return props;
        }
        
        Properties realProps = props;
        
        if (null == realProps)
        {
            realProps = new Properties();
        }
        
        InputStream is = null;
        
        try
        {
            is = IOUtil.loadFileAsStream(file, cl);
            
            // A missing resource is reported as FileNotFoundException, so callers catching
            // IOException also see it.
            if (null == is)
            {
                throw new FileNotFoundException(file +
                    " is not exist or read failed");
            }
            
            // Only the ".xml" suffix selects the XML format; any other name, including an
            // uppercase suffix if the check is case-sensitive, is read as key=value text.
            if (StringUtil.endWith(file, ".xml"))
            {
                realProps.loadFromXML(is);
            }
            else
            {
                realProps.load(is);
            }
        }
        catch (URISyntaxException e)
        {
            // URISyntaxException is wrapped so that every overload only ever declares IOException.
            throw new IOException("invalid url(" + file + ")", e);
        }
        finally
        {
            // Runs on success and on every failure path; is may still be null here.
            IOUtil.closeIgnoringException(is);
        }
        
        return realProps;
    }
}
