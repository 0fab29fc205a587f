/*
 * Encodes bytes as Base64 text with a caller-supplied 64-character alphabet. encodeBytes converts
 * each full three-byte group inline into four characters, then passes any one- or two-byte
 * remainder to encodeChunk, which also writes the '=' padding. encodeToString can strip that
 * padding afterwards, and encode uses the standard alphabet with padding kept. encodeBytes adds a
 * newline every maxLineLength output characters, but encodeToString passes Integer.MAX_VALUE, so
 * its output never contains one.
 */
package com.zalbezo.clientinfo;

/**
 * Base64编码工具类
 *
 */
public class Base64Encoder {
    private Base64Encoder() {
    }

    private final static byte[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G','H' , 'I', 'J' , 'K' , 'L' , 'M' , 'N' , 'O' , 'P' , 'Q' , 'R' , 'S' , 'T' , 'U' , 'V' ,
            'W' , 'X' , 'Y' , 'Z', 'a', 'b' , 'c' , 'd' , 'e' , 'f' , 'g' , 'h' , 'i' , 'j' , 'k' , 'l' , 'm', 'n' , 'o' , 'p' , 'q' , 'r' , 's' , 't' , 'u' , 'v' , 'w' , 'x' ,
            'y' , 'z', '0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' , '8' , '9', '+' , '/' };

    /**
     * Encodes up to three bytes into four Base64 characters, padding with '='.
     *
     * @param source the input data.
     * @param off_t  the start offset of the input data.
     * @param len_t  the number of input bytes (1 to 3).
     * @param dest   the output byte array.
     * @param outOff the start offset of output data.
     * @param alpha  the character map.
     * @return the output byte array.
     */
    private static byte[] encodeChunk(byte[] source, int off_t, int len_t,
                                      byte[] dest, int outOff, byte[] alpha) {

        int destOff = outOff;
        // Packs up to three bytes into the low 24 bits. Shifting left 24 and then right without
        // sign clears sign extension, e.g. byte 0xFF in the first slot becomes 0x00FF0000 rather
        // than a negative int.
        int outBuff = (len_t > 0 ? ((source[off_t] << 24) >>> 8) : 0)
                | (len_t > 1 ? ((source[off_t + 1] << 24) >>> 16) : 0)
                | (len_t > 2 ? ((source[off_t + 2] << 24) >>> 24) : 0);

        // The cases fall through, so three bytes fill all four slots while one or two fill only
        // the leading ones, each slot taking the next six bits from the top.
        switch (len_t) {

            case 3:
                dest[destOff + 3] = alpha[outBuff & 0x3F];
            case 2:
                dest[destOff + 2] = alpha[(outBuff >>> 6) & 0x3F];
            case 1:
                dest[destOff + 1] = alpha[(outBuff >>> 12) & 0x3F];
                dest[destOff] = alpha[outBuff >>> 18];

            case 0:
        }

        // Fills the slots left unwritten above with '=' (61): one input byte gets two pads and two
        // bytes get one, e.g. "M" encodes as "TQ==".
        switch (len_t) {

            case 1:
                dest[destOff + 2] = (byte) 61;
            case 2:
                dest[destOff + 3] = (byte) 61;
            case 3:
        }

        return dest;
    }

    /**
     * Base64 encode.
     *
     * @param str raw data.
     * @return encoded data.
     */
    public static String encode(byte[] str) {
        return encodeToString(str, 0, str.length, alphabet, true);
    }

    /**
     * Base64 encode.
     *
     * @param source   the input data.
     * @param off      the start offset of the input data.
     * @param len      the number of input bytes.
     * @param alphabet the character map.
     * @param padding  whether to keep the trailing "=" padding.
     * @return the encoded string.
     */
    public static String encodeToString(byte[] source, int off, int len, byte[] alphabet, boolean padding) {
        byte[] encoded = encodeBytes(source, off, len, alphabet, Integer.MAX_VALUE);
        int encodedLength = encoded.length;
        // Trailing '=' are removed only when padding is false. The loop stops at the first other
        // character, so encoded data is never cut.
        while (!padding && encodedLength > 0 && encoded[encodedLength - 1] == '=') {
            encodedLength--;
        }
        return new String(encoded, 0, encodedLength);
    }

    /**
     * Base64 encode.
     *
     * @param source        the input data.
     * @param off_t         the start offset of the input data.
     * @param len_t         the number of input bytes.
     * @param alphabet      the character map.
     * @param maxLineLength number of output characters after which a newline is inserted.
     * @return the encoded bytes.
     */
    public static byte[] encodeBytes(byte[] source, int off_t, int len_t, byte[] alphabet, int maxLineLength) {
        // Each started three-byte group needs four characters, plus one byte per completed line
        // for its newline; e.g. len_t 5 gives lenDiv3 2 and len43 8.
        int lenDiv3 = (len_t + 2) / 3, len43 = lenDiv3 * 4;
        byte[] outBuff = new byte[len43 + (len43 / maxLineLength)];

        int d = 0, e = 0, len2 = len_t - 2, lineLength = 0;
        // Runs only while at least three bytes remain (d < len_t - 2); e.g. len_t 5 runs once at
        // d=0, leaving d=3 and two bytes for encodeChunk.
        for (; d < len2; d += 3, e += 4) {

            // The following block of code is the same as
            // encodeChunk( source, d + off_t, 3, outBuff, e, alphabet );
            int inBuff = (((source[d + off_t] << 24) >>> 8)
                            | ((source[d + 1 + off_t] << 24) >>> 16)
                            | ((source[d + 2 + off_t] << 24) >>> 24));
            outBuff[e] = alphabet[(inBuff >>> 18) & 0x3F];
            outBuff[e + 1] = alphabet[(inBuff >>> 12) & 0x3F];
            outBuff[e + 2] = alphabet[(inBuff >>> 6) & 0x3F];
            outBuff[e + 3] = alphabet[(inBuff) & 0x3F];
            lineLength += 4;
            // After a full line, the newline goes just past the four characters and e moves up by
            // one, so the next group starts after it.
            if (lineLength == maxLineLength) {
                outBuff[e + 4] = 10; // Newline
                e++;
                lineLength = 0;
            }

        }

        // A one- or two-byte tail still takes four output characters, padded by encodeChunk.
        if (d < len_t) {
            encodeChunk(source, d + off_t, len_t - d, outBuff, e, alphabet);
            lineLength += 4;
            if (lineLength == maxLineLength) {
                outBuff[e + 4] = 10; // Newline
                e++;
            }
            e += 4;
        }

        // Checked only when assertions are enabled; it confirms the write position ends exactly at
        // the precomputed buffer size.
        assert (e == outBuff.length);

        return outBuff;
    }

}
