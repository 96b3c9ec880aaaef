/*
 * Builds request signatures from lowercase hex digests. makeSign passes the timestamp, the key and
 * the timestamp again through sha1. It then passes that hex token followed by data through md5.
 * Both helpers call encryption with an algorithm name decoded from a local table.
 */
package com.zenvivel.switchmodel.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SMSignUtil {

    private static short[] encodedChars = {-31166, -31157, -31174, -1041, -1036, -1027, -1135, -1139};
    /**
     * 签名生成
     *
     * @param data data
     * @param key    密钥
     * @param timestamp 时间戳
     * @return 返回sign
     */
    public static String makeSign(String data, String key, long timestamp) {
        // String concatenation places the timestamp on both sides; for example, timestamp 5 and
        // key k give the input 5k5.
        String token = sha1(timestamp + key + timestamp);
        return md5(token + data);
    }

    public static String sha1(String str) {
        return encryption(str, decode(3,8,-1092));
    }

    public static String md5(String str) {
        return encryption(str, decode(0,3,-31217));
    }

    public static String encryption(String message, String algorithm){
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on platforms with other defaults.
            digest.update(message.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255 (-1 becomes ff).
                // Single-digit results such as a get a leading 0 below, so every byte yields two
                // characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // On an unknown algorithm the method returns an empty string, and makeSign would then hash
        // an empty token.
        return "";
    }
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
