/*
 * Spring Security PasswordEncoder that derives a PBKDF2 key from a password and a random salt, and
 * stores the result as the text "iterations:saltHex:hashHex". encode draws a fresh salt, runs
 * pbkdf2 and joins the three fields. matches splits a stored string, reuses its iteration count
 * and salt, recomputes the key with this instance's output size and algorithm, and compares the
 * two through SlowEquals. The algorithm, salt size, output bits and iteration count are fixed per
 * instance by the constructors, so a value must be checked by an instance with the same algorithm
 * and output size that encoded it.
 */
package com.huawei.iom.component.base.pbkdf2;

import com.huawei.iom.component.base.util.BytesToHex;
import com.huawei.iom.component.base.util.HexToBytes;
import com.huawei.iom.component.base.util.RandomBytesGen;
import com.huawei.iom.component.base.util.SlowEquals;

import java.util.Arrays;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.crypto.digests.LongDigest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * PBKDF2  基于密码的加密算法.
 * 这个类的实现 实施密码的产生和验证基于PBKDF2算法.
 * A正向的哈希算法,很难破解密码.
 * 
 *
 */

public class PBKDF2Encoder implements PasswordEncoder
{
    //选用的HASH算法名称
    public final String ALGORITHM;  

    // salt的大小
    //为了更好的安全性和唯一性，salt尽量保证够长，且采用随机字符串,不能复用
    
    public final int SALT_BYTE_SIZE; 


    // 生成的哈希值的大小
    public final int OUTPUT_BIT_SIZE; 

    // 循环次数.数字越大,花费的时间越长.
    public final int ITERATIONS;

    // 迭代次数
    public static final int ITERATION_INDEX = 0;

    // 盐值
    public static final int SALT_INDEX = 1;

    // 密码加密编码输出结果
    public static final int PBKDF2_INDEX = 2;

    /**
     * Defaults are SHA256, a 32-byte salt, 256 output bits and 10000 iterations, so each encoded
     * value starts with "10000:".
     */
    public PBKDF2Encoder() {
        this.ALGORITHM = "SHA256";
        this.SALT_BYTE_SIZE = 32;
        this.OUTPUT_BIT_SIZE = 256;
        this.ITERATIONS = 10000;
    }

    /**
     * hashResSize is a bit count passed straight to the key generator. algStr changes the digest
     * only when it equals "SHA384" or "SHA512" exactly; any other value, null included, gives
     * SHA-256 in pbkdf2.
     */
    public PBKDF2Encoder(String algStr, int saltSize, int hashResSize, int iterTimes) {
        this.ALGORITHM = algStr;
        SALT_BYTE_SIZE = saltSize;
        OUTPUT_BIT_SIZE = hashResSize;
        ITERATIONS = iterTimes;
    }

    /**
     * 使用配置的算法 密码加密.
     */
    @Override
    public String encode(CharSequence rawSecret)
    {
        
        // 生成随机盐
        byte[] salt = RandomBytesGen.randomBytesGenerate(SALT_BYTE_SIZE);

        // 根据选择的算法进行密码哈希
        byte[] hashRes = pbkdf2(rawSecret, salt, ITERATIONS, OUTPUT_BIT_SIZE,ALGORITHM);

        // 哈希成功后，输出加密字符串，通过":"分割.
        //返回哈希次数:盐值:哈希值.
        return ITERATIONS + ":" + BytesToHex.bytesToHex(salt)+":" + BytesToHex.bytesToHex(hashRes);
    }

    @Override
    public boolean matches(CharSequence newInputSecret, String hashedSecret)
    {

        // A null on either side counts as a non-match rather than an error.
        if (null==newInputSecret || null==hashedSecret)
        {
            return false;
        }

        // 获取输出的哈希字符串参数
        String[] params = hashedSecret.split(":");
        // A stored string with fewer than three ':' parts throws ArrayIndexOutOfBoundsException,
        // and a non-numeric first part throws NumberFormatException; neither is caught. The
        // iteration count comes from the stored value, so values written with another count still
        // verify.
        int iterations = Integer.parseInt(params[ITERATION_INDEX]);

        // 十六进制转salt
        byte[] salt = HexToBytes.hexToBytes(params[SALT_INDEX]);

        // 十六进制转哈希
        byte[] hash = HexToBytes.hexToBytes(params[PBKDF2_INDEX]);

        //获取经过配置算法生成的新密码哈希值
        byte[] newhashedSecret = pbkdf2(newInputSecret, salt, iterations, OUTPUT_BIT_SIZE,ALGORITHM);

        // 使用慢速等方法比较hash.
        return SlowEquals.slowEquals(hash, newhashedSecret);
    }

    /**
     * @param algStr 选择的哈希算法
     * 计算 PBKDF2 哈希
     */
    private byte[] pbkdf2(CharSequence secret, byte[] salt, int iterations, int outputBits,String algStr)
    {
        // res ends up as the bytes of the Arrays.toString text of the derived key, not the raw
        // key: key bytes 0x0C, 0xFD give the text "[12, -3]". encode and matches both go through
        // here, so both sides of the comparison share this form, and changing it would stop stored
        // values from matching.
        byte[] res=null;
        
        // SHA-256 is built every time and is replaced below only when algStr names SHA384 or
        // SHA512.
        GeneralDigest gelDig = new SHA256Digest();

        //64位字长的摘要算法(SHA384/SHA512)
        LongDigest longDig =null;
        
        //根据算法名称 定义哈希长度
        if("SHA384".equals(algStr))
        {
            //长的哈希长度
            longDig = new SHA384Digest();
        }
        else if("SHA512".equals(algStr))
        {
            longDig = new SHA512Digest();
        }
        //计算哈希
        PKCS5S2ParametersGenerator generator=new PKCS5S2ParametersGenerator(gelDig);
        if(longDig !=null)
        {
            generator = new PKCS5S2ParametersGenerator(longDig);
        }

        // 根据哈希算法初始化
        generator.init(
        		PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(secret.toString().toCharArray()), salt, iterations);

        // 生成一个指定大小的密钥 
        KeyParameter key = (KeyParameter) generator.generateDerivedMacParameters(outputBits);
        //byte数组转换为string
        res=Arrays.toString(key.getKey()).getBytes();
        return res;
    }

}
