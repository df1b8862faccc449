/*
 * Starts an embedded Apache Felix framework with its storage under a fresh temporary directory. It
 * installs a jar built on the fly that holds a copy of the Greeter class file and a greeting.txt
 * entry, and checks BundleUtils against that bundle. The checks run in a fixed order: entry
 * lookup, class lookup, bundle-backed class loaders and a context class loader swap, then a
 * service registered from the bundle and looked up again. The finally block stops the framework,
 * waits for it, and removes the temporary tree whatever the outcome.
 */
package com.huawei.bsp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.junit.Test;

/**
 * BundleUtils inside a running OSGi framework (Apache Felix). A bundle made here holds the
 * Greeter interface and a text entry; a Greeter service is registered from that bundle and found
 * again through BundleUtils.
 */
public class BundleUtilsTest {
    /** Service interface; the bundle carries its own copy of this class. */
    public interface Greeter {
        /**
         * The proxy registered as the service answers this with "hi " followed by the name.
         */
        String greet(String name);
    }

    @Test(timeout = 30000)
    public void findsEntriesClassesAndServicesOfABundle() throws Exception {
        File dir = Files.createTempDirectory("bsp-osgi").toFile();
        Map<String, Object> cfg = new HashMap<String, Object>();
        // Storage lives under dir/cache and is cleaned on first init, so no bundle cache from an
        // earlier run is reused.
        cfg.put(Constants.FRAMEWORK_STORAGE, new File(dir, "cache").getPath());
        cfg.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix felix = new Felix(cfg);
        felix.start();
        try {
            // The location is the jar's file URI, from which the framework reads the bundle.
            Bundle bundle = felix.getBundleContext().installBundle(makeBundle(dir).toURI().toString());
            // Starting the bundle gives it a BundleContext, which the service registration further
            // down needs.
            bundle.start();

            URL entry = BundleUtils.getEntry(bundle, "greeting.txt");
            try (InputStream in = entry.openStream()) {
                assertEquals("hello from the bundle", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }

            // The bundle defines its own Class from the copied class file, so it is a different
            // Class object from the test's Greeter.
            final Class<?> greeter = bundle.loadClass(Greeter.class.getName());
            assertNotSame(Greeter.class, greeter);
            assertSame(bundle, BundleUtils.getBundle(greeter));

            // A loader built for the bundle alone must resolve the name to the bundle's Class, not
            // the test's.
            ClassLoader own = BundleUtils.newClassLoader(bundle);
            assertSame(greeter, own.loadClass(Greeter.class.getName()));
            // a bundle added later is asked first; the earlier ones stay behind it
            ClassLoader cl = BundleUtils.combineClassLoader(bundle, felix);
            // The framework bundle comes last, so it is asked first and resolves the name to the
            // test classpath's Greeter.
            assertSame(Greeter.class, cl.loadClass(Greeter.class.getName()));
            assertNotNull(cl.getResource("greeting.txt"));
            // The helper makes cl the thread's context class loader, and restore runs in finally
            // so a failed assertion does not leave it installed.
            BundleUtils.ContextHelper helper = BundleUtils.newContextHelper(cl);
            try {
                assertSame(cl, Thread.currentThread().getContextClassLoader());
            } finally {
                helper.restore();
            }
            assertNotSame(cl, Thread.currentThread().getContextClassLoader());

            // The proxy is defined in the bundle's class loader and implements the bundle's
            // Greeter, so it is an instance of the class the service is registered under.
            Object service = Proxy.newProxyInstance(greeter.getClassLoader(), new Class<?>[] {greeter},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "method".equals(method.getName()) ? null : "hi " + args[0];
                    }
                });
            // Registered by class name from the bundle's own context, with no service properties.
            bundle.getBundleContext().registerService(greeter.getName(), service, null);
            Object found = BundleUtils.getOSGiService(greeter);
            assertSame(service, found);
            // The call goes through reflection on the bundle's Greeter, because the test's Greeter
            // is a different type: greet("osgi") gives "hi osgi".
            assertEquals("hi osgi", greeter.getMethod("greet", String.class).invoke(found, "osgi"));

            BundleUtils.removeBundleClassLoader(bundle);
        } finally {
            // Waits up to 10 seconds for the framework to stop before deleting its storage.
            felix.stop();
            felix.waitForStop(10000L);
            delete(dir);
        }
    }

    /**
     * The manifest carries only the version, Bundle-ManifestVersion 2, symbolic name and version
     * headers. The class bytes are read from the test classpath.
     */
    private static File makeBundle(File dir) throws Exception {
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        a.putValue(Constants.BUNDLE_SYMBOLICNAME, "bsp.test.greeter");
        a.putValue(Constants.BUNDLE_VERSION, "1.0.0");
        File jar = new File(dir, "greeter.jar");
        // For example com.huawei.bsp.util.BundleUtilsTest$Greeter becomes
        // com/huawei/bsp/util/BundleUtilsTest$Greeter.class.
        String classFile = Greeter.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf);
            InputStream in = Greeter.class.getClassLoader().getResourceAsStream(classFile)) {
            out.putNextEntry(new JarEntry(classFile));
            out.write(in.readAllBytes());
            out.putNextEntry(new JarEntry("greeting.txt"));
            out.write("hello from the bundle".getBytes(StandardCharsets.UTF_8));
        }
        return jar;
    }

    /**
     * Deletes children first, because File.delete does not remove a directory that still has
     * entries. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
