/*
 * Checks the iom helpers with one call each: string masking, the compact UTC time text and its
 * parsing, JSON file loading, and zipping one file.
 */
package com.huawei.iom.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.iom.component.base.util.DateTimeUtil;
import com.huawei.iom.component.base.util.FileUtil;
import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.component.base.util.ZipUtil;
import com.huawei.iom.iocm.util.FuzzyUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The iom utilities: masking, compact UTC time text, JSON file loading, zip; and the refusal
 * of a missing file.
 */
public class UtilTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void maskingAndTime()
    {
        // Eleven digits, keeping 3 at the front and 2 at the end, show four asterisks, not the six
        // characters hidden.
        assertEquals("138****00", StringUtil.fuzzyProcess("13800138000", 3, 2));
        assertEquals("1234****90AB", FuzzyUtil.fuzzyProcessId("1234567890AB"));
        // An eight-character id comes back whole, while the twelve-character one above keeps four
        // characters at each end.
        assertEquals("12345678", FuzzyUtil.fuzzyProcessId("12345678"));
        DateTime time = new DateTime(2016, 8, 19, 6, 0, 0);
        // The text form is the date, then T, then the time, then Z, with no separators. Both
        // parsers read it back to an equal DateTime.
        assertEquals("20160819T060000Z", DateTimeUtil.UTCDateTimeToStr(time));
        assertEquals(time, DateTimeUtil.StrToUTCDateTime("20160819T060000Z"));
        assertEquals("20160819T060000Z", DateTimeUtil.DateTime2String(DateTimeUtil.String2DateTime("20160819T060000Z")));
    }

    @Test
    public void filesAndZip() throws Exception
    {
        File json = tmp.newFile("a.json");
        Files.write(json.toPath(), "{\"name\":\"iom\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("iom", FileUtil.loadJSONObjectFile(json.getPath()).getString("name"));
        // A missing file yields null instead of an exception.
        assertNull(FileUtil.loadJSONObjectFile(new File(tmp.getRoot(), "missing.json").getPath()));
        File zip = new File(tmp.getRoot(), "a.zip");
        ZipUtil.filesToZip(new File[] {json}, zip);
        try (ZipFile file = new ZipFile(zip))
        {
            // The entry is named by the file's name alone, without its temporary directory.
            assertEquals("a.json", file.entries().nextElement().getName());
        }
    }
}
