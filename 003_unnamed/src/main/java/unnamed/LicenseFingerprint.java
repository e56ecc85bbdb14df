/*
 * Builds an installation fingerprint from stored license data and the process environment. The
 * constructor reads both keys from LicenseData once and replaces null with an empty string.
 * buildFingerprint joins the secondary key, the primary key and three environment values with '=',
 * then Base64-encodes the result. getKey passes that through KeyDecoder.encode, while
 * getEncodedKey Base64-decodes it again.
 */
package unnamed;

import java.util.Map;

/**
 * Класс строки, содержащей сведения об установленном продукте и окружении.
 */
public class LicenseFingerprint {

    private String primaryKey = null;
    private String secondaryKey = null; //Дополнительный ключ, вводимый пользователем

    public LicenseFingerprint() {
        LicenseData data = new LicenseData();
        if (data.getPrimaryKey() != null) {
            primaryKey = data.getPrimaryKey();
        } else {
            primaryKey = "";
        }
        if (data.getSecondaryKey() != null) {
            secondaryKey = data.getSecondaryKey();
        } else {
            secondaryKey = "";
        }
    }

    /**
     * Главный API для получения закодированного ключа установки ПО
     * @return строка ключа
     */
    public String getKey() {
        return KeyDecoder.encode(buildFingerprint());
    }
    
    private String buildFingerprint() {
        Map systemProperties = System.getenv();
        StringBuilder sb = new StringBuilder();
        sb.append(secondaryKey).append("=").append(primaryKey).append("=");
        // The environment variable names are stored encoded and resolved by
        // TextCodec.decodeIfMarked. A variable that is not set is appended as the text null.
        sb.append((String) systemProperties.get(TextCodec.decodeIfMarked("|VVNFUk5BTUU="))).append("=");
        sb.append((String) systemProperties.get(TextCodec.decodeIfMarked("|UFJPQ0VTU09SX0lERU5USUZJRVI="))).append("=");
        sb.append((String) systemProperties.get(TextCodec.decodeIfMarked("|UFJPQ0VTU09SX1JFVklTSU9O")));
        return Base64Codec.encode(sb.toString());
    }

    public String getEncodedKey() {
        return Base64Codec.decode(buildFingerprint());
    }
}
