/*
 * Hashes a plaintext password with MD5 over its UTF-8 bytes and returns the digest as lowercase
 * hex.
 */
package com.cyveno.pub.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypt {

    /**
     * 生成加密后的密码（MD5，32位十六进制）
     * @param pswd 明文密码
     */
    public static String generateEncryptPassword(String pswd) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(pswd.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x pads to two digits and formats the byte as unsigned, so -1 becomes ff and the
            // 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
