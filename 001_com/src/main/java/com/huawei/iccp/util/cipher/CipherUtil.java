/*
 * Wraps the shared CipherManager to encrypt and decrypt strings with the shared key named
 * "common_shared". Both methods log and return null when the cipher throws CipherException, and a
 * null input throws NullPointerException from toCharArray.
 */
package com.huawei.iccp.util.cipher;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CipherUtil 
{
	private static final Logger logger = LoggerFactory.getLogger(CipherUtil.class);
	
	public static String encrypt(String password) {
		String ciphertext = null;
		try {
			ciphertext = new String(CipherManager.getInstance().encrypt(
					password.toCharArray(), KeyType.SHARE, "common_shared"));
		} catch (CipherException e) {
			logger.error("encrypt CipherException is: " , e);
		}
		return ciphertext;
	}

	/**
	 * ConnectionInfo calls this to turn the stored passwd value into plain text.
	 */
	public static String decrypt(String password) {
		String plaintext = null;
		try {
			plaintext = new String(CipherManager.getInstance().decrypt(
					password.toCharArray(), KeyType.SHARE, "common_shared"));
		} catch (CipherException e) {
			logger.error("decrypt CipherException is: " , e);
		}
		return plaintext;
	}

}
