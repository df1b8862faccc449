/*
 * Handles AES keys and the text forms around AES encryption. A key comes either from a fresh
 * 128-bit generator or from a SHA1PRNG seeded with a string. Plaintext chars become UTF-8 bytes
 * zero-padded to a multiple of 16 (decodePlainText), and encodePlainText strips that padding after
 * decryption and rebuilds the chars. Cipher bytes become uppercase hex whose first char is shifted
 * up by 32, and decodeEncryptedText reverses that. The checkInputIsInvalid overloads reject null
 * or empty input and missing keys before encryption.
 */
package com.huawei.bsp.encrypt.cbb;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加密工具类
 * 
 */
public final class EncryptTool {
	private static final Logger log = LoggerFactory.getLogger(EncryptTool.class);

	// 首字符的偏移量，把加密后文本的首字符编成小写
	private static final int ADD_NUM = 32;

	private EncryptTool() {
	}

	/**
	 * 动态生成AES密钥,每次生成都不同
	 * 
	 * @return AES密钥key
	 */
	public static Key dynamicGenKey() {
		try {
			// Builds a new random 128-bit AES key on each call, or returns null if AES is
			// unavailable.
			KeyGenerator kg = KeyGenerator.getInstance("AES");
			kg.init(128);
			return kg.generateKey();
		} catch (NoSuchAlgorithmException e) {
			log.error("", e);
			return null;
		}
	}

	/**
	 * 静态生成AES密钥
	 * 
	 * @param key 密钥种子字符
	 * @return AES密钥key
	 */
	public static Key staticGenKey(String key) {
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "SunJCE");
			// The random source is seeded before it produces any output, so with these named
			// providers the key follows from the seed string alone.
			SecureRandom secRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
			secRandom.setSeed(key.getBytes("UTF-8"));
			keyGenerator.init(secRandom);
			return keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException e) {
			log.error("", e);
		} catch (NoSuchProviderException e) {
			log.error("", e);
		} catch (UnsupportedEncodingException e) {
			log.error("", e);
		}
		// Any of the three caught failures is logged and ends here with a null key.
		return null;
	}

	/**
	 * 去掉明文byte末尾的0填充，并按utf-8解析成char
	 * 
	 * @param source 解密后的明文byte
	 * @return 明文char
	 */
	public static char[] encodePlainText(byte[] source) {
		if (source == null) {
			return null;
		}
		//去掉最后的0填充
		int len = source.length;
		int plainlen = len;
		// Counts back over trailing zero bytes: 20 bytes ending in 12 zeros leave plainlen 8.
		for (int i = len - 1; i >= 0; i--) {
			if (source[i] == 0) {
				plainlen--;
			} else {
				break;
			}
		}
		// An array of only zeros decodes to an empty char array.
		if (plainlen == 0) {
			return new char[] {};
		}
		
		byte []newbyte = new byte[plainlen];
		System.arraycopy(source, 0, newbyte, 0, plainlen);
		char result[] = converToUTF8Chars(newbyte);
		Arrays.fill(newbyte, (byte)0);
		return result;
	}

	/**
	 * 输入的char值是utf-8的编码，转为byte值并补齐为128bit的倍数
	 * 
	 * @param target 明文char
	 * @return AES加密的输入值
	 */
	public static byte[] decodePlainText(char[] target) {
		if (target == null) {
			return null;
		}
		if (target.length == 0) {
			return new byte[]{};
		}
		byte[] utf8bytes = convertToUTF8Bytes(target);
		int len = utf8bytes.length;
		// Pads to the 16-byte AES block: 20 UTF-8 bytes give addlen 12 and 32 bytes in all, while
		// 16 bytes need none.
		int addlen = len % 16 == 0 ? 0 : (16 - (len % 16));
		byte[] newbyte = new byte[len + addlen];
		System.arraycopy(utf8bytes, 0, newbyte, 0, len);
		Arrays.fill(utf8bytes, (byte) 0);
		return newbyte;
	}

	/**
	 * 将byte数组按utf-8编码解析成char
	 * 
	 * @param source 欲解析的byte字节
	 * @return 结果
	 */
	private static char[] converToUTF8Chars(byte[] source) {
		Charset charset = Charset.forName("UTF-8");
		ByteBuffer byteBuffer = ByteBuffer.allocate(source.length);
		byteBuffer.put(source);
		byteBuffer.flip();
		CharBuffer charBuffer = charset.decode(byteBuffer);
		// The backing array can be longer than the decoded text; its unused tail is zero and is
		// trimmed below.
		char[] cbarr = charBuffer.array();
		// 去掉最后的0填充
		int vailddataLen = cbarr.length;
		for (int i = cbarr.length - 1; i >= 0; i--) {
			if (cbarr[i] == 0) {
				vailddataLen--;
			} else {
				break;
			}
		}
		char[] vaildDataCharArr = new char[vailddataLen];
		System.arraycopy(cbarr, 0, vaildDataCharArr, 0, vailddataLen);
		Arrays.fill(cbarr, (char) 0); // 清除旧的char内容
		byte[] newbytes = new byte[source.length];
		// The caller's argument is zeroed here, so callers must pass a copy they no longer need.
		Arrays.fill(source, (byte) 0);// 清除旧的byte内容
		byteBuffer.clear();
		byteBuffer.put(newbytes);
		return vaildDataCharArr;
	}

	/**
	 * 将char数组按utf-8编码成byte值
	 * 
	 * @param target 欲转换的char数组
	 * @return utf8编码后的byte值
	 */
	private static byte[] convertToUTF8Bytes(char[] target) {
		Charset charset = Charset.forName("UTF-8");
		CharBuffer charBuffer = CharBuffer.allocate(target.length);
		charBuffer.put(target);
		charBuffer.flip();
		ByteBuffer byteBuffer = charset.encode(charBuffer);
		// As with decoding, the backing array can exceed the encoded length, so trailing zeros are
		// trimmed.
		byte[] bytearr = byteBuffer.array();
		// 去掉最后的0填充
		int vailddataLen = bytearr.length;
		for (int i = bytearr.length - 1; i >= 0; i--) {
			if (bytearr[i] == 0) {
				vailddataLen--;
			} else {
				break;
			}
		}
		byte[] vaildDataByteArr = new byte[vailddataLen];
		System.arraycopy(bytearr, 0, vaildDataByteArr, 0, vailddataLen);
		Arrays.fill(bytearr, (byte) 0);// 清除旧的byte内容
		char[] newchar = new char[target.length];
		Arrays.fill(newchar, (char) 0);// 初始话一个全是0的char
		charBuffer.clear();
		// Overwrites the buffer's copy of the plaintext chars with zeros.
		charBuffer.put(newchar);
		return vaildDataByteArr;
	}

	/**
	 * 加密后的密钥用16进制的utf-8编码表示，便于存储和信息传输
	 * 
	 * @param source AES加密后的byte
	 * @return AES加密后的char
	 */
	public static char[] encodeEncryptedText(byte[] source) {
		if (source == null) {
			return null;
		}
		char[] result = new char[source.length * 2];
		for (int i = 0; i < source.length; i++) {
			// Masking before the shift keeps negative bytes in 0..15: byte 0xA7 gives high 10 and
			// low 7, so "A7".
			int high = (source[i] & 0xF0) >> 4;
			int low = source[i] & 0xF;
			result[i * 2] = getchar(high);
			result[i * 2 + 1] = getchar(low);
		}
		if (result.length > 0) {
			// Adds 32 to the first char: 'A' becomes 'a', and a digit such as '3' becomes 'S'.
			result[0] += ADD_NUM; // 把第一个元素编成小写，便于区分是加密后的密钥还是明文密码
		}
		return result;
	}

	/**
	 * 把0-15的数值转化为16进制字符
	 * 
	 * @param i 数值
	 * @return 16进制字符
	 */
	private static char getchar(int i) {
		if (i < 10) {
			// 48 is '0' and 65 is 'A', so 11 maps to 'B'.
			return (char) (i + 48);
		} else {
			return (char) (i - 10 + 65);
		}
	}

	/**
	 * 解密前，把16进制的char解密成byte值
	 * 
	 * @param target AES加密后的char
	 * @return AES解密前的byte
	 */
	public static byte[] decodeEncryptedText(char[] target) {
		// Null or odd-length input returns null instead of throwing.
		if (target == null || target.length % 2 != 0) {
			return null;
		}
		byte[] result = new byte[target.length / 2];
		for (int i = 0; i < target.length; i = i + 2) {
			try {
				if (i == 0) {
					char b0 = target[0];
					// Undoes the +32 shift on the first char before parsing, so 'a' returns to
					// 'A'.
					b0 -= ADD_NUM;
					// Parses two hex chars as a short and narrows to byte: "FF" gives 255, then
					// -1; a bad char returns null.
					result[i / 2] = (byte) Short.parseShort(b0 + "" + target[1], 16);
				} else {
					result[i / 2] = (byte) Short.parseShort(target[i] + "" + target[i + 1], 16);
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return result;
	}

	/**
	 * 验证明文和key是否符合要求
	 * 
	 * @param input 明文
	 * @param key key值
	 * @throws EncryptException 明文或key不符合要求时抛出
	 */
	public static void checkInputIsInvalid(char[] input, Key key) throws EncryptException {
		boolean result = false;
		// Both checks run before the throw, so every problem is logged at once.
		if (input == null || input.length == 0) {
			log.warn("AES-Encrypt:input is null or empty");
			result = true;
		}
		if (key == null) {
			log.warn("AES-Encrypt:key is null ");
			result = true;
		}
		if (result) {
			throw new EncryptException("invalid input args");
		}
	}

	/**
	 * 检查输入参数是否为空
	 * 
	 * @param input 明文
	 * @param key 密钥
	 * @return true如果参数不合法,false合法
	 */
	public static boolean checkInputIsInvalid(char[] input, String key) {
		if (input == null || input.length == 0) {
			log.warn("AES-Encrypt:input is null or empty");
			return true;
		}

		// Unlike the Key overload, this one returns a flag instead of throwing, and an empty key
		// string also counts as invalid.
		if (key == null || key.isEmpty()) {
			log.warn("AES-Encrypt:key is null ");
			return true;
		}
		return false;
	}

	/**
	 * 检查输入参数是否为空
	 * 
	 * @param cipher AES加密后的明文字节输入
	 * @param key 密钥
	 * @return true如果参数不合法,false合法
	 */
	public static boolean checkInputIsInvalid(byte[] cipher, Key key) {
		if (cipher == null || cipher.length == 0) {
			log.warn("AES-Encrypt:input is null or empty");
			return true;
		}
		if (key == null) {
			log.warn("AES-Encrypt:key is null ");
			return true;
		}
		return false;
	}
}
