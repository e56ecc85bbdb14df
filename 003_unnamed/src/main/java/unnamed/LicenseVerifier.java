package unnamed;

/**
 * LicenseVerifier &mdash; класс, проверяющий лицензию входящих параметров.
 */
public class LicenseVerifier {

    /**
     * Метод, проверяющий доступность лицензии.
     *
     * @return @c true если лицензия подтверждена.
     */
    public static boolean checkLicense() {
        // Primary key first. The secondary key is tried only in test mode and only when one is
        // present.
        LicenseFingerprint fp = new LicenseFingerprint();
        String key = fp.getKey();
        PublicKeyStore pks = new PublicKeyStore();

        if (verifyLicenseData(key, pks.getPrimaryKey())) {
            return true;
        } else if (ProgramConfig.isTestMode() && pks.getSecondaryKey() != null) {
            if (verifyLicenseData(key, pks.getSecondaryKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Цифровая проверка связи ключа лицензии и входных параметров программы.
     *
     * @return @c true если проверка завершилась успешно.
     */
    public static boolean verifyLicenseData(String key, byte[] pubKeyArr) {
        // Without stored licence data the result is false, and no key parsing happens.
        LicenseData lc = new LicenseData();
        if (lc.isLicensed()) {
            SignatureVerifier verifier;
            try {
                DsaPublicKeyParser keyParser = new DsaPublicKeyParser();
                verifier = new SignatureVerifier(lc.getSignature(), keyParser.parsePublicKey(pubKeyArr));
            } catch (Exception ex) {
                ProgramConfig.logError(ex);
                return false;
            }
            return verifier.verify(key);
        } else {
            return false;
        }


    }

    /**
     * Цифровая проверка связи ключа лицензии и полученного входного параметра.
     *
     * @param licKey имя владельца
     * @param control проверяемые данные
     * @return TRUE если проверка завершилась успешно
     */
    public static boolean verifyLicenseWithId(String licKey, String control, byte[] keyBytes) {
        // Same as verifyLicenseData, except that the signature is licKey decoded from Base64 and
        // the signed data is control. A Base64 error also ends as false.
        LicenseData lc = new LicenseData();
        if (lc.isLicensed()) {
            SignatureVerifier verifier;
            try {
                DsaPublicKeyParser keyParser = new DsaPublicKeyParser();
                verifier = new SignatureVerifier(Base64Codec.decodeBytes(licKey), keyParser.parsePublicKey(keyBytes));
            } catch (Exception ex) {
                ProgramConfig.logError(ex);
                return false;
            }
            return verifier.verify(control);
        } else {
            return false;
        }
    }
}
