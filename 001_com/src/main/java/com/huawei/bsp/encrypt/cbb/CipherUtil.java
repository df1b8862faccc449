package com.huawei.bsp.encrypt.cbb;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Util class for encryption
 * 
 */
public final class CipherUtil {
	/**
	 * Index i holds the uppercase hex digit for value i. The char decoder returns the index it
	 * finds, so only uppercase digits are accepted.
	 */
	private static final char[] SIXTEEN = new char[] { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final String PLAIN_ENCODING = "UTF-8";

	private CipherUtil() {
	}

	/**
	 * Clear the array.
	 * 
	 * @param array Target array.
	 */
	public static void clearArray(byte[] array) {
		if (array != null) {
			Arrays.fill(array, (byte) 0);
		}
	}

	/**
	 * Clear the array.
	 * 
	 * @param array Target array.
	 */
	public static void clearArray(char[] array) {
		if (array != null) {
			Arrays.fill(array, (char) 0);
		}
	}

	/**
	 * Encode the plain text.
	 * 
	 * For the cause of AES,the length of input must be intergral multiples of the block length(which is 128bis).
	 * If not,the bytes will be fillded with 0 utill the length is intergral multiples of block length.
	 * 
	 * @param plain Plain text.
	 * @return Encoded plain text.
	 */
	public static byte[] encodePlainText(char[] plain) {
		if (plain == null) {
			return null;
		}

		// An empty input gives an empty array, not one padded block of 16 zeros.
		if (plain.length == 0) {
			return new byte[] {};
		}

		byte[] utf8bytes = convertToUTF8Bytes(plain);
		int len = utf8bytes.length;
		// This pads up to the next multiple of 16 bytes. Example: 20 bytes gives addlen 12 and a
		// total of 32; 32 bytes gives addlen 0.
		int addlen = len % 16 == 0 ? 0 : (16 - (len % 16));
		byte[] newbyte = new byte[len + addlen];
		System.arraycopy(utf8bytes, 0, newbyte, 0, len);
		Arrays.fill(utf8bytes, (byte) 0);
		return newbyte;
	}

	/**
	 * Decode the plain text.
	 * 
	 * Fill out the 0'fill of original bytesarrays.
	 * 
	 * @param plain Encoded plain text.
	 * @return Decoded plain text.
	 */
	public static char[] decodePlainText(byte[] plain) {
		if (plain == null) {
			return null;
		}
		// eliminate the 0 fill
		int len = plain.length;
		int plainlen = len;
		// This drops every trailing zero byte, so padding and any real trailing NUL characters are
		// lost alike. An all-zero input gives an empty char array.
		for (int i = len - 1; i >= 0; i--) {
			if (plain[i] == 0) {
				plainlen--;
			} else {
				break;
			}
		}

		if (plainlen == 0) {
			return new char[] {};
		}

		byte[] newbyte = new byte[plainlen];
		System.arraycopy(plain, 0, newbyte, 0, plainlen);
		char[] result = converToUTF8Chars(newbyte);
		Arrays.fill(newbyte, (byte) 0);
		return result;
	}

	/**
	 * Encode the cipher text.
	 * 
	 * Expand byte[] to char[] (expanding 2 times).
	 * 
	 * @param encrypted Encrypted text.
	 * @return Encoded cipher text.
	 */
	public static char[] encodeEncryptedText(byte[] encrypted) {
		if (encrypted == null) {
			return null;
		}

		char[] result = new char[encrypted.length * 2];
		for (int i = 0; i < encrypted.length; i++) {
			byte b = encrypted[i];
			// The mask is applied before the shift, so a negative byte still yields 0..15.
			// Example: (byte) 0xC3 gives high 12 and low 3, written as "C3".
			int high = (b & 0xF0) >> 4;
			int low = b & 0xF;
			result[i * 2] = SIXTEEN[high];
			result[i * 2 + 1] = SIXTEEN[low];
		}

		return result;
	}

	/**
	 * Decode the cipher text.
	 * 
	 * @param encrypted Encoded cipher text.
	 * @return Decoded cipher text.
	 * @throws CipherException Thrown when the param's length % 2 != 0.
	 */
	public static byte[] decodeEncryptedText(char[] encrypted) throws CipherException {
		if (encrypted == null) {
			return null;
		}

		// An odd length is checked before the loop because the loop reads encrypted[i + 1].
		if (encrypted.length % 2 != 0) {
			throw new CipherException("Invalid length.");
		}

		byte[] result = new byte[encrypted.length / 2];
		for (int i = 0, j = 0; i < encrypted.length; i = i + 2, j++) {
			// each char will be translated to related number
			int value1 = decodeEncryptedText(encrypted[i]);
			int value2 = decodeEncryptedText(encrypted[i + 1]);
			// Example: "C3" gives (12 << 4) | 3 = 0xC3, stored as the signed byte -61.
			result[j] = (byte) (((value1 << 4) & 0xF0) | value2);
		}

		return result;
	}

	/**
	 * Decode a char of text.
	 * 
	 * @param c Target char.
	 * @return Decoded value.
	 * @throws CipherException Thrown when the char isn't reconized.
	 */
	private static int decodeEncryptedText(char c) throws CipherException {
		// This is a linear search over 16 entries. Lowercase or any other char throws.
		for (int i = 0; i < SIXTEEN.length; i++) {
			if (SIXTEEN[i] == c) {
				return i;
			}
		}

		throw new CipherException("Invalid char.");
	}

	/**
	 * 将char数组按utf-8编码成byte值
	 * 
	 * @param target 欲转换的char数组
	 * @return utf8编码后的byte值
	 */
	private static byte[] convertToUTF8Bytes(char[] target) {
		Charset charset = Charset.forName(PLAIN_ENCODING);
		CharBuffer charBuffer = CharBuffer.allocate(target.length);
		charBuffer.put(target);
		charBuffer.flip();
		ByteBuffer byteBuffer = charset.encode(charBuffer);
		// The backing array can be longer than the encoded content, and the unused tail is zero.
		// That is why the trailing zeros are trimmed next.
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
		// This overwrites the plaintext held in charBuffer. clear() resets the position so the
		// zeros start at index 0, and the buffer capacity equals target.length, so they fit
		// exactly.
		char[] newchar = new char[target.length];
		Arrays.fill(newchar, (char) 0);// 初始化一个全是0的char
		charBuffer.clear();
		charBuffer.put(newchar);
		return vaildDataByteArr;
	}

	/**
	 * 将byte数组按utf-8编码解析成char
	 * 
	 * @param source 欲解析的byte字节
	 * @return 结果
	 */
	private static char[] converToUTF8Chars(byte[] source) {
		Charset charset = Charset.forName(PLAIN_ENCODING);
		ByteBuffer byteBuffer = ByteBuffer.allocate(source.length);
		byteBuffer.put(source);
		byteBuffer.flip();
		CharBuffer charBuffer = charset.decode(byteBuffer);
		// As with encoding, the backing array may extend past the decoded chars with zero fill.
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
		// This zeroes the caller's array. decodePlainText passes its own copy, so its argument is
		// left intact.
		Arrays.fill(source, (byte) 0);// 清除旧的byte内容
		byteBuffer.clear();
		byteBuffer.put(newbytes);
		return vaildDataCharArr;
	}
}
