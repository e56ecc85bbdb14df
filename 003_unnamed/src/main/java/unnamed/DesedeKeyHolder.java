/*
 * Wraps raw key bytes and turns them into a DESede SecretKey through SecretKeyFactory;
 * DESedeKeySpec needs at least 24 bytes and throws InvalidKeyException otherwise.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

class DesedeKeyHolder {

    /**
     * Kept as passed with no copy, so changes to the caller's array before createSecretKey change
     * the key that is built.
     */
    private final byte[] keyBytes;

    public DesedeKeyHolder(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public String getAlgorithm() {
        return "DESede";
    }

    public SecretKey createSecretKey() throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException {

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
        return keyFactory.generateSecret(keySpec);
    }
}
