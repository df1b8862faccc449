/*
 * Loads properties from real files in a temporary directory: one text file and one XML file, read
 * by file path, by file URI and through a URLClassLoader rooted at that directory. The plugin test
 * feeds arguments to ServiceUtils and checks that the derived config home is also written back
 * into the same Properties object.
 */
package com.huawei.bsp.as.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * Properties from the file system and the classpath, text and XML, and plugin arguments.
 */
public class PropertiesUtilTest {
    @Test
    public void loadsTextAndXmlFromFileSystemAndClasspath() throws Exception {
        File dir = Files.createTempDirectory("bsp-props").toFile();
        try {
            File text = new File(dir, "app.properties");
            Files.write(text.toPath(), "name=demo\nport=8080\n".getBytes(StandardCharsets.ISO_8859_1));
            File xml = new File(dir, "app.xml");
            Properties x = new Properties();
            x.setProperty("mode", "xml");
            try (OutputStream out = new FileOutputStream(xml)) {
                x.storeToXML(out, null);
            }

            ExtendedProperties fromFile = PropertiesUtil.loadPropertiesEx(text.getPath());
            assertEquals("demo", fromFile.getProperty("name"));
            assertEquals("8080", fromFile.getProperty("port"));
            assertEquals("xml", PropertiesUtil.loadProperties(xml.toURI().toString()).getProperty("mode"));

            // A null parent makes this loader resolve names only against the temporary directory.
            // Both the plain name and the leading-slash form must find the files there.
            ClassLoader cl = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null);
            assertEquals("demo", PropertiesUtil.loadProperties("app.properties", cl).getProperty("name"));
            assertEquals("xml", PropertiesUtil.loadProperties("/app.xml", cl).getProperty("mode"));

            Properties target = new Properties();
            target.setProperty("kept", "yes");
            // The three-argument form must return the very instance it was given. The next check
            // shows that keys already present survive the load.
            assertTrue(target == PropertiesUtil.loadProperties(target, text.getPath(), cl));
            assertEquals("yes", target.getProperty("kept"));
            // A blank name gives null rather than an exception.
            assertNull(PropertiesUtil.loadProperties("  ", cl));

            // A path that does not exist must fail with FileNotFoundException, and its message
            // must name the file.
            try {
                PropertiesUtil.loadProperties(new File(dir, "missing.properties").getPath(), cl);
                fail("missing file loaded");
            } catch (FileNotFoundException e) {
                assertTrue(e.getMessage().contains("missing.properties"));
            }
        } finally {
            // Only one level is removed, which matches the two flat files written above.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void readsPluginArguments() {
        Properties args = new Properties();
        args.setProperty(ServiceUtils.DEPENDENCE, "a, b,c");
        args.setProperty(ServiceUtils.PLUGIN_HOME, "/opt/p");
        // The expected array pins down the split: "a, b,c" yields "a" and "b,c". Only a comma
        // followed by a space separates entries, so a bare comma stays inside an element.
        assertArrayEquals(new String[] {"a", "b,c"}, ServiceUtils.getDependences(args));
        assertEquals("/opt/p" + File.separator + "config", ServiceUtils.getPluginConfigHome(args));
        assertEquals("/opt/p" + File.separator + "config", args.getProperty(ServiceUtils.PLUGIN_CONFIG));
        // A null argument gives an empty array, not null. With no service name key set, the name
        // is null.
        assertEquals(0, ServiceUtils.getDependences(null).length);
        assertNull(ServiceUtils.getServiceName(args));
    }
}
