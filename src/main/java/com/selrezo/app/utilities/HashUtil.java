/*
 * Computes the MD5 digest of a string as lowercase hex and returns null if the MD5 algorithm is
 * unavailable.
 */
package com.selrezo.app.utilities;

import com.selrezo.app.AppController;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static String md5(String s) {
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII input is hashed as encoded
            // by that charset.
            md.update(s.getBytes());

            // Signum 1 makes BigInteger read the 16 bytes as unsigned, and %032x pads with leading
            // zeros. For example, a digest starting with byte 0x0f still gives 32 characters
            // beginning with "0f".
            byte[] digestByte = md.digest();
            //converting byte array to Hexadecimal String
            digest = String.format("%032x", new BigInteger(1, digestByte));

        } catch (NoSuchAlgorithmException exception) {

            // On failure a marker string is added to AppController's pending searches and the
            // exception is logged, so the method returns null.
            AppController.addToPendingSearches("NoSuchAlgorithmException");
            CrashLogger.logException(exception);
        }
        return digest;
    }
}
