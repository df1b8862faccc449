package org.eclipse.californium.scandium.auth;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Principal;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.security.auth.x500.X500Principal;

import org.eclipse.californium.scandium.util.DatagramReader;
import org.eclipse.californium.scandium.util.DatagramWriter;

/**
 * Writes the peer identity of a DTLS session into a session ticket and reads it back.
 * It covers the identities a Scandium handshake sets: a pre-shared key identity, a raw public key
 * and the subject of an X.509 certificate; no identity is written as the type NONE.
 */
public final class MgrPrincipalSerializer {

	/**
	 * These values are written into tickets. Renumbering one makes tickets written before the
	 * change read as another type or fail.
	 */
	private static final int TYPE_NONE = 0;

	private static final int TYPE_PSK = 1;

	private static final int TYPE_RPK = 2;

	private static final int TYPE_X500 = 3;

	/**
	 * The type and the algorithm-name length take one byte each. Content lengths take two bytes,
	 * so content is limited to 65535 bytes and algorithm names to 255.
	 */
	private static final int TYPE_BITS = 8;

	private static final int ALGORITHM_LENGTH_BITS = 8;

	private static final int LENGTH_BITS = 16;

	private MgrPrincipalSerializer() {
	}

	/**
	 * Writes a principal: one type byte, then its content with a 16-bit length.
	 *
	 * @param principal the peer identity, may be {@code null}
	 * @param writer the buffer
	 * @throws IllegalArgumentException if the principal is of a type a DTLS handshake does not set
	 */
	public static void serialize(final Principal principal, final DatagramWriter writer) {
		if (principal == null) {
			writer.write(TYPE_NONE, TYPE_BITS);
		} else if (principal instanceof PreSharedKeyIdentity) {
			writer.write(TYPE_PSK, TYPE_BITS);
			// For example, the identity "dev1" is written as type 1, length 0x0004, then its 4
			// bytes, 7 bytes in all.
			writeBytes(principal.getName().getBytes(StandardCharsets.UTF_8), writer);
		} else if (principal instanceof RawPublicKeyIdentity) {
			PublicKey key = ((RawPublicKeyIdentity) principal).getKey();
			byte[] algorithm = key.getAlgorithm().getBytes(StandardCharsets.UTF_8);
			// Layout: type, then algorithm-name length, then the name, then the encoded key with
			// its 16-bit length. deserialize reads in this same order.
			writer.write(TYPE_RPK, TYPE_BITS);
			writer.write(algorithm.length, ALGORITHM_LENGTH_BITS);
			writer.writeBytes(algorithm);
			// getEncoded gives the X.509 form of the public key, which X509EncodedKeySpec takes
			// back on reading.
			writeBytes(key.getEncoded(), writer);
		} else if (principal instanceof X500Principal) {
			writer.write(TYPE_X500, TYPE_BITS);
			// The DER form of the name, which X500Principal(byte[]) parses back on reading.
			writeBytes(((X500Principal) principal).getEncoded(), writer);
		} else {
			// Throwing here instead of writing NONE keeps a ticket from losing its identity
			// without notice.
			throw new IllegalArgumentException("unsupported principal type: " + principal.getClass().getName());
		}
	}

	/**
	 * Reads a principal written by {@link #serialize(Principal, DatagramWriter)}.
	 *
	 * @param reader the buffer
	 * @return the principal, or {@code null} if none was written
	 * @throws GeneralSecurityException if the type is unknown or the identity cannot be rebuilt
	 */
	public static Principal deserialize(final DatagramReader reader) throws GeneralSecurityException {
		int type = reader.read(TYPE_BITS);
		switch (type) {
		case TYPE_NONE:
			return null;
		case TYPE_PSK:
			return new PreSharedKeyIdentity(new String(readBytes(reader), StandardCharsets.UTF_8));
		case TYPE_RPK:
			String algorithm = new String(reader.readBytes(reader.read(ALGORITHM_LENGTH_BITS)),
					StandardCharsets.UTF_8);
			byte[] encoded = readBytes(reader);
			// NoSuchAlgorithmException and InvalidKeySpecException are GeneralSecurityExceptions
			// and pass to the caller unchanged.
			return new RawPublicKeyIdentity(KeyFactory.getInstance(algorithm).generatePublic(
					new X509EncodedKeySpec(encoded)));
		case TYPE_X500:
			try {
				// X500Principal rejects a bad encoding with IllegalArgumentException. It is
				// wrapped so callers handle only GeneralSecurityException.
				return new X500Principal(readBytes(reader));
			} catch (IllegalArgumentException e) {
				throw new GeneralSecurityException("invalid X.500 name in ticket", e);
			}
		default:
			throw new GeneralSecurityException("unknown principal type in ticket: " + type);
		}
	}

	private static void writeBytes(byte[] bytes, DatagramWriter writer) {
		writer.write(bytes.length, LENGTH_BITS);
		writer.writeBytes(bytes);
	}

	private static byte[] readBytes(DatagramReader reader) throws GeneralSecurityException {
		int length = reader.read(LENGTH_BITS);
		// Checked before reading, so a short ticket gives GeneralSecurityException. For example,
		// length 10 needs 80 bits left.
		if (reader.bitsLeft() < length * Byte.SIZE) {
			throw new GeneralSecurityException("principal in ticket is truncated");
		}
		return reader.readBytes(length);
	}
}
