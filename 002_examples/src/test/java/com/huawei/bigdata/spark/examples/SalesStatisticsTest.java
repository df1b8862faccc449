package com.huawei.bigdata.spark.examples;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the job through its main with a local master on JSON lines written here and checks the four CSV sums.
 */
public class SalesStatisticsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesFourSummariesAndPassesOverOtherServices() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        File input = tmp.newFile("sales.json");
        Files.write(input.toPath(), Arrays.asList(
            sale("fruit", 3, "north", "20190101T080000Z"),
            sale("fruit", 4, "south", "20190101T090000Z"),
            sale("drink", 5, "north", "20190102T080000Z"),
            "{\"services\":[{\"serviceId\":\"battery\",\"data\":{\"number\":100,\"category\":\"x\"}},"
                + sale("drink", 6, "south", "20190102T090000Z").substring("{\"services\":[".length())),
            StandardCharsets.UTF_8);
        File output = new File(tmp.getRoot(), "out");

        SalesStatistics.main(new String[] {"ak", "sk", input.getPath(), output.getPath()});

        assertEquals("{20190101=7, 20190102=11, saleDate=saleNumber}", sums(new File(output, "salesByDate")));
        assertEquals("{08=8, 09=10, saleTime=saleNumber}", sums(new File(output, "salesByTime")));
        assertEquals("{category=saleNumber, drink=11, fruit=7}", sums(new File(output, "salesByCategory")));
        assertEquals("{area=saleNumber, north=8, south=10}", sums(new File(output, "SalesByArea")));
    }

    private static String sale(String category, int number, String area, String time) {
        return "{\"services\":[{\"serviceId\":\"sales\",\"data\":{\"category\":\"" + category + "\",\"number\":" + number
            + ",\"area\":\"" + area + "\",\"timeStamp\":\"" + time + "\"}}]}";
    }

    private static String sums(File dir) throws IOException {
        List<String> lines = new ArrayList<>();
        for (File part : dir.listFiles((d, name) -> name.startsWith("part-") && name.endsWith(".csv"))) {
            lines.addAll(Files.readAllLines(part.toPath(), StandardCharsets.UTF_8));
        }
        TreeMap<String, String> rows = new TreeMap<>();
        for (String line : lines) {
            String[] cols = line.split(",");
            rows.put(cols[0], cols[1]);
        }
        return rows.toString();
    }
}
