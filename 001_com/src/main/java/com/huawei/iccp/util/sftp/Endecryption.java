/*
 * Encrypts and decrypts strings through CipherManager with a root key file and a work key file
 * under the etc/cipher directory of the OSS_ROOT path. A single instance is handed out, and the
 * key paths are fixed when the class loads. A CipherException is logged and turns into null.
 */
package com.huawei.iccp.util.sftp;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.File;

public class Endecryption {

	private static OssLog log = OssLogFactory.getLog(Endecryption.class);
	private static final String ROOT_KEY_PATH = "root.key";
	private static final String WORK_KEY_PATH = "common_shared.key";
	/**
	 * If OSS_ROOT is unset, getenv returns null and StringBuilder appends the text "null", giving
	 * the relative path null/etc/cipher/.
	 */
	private static String rootPath = (new StringBuilder())
			.append(System.getenv("OSS_ROOT")).append("/")
			.append("etc/cipher/").toString();

	static File workKeyFile = new File(rootPath + WORK_KEY_PATH);
	static File rootKeyFile = new File(rootPath + ROOT_KEY_PATH);

	private final static Endecryption endeCryption = new Endecryption();

	public static Endecryption getInstance() {
		return endeCryption;
	}

	private Endecryption() {

	}

	public String getEncryption(String plainText) {
		String encryptText = "";
		try {
			encryptText = new String(CipherManager.getInstance().encrypt(
					plainText.toCharArray(), rootKeyFile, workKeyFile));
		} catch (CipherException e) {
			log.error("Encryption failed!" + e.toString());
			return null;
		}
		return encryptText;
	}

	public String getDecryption(String encryptedText) {
		String plainText = "";
		try {
			plainText = new String(CipherManager.getInstance().decrypt(
					encryptedText.toCharArray(), rootKeyFile, workKeyFile));
		} catch (CipherException e) {
			log.error("Encryption failed!" + e.toString());
			return null;
		}
		return plainText;

	}

}
