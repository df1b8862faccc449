/*
 * Checks tracing end to end by making one call to a black-listed path and one to a traced path on
 * an EchoServer, both tagged with a unique token. It first checks the trace headers that
 * EchoServer recorded. It then polls talc.dat and metrics.dat through lines until the traced spans
 * and the SLA line appear, and checks their contents.
 */
package com.huawei.bsp.roa.util.restclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.talc.save.filesave.FileSaveHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * With the test policy (sample rate 1, black list .*&#47;blocked&#47;.*) calls of HttpRest to a
 * server that tracks with a server tracker write a client and a server span of one trace to
 * talc.dat and an SLA line to metrics.dat; a black-listed URL gets no span and sends zero ids.
 * The files are written in batches about every 10 s.
 */
public class TalcTracingTest {

    /**
     * Returns the lines of the log file with the given postfix that contain token. If the file
     * does not exist yet, because no batch has been written, it returns an empty list.
     */
    private static List<String> lines(String postfix, String token) throws Exception {
        File file = new File(FileSaveHelper.getInstance().getTalcmonLogFilePath(postfix));
        if (!file.exists()) {
            return Collections.emptyList();
        }
        List<String> found = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.contains(token)) {
                found.add(line);
            }
        }
        return found;
    }

    @Test(timeout = 40000)
    public void sampledCallsWriteSpansAndSlaButBlackListedUrlIsNotTraced() throws Exception {
        EchoServer server = new EchoServer();
        int port = server.start(false);
        // A nanoTime token keeps lines from earlier runs, still in the same files, from matching.
        String token = "t" + System.nanoTime();
        try {
            Restful rest = RestfulFactory.getRestInstance("http");
            String blocked = "http://127.0.0.1:" + port + "/blocked/" + token;
            String traced = "http://127.0.0.1:" + port + "/traced/" + token;
            assertEquals(200, rest.get(blocked, new RestfulParametes()).getStatus());
            assertEquals(200, rest.get(traced, new RestfulParametes()).getStatus());

            // The black-listed call sends zero ids and sampling false, so EchoServer records
            // exactly "0/false".
            assertEquals("0/false", server.traceHeaders.get("/blocked/" + token));
            String tracedHeaders = server.traceHeaders.get("/traced/" + token);
            // The traced call must be sampled and carry a nonzero trace id.
            assertTrue(tracedHeaders, tracedHeaders.endsWith("/true") && !tracedHeaders.startsWith("0/"));

            List<String> spans = lines("talc.dat", "/traced/" + token);
            List<String> sla = lines("metrics.dat", "/traced/" + token);
            // Polls every 200 ms until both spans and an SLA line are written; the 40 s test
            // timeout bounds the wait for the batched writes.
            while (spans.size() < 2 || sla.isEmpty()) {
                Thread.sleep(200);
                spans = lines("talc.dat", "/traced/" + token);
                sla = lines("metrics.dat", "/traced/" + token);
            }
            assertEquals(2, spans.size());
            JSONObject first = JSON.parseObject(spans.get(0));
            JSONObject second = JSON.parseObject(spans.get(1));
            assertEquals(first.getLongValue("traceId"), second.getLongValue("traceId"));
            // The trace id that the client sent in the header must equal the traceId stored in the
            // span.
            assertEquals(tracedHeaders.substring(0, tracedHeaders.indexOf('/')), first.getString("traceId"));
            String events = spans.get(0) + spans.get(1);
            // One span holds the client-send event and the other the server-receive event.
            assertTrue(events.contains("\"value\":\"cs\"") && events.contains("\"value\":\"sr\""));
            // The service name joins the app name, process name and path that EchoServer gives its
            // AppPoint and tracker.
            assertTrue(sla.get(0).contains("\"serviceName\":\"echo:echo-1:/traced/" + token + "\""));

            assertFalse(lines("talc.dat", "/blocked/" + token).iterator().hasNext());
        } finally {
            server.stop();
        }
    }
}
