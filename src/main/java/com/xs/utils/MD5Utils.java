/*
 * Computes lower-case hex digests: MD5 of a string, MD5 of a file (memory-mapped or read in
 * blocks), MD5 of an input stream, and SHA-1 of a string. Each method makes its own MessageDigest,
 * so calls share no state. Errors are printed and turned into a return value rather than an
 * exception. That value is an empty string, or null for sha1 and the mapped-file variant. The
 * mapped-file variant instead throws FileNotFoundException when the file can't be opened.
 */
package com.xs.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {


    private static final String TAG = "MD5Utils";
    /**
     * 传入字符串,字符串加密为 32 位 MD5 字符串
     */
    public static String getStrMD5(String taskId) {
        // Null or empty input returns "" before any hashing, so callers never get the digest of an
        // empty string.
        if(TextUtils.isEmpty(taskId)) return "";
        Log.e(TAG, "get task_id's md5");
        StringBuilder sb = new StringBuilder();
        try {
            // 获取 MessageDigest 对象,参数为 MD5 字符串,表示这是一个 MD5 算法(其他还有 SHA1 算法等)：
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            // 获取 taskId 字节数组
            byte[] btInput = taskId.getBytes();

            // 通过 digest()方法对 btInput 字节数组进行 hash 运算,返回结果也是字节数组
            byte[] digest = md5.digest(btInput);

            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and "ff",
                // while 10 gives "a" and is padded to "0a". The 16 digest bytes therefore give 32
                // characters.
                int i = b & 0xff;
                // 将十进制 i 转为 16 进制,存入字符串 temString
                String temString = Integer.toHexString(i);

                // 保证每个字节都用两位字符表示,只有一位时前面补"0"
                if (temString.length() == 1) {
                    sb.append("0");
                    sb.append(temString);
                } else {
                    sb.append(temString);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }



    private static String getMd5ByFile(File file) throws FileNotFoundException {
        String value = null;
        FileInputStream in = new FileInputStream(file);
        try {
            // Maps the whole file read-only over [0, file.length()) and hashes it in one update.
            // BigInteger.toString(16) drops leading zeros, so this result can be shorter than 32
            // characters.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }


    /**
     * Returns "" for a null or missing file or on any error; otherwise the file is fed to the
     * digest in 2048-byte blocks.
     */
    public static String getFileMD5(File file) {
        String md5Code = "";
        MessageDigest messageDigest;
        BigInteger bigInt;
        RandomAccessFile in = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            if (file == null) {
                return md5Code;
            }
            if (!file.exists()) {
                return md5Code;
            }
            in = new RandomAccessFile(file, "r");

            byte[] buffer = new byte[2048];

            int len;
            while ((len = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            // Signum 1 makes the digest an unsigned value, so a first byte of 0x80 or more does
            // not produce a negative number with a '-' sign.
            bigInt = new BigInteger(1, messageDigest.digest());
            md5Code = bigInt.toString(16);

            // toString(16) drops leading zero digits; for example, a digest starting 0x0a yields
            // 31 characters, and one "0" is prepended to restore 32.
            while (md5Code.length() < 32) {
                md5Code = "0" + md5Code;
            }

        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return md5Code;
    }

    /**
     * Reads the stream to its end in 1024-byte blocks and closes it in finally, so the caller
     * can't reuse it. A null stream is logged and gives "".
     */
    public static String getMD5ByInputStream(InputStream inputStream) {
        if (inputStream == null) {
            LogUtil.e(TAG, "zip InputStream is null");
            return "";
        }
        StringBuffer md5_code = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            byte[] digest1 = md.digest();
            for (byte b : digest1) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // 0x0a becomes "10a" and then "0a".
                md5_code.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return md5_code.toString();
    }

    /**
     * SHA1加密方式
     */
    public static String sha1(String str){
        // A null str throws NullPointerException inside the try, which is caught and gives a null
        // result.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(str.getBytes());
            return bytes2hex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private static String bytes2hex(byte[] bytes){
        // Each byte becomes two hex characters, so the buffer is sized to exactly twice the input
        // length.
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        int i;
        for(int n=0;n<bytes.length;n++){
            i = bytes[n] & 0xff;
            if(i < 0x10){ //补0,相当于左填0工作
                buffer.append('0');
            }
            //将整数转化为16进制整数字符串
            buffer.append(Integer.toHexString(i));
        }
        return buffer.toString();
    }
}
