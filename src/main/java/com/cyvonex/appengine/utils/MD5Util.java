/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 uppercase hex characters.
 */
package com.cyvonex.appengine.utils;

import java.security.MessageDigest;

/**
 * 提供MD5加密
 */
public class MD5Util {

    /**
     * md5 加密
     * @param str 用md5加密内容
     */
    public static String MD5(String str){
        try{
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("md5");
            return toHex(md.digest(str.getBytes("utf-8")));
        }catch(Exception e){
            // Any failure, including a null input, is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] bytes){
        char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);

        for(int i = 0; i < bytes.length; i++){
            // The mask removes sign extension: byte 0xAB is -85, shifting gives -6, and -6 & 0x0f
            // is 10, giving 'A'; then -85 & 0x0f is 11, giving 'B'.
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }
}
