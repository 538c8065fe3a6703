/*
 * Base64 encoding and decoding with the '+' and '/' alphabet and '=' padding, driven by two lookup
 * tables that the static block fills once. encode packs three bytes into four characters and pads
 * a final one- or two-byte group. decode first strips spaces, tabs, CR and LF in place, then
 * reverses the packing. It returns null when the length is not a multiple of four, when a
 * character is outside the alphabet, or when a padded last group has non-zero leftover bits. Null
 * input gives null from both methods.
 */
package unnamed;

/**
 * Base64 Java 编码解码
 */
public final class Base64 {
    /**
     * Maps a 6-bit value from 0 to 63 to its character.
     */
    private static final char[] encodeTable;
    /**
     * Indexed by char code below 128; -1 marks characters outside the alphabet, which isBase64Char
     * relies on.
     */
    private static final byte[] decodeTable;

    static { // static code block, only run once
        decodeTable = new byte[128];
        encodeTable = new char[64];
        for (int i = 0; i < 128; i++) decodeTable[i] = -1;
        // Gives 'A'→0 to 'Z'→25; the next loops give 'a'→26 and '0'→52.
        for (int i = 'Z'; i >= 'A'; i--) decodeTable[i] = (byte) (i - 'A');
        for (int i = 'z'; i >= 'a'; i--) decodeTable[i] = (byte) (i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--) decodeTable[i] = (byte) (i - '0' + 52);
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for (int i = 0; i <= 25; i++) encodeTable[i] = (char) ('A' + i);
        for (int i = 0, j = 26; i + j <= 51; i++) encodeTable[i + j] = (char) ('a' + i);
        for (int i = 0, j = 52; i + j <= 61; i++) encodeTable[i + j] = (char) ('0' + i);
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return (c == ' ') || (c == '\r') || (c == '\n') || (c == '\t');
    }

    private static boolean isPadding(char c) {
        return (c == '=');
    }

    private static boolean isBase64Char(char c) {
        // The c < 128 test keeps non-ASCII chars from indexing past the table.
        return (c < 128 && decodeTable[c] != -1);
    }

    /**
     * encode byte[] to base64 String
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        } else {
            // Length in bits; for example, 5 bytes are 40 bits, giving 1 triplet with 16 bits left
            // over.
            int lengthDataBits = binaryData.length * 8;
            if (lengthDataBits == 0) {
                return "";
            } else {
                int fewerThan24bits = lengthDataBits % 24;
                int numberTriplets = lengthDataBits / 24;
                char encodedData[] = null;
                // Four chars per complete triplet, plus four more for a leftover of 1 or 2 bytes;
                // for example, 5 bytes need 8 chars.
                if (fewerThan24bits != 0)
                    encodedData = new char[(numberTriplets + 1) * 4]; // data less than 24 bits.
                else encodedData = new char[numberTriplets * 4]; // data 24 bits or multiplies of 24 bits
                int encodedIndex = 0;

                int i = 0;
                while (i < numberTriplets) {
                    byte k, l, l2, k2 = 0, l3 = 0;
                    byte b1 = binaryData[i++], b2 = binaryData[i++], b3 = binaryData[i++];

                    l = (byte) (b2 & 0xf);
                    k = (byte) (b1 & 3);
                    // For a negative byte, >> copies the sign bit, so XOR with 0xc0 clears the two
                    // copied bits and leaves the top six bits as 0..63. For example, b1 = -1 gives
                    // -1 >> 2 = -1, and -1 ^ 0xc0 cast to byte is 63; k2 and l3 use 0xf0 and 0xfc
                    // the same way.
                    l2 = ((b1 & -128) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                    k2 = ((b2 & -128) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
                    l3 = ((b3 & -128) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);

                    // The chars are b1's top six bits, b1's low two bits above b2's top four, b2's
                    // low four bits above b3's top two, and b3's low six bits.
                    encodedData[encodedIndex++] = encodeTable[l2];
                    encodedData[encodedIndex++] = encodeTable[k2 | (k << 4)];
                    encodedData[encodedIndex++] = encodeTable[(l << 2) | l3];
                    encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
                }

                // One leftover byte gives its top six bits, then its low two bits moved into the
                // top of a 6-bit value, then "==".
                if (fewerThan24bits == 8 /* 8 bits */) {
                    byte b1 = binaryData[i];
                    byte k, l2;
                    k = (byte) (b1 & 0x03);
                    l2 = ((b1 & -128) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);

                    encodedData[encodedIndex++] = encodeTable[l2];
                    encodedData[encodedIndex++] = encodeTable[k << 4];
                    encodedData[encodedIndex++] = '=';
                    encodedData[encodedIndex++] = '=';
                } else if (fewerThan24bits == 16 /* 16 bits */) {
                    byte b1 = binaryData[i], b2 = binaryData[i + 1];
                    byte k, l2, l, k2 = 0;

                    k = (byte) (b2 & 0x0f);
                    l = (byte) (b1 & 3);
                    l2 = ((b1 & -128) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                    k2 = ((b2 & -128) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);

                    encodedData[encodedIndex++] = encodeTable[l2];
                    encodedData[encodedIndex++] = encodeTable[k2 | (l << 4)];
                    encodedData[encodedIndex++] = encodeTable[k << 2];
                    encodedData[encodedIndex++] = '=';
                }

                return new String(encodedData);
            }
        }
    }

    /**
     * decode base64 String to byte[]
     */
    public static byte[] decode(String base64Data) {
        if (base64Data == null) {
            return null;
        } else {
            char base64Char[] = base64Data.toCharArray();
            // Compacts the array in place and returns how many chars remain; for example, "QQ==\n"
            // leaves 4.
            int numberQuadruple = stripWhitespace(base64Char);
            // A count such as 3 or 5 cannot form whole quadruples, so null is returned.
            if (numberQuadruple % 4 != 0) { // base64 char count must be 4's multiply.
                return null;
            } else if (numberQuadruple == 0) {
                return new byte[0];
            } else {
                int numberTriplets = numberQuadruple / 4;
                // Sized for full triplets; if the last group has padding it is replaced by a
                // shorter array.
                byte rawDataBytes[] = new byte[numberTriplets * 3];
                int encodedIndex = 0;
                int rawDataIndex = 0;

                int i;
                // Decodes every group except the last, where '=' is not allowed; any char outside
                // the alphabet, '=' included, returns null.
                for (i = 0; i < numberTriplets - 1; i++) {
                    char l, k, k2, l3;
                    if (isBase64Char(k = base64Char[encodedIndex++]) &&
                            isBase64Char(l = base64Char[encodedIndex++]) &&
                            isBase64Char(k2 = base64Char[encodedIndex++]) &&
                            isBase64Char(l3 = base64Char[encodedIndex++])) {

                        byte k1 = decodeTable[k], l2 = decodeTable[l], l1 = decodeTable[k2], l3t = decodeTable[l3];

                        // Four 6-bit values a, b, c, d become the bytes a<<2|b>>4, (b&0xf)<<4|c>>2
                        // and c<<6|d. The byte cast drops the bits shifted above the eighth.
                        rawDataBytes[rawDataIndex++] = (byte) ((k1 << 2) | (l2 >> 4));
                        rawDataBytes[rawDataIndex++] = (byte) ((l2 & 0xf) << 4 | ((l1 >> 2) & 0xf));
                        rawDataBytes[rawDataIndex++] = (byte) (l1 << 6 | l3t);
                    } else {
                        return null;
                    }
                }

                char l, k, k2, l3;
                // In the last group the first two chars must be in the alphabet; the last two may
                // be data, "==", or a data char followed by '='.
                if (isBase64Char(k = base64Char[encodedIndex++]) &&
                        isBase64Char(l = base64Char[encodedIndex++])) {

                    byte k1 = decodeTable[k], l2 = decodeTable[l], k3, l1;
                    k2 = base64Char[encodedIndex++];
                    l3 = base64Char[encodedIndex++];

                    if (isBase64Char(k2) && isBase64Char(l3)) {
                        l1 = decodeTable[k2];
                        k3 = decodeTable[l3];

                        rawDataBytes[rawDataIndex++] = (byte) ((k1 << 2) | (l2 >> 4));
                        rawDataBytes[rawDataIndex++] = (byte) ((l2 & 0xf) << 4 | ((l1 >> 2) & 0xf));
                        rawDataBytes[rawDataIndex++] = (byte) (l1 << 6 | k3);
                    } else if (isPadding(k2) && isPadding(l3)) {
                        // With "==" only 8 bits are carried, so the second char's low four bits
                        // must be zero. For example, "QQ==" has 'Q' = 16, so the byte is 16<<2 |
                        // 16>>4 = 65.
                        if ((l2 & 0xf) != 0) // last 4 bits should be zero.
                            return null;
                        // i equals numberTriplets - 1 here and rawDataIndex equals i*3, so the
                        // earlier bytes are copied and the one decoded byte goes at the end.
                        byte tmpRawDataBytes[] = new byte[i * 3 + 1];
                        System.arraycopy(rawDataBytes, 0, tmpRawDataBytes, 0, i * 3);
                        tmpRawDataBytes[rawDataIndex++] = (byte) (k1 << 2 | l2 >> 4);
                        rawDataBytes = tmpRawDataBytes;
                    } else if (!isPadding(k2) && isPadding(l3)) {
                        l1 = decodeTable[k2];
                        // With one '=' there are 16 data bits, so the third char's low two bits
                        // must be zero.
                        if ((l1 & 3) != 0) // last 2 bits should be zero.
                            return null;
                        byte tmpRawDataBytes[] = new byte[i * 3 + 2];
                        System.arraycopy(rawDataBytes, 0, tmpRawDataBytes, 0, i * 3);
                        tmpRawDataBytes[rawDataIndex++] = (byte) (k1 << 2 | l2 >> 4);
                        tmpRawDataBytes[rawDataIndex++] = (byte) ((l2 & 0xf) << 4 | ((l1 >> 2) & 0xf));
                        rawDataBytes = tmpRawDataBytes;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
                return rawDataBytes;
            }
        }
    }

    /**
     * Returns 0 for null. Chars past the returned size are left as they were, and decode never
     * reads them.
     */
    private static int stripWhitespace(char data[]) {
        if (data == null)
            return 0;

        int size = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[size++] = data[i];
            }
        }

        return size;
    }

}
