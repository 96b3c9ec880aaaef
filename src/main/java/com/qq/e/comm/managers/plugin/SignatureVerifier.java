/*
 * Checks a file against a signature by hashing the file, hex-encoding the digest with HexUtil, and
 * comparing that text with the signature decrypted by a built-in public key. The single instance
 * lives in VerifierHolder and is created on first access. Its constructor parses the key once; if
 * parsing fails, keyLoaded stays false and every verification returns false. verifyFile reads the
 * file in 16 KiB chunks and hands the digest text to verifySignature, which Base64-decodes the
 * signature, decrypts it, trims it, and requires an exact string match.
 */
package com.qq.e.comm.managers.plugin;

import android.text.TextUtils;
import android.util.Base64;

import com.qq.e.comm.util.GDTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

class SignatureVerifier {

    private static final byte[] transformation = new byte[] { 82, 83, 65, 47, 69, 67, 66, 47, 80, 75, 67, 83, 49, 80, 97, 100, 100, 105, 110, 103 };
    private static short[] strings = new short[] { 2250, 2254, 2240, 2273, 2250, 2246, 2231, 2240, 2244, 2260, 2294, 2240, 2260, 2254,
            2277, 2228, 2243, 2262, 2242, 2245, 2246, 2262, 2258, 2246, 2246, 2227, 2240, 2249, 2246, 2243, 2244, 2245, 2286, 2262,
            2252, 2245, 2272, 2262, 2243, 2252, 2291, 2278, 2229, 2277, 2226, 2257, 2288, 2226, 2270, 2284, 2256, 2255, 2244, 2246,
            2285, 2227, 2293, 2253, 2244, 2288, 2260, 2229, 2229, 2224, 2186, 2216, 2228, 2226, 2241, 2269, 2229, 2238, 2274, 2227,
            2254, 2225, 2295, 2260, 2229, 2245, 2239, 2301, 2260, 2294, 2229, 2261, 2272, 2245, 2295, 2271, 2258, 2290, 2250, 2272,
            2224, 2280, 2269, 2241, 2230, 2262, 2291, 2228, 2303, 2231, 2286, 2302, 2272, 2239, 2263, 2274, 2302, 2277, 2283, 2302,
            2249, 2274, 2244, 2261, 2245, 2225, 2272, 2254, 2250, 2274, 2287, 2241, 2259, 2287, 2274, 2186, 2230, 2270, 2224, 2282,
            2230, 2241, 2278, 2262, 2302, 2278, 2269, 2295, 2220, 2244, 2253, 2270, 2248, 2259, 2251, 2250, 2227, 2216, 2259, 2255,
            2252, 2295, 2238, 2258, 2281, 2275, 2293, 2242, 2272, 2253, 2216, 2226, 2278, 2239, 2228, 2289, 2263, 2230, 2228, 2224,
            2226, 2270, 2244, 2257, 2229, 2283, 2250, 2289, 2256, 2246, 2261, 2293, 2249, 2283, 2245, 2274, 2295, 2227, 2261, 2249,
            2186, 2281, 2242, 2260, 2258, 2253, 2287, 2262, 2301, 2226, 2239, 2240, 2293, 2216, 2241, 2228, 2238, 2259, 2288, 2254,
            2243, 2246, 2262, 2246, 2245, 918, 919, 901, 16799, -31658, 30083, 29597, 24265, 27273, 30161, -20456, -19485, 18536,
            26082, 27494, 31637, 27863, 1272, 1265, 1152, 6948, 6949, 6967, 7004, 6985, 7438, 7481, 7481, 7460, 7481, 7452, 7459,
            7458, 7463, 7470, 7453, 7470, 7481, 7458, 7469, 7474, 7448, 7458, 7468, 7429, 7466, 7487, 7486, 7481, 7470, 612, 599, 576,
            603, 596, 587, 530, 608, 599, 577, 583, 606, 582, 3877, 3876, 3893, 3947, 1906, 1908, 1906, 1830, 1843, 1824, 1845, 1847,
            1830, 1903 };

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }

    private PublicKey publicKey;
    private final boolean keyLoaded;

    /**
     * Any parsing failure is swallowed here; leaving keyLoaded false is what makes later checks
     * reject instead of throwing.
     */
    private SignatureVerifier() {
        boolean loaded = false;
        try {
            publicKey = parsePublicKey(decode(0,219,2183));
            loaded = true;
        } catch (Throwable ignored) {

        }
        keyLoaded = loaded;
    }

    /**
     * Base64-decodes the key text and builds an X.509-encoded public key. Missing-algorithm,
     * bad-spec and null failures are rethrown as plain Exceptions with short messages, and the
     * constructor catches them.
     */
    private PublicKey parsePublicKey(String key) throws Exception {
        try {
            byte[] buffer = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(decode(219,222,964));
            return keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(decode(232,236,2));
        } catch (InvalidKeySpecException e) {
            throw new Exception(decode(228,232,9405));
        } catch (NullPointerException e) {
            throw new Exception(decode(222,228,4339));
        }
    }

    /**
     * 验签
     */
    public boolean verifySignature(String signatureStr, String src) {
        final String utf8 = decode(239, 244, 7025);
        // An empty expected value is rejected outright, which also covers verifyFile when hashing
        // failed and left its digest empty.
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        if (!keyLoaded) {
            return false;
        }
        String strResult = null;
        if (publicKey != null) {
            // decode sig
            byte[] sig = Base64.decode(signatureStr, Base64.DEFAULT);
            try {
                Cipher cipher = Cipher.getInstance(new String(transformation, utf8));
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                byte[] result = cipher.doFinal(sig);
                // Trimming drops leading and trailing whitespace or control characters from the
                // decrypted text before the exact comparison.
                strResult = (new String(result, utf8)).trim();
            } catch (Throwable ignored) {
                GDTLogger.d(decode(244,269,7499));
            }
        }
        // strResult is still null when the key is missing or decryption failed, so equals returns
        // false in those cases.
        final boolean equals = src.equals(strResult);
        GDTLogger.d(decode(269,282,562) + equals + decode(282,286,3926) + src + decode(286,296,1874) + strResult);
        return equals;
    }

    public boolean verifyFile(String signatureStr, File file) {
        // Stays empty if hashing or reading throws, and verifySignature then rejects it.
        String fileDigest = "";
        if(file != null && file.exists()) {
            FileInputStream fis = null;
            int len;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(decode(236,239,1205));
                fis = new FileInputStream(file);
                byte[] buffer = new byte[16384];
                while ((len = fis.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, len);
                }
                fileDigest = HexUtil.toHex(messageDigest.digest());
            } catch(Exception ignored) {
            } finally {
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            return false;
        }
        return verifySignature(signatureStr, fileDigest);
    }

    /**
     * The JVM runs class initialization once and thread-safely, so the verifier and its parsed key
     * are created lazily on first use and shared afterwards.
     */
    static final class VerifierHolder {
        public static final SignatureVerifier instance = new SignatureVerifier();
    }
}
