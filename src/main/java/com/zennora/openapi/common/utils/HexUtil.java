/*
 * Converts a hex string to bytes two characters at a time, high nibble first, writing each pair
 * into one slot of the output array.
 */
package com.zennora.openapi.common.utils;

public class HexUtil {

    /**
     * "0aff" gives {0x0a, (byte) 0xff}. Odd length or a non-hex digit throws
     * IllegalArgumentException.
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // Character.digit accepts either case, so "Ff" gives hi 15 and lo 15, and (15 << 4) |
            // 15 = 255 is stored as (byte) -1.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
