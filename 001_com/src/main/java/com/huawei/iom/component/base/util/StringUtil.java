/*
 * Static helpers for null-tolerant string checks and trimming, hex conversion, masking of
 * sensitive text, extracting a parameter from a query string, random UUIDs and a reflective
 * object-to-JSON dump. fuzzyProcessToken and fuzzyProcessId both delegate to fuzzyProcess with
 * fixed keep counts, and fuzzyProcess uses strIsNullOrEmpty for its blank check.
 */
package com.huawei.iom.component.base.util;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringUtil {
	private static final Logger log = LoggerFactory.getLogger(StringUtil.class);

    /**
     * Null or empty input becomes ""; anything else is trimmed, so "  a " becomes "a".
     */
    public static String strNull(String s) {
        if (null != s && s.length() >= 1){
            return s.trim();
        } else {
        	return "";
        }
    }
    
    /**
     * Like strNull, except that null or empty input becomes the four-letter text null.
     */
    public static String strNullString(String s) {
        if (null != s && s.length() >= 1){
            return s.trim();
        } else {
        	return "null";
        }
    }

    /**
     * Only length counts here, so a whitespace-only string is not treated as null, unlike in
     * strIsNullOrEmpty.
     */
    public static boolean strIsNull(String s) {
        if (null == s || s.length() < 1){
            return true;
        } else {
        	return false;
        }
    }
    
    public static boolean strIsNullOrEmpty(String s) {
        if (null == s || s.trim().length() < 1){
            return true;
        } else {
        	return false;
        }
    }
    
    public static String trimToEmpty(final String str) {
        return str == null ? "" : str.trim();
    }
    
    public static String toUpperCase(String str){
    	return str == null ? null : str.toUpperCase();
    }
    
    public static String toLowerCase(String str){
    	return str == null ? null : str.toLowerCase();
    }

    public static boolean dateTimeIsNull(DateTime s) {
        if (null == s){
            return true;
        } else {
        	return false;
        }
    }
    
    /**
     * DatatypeConverter rejects odd-length or non-hex text with IllegalArgumentException, and it
     * accepts either letter case.
     */
    public static byte[] hexStringToByte(final String hex) {
        return DatatypeConverter.parseHexBinary(hex);
    }
    
    /**
     * Each byte is masked to 0-255 and padded to two upper-case digits, so 0x0A and (byte) 0xFF
     * give 0AFF. A null array throws NullPointerException.
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2){
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase(Locale.US));
        }
        return sb.toString();
    }

    /**
     * Includes only fields declared on the object's own class, not inherited ones, with static
     * fields included and each field name as the key. A null value leaves its key out, because
     * org.json's put removes a key given null.
     */
    public static JSONObject classToJson(Object obj) throws NoSuchFieldException,SecurityException,IllegalArgumentException,IllegalAccessException,JSONException{  
        JSONObject jsonObject = new JSONObject();  
          
        Class<?> cls = obj.getClass();  
        Field[] fields = cls.getDeclaredFields();  
        for(int i=0;i<fields.length;i++){  
            String filedName = fields[i].getName();  
            Field field = cls.getDeclaredField(filedName);  
            field.setAccessible(true);  
            Object filedValue = field.get(obj);  
            jsonObject.put(filedName, filedValue);  
        }  
        return jsonObject;  
    }  
    
    /**
     * Captures the value of name up to the next "&" or the end, case-insensitively. The name must
     * start the string or follow "?" or "&". If nothing matches, the string is unchanged and null
     * is returned.
     */
    public static String getValueByNameFromQuery(String str, String name) {
        String value = null;
        if(null != str && null != name) {
            // Example: a=1&Token=xy&b=2 with name token gives xy; name itself becomes part of the
            // regex.
            value = str.replaceAll("(?i)" + "^(?:.*?[?&])?" + name + "=([^&]*)" + "(?:&.*)?$", "$1");
            if(!(str.equals(value))){
                return value;
            }else{
                log.error("The format is error.");
                return null;
            }
        }
        return null;
    }

	public static String fuzzyProcessToken(String str){
		return fuzzyProcess(str, 4, 4);
	}
	
	/**
	 * The middle is replaced by exactly four asterisks whatever its length, so abcdefghij with 4
	 * and 4 gives abcd****ghij. The string comes back unchanged when it is null or blank, when it
	 * is not longer than num1 + num2, or when either count is negative.
	 */
	public static String fuzzyProcess(String str, int num1, int num2){
		if(!strIsNullOrEmpty(str)){
			int length = str.length();
			if((num1 >= 0) && (num2 >= 0) && (length > (num1 + num2))){
				StringBuffer sb = new StringBuffer(str);
				sb.replace(num1, length-num2,"****");
				return sb.toString();
			}
			
		}
		return str;
	}
	
	/**
	 * Returns 32 lower-case hex digits: the random UUID with its hyphens removed.
	 */
	public static String getRandomUUID(){
		return UUID.randomUUID().toString().replaceAll("\\-","");
	}

	
	/*
	 * 长度大于12时保留前四位与后四位，否则保留前两位与后两位，中间使用“****”代替
	 * （长度不超过保留位数之和时，保留原字符串）
	 */
	public static String fuzzyProcessId(String str){
		// For example, abcdef gives ab****ef, while a four-character id comes back unchanged.
		if (null == str)
			return null;
		int length = str.length();
		if (length > 12){
			return fuzzyProcess(str, 4, 4);
		} else {
			return fuzzyProcess(str, 2, 2);
		}
		
	}
}
