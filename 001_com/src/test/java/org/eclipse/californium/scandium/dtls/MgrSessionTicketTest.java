/*
 * Each test builds a DTLSSession with session(), which has a fixed 48-byte master secret, one PSK
 * cipher suite and read and write states with different keys and IVs. The session then goes
 * through MgrInMemorySessionCache, through MgrSessionTicket encoding and decoding, or into
 * RecordProcessable. The first test follows one session through put, get, resumption, key
 * extraction and remove. The second round-trips a ticket for each kind of peer identity. The third
 * changes single bytes of an encoded ticket at offsets it counts itself and expects decode to
 * return null.
 */
package org.eclipse.californium.scandium.dtls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.security.Principal;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.eclipse.californium.scandium.auth.PreSharedKeyIdentity;
import org.eclipse.californium.scandium.auth.RawPublicKeyIdentity;
import org.eclipse.californium.scandium.dtls.cipher.CipherSuite;
import org.eclipse.californium.scandium.util.DatagramReader;
import org.eclipse.californium.scandium.util.DatagramWriter;
import org.junit.Test;

/**
 * Session tickets through MgrInMemorySessionCache, the peer identities they carry, tampered
 * tickets, and the keys a RecordProcessable takes from a session.
 */
public class MgrSessionTicketTest {

    /**
     * Every session and ticket here carries this suite, so the asserts can compare against a
     * single constant.
     */
    private static final CipherSuite SUITE = CipherSuite.TLS_PSK_WITH_AES_128_CCM_8;

    /**
     * The peer identity stays unset when identity is null. Because the read and write states
     * differ in key and IV, a swapped read and write state would fail the RecordProcessable
     * asserts.
     */
    private static DTLSSession session(Principal identity) {
        DTLSSession session = new DTLSSession(new InetSocketAddress("127.0.0.1", 5684), false);
        session.setSessionIdentifier(new SessionId());
        // The tamper test counts these 48 bytes when it works out its principal offset.
        byte[] master = new byte[48];
        Arrays.fill(master, (byte) 7);
        session.setMasterSecret(master);
        if (identity != null) {
            session.setPeerIdentity(identity);
        }
        // Read state: sixteen zero key bytes, IV 1, 2, 3, 4 and a null last argument.
        session.setReadState(new DTLSConnectionState(SUITE, CompressionMethod.NULL,
                new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[] {1, 2, 3, 4}), null));
        // Write state: sixteen bytes of 9 as key and IV 5, 6, 7, 8, so none of its bytes match the
        // read state.
        session.setWriteState(new DTLSConnectionState(SUITE, CompressionMethod.NULL,
                new SecretKeySpec(new byte[] {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9}, "AES"),
                new IvParameterSpec(new byte[] {5, 6, 7, 8}), null));
        return session;
    }

    /**
     * Returns the written bytes, which both decode and the tamper test take as input.
     */
    private static byte[] encode(MgrSessionTicket ticket) {
        DatagramWriter writer = new DatagramWriter();
        ticket.encode(writer);
        return writer.toByteArray();
    }

    @Test(timeout = 5000)
    public void sessionGoesThroughCacheAndBackIntoAResumingSession() {
        DTLSSession session = session(new PreSharedKeyIdentity("device-1"));
        MgrInMemorySessionCache cache = new MgrInMemorySessionCache();
        cache.put(session);

        // The cache returns a ticket rather than the session, so each field is checked against
        // what session() set.
        MgrSessionTicket ticket = cache.get(session.getSessionIdentifier());
        assertEquals(SUITE, ticket.getCipherSuite());
        assertEquals(CompressionMethod.NULL, ticket.getCompressionMethod());
        assertArrayEquals(session.getMasterSecret(), ticket.getMasterSecret());
        assertEquals(new PreSharedKeyIdentity("device-1"), ticket.getClientIdentity());

        // The session id comes from the caller, and the identity, master secret and suite come
        // from the ticket.
        DTLSSession resumed = ticket.buildResumingSession(session.getSessionIdentifier());
        assertEquals(session.getSessionIdentifier(), resumed.getSessionIdentifier());
        assertEquals(session.getPeerIdentity(), resumed.getPeerIdentity());
        assertArrayEquals(session.getMasterSecret(), resumed.getMasterSecret());
        assertEquals(SUITE, resumed.getWriteState().getCipherSuite());

        // Only the two ConnectionState views of the original session feed the asserts below; the
        // numbers and the empty map are not checked.
        RecordProcessable keys = new RecordProcessable(0, 1, 0, 0, 0, ConnectionState.ofReadState(session),
                ConnectionState.ofWriteState(session), new HashMap<Integer, Long>());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, keys.getReadIv());
        assertArrayEquals(new byte[16], keys.getReadEnckey());
        assertArrayEquals(session.getWriteState().getEncryptionKey().getEncoded(), keys.getWriteEnckey());
        assertArrayEquals(new byte[] {5, 6, 7, 8}, keys.getWriteIv());
        // The write state was built with null as its last argument, and no MAC key comes out.
        assertNull(keys.getWriteMacKey());

        // After remove, get gives null rather than the old ticket.
        cache.remove(session.getSessionIdentifier());
        assertNull(cache.get(session.getSessionIdentifier()));
    }

    @Test(timeout = 5000)
    public void everyHandshakeIdentitySurvivesTheTicket() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        // The null entry is a session with no peer identity, and the decoded ticket must give null
        // back for it.
        Principal[] identities = {null, new RawPublicKeyIdentity(generator.generateKeyPair().getPublic()),
            new X500Principal("CN=device-2, O=example")};
        for (Principal identity : identities) {
            MgrSessionTicket ticket = new MgrSessionTicket(session(identity));
            MgrSessionTicket decoded = MgrSessionTicket.decode(new DatagramReader(encode(ticket)));
            assertEquals(identity, decoded.getClientIdentity());
        }
    }

    @Test(timeout = 5000)
    public void tamperedTicketIsRefused() {
        byte[] good = encode(new MgrSessionTicket(session(new PreSharedKeyIdentity("device-1"))));
        // The test places the principal type byte at 2 + 2 + 1 + 48 = 53, directly after the
        // 48-byte master secret.
        int principalType = 2 + 2 + 1 + 48;

        byte[] unknownSuite = good.clone();
        // Byte 2 is the byte the test changes to get an unknown suite; writing 0x7f there must
        // make decode refuse the ticket.
        unknownSuite[2] = 0x7f;
        assertNull(MgrSessionTicket.decode(new DatagramReader(unknownSuite)));

        byte[] unknownPrincipal = good.clone();
        // 9 is not a principal type that decode accepts.
        unknownPrincipal[principalType] = 9;
        assertNull(MgrSessionTicket.decode(new DatagramReader(unknownPrincipal)));

        byte[] oversizedName = good.clone();
        // The byte after the type is set to 0x7f, so the name claims more bytes than the ticket
        // has left.
        oversizedName[principalType + 1] = 0x7f;
        assertNull(MgrSessionTicket.decode(new DatagramReader(oversizedName)));
    }
}
