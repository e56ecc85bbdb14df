package unnamed;

import java.io.InputStream;

/**
 * The vendor's public keys (X.509 DER) read from the class path under
 * {@link ProgramConfig#getResourcePath()}; a missing key is null.
 */
public class PublicKeyStore {

    public byte[] getPrimaryKey() {
        return read("public.key");
    }

    public byte[] getSecondaryKey() {
        return read("public_test.key");
    }

    static byte[] read(String name) {
        try (InputStream in = PublicKeyStore.class.getResourceAsStream(ProgramConfig.getResourcePath() + name)) {
            return in == null ? null : ProgramConfig.readAllBytes(in);
        } catch (Exception ex) {
            ProgramConfig.logError(ex);
            return null;
        }
    }
}
