package org.eclipse.californium.scandium.dtls;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.Principal;

import org.eclipse.californium.scandium.auth.MgrPrincipalSerializer;
import org.eclipse.californium.scandium.dtls.cipher.CipherSuite;
import org.eclipse.californium.scandium.util.DatagramReader;
import org.eclipse.californium.scandium.util.DatagramWriter;

/**
 * Represents a TLS/DTLS session that uses a symmetric cipher suite.
 * 这个是标准的实现里面,应用可以自己通过put/get 存储解析这个对象
 */
public final class MgrSessionTicket {

	/**
	 * The protocol version used for the session.
	 */
	private ProtocolVersion protocolVersion;

	/**
	 * The master secret negotiated during the handshake.
	 */
	private byte[] masterSecret;

	/**
	 * The cipher suite negotiated during the handshake.
	 */
	private CipherSuite cipherSuite;

	/**
	 * The compression method negotiated during the handshake.
	 */
	private CompressionMethod compressionMethod;

	/**
	 * The client's identity.
	 */
	private Principal clientIdentity;

	/**
	 * The time (in milliseconds from the epoch, January 1, 1970, 00:00:00 GMT)
	 * at which the ticket was first negotiated.
	 */
	private long timestamp;

	/**
	 * Creates a new ticket for a protocol version, cipher suite, compression
	 * method, master secret, and client identity.
	 * 
	 * @param protocolVersion the protocol version
	 * @param cipherSuite the cipher suite
	 * @param compressionMethod the compression method
	 * @param masterSecret the master secret
	 * @param clientIdentity the client identity
	 * @param timestamp The timestamp.
	 * @throws NullPointerException if any of the parameters except the client
	 *             identity is {@code null}.
	 */
	public MgrSessionTicket(ProtocolVersion protocolVersion, CipherSuite cipherSuite,
			CompressionMethod compressionMethod, byte[] masterSecret, Principal clientIdentity, long timestamp) {
		if (protocolVersion == null) {
			throw new NullPointerException("Protcol version must not be null");
		} else if (cipherSuite == null) {
			throw new NullPointerException("Cipher suite must not be null");
		} else if (compressionMethod == null) {
			throw new NullPointerException("Compression method must not be null");
		} else if (masterSecret == null) {
			throw new NullPointerException("Master secret must not be null");
		} else {
			this.protocolVersion = protocolVersion;
			this.masterSecret = masterSecret;
			this.cipherSuite = cipherSuite;
			this.compressionMethod = compressionMethod;
			this.clientIdentity = clientIdentity;
			this.timestamp = timestamp;
		}
	}

	/**
	 * Creates a new ticket for a dtls session.
	 * 
	 * @param session the dtls session
	 * @throws NullPointerException if any of the parameters are {@code null}.
	 */
	public MgrSessionTicket(DTLSSession session) {
		// The protocol version is taken from the no-argument ProtocolVersion constructor, not from
		// the session, and the timestamp is the current time when the ticket is built.
		this(new ProtocolVersion(), session.getWriteState().getCipherSuite(), session.getWriteState()
				.getCompressionMethod(), session.getMasterSecret(), session.getPeerIdentity(), System.currentTimeMillis());
	}

	/**
	 * Writes the serialized ticket to a buffer.
	 * 
	 * @param writer The buffer.
	 */
	public void encode(final DatagramWriter writer) {
		// Field order here must match decode exactly: major, minor, 16-bit cipher code, 8-bit
		// compression code, master secret, principal, timestamp.
		writer.write(protocolVersion.getMajor(), Byte.SIZE);
		writer.write(protocolVersion.getMinor(), Byte.SIZE);
		writer.write(cipherSuite.getCode(), Short.SIZE);
		writer.write(compressionMethod.getCode(), Byte.SIZE);
		// Written without a length prefix, so decode relies on the master secret being exactly 48
		// bytes.
		writer.writeBytes(masterSecret);
		MgrPrincipalSerializer.serialize(clientIdentity, writer);
		// Only 32 bits of the millisecond timestamp are written, so decode gets back the low 32
		// bits rather than the full value.
		writer.writeLong(timestamp, Integer.SIZE);
	}

	/**
	 * Creates a new Ticket from serialized bytes in a buffer.
	 * 
	 * @param source The buffer.
	 * @return The ticket.
	 */
	public static MgrSessionTicket decode(final DatagramReader source) {

		MgrSessionTicket result = null;
		if (source == null) {
			throw new NullPointerException("reader must not be null");
		} else {
			int major = source.read(Byte.SIZE);
			int minor = source.read(Byte.SIZE);
			ProtocolVersion ver = new ProtocolVersion(major, minor);
			// An unknown cipher or compression code makes decode return null instead of throwing.
			CipherSuite cipherSuite = CipherSuite.getTypeByCode(source.read(Short.SIZE));
			if (cipherSuite != null) {
				CompressionMethod compressionMethod = CompressionMethod.getMethodByCode(source.read(Byte.SIZE));
				if (compressionMethod != null) {
					// Reads a fixed 48 bytes, matching the unprefixed write in encode.
					byte[] masterSecret = source.readBytes(48);
					Principal identity = null;
					try {
						identity = MgrPrincipalSerializer.deserialize(source);
					} catch (GeneralSecurityException e) {
						// A principal that cannot be rebuilt invalidates the whole ticket, so the
						// caller sees null.
						return null;
					}
					long timestamp = source.readLong(Integer.SIZE);
					result = new MgrSessionTicket(ver, cipherSuite, compressionMethod, masterSecret, identity, timestamp);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the protocolVersion used for the session.
	 * 
	 * @return the protocol version
	 */
	public final ProtocolVersion getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Returns the masterSecret negotiated during the handshake.
	 * 
	 * @return the master secret
	 */
	public final byte[] getMasterSecret() {
		return masterSecret;
	}

	/**
	 * Returns the cipherSuite negotiated during the handshake.
	 * 
	 * @return the cipher suite
	 */
	public final CipherSuite getCipherSuite() {
		return cipherSuite;
	}

	/**
	 * Returns the compressionMethod negotiated during the handshake.
	 * 
	 * @return the compression method
	 */
	public final CompressionMethod getCompressionMethod() {
		return compressionMethod;
	}

	/**
	 * Returns the client's identity.
	 * 
	 * @return the client identity
	 */
	public final Principal getClientIdentity() {
		return clientIdentity;
	}

	/**
	 * Returns the time at which the ticket was first negotiated.
	 * 
	 * @return the timestamp.
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * use this session ticket to rebuild a connection	
	 * @param sessionId the real session id generated by server side and be sent to client
	 * @return original session can be used, but still need one full round DTLS work get active session
	 */
	public Connection buildResumingConnection(SessionId sessionId) {
		// The address is a wildcard placeholder with port 0, since the real peer address is not
		// part of the ticket.
		Connection session = new Connection(new InetSocketAddress(0));
		try {
			// A HandshakeException is swallowed, so the returned connection may have no
			// established session.
			session.sessionEstablished(null, buildResumingSession(sessionId));
		} catch (HandshakeException e) {
		}
		return session;
	}

	/**
	 * restore the session states from full handshake to a simple resuming state
	 * @param sessionId the real sessionId send to client (different from api sessionId)
	 * @return original DTLS session
	 */
	public DTLSSession buildResumingSession(SessionId sessionId) {
		// The rebuilt session uses a port-0 wildcard address, and the false flag is passed
		// straight to the DTLSSession constructor.
		DTLSSession session = new DTLSSession(new InetSocketAddress(0), false);
		// The session id passed in is used, not the id the ticket was cached under.
		session.setSessionIdentifier(sessionId);
		session.setCipherSuite(cipherSuite);
		session.setCompressionMethod(compressionMethod);
		session.setMasterSecret(masterSecret);
		session.setPeerIdentity(clientIdentity);

		// write state carrying only cipher suite and compression method, no keys
		DTLSConnectionState writeState = new DTLSConnectionState(cipherSuite, compressionMethod, null, null, null);
		session.setWriteState(writeState);

		// Raw public key use is always switched off, whatever the original handshake negotiated.
		session.setSendRawPublicKey(false);
		session.setReceiveRawPublicKey(false);
		
		return session;
	}
}
