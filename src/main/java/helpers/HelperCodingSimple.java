/*
 * Reversibly scrambles text: encode XORs each character with a repeating five-character key, then
 * Base64-encodes the UTF-8 bytes; decode reverses the Base64 step and applies the same XOR, which
 * restores the text because XOR twice with one key cancels.
 */
package helpers;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class HelperCodingSimple {

    public static String encode(String input) {
        try {
            return Base64.encodeToString(encryptDecrypt(input).getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return input;
        }
    }

    public static String decode(String input) {
        try {
            byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
            return encryptDecrypt(new String(decodedByte, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return input;
        }
    }

    /**
     * The key position is i modulo 5, so the sixth character reuses the first key character.
     */
    public static String encryptDecrypt(String str) {
        final char[] key = {'K', 'E', 'Y', '0', '1'};
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            output.append((char) (str.charAt(i) ^ key[i % key.length]));
        }
        return output.toString();
    }

}
