/*
 * Builds a two-step challenge-response AUTH argument for a Redis client. getCliAuthXxx asks
 * getCliAuthReqTokenAB for a token. That method sends a '<'-prefixed random hex challenge with
 * AUTH, then decrypts the server's reply, which must echo the challenge. It then joins the
 * challenge, part of the reply and the password with '@', encrypts the result and prefixes it with
 * '>'. Encryption and decryption both use CipherManager with the shared key named by
 * REDIS_KEY_FILE, and every failing step yields null.
 */
package redis.clients.jedis;

import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;

import java.security.SecureRandom;

import redis.clients.jedis.exceptions.JedisException;

public class JedisAuth {

	private static final String  JEDIS_VERSION = "-2.8.0a-";

	private static final String  REPLY_PRE_INFO = "ERR >";

	private static final int AUTH_RANDOM_SIZE = 32;

	private static final int AUTH_RANDOM2_SIZE = 32 + 33;

	private static final int REPLY_TOKEN_DECRPYT_LEN = 32 + 33;
	
	private static final char AUTH_FIRST_CHAR_REQ_STEP1 = '<';
	
	private static final char AUTH_FIRST_CHAR_REQ_STEP2 = '>';
	
	private static final char AUTH_CONTENT_SEP = '@';

	private static final String REDIS_KEY_FILE = "redis_shared";

	private static final char[] SIXTEEN = { '0', '1', '2', '3', '4', '5', '6','7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 构建密文password
	 *
	 * @param client 客户端对象
	 * @param plainPassword 原始password
	 * @return        new password
	 */
	public static String getCliAuthXxx(final BinaryClient client, final String plainPassword)
	{
		// A password that already starts with the step-one marker is returned unchanged.
		if (plainPassword.startsWith("<"))
		{
			return plainPassword;
		}

		char[] authToken = getCliAuthReqTokenAB(client, plainPassword);
		// Any failure during the exchange makes this return the plain password instead of a token.
		if (authToken == null || authToken.length == 0)
		{
			return plainPassword;
		}

		return new String(authToken);
	}

	/**
	 * 构建AUTH请求包体
	 *
	 * @param client 客户端对象
	 * @param plainPassword 原始password
	 * @return        new password
	 */
	private static char[] getCliAuthReqTokenAB(final BinaryClient client, final String plainPassword)
	{
		// Challenge A is 32 hex chars made from 16 random bytes, and the request is '<' followed
		// by A, 33 chars in all.
		char[] arRandomA = generatSecureRandom(AUTH_RANDOM_SIZE);
		if (arRandomA == null || arRandomA.length != AUTH_RANDOM_SIZE)
		{
			return null;
		}

		char[] reqRandom = new char[1 + AUTH_RANDOM_SIZE];
		reqRandom[0] = AUTH_FIRST_CHAR_REQ_STEP1;
		System.arraycopy(arRandomA, 0, reqRandom, 1, AUTH_RANDOM_SIZE);
		String strTokenBA = sendCliAuthReq(client, reqRandom);
		if (strTokenBA == null || strTokenBA.isEmpty())
		{
			return null;
		}

		char[] respTokenBA = strTokenBA.toCharArray();
		// The decrypted reply must be exactly 65 chars, and its chars at indexes 33 to 64 are then
		// compared with A.
		char[] rspRandomBA = decrypt(respTokenBA);
		if (rspRandomBA == null || rspRandomBA.length != AUTH_RANDOM2_SIZE)
		{
			return null;
		}
		
		if (!isEqualArray(rspRandomBA, AUTH_RANDOM_SIZE + 1, arRandomA, 0, AUTH_RANDOM_SIZE))
        {
            return null;
        }

		char[] passwordChars = plainPassword.toCharArray();
		if (passwordChars == null || passwordChars.length == 0)
		{
			return null;
		}

		// For a password of length n the layout is A at 0..31, '@' at 32, reply chars 0..31 at
		// 33..64, '@' at 65 and the password from 66, for 66 + n chars in total.
		char[] ardecryptTokenAB = new char[1 + REPLY_TOKEN_DECRPYT_LEN + passwordChars.length];
		clearArray(ardecryptTokenAB);
		System.arraycopy(arRandomA, 0, ardecryptTokenAB, 0, AUTH_RANDOM_SIZE);
		ardecryptTokenAB[AUTH_RANDOM_SIZE] = AUTH_CONTENT_SEP;
		System.arraycopy(rspRandomBA, 0, ardecryptTokenAB, AUTH_RANDOM_SIZE + 1, AUTH_RANDOM_SIZE);
		ardecryptTokenAB[1 + REPLY_TOKEN_DECRPYT_LEN - 1] = AUTH_CONTENT_SEP;
		System.arraycopy(passwordChars, 0, ardecryptTokenAB, 1 + REPLY_TOKEN_DECRPYT_LEN, passwordChars.length);
		
		// The password copy and the plaintext buffer are zeroed once they are no longer needed,
		// the buffer right after encryption.
		clearArray(passwordChars);
		char[] arEncrypt = encrypt(ardecryptTokenAB);
		clearArray(ardecryptTokenAB);
		if (arEncrypt == null || arEncrypt.length == 0)
		{
			return null;
		}

		// The final token is '>' followed by the ciphertext.
		char[] reqTokenAB = new char[1 + arEncrypt.length];
		reqTokenAB[0] = AUTH_FIRST_CHAR_REQ_STEP2;
		System.arraycopy(arEncrypt, 0, reqTokenAB, 1, arEncrypt.length);

		return reqTokenAB;
	}

	/**
	 * 发送用户登录申请
	 *
	 * @param client   client 客户端对象
	 * @param reqRandom   AUTH指令参数
	 *
	 * @return result
	 */
	private static String sendCliAuthReq(final BinaryClient client, final char[] reqRandom)
	{
		try
		{
			// The challenge goes out as the AUTH argument. A JedisException whose message starts
			// with REPLY_PRE_INFO carries the server token after that prefix, and any other error
			// yields null.
			client.auth(new String(reqRandom));
			return client.getStatusCodeReply();
		}
		catch (JedisException e)
		{
			String message = e.getMessage();

			if (message != null && message.startsWith(REPLY_PRE_INFO))
			{
				return message.substring(REPLY_PRE_INFO.length(), message.length());
			}

			return null;
		}
	}
	
	private static char[] decrypt(char[] encrypted) 
	{
		try
		{
			CipherManager cipherManager = CipherManager.getInstance();
			// Any exception from the cipher becomes null, which getCliAuthReqTokenAB treats as
			// failure.
			return cipherManager.decrypt(encrypted, KeyType.SHARE, REDIS_KEY_FILE);
		}catch(Exception e)
		{
			return null;
		}
	}


	
	private static char[] encrypt(char[] plain)
	{
		try
        {
            CipherManager cipherManager = CipherManager.getInstance();
            return cipherManager.encrypt(plain, KeyType.SHARE, REDIS_KEY_FILE);
        }catch(Exception e)
        {
            return null;
        }
	}
	
	/**
	 * Overwrites every element with zero and ignores null.
	 */
	private static void clearArray(char[] arBuffer)
	{
	    if (arBuffer == null)
	    {
	        return;
	    }
	    
	    for (int i = 0 ; i< arBuffer.length; i++)
	    {
	        arBuffer[i] = 0;
	    }
	}
	
	/**
	 * Compares length chars of arA from iPosA with arB from iPosB, and returns false for a null
	 * array or a negative offset.
	 */
	private static boolean isEqualArray(char[] arA, int iPosA, char[] arB, int iPosB, int length)
	{
        if (arA == null || arB == null || iPosA < 0 || iPosB < 0)
        {
            return false;
        }
        
        if ( (iPosA + length) < arA.length)
        {
            return false;
        }
        if ( (iPosB + length) > arB.length)
        {
            return false;
        }
        
        for (int i = 0 ; i< length; i++)
        {
            if (arA[iPosA + i] != arB[iPosB + i])
            {
                return false;
            }
        }
        
        return true;
	    
	}
	
    /**
     * Produces len/2 random bytes and hex-encodes them back to len chars, so an odd len gives len
     * - 1 chars, which the caller's length check rejects.
     */
    private static char[] generatSecureRandom(int len) 
	{
        SecureRandom random = new SecureRandom();
        byte[] result = new byte[len / 2];
        random.nextBytes(result);
        return encodeEncryptedText(result);
    }

	private static char[] encodeEncryptedText(final byte[] encrypted) 
	{
        // Each byte becomes two lowercase hex chars, high nibble first: 0x3c gives '3','c', and a
        // negative byte such as 0xf0 gives 'f','0' because of the masks.
        char[] result = new char[encrypted.length * 2];
        for (int i = 0; i < encrypted.length; i++) {
        	byte b = encrypted[i];
            int high = ((b & 0xf0) >> 4);
            int low = (b & 0x0f);
            result[i*2] = SIXTEEN[high];
            result[i*2 + 1] = SIXTEEN[low];
        }
        return result;
    }
	
}
