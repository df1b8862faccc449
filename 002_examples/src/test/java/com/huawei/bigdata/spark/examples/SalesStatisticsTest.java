/*
 * Runs SalesStatistics.main end to end against an s3proxy child process that serves a temporary
 * folder as bucket "bucket". The input lines go in first, then a free port is chosen, then the
 * proxy starts, then the job runs, and the CSV parts it writes are read back from the same folder.
 * awaitPort blocks until the proxy accepts connections, sale builds one input line, and sums folds
 * every part file of an output directory into a sorted map. The proxy is stopped and awaited in
 * finally, so it also goes down when the job throws.
 */
package com.huawei.bigdata.spark.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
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
 * Runs the job through its main with a local master on s3a paths of s3proxy (the stand-in for the S3-compatible
 * store, filesystem backend, started here as a child process) and checks the four CSV sums.
 */
public class SalesStatisticsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesFourSummariesAndPassesOverOtherServices() throws Exception {
        // With UTC as the default zone, the hours come out as written in the timestamps, 08 and
        // 09, which the salesByTime assert expects.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // a bucket is a folder under the basedir; a file put there has no ETag, so s3a does not ask for one
        File bucket = tmp.newFolder("data", "bucket");
        // Worked sums over the four sales: fruit 3+4=7 and drink 5+6=11; north 3+5=8 and south
        // 4+6=10; day 20190101 gives 7 and 20190102 gives 11; hour 08 gives 3+5=8 and hour 09
        // gives 4+6=10. The fourth line puts a battery service before the sale inside one services
        // array, so the sale must be found when it is not first.
        Files.write(new File(bucket, "sales.json").toPath(), Arrays.asList(
            sale("fruit", 3, "north", "20190101T080000Z"),
            sale("fruit", 4, "south", "20190101T090000Z"),
            sale("drink", 5, "north", "20190102T080000Z"),
            "{\"services\":[{\"serviceId\":\"battery\",\"data\":{\"number\":100,\"category\":\"x\"}},"
                + sale("drink", 6, "south", "20190102T090000Z").substring("{\"services\":[".length()),
            // lines with no sales service at all are left out of the sums
            "{\"services\":[{\"serviceId\":\"battery\",\"data\":{\"number\":100}}]}",
            "{\"services\":[{\"serviceId\":\"battery\",\"data\":{\"number\":90}}]}"),
            StandardCharsets.UTF_8);
        int port;
        // Binding port 0 makes the OS pick a free port, and the socket is closed again so s3proxy
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File conf = tmp.newFile("s3proxy.conf");
        // The identity ak and credential sk are the first two arguments to main. The basedir is
        // the parent of the bucket folder, so that folder is the bucket.
        Files.write(conf.toPath(), Arrays.asList("s3proxy.endpoint=http://127.0.0.1:" + port,
            "s3proxy.authorization=aws-v2-or-v4", "s3proxy.identity=ak", "s3proxy.credential=sk",
            "jclouds.provider=filesystem", "jclouds.filesystem.basedir=" + bucket.getParent()),
            StandardCharsets.UTF_8);
        // Runs target/s3proxy.jar on the same JVM as the test and sends all proxy output to a log
        // file in the temporary folder.
        Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
            new File("target", "s3proxy.jar").getAbsolutePath(), "--properties", conf.getPath())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("s3proxy.log")).start();
        try {
            awaitPort(port, proxy);
            // SparkConf reads spark.* system properties, and the spark.hadoop. prefix passes this
            // on to Hadoop as fs.s3a.endpoint.
            System.setProperty("spark.hadoop.fs.s3a.endpoint", "http://127.0.0.1:" + port);
            SalesStatistics.main(new String[] {"ak", "sk", "s3a://bucket/sales.json", "s3a://bucket/out"});
        } finally {
            proxy.destroy();
            proxy.waitFor();
        }
        File output = new File(bucket, "out");

        // Each map also holds the CSV header row, such as saleDate=saleNumber, sorted in among the
        // data keys.
        assertEquals("{20190101=7, 20190102=11, saleDate=saleNumber}", sums(new File(output, "salesByDate")));
        assertEquals("{08=8, 09=10, saleTime=saleNumber}", sums(new File(output, "salesByTime")));
        assertEquals("{category=saleNumber, drink=11, fruit=7}", sums(new File(output, "salesByCategory")));
        assertEquals("{area=saleNumber, north=8, south=10}", sums(new File(output, "SalesByArea")));
    }

    private static void awaitPort(int port, Process proxy) throws InterruptedException {
        // Tries up to 300 times, 100 ms apart, which is about 30 s. It returns as soon as a
        // connection opens and fails at once if the proxy process has exited.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                assertTrue("s3proxy exited", proxy.isAlive());
                Thread.sleep(100);
            }
        }
        throw new AssertionError("s3proxy does not answer on port " + port);
    }

    private static String sale(String category, int number, String area, String time) {
        return "{\"services\":[{\"serviceId\":\"sales\",\"data\":{\"category\":\"" + category + "\",\"number\":" + number
            + ",\"area\":\"" + area + "\",\"timeStamp\":\"" + time + "\"}}]}";
    }

    /**
     * Only part-*.csv files are read. Each line is split at commas into a key (first column) and a
     * value (second column). A key seen again, such as a header repeated in several parts, keeps
     * only its last value.
     */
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
