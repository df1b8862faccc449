/*
 * Produces arrays of random bytes from a SecureRandom created anew on each call. The overloads
 * choose the size, the algorithm (SHA1PRNG by default) and optionally a provider, given by name or
 * as an instance. An unavailable algorithm is logged and turned into a null result.
 */
package com.huawei.iom.component.base.util;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomBytesGen {

	private static final Logger log = LoggerFactory
			.getLogger(RandomBytesGen.class);
	
	private static final int DEFAULT_RANDOM_NUMBER_BYTES = 8;

	/**
	 * Unlike the other overloads, this is an instance method, and it always returns 8 bytes from
	 * SHA1PRNG.
	 */
	public byte[] randomBytesGenerate() {
		SecureRandom random = null;

		try {
			random = SecureRandom.getInstance("SHA1PRNG");
			byte[] salt = new byte[DEFAULT_RANDOM_NUMBER_BYTES];
			random.nextBytes(salt);
			return salt;
		} catch (NoSuchAlgorithmException e) {
			log.error("Exception: {}", e);
		}
		return null;
	}

	public static byte[] randomBytesGenerate(int byteSize) {
		SecureRandom random = null;

		try {
			random = SecureRandom.getInstance("SHA1PRNG");
			// A negative byteSize throws NegativeArraySizeException; zero gives an empty array.
			byte[] salt = new byte[byteSize];
			random.nextBytes(salt);
			return salt;
		} catch (NoSuchAlgorithmException e) {
			log.error("Exception: {}", e);
		}
		return null;
	}

	public static byte[] randomBytesGenerate(int byteSize, String algorithm) {
		SecureRandom random = null;

		try {
			random = SecureRandom.getInstance(algorithm);
			byte[] salt = new byte[byteSize];
			random.nextBytes(salt);
			return salt;
		} catch (NoSuchAlgorithmException e) {
			log.error("Exception: {}", e);
		}
		return null;
	}

	/**
	 * An unknown provider name propagates as NoSuchProviderException, while an unknown algorithm
	 * still yields null.
	 */
	public static byte[] randomBytesGenerate(int byteSize, String algorithm,
			String provider) throws NoSuchProviderException {
		SecureRandom random = null;

		try {
			random = SecureRandom.getInstance(algorithm, provider);
			byte[] salt = new byte[byteSize];
			random.nextBytes(salt);
			return salt;
		} catch (NoSuchAlgorithmException e) {
			log.error("Exception: {}", e);
		}
		return null;
	}

	public static byte[] randomBytesGenerate(int byteSize, String algorithm,
			Provider provider) {
		SecureRandom random = null;

		try {
			// SecureRandom.getInstance throws IllegalArgumentException when given a null Provider.
			random = SecureRandom.getInstance(algorithm, provider);
			byte[] salt = new byte[byteSize];
			random.nextBytes(salt);
			return salt;
		} catch (NoSuchAlgorithmException e) {
			log.error("Exception: {}", e);
		}
		return null;
	}
}
