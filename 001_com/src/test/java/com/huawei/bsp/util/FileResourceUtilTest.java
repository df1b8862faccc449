/*
 * Checks how FileResourceUtil merges properties files found under the folder named by OSS_ROOT,
 * then checks JaxbUtils unmarshalling and JsonUtil round trips with two small beans. The files are
 * written under a temporary directory. OSS_ROOT is set before the first FileResourceUtil call and
 * cleared afterwards, and the tree is deleted at the same point.
 */
package com.huawei.bsp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

/**
 * Merged pub and i18n properties across deployed apps, JAXB unmarshalling and the bsp
 * JsonUtil.
 */
public class FileResourceUtilTest {
    @Test
    public void mergesAppAndCustomizedPubProperties() throws Exception {
        File pubRoot = Files.createTempDirectory("bsp-pub").toFile();
        // The app folder is Core-1.0, while an override for Core sits in another app's
        // customized_pub/Core tree.
        write(pubRoot, "Core-1.0/pub/i18n/en/msg.properties", "greeting=hello\ntitle=core\n");
        write(pubRoot, "Other/pub/customized_pub/Core/pub/i18n/en/msg.properties", "title=custom\n");
        write(pubRoot, "Core-1.0/pub/app.properties", "port=1\n");
        // the class reads its folders once, when it is first used
        System.setProperty("OSS_ROOT", pubRoot.getPath());
        try {
            Properties i18n = FileResourceUtil.getAppI18nProperties("Core", "msg.properties", "en");
            // greeting exists only in the app's file, so it keeps its value.
            assertEquals("hello", i18n.getProperty("greeting"));
            // title is in both files, and the customized value "custom" wins over "core".
            assertEquals("custom", i18n.getProperty("title"));
            assertEquals("1", FileResourceUtil.getAppPubProperties("Core", "app.properties").getProperty("port"));
            // A file found in no app gives an empty Properties rather than null.
            assertTrue(FileResourceUtil.getAppPubProperties("Core", "none.properties").isEmpty());
        } finally {
            System.clearProperty("OSS_ROOT");
            delete(pubRoot);
        }
    }

    /** A JAXB bound bean. */
    @XmlRootElement(name = "server")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Server {
        /**
         * FIELD access binds the public fields straight to the <name> and <port> child elements.
         */
        public String name;

        public int port;
    }

    /** A plain bean for JsonUtil. */
    public static class Item {
        public String name;

        public int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    public void unmarshalsXmlAndConvertsJson() throws Exception {
        String xml = "<server><name>web</name><port>8443</port></server>";
        // The <port> text 8443 is converted to the int field.
        Server s = JaxbUtils.unmarshal(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), Server.class);
        assertEquals("web", s.name);
        assertEquals(8443, s.port);

        Item item = new Item();
        // A double quote in the name checks that escaping survives formatting and parsing.
        item.name = "a\"b";
        item.count = 3;
        String json = JsonUtil.formatObject(item);
        Item back = JsonUtil.parseJsonToJava(json, Item.class);
        assertEquals("a\"b", back.name);
        assertEquals(3, back.count);
        // A JSON array holding two copies of the same object gives two Items, each with count 3.
        List<Item> list = JsonUtil.parseJsonToJavaList("[" + json + "," + json + "]", Item.class);
        assertEquals(2, list.size());
        assertEquals(3, list.get(1).getCount());
        // Malformed input yields null instead of an exception.
        assertNull(JsonUtil.parseJsonToJava("{not json", Item.class));
    }

    private static void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // The text is plain ASCII, so ISO-8859-1 writes one byte per character.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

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
