package org.eclipse.californium.scandium.dtls;

import java.security.Key;

import javax.crypto.spec.IvParameterSpec;

/**
 * The key material of one direction (read or write) of an established DTLS session as raw bytes:
 * the implicit IV, the encryption key and the MAC key. RecordProcessable copies them so a record
 * can be protected or opened outside the connector.
 */
public final class ConnectionState {

	private final byte[] iv;

	private final byte[] encKey;

	private final byte[] macKey;

	/**
	 * Absent parts of the state stay null here instead of failing: a state with no IV gives a null
	 * getIv(), and a missing key gives a null key array.
	 */
	ConnectionState(DTLSConnectionState state) {
		IvParameterSpec ivSpec = state.getIv();
		this.iv = ivSpec == null ? null : ivSpec.getIV();
		this.encKey = encoded(state.getEncryptionKey());
		this.macKey = encoded(state.getMacKey());
	}

	/**
	 * @param session an established session
	 * @return the key material the session decrypts incoming records with
	 */
	public static ConnectionState ofReadState(DTLSSession session) {
		return new ConnectionState(session.getReadState());
	}

	/**
	 * @param session an established session
	 * @return the key material the session encrypts outgoing records with
	 */
	public static ConnectionState ofWriteState(DTLSSession session) {
		return new ConnectionState(session.getWriteState());
	}

	/**
	 * A null key maps to null. Otherwise this is the key's encoded form, which is itself null for
	 * a key that has no encoding.
	 */
	private static byte[] encoded(Key key) {
		return key == null ? null : key.getEncoded();
	}

	public byte[] getIv() {
		return iv;
	}

	public byte[] getEncKey() {
		return encKey;
	}

	public byte[] getMacKey() {
		return macKey;
	}
}
