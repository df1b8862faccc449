/*
 * Runs a PSK DTLS handshake between two connectors on loopback, then feeds the server's session
 * through the session-ticket types. The order matters: both connectors start before the client
 * sends, the send starts the handshake, and the server's receiver releasing the latch is the
 * signal that the handshake is done and data arrived. Only after that are the sessions looked up
 * by peer address, cached, encoded, decoded and rebuilt, and turned into a RecordProcessable per
 * side whose keys are compared. The finally block destroys both connectors whether or not the
 * handshake finished.
 */
package com.huawei.examples.scandium;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.californium.elements.RawData;
import org.eclipse.californium.scandium.DTLSConnector;
import org.eclipse.californium.scandium.config.DtlsConnectorConfig;
import org.eclipse.californium.scandium.dtls.ConnectionState;
import org.eclipse.californium.scandium.dtls.DTLSSession;
import org.eclipse.californium.scandium.dtls.MgrInMemorySessionCache;
import org.eclipse.californium.scandium.dtls.MgrSessionTicket;
import org.eclipse.californium.scandium.dtls.RecordProcessable;
import org.eclipse.californium.scandium.dtls.SessionId;
import org.eclipse.californium.scandium.dtls.cipher.CipherSuite;
import org.eclipse.californium.scandium.dtls.pskstore.InMemoryPskStore;
import org.eclipse.californium.scandium.dtls.pskstore.StaticPskStore;
import org.eclipse.californium.scandium.util.DatagramReader;
import org.eclipse.californium.scandium.util.DatagramWriter;

/**
 * Example of the DTLS session-ticket add-ons: a PSK handshake between two Scandium connectors on
 * 127.0.0.1, the server's session put into MgrInMemorySessionCache and read back as a
 * MgrSessionTicket, the ticket encoded, decoded and rebuilt as a resuming session, and the keys of
 * each side held in a RecordProcessable. Usage: SessionTicketExample [pskIdentity]
 */
public final class SessionTicketExample {

    /**
     * Offering just this one PSK suite on both sides means they can only agree on it, so no
     * certificates are needed.
     */
    private static final CipherSuite[] SUITE = {CipherSuite.TLS_PSK_WITH_AES_128_CCM_8};

    private SessionTicketExample() {
    }

    public static void main(String[] args) throws Exception {
        // The server finds the key by the identity the client sends, so both stores must hold the
        // same identity and the same PSK bytes.
        String identity = args.length > 0 ? args[0] : "device-1";
        byte[] psk = "example-psk".getBytes(StandardCharsets.UTF_8);
        InMemoryPskStore serverKeys = new InMemoryPskStore();
        serverKeys.setKey(identity, psk);
        // Port 0 lets the system pick a free port; the bound address is read with getAddress after
        // start.
        DTLSConnector server = new DTLSConnector(new DtlsConnectorConfig.Builder(new InetSocketAddress("127.0.0.1", 0))
                .setPskStore(serverKeys).setSupportedCipherSuites(SUITE).build());
        DTLSConnector client = new DTLSConnector(new DtlsConnectorConfig.Builder(new InetSocketAddress("127.0.0.1", 0))
                .setClientOnly().setPskStore(new StaticPskStore(identity, psk)).setSupportedCipherSuites(SUITE).build());
        // A count of one: the first record the server receives ends the wait.
        CountDownLatch received = new CountDownLatch(1);
        // The receiver is set before start so the first record cannot be missed.
        server.setRawDataReceiver(data -> received.countDown());
        client.setRawDataReceiver(data -> { });
        server.start();
        client.start();
        try {
            // No session exists yet, so sending makes the client handshake first and deliver
            // "hello" after it.
            client.send(new RawData("hello".getBytes(StandardCharsets.UTF_8), server.getAddress()));
            // After 10 seconds without data the example fails; finally still destroys both
            // connectors.
            if (!received.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("DTLS handshake did not complete");
            }
            // The server keeps sessions by peer address, so it is looked up by the client's bound
            // address.
            DTLSSession session = server.getSessionByAddress(client.getAddress());
            SessionId id = session.getSessionIdentifier();
            System.out.println("handshake done: session " + id + ", peer identity " + session.getPeerIdentity());

            MgrInMemorySessionCache cache = new MgrInMemorySessionCache();
            cache.put(session);
            // The ticket is read back under the same session id used to put it in.
            MgrSessionTicket ticket = cache.get(id);
            System.out.println("ticket from cache: suite " + ticket.getCipherSuite() + ", identity "
                    + ticket.getClientIdentity() + ", master secret " + ticket.getMasterSecret().length + " bytes");
            DatagramWriter writer = new DatagramWriter();
            ticket.encode(writer);
            byte[] encoded = writer.toByteArray();
            // Encoding then decoding the bytes and rebuilding with the original id shows that the
            // suite, identity and master secret survive the round trip.
            DTLSSession resumed = MgrSessionTicket.decode(new DatagramReader(encoded)).buildResumingSession(id);
            System.out.println("ticket encoded to " + encoded.length + " bytes, decoded and rebuilt: session "
                    + resumed.getSessionIdentifier() + ", identity " + resumed.getPeerIdentity());
            cache.remove(id);
            // Prints whatever get returns once the id has been removed.
            System.out.println("after remove, cache holds: " + cache.get(id));

            RecordProcessable serverRecords = recordProcessable(session);
            RecordProcessable clientRecords = recordProcessable(client.getSessionByAddress(server.getAddress()));
            // DTLS uses a separate key for each direction, so each side's read key should equal
            // the other side's write key; both printed checks are expected to be true.
            System.out.println("RecordProcessable keys: server read = client write "
                    + Arrays.equals(serverRecords.getReadEnckey(), clientRecords.getWriteEnckey())
                    + ", server write = client read "
                    + Arrays.equals(serverRecords.getWriteEnckey(), clientRecords.getReadEnckey()));
        } finally {
            // Destroy releases the connectors' sockets and threads.
            client.destroy();
            server.destroy();
        }
    }

    private static RecordProcessable recordProcessable(DTLSSession session) {
        // Built from the session's current read and write epochs and connection states; the three
        // int arguments are passed as 0 and the map starts empty.
        return new RecordProcessable(session.getReadEpoch(), session.getWriteEpoch(), 0, 0, 0,
                ConnectionState.ofReadState(session), ConnectionState.ofWriteState(session),
                new HashMap<Integer, Long>());
    }
}
