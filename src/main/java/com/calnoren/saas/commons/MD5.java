/*
 * Computes the MD5 digest of a string and returns it as lowercase hexadecimal, 32 characters for
 * the 16-byte digest.
 */
package com.calnoren.saas.commons;

import java.security.MessageDigest;

public class MD5 {
	
    //返回形式为数字跟字符串
    public static String byteArrayToHexString(byte[] b) {    
        StringBuffer resultSb = new StringBuffer();    
        for (int i = 0; i < b.length; i++) {    
         resultSb.append(byteToHexString(b[i]));    
        }    
        return resultSb.toString();    
    }    
        
       //将一个字节转换为两位十六进制字符串
    private static String byteToHexString(byte b) {    
        // Maps a signed byte to 0..255 before splitting it into two hex digits: -1 becomes 255,
        // giving 15 and 15, "ff".
        int n = b;    
        if (n < 0)    
         n = 256 + n;    
        int d1 = n / 16;    
        int d2 = n % 16;    
        return hexDigits[d1] + hexDigits[d2];    
    }    
        
       
    public static String MD5Encode(String origin) {    
        String resultString = null;    
        try {    
         resultString = new String(origin);    
         MessageDigest md = MessageDigest.getInstance("MD5");    
         // getBytes uses the platform default charset; if hashing throws, the input text is
         // returned, and a null input returns null.
         resultString = byteArrayToHexString(md.digest(resultString.getBytes()));    
        } catch (Exception ex) {
        }    
        return resultString;
    }    
        
       private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",    
     "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };    

}
