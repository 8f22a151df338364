/*
 * Holds one static hashing helper. It encodes the text as UTF-8 before hashing, so the same string
 * gives the same hex on every device.
 */
package com.norvotro.vpn.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    /**
     * The MD5 digest of the text in lower-case hex. The service derives appPassword from the
     * session id in the same way to check it.
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes as unsigned, so 0x0a
                // gives "0a" and -1 gives "ff". The 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
