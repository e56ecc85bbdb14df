package unnamed;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * DESede encoding of key texts (Base64 on the outside). The key bytes are the vendor's, read like the
 * public keys from {@code des.key} under {@link ProgramConfig#getResourcePath()}; without them, or on
 * any other error, the result is null.
 */
public class KeyDecoder {

    public static String encode(String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(out);
        } catch (Exception ex) {
            ProgramConfig.logError(ex);
            return null;
        }
    }

    public static String decode(String text) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64Codec.decodeBytes(text));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ProgramConfig.logError(ex);
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        DesedeKeyHolder holder = new DesedeKeyHolder(PublicKeyStore.read("des.key"));
        Cipher cipher = Cipher.getInstance(holder.getAlgorithm());
        cipher.init(mode, holder.createSecretKey());
        return cipher;
    }
}
