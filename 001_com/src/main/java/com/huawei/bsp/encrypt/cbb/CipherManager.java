package com.huawei.bsp.encrypt.cbb;

import com.huawei.bsp.encrypt.cbb.impl.CipherManager1;

import java.io.File;

/**
 * Abstract manager class for all cipher version.
 * Children of this class will be version-related.
 * 
 */
public abstract class CipherManager {
	/**
	 * Public constant with the value "root"; any code comparing against it depends on this exact
	 * text.
	 */
	public static final String ROOT_KEY = "root";

	/**
	 * Obtain the root manager.
	 * 
	 * @return An abstract manager instance.
	 * @throws CipherException Thrown when the version is not supported.
	 */
	public static CipherManager getInstance() throws CipherException {
		// Version 0 is the default, and it maps to the same implementation as version 1.
		return CipherManager.getInstance(0);
	}

	/**
	 * Obtain the manager by version no.
	 * 
	 * @param version Version no.
	 * @return An abstract manager instance.
	 * @throws CipherException Thrown when the version is not supported.
	 */
	public static CipherManager getInstance(int version) throws CipherException {
		// Versions 0 and 1 both build a new CipherManager1 on every call; nothing is cached or
		// shared between callers. Any other value, including a negative one, is rejected.
		switch (version) {
		case 0:
			return new CipherManager1();
		case 1:
			return new CipherManager1();
		default:
			// The rejected number is put in the message so a bad version can be told apart from
			// other CipherException causes.
			throw new CipherException("Unsupported version : " + version);
		}
	}

	/**
	 * Obtain the encoded password.
	 * Called when the raw password is in byte array.
	 * 
	 * @param rawPassword Raw password.
	 * @return Encoded password.
	 * @throws CipherException Thrown when the param is null or length of it <= 0.
	 */
	public abstract byte[] encodePasswordByte(char[] rawPassword) throws CipherException;

	/**
	 * Check if the target raw password matches with the encoded password. Used when the
	 * encoded password is in byte array.
	 * 
	 * @param encodedPassword Target encoded password.
	 * @param rawPassword Tartget raw password.
	 * @return True if the raw password matches with the encoded password.
	 * @throws CipherException Thrown when the params are null or length of them less
	 * than or equal to 0.
	 */
	public abstract boolean matchPasswordByte(byte[] encodedPassword, char[] rawPassword)
			throws CipherException;

	/**
	 * Obtain the encoded password.
	 * Called when the raw password is in char array.
	 * 
	 * @param rawPassword Raw password.
	 * @return Encoded password.
	 * @throws CipherException Thrown when the param is null or length of it <= 0.
	 */
	public abstract char[] encodePasswordChar(char[] rawPassword) throws CipherException;

	/**
	 * Check if the target raw password matches with the encoded password. Used when the
	 * encoded password is in char array.
	 * 
	 * @param encodedPassword Target encoded password.
	 * @param rawPassword Tartget raw password.
	 * @return True if the raw password matches with the encoded password.
	 * @throws CipherException Thrown when the params are null or length of them less
	 * than or equal to 0.
	 */
	public abstract boolean matchPasswordChar(char[] encodedPassword, char[] rawPassword)
			throws CipherException;

	/**
	 * Encrypt the plain text by byte array.
	 * 
	 * @param key Key for encryption.
	 * @param type Type for the encryption key.
	 * @param plainText Plain text encrypted by byte array.
	 * @return Cipher text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract byte[] encrypt(byte[] plainText, KeyType type, String key) throws CipherException;

	/**
	 * Encrypt the plain text by byte array.
	 * 
	 * @param plainText Plain text encrypted by byte array.
	 * @param key File contains the encryption key.
	 * @return Cipher text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract byte[] encrypt(byte[] plainText, File key) throws CipherException;

	/**
	 * Encrypt the plain text by byte array.
	 * 
	 * @param plainText Plain text encrypted by byte array.
	 * @param key File contains the encrypted key.
	 * @param root File contains the root key.
	 * @return Cipher text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract byte[] encrypt(byte[] plainText, File key, File root) throws CipherException;

	/**
	 * Encrypt the plain text by char array.
	 * 
	 * @param key Key for encryption.
	 * @param type Type for the encryption key.
	 * @param plainText Plain text encrypted by char array.
	 * @return Cipher text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract char[] encrypt(char[] plainText, KeyType type, String key) throws CipherException;

	/**
	 * Encrypt the plain text by char array.
	 * 
	 * @param plainText Plain text encrypted by char array.
	 * @param key File contains the encryption key.
	 * @return Cipher text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract char[] encrypt(char[] plainText, File key) throws CipherException;

	/**
	 * Encrypt the plain text by char array.
	 * 
	 * @param plainText Plain text encrypted by char array.
	 * @param key File contains the encryption key.
	 * @param root File contains the root key.
	 * @return Cipher text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract char[] encrypt(char[] plainText, File key, File root) throws CipherException;

	/**
	 * Decrypt the cipher text by byte array.
	 * 
	 * @param key Key for decryption.
	 * @param type Type for the decryption key.
	 * @param cipherText Cipher text decrypted by byte array.
	 * @return Plain text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract byte[] decrypt(byte[] cipherText, KeyType type, String key) throws CipherException;

	/**
	 * Decrypt the cipher text by byte array.
	 * 
	 * @param cipherText Cipher text decrypted by byte array.
	 * @param key File contains the decryption key.
	 * @return Plain text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract byte[] decrypt(byte[] cipherText, File key) throws CipherException;

	/**
	 * Decrypt the cipher text by byte array.
	 * 
	 * @param cipherText Cipher text decrypted by byte array.
	 * @param key File contains the decrypted key.
	 * @param root File contains the root key.
	 * @return Plain text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract byte[] decrypt(byte[] cipherText, File key, File root) throws CipherException;

	/**
	 * Decrypt the cipher text by char array.
	 * 
	 * @param key Key for decryption.
	 * @param type Type for the decryption key.
	 * @param cipherText Cipher text decrypted by char array.
	 * @return Plain text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract char[] decrypt(char[] cipherText, KeyType type, String key) throws CipherException;

	/**
	 * Decrypt the cipher text by char array.
	 * 
	 * @param cipherText Cipher text decrypted by char array.
	 * @param key File contains the decryption key.
	 * @return Plain text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract char[] decrypt(char[] cipherText, File key) throws CipherException;

	/**
	 * Decrypt the cipher text by char array.
	 * 
	 * @param cipherText Cipher text decrypted by char array.
	 * @param key File contains the decrypted key.
	 * @param root File contains the root key.
	 * @return Plain text.
	 * @throws CipherException Thrown when params are null or length of them less than or
	 * equal to 0.
	 */
	public abstract char[] decrypt(char[] cipherText, File key, File root) throws CipherException;
}
