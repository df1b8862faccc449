package com.huawei.examples.scandium;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.californium.elements.RawData;
import org.eclipse.californium.scandium.DTLSConnector;
import org.eclipse.californium.scandium.config.DtlsConnectorConfig;
import org.eclipse.californium.scandium.dtls.ApplicationMessage;
import org.eclipse.californium.scandium.dtls.ConnectionState;
import org.eclipse.californium.scandium.dtls.ContentType;
import org.eclipse.californium.scandium.dtls.DTLSSession;
import org.eclipse.californium.scandium.dtls.MgrInMemorySessionCache;
import org.eclipse.californium.scandium.dtls.MgrSessionTicket;
import org.eclipse.californium.scandium.dtls.ProtocolVersion;
import org.eclipse.californium.scandium.dtls.Record;
import org.eclipse.californium.scandium.dtls.RecordProcessable;
import org.eclipse.californium.scandium.dtls.SessionId;
import org.eclipse.californium.scandium.dtls.cipher.CCMBlockCipher;
import org.eclipse.californium.scandium.dtls.cipher.CipherSuite;
import org.eclipse.californium.scandium.dtls.pskstore.InMemoryPskStore;
import org.eclipse.californium.scandium.dtls.pskstore.StaticPskStore;
import org.eclipse.californium.scandium.util.DatagramReader;
import org.eclipse.californium.scandium.util.DatagramWriter;

/**
 * Example of the DTLS session-ticket add-ons: a PSK handshake between two Scandium connectors on
 * 127.0.0.1, the server's session put into MgrInMemorySessionCache and read back as a
 * MgrSessionTicket (also through its encoded bytes), and RecordProcessable holding the session's
 * keys to open a record the client's Scandium sealed and to seal a reply the client opens.
 * Usage: SessionTicketExample [pskIdentity [message]]
 */
public final class SessionTicketExample {

    private static final CipherSuite SUITE = CipherSuite.TLS_PSK_WITH_AES_128_CCM_8;

    private static final int CCM_MAC_LENGTH = 8;

    private static final int EXPLICIT_NONCE_LENGTH = 8;

    private SessionTicketExample() {
    }

    public static void main(String[] args) throws Exception {
        String identity = args.length > 0 ? args[0] : "device-1";
        String message = args.length > 1 ? args[1] : "temperature=21.5";
        byte[] psk = "example-psk".getBytes(StandardCharsets.UTF_8);

        InMemoryPskStore serverKeys = new InMemoryPskStore();
        serverKeys.setKey(identity, psk);
        DTLSConnector server = new DTLSConnector(new DtlsConnectorConfig.Builder(new InetSocketAddress("127.0.0.1", 0))
                .setPskStore(serverKeys).setSupportedCipherSuites(new CipherSuite[] {SUITE}).build());
        DTLSConnector client = new DTLSConnector(new DtlsConnectorConfig.Builder(new InetSocketAddress("127.0.0.1", 0))
                .setClientOnly().setPskStore(new StaticPskStore(identity, psk))
                .setSupportedCipherSuites(new CipherSuite[] {SUITE}).build());
        CountDownLatch received = new CountDownLatch(1);
        server.setRawDataReceiver(data -> received.countDown());
        client.setRawDataReceiver(data -> { });
        server.start();
        client.start();
        try {
            client.send(new RawData("hello".getBytes(StandardCharsets.UTF_8), server.getAddress()));
            if (!received.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("DTLS handshake did not complete");
            }
            DTLSSession serverSession = server.getSessionByAddress(client.getAddress());
            DTLSSession clientSession = client.getSessionByAddress(server.getAddress());
            run(serverSession, clientSession, message);
        } finally {
            client.destroy();
            server.destroy();
        }
    }

    private static void run(DTLSSession serverSession, DTLSSession clientSession, String message)
            throws GeneralSecurityException, Exception {
        SessionId id = serverSession.getSessionIdentifier();
        System.out.println("handshake done: session " + id + ", peer identity " + serverSession.getPeerIdentity());

        MgrInMemorySessionCache cache = new MgrInMemorySessionCache();
        cache.put(serverSession);
        MgrSessionTicket ticket = cache.get(id);
        System.out.println("ticket from cache: suite " + ticket.getCipherSuite() + ", compression "
                + ticket.getCompressionMethod() + ", identity " + ticket.getClientIdentity()
                + ", master secret " + ticket.getMasterSecret().length + " bytes");

        DatagramWriter writer = new DatagramWriter();
        ticket.encode(writer);
        byte[] encoded = writer.toByteArray();
        MgrSessionTicket decoded = MgrSessionTicket.decode(new DatagramReader(encoded));
        boolean same = decoded.getCipherSuite() == ticket.getCipherSuite()
                && Arrays.equals(decoded.getMasterSecret(), ticket.getMasterSecret())
                && decoded.getClientIdentity().equals(serverSession.getPeerIdentity());
        System.out.println("ticket encoded to " + encoded.length + " bytes and decoded back: "
                + (same ? "identical" : "DIFFERENT"));

        byte[] tampered = encoded.clone();
        tampered[2] ^= 0x7f;
        System.out.println("tampered ticket decodes to: " + MgrSessionTicket.decode(new DatagramReader(tampered)));

        DTLSSession resumed = decoded.buildResumingSession(id);
        System.out.println("resuming session rebuilt: session " + resumed.getSessionIdentifier() + ", identity "
                + resumed.getPeerIdentity());
        cache.remove(id);
        System.out.println("after remove, cache holds: " + cache.get(id));

        RecordProcessable serverKeys = recordProcessable(serverSession);
        RecordProcessable clientKeys = recordProcessable(clientSession);

        // client -> server: Scandium seals the record, the server opens it with its RecordProcessable
        Record sealedByScandium = new Record(ContentType.APPLICATION_DATA, clientSession.getWriteEpoch(),
                clientSession.getSequenceNumber(), new ApplicationMessage(message.getBytes(StandardCharsets.UTF_8),
                        serverSession.getPeer()), clientSession);
        byte[] recordBytes = sealedByScandium.toByteArray();
        System.out.println("client record (" + recordBytes.length + " bytes) opened with the server's keys: "
                + new String(open(serverKeys, recordBytes), StandardCharsets.UTF_8));

        // server -> client: the RecordProcessable seals the reply, the client's Scandium opens it
        byte[] reply = ("ack " + message).getBytes(StandardCharsets.UTF_8);
        byte[] sealed = seal(serverKeys, serverSession.getSequenceNumber(), reply);
        Record parsed = Record.fromByteArray(sealed, serverSession.getPeer()).get(0);
        parsed.setSession(clientSession);
        System.out.println("server record (" + sealed.length + " bytes) opened by the client's Scandium: "
                + new String(((ApplicationMessage) parsed.getFragment()).getData(), StandardCharsets.UTF_8));
        System.out.println("client keys match server keys crosswise: "
                + (Arrays.equals(clientKeys.getWriteEnckey(), serverKeys.getReadEnckey())
                        && Arrays.equals(clientKeys.getReadEnckey(), serverKeys.getWriteEnckey())));

        byte[] forged = recordBytes.clone();
        forged[forged.length - 1] ^= 1;
        try {
            open(serverKeys, forged);
            System.out.println("tampered record: ACCEPTED");
        } catch (GeneralSecurityException e) {
            System.out.println("tampered record refused: " + e.getClass().getSimpleName());
        }
    }

    private static RecordProcessable recordProcessable(DTLSSession session) {
        return new RecordProcessable(session.getReadEpoch(), session.getWriteEpoch(), 0, 0, 0,
                ConnectionState.ofReadState(session), ConnectionState.ofWriteState(session),
                new HashMap<Integer, Long>());
    }

    /**
     * Seals an application-data record with the write keys (AES-CCM-8 as in RFC 6655).
     */
    private static byte[] seal(RecordProcessable keys, long sequenceNumber, byte[] plaintext)
            throws GeneralSecurityException {
        int epoch = keys.getWriteEpoch();
        byte[] explicitNonce = sequence(epoch, sequenceNumber);
        byte[] ciphertext = CCMBlockCipher.encrypt(keys.getWriteEnckey(), concat(keys.getWriteIv(), explicitNonce),
                additionalData(epoch, sequenceNumber, plaintext.length), plaintext, CCM_MAC_LENGTH);
        byte[] fragment = concat(explicitNonce, ciphertext);
        ProtocolVersion version = new ProtocolVersion();
        DatagramWriter writer = new DatagramWriter();
        writer.write(ContentType.APPLICATION_DATA.getCode(), Record.CONTENT_TYPE_BITS);
        writer.write(version.getMajor(), Record.VERSION_BITS);
        writer.write(version.getMinor(), Record.VERSION_BITS);
        writer.write(epoch, Record.EPOCH_BITS);
        writer.writeLong(sequenceNumber, Record.SEQUENCE_NUMBER_BITS);
        writer.write(fragment.length, Record.LENGTH_BITS);
        writer.writeBytes(fragment);
        return writer.toByteArray();
    }

    /**
     * Opens an application-data record with the read keys; a record that was altered fails the MAC.
     */
    private static byte[] open(RecordProcessable keys, byte[] record) throws GeneralSecurityException {
        DatagramReader reader = new DatagramReader(record);
        int type = reader.read(Record.CONTENT_TYPE_BITS);
        reader.read(2 * Record.VERSION_BITS);
        int epoch = reader.read(Record.EPOCH_BITS);
        long sequenceNumber = reader.readLong(Record.SEQUENCE_NUMBER_BITS);
        int length = reader.read(Record.LENGTH_BITS);
        if (type != ContentType.APPLICATION_DATA.getCode() || epoch != keys.getReadEpoch()) {
            throw new GeneralSecurityException("not an application record of epoch " + keys.getReadEpoch());
        }
        byte[] explicitNonce = reader.readBytes(EXPLICIT_NONCE_LENGTH);
        byte[] ciphertext = reader.readBytes(length - EXPLICIT_NONCE_LENGTH);
        return CCMBlockCipher.decrypt(keys.getReadEnckey(), concat(keys.getReadIv(), explicitNonce),
                additionalData(epoch, sequenceNumber, ciphertext.length - CCM_MAC_LENGTH), ciphertext, CCM_MAC_LENGTH);
    }

    private static byte[] sequence(int epoch, long sequenceNumber) {
        DatagramWriter writer = new DatagramWriter();
        writer.write(epoch, Record.EPOCH_BITS);
        writer.writeLong(sequenceNumber, Record.SEQUENCE_NUMBER_BITS);
        return writer.toByteArray();
    }

    private static byte[] additionalData(int epoch, long sequenceNumber, int plaintextLength) {
        ProtocolVersion version = new ProtocolVersion();
        DatagramWriter writer = new DatagramWriter();
        writer.writeBytes(sequence(epoch, sequenceNumber));
        writer.write(ContentType.APPLICATION_DATA.getCode(), Byte.SIZE);
        writer.write(version.getMajor(), Byte.SIZE);
        writer.write(version.getMinor(), Byte.SIZE);
        writer.write(plaintextLength, Record.LENGTH_BITS);
        return writer.toByteArray();
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
