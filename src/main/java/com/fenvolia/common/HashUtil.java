/*
 * Hashes a whole stream with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.fenvolia.common;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private HashUtil() {
    }

    /** The MD5 of what the stream holds, in lowercase hex; null when it can't be read. */
    public static String md5(InputStream stream) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads to the end of the stream, feeding each chunk to the digest. The stream is left
            // open for the caller to close.
            for (int read; (read = stream.read(buffer)) != -1; ) digest.update(buffer, 0, read);
            StringBuilder hex = new StringBuilder();
            // %02x keeps leading zeros, so a byte of 10 becomes 0a and every byte gives exactly
            // two characters.
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
