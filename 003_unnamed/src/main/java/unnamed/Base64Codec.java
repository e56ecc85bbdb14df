package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 codec for the licence data formats; text is taken as UTF-8.
 */
public class Base64Codec {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Throws IllegalArgumentException on text that is not Base64.
     */
    public static String decode(String text) {
        return new String(decodeBytes(text), StandardCharsets.UTF_8);
    }

    public static byte[] decodeBytes(String text) {
        return Base64.getDecoder().decode(text);
    }
}
