/*
 * Reads license data and, when the stored key type starts with "auto_" in any letter case, starts
 * an AutoKeyRemover thread that calls back into this object. A removal request goes to a server
 * URL taken from ResourceStrings and is sent only after a HEAD check returns 200. It carries the
 * license key and the key from LicenseFingerprint. storeDefaultKey writes a fixed key into
 * LicenseData and saves it.
 */
package unnamed;

public class AutoKeyManager {

    final String fetchStoredKey() {
        LicenseFingerprint fingerprint = new LicenseFingerprint();
        return fingerprint.getKey();
    }

    public String readLicenseKey() {
        LicenseData licenseData = new LicenseData();
        return licenseData.getLicenseKey();
    }

    public void startAutoKeyIfNeeded() {
        LicenseData licenseData = new LicenseData();
        // Starts empty so that a null key type leaves the prefix test false instead of failing.
        String storedKey = "";
        if (licenseData.getKeyType() != null) {
            storedKey = licenseData.getKeyType();
        }
        if (storedKey != null && storedKey.toLowerCase().startsWith("auto_")) {
            new Thread(new AutoKeyRemover(this)).start();
        }
    }

    final void requestKeyRemoval(String licenseKey) {
        String url = ResourceStrings.getString("urlAutoKeyRemovedScript");
        if (!ResourceStrings.isUrlReachable(url)) {
            ProgramConfig.logDebug("Отсутствует подключение к серверу");
            return;
        }
        ActivationRequest request = new ActivationRequest(url, new RemovalCallback(this));
        request.setRegistrationData("1", licenseKey, fetchStoredKey());
        request.send();
    }

    final void storeDefaultKey() {
        LicenseData licenseData = new LicenseData();
        licenseData.setLicenseKey("MCwCFDZsZBjtNoG8F3Tv\u0440\u0430\u043a\u043de6WwljJfH0AhRotdiU3w16VklsRZ/oVPbMWQLaaA=");
        licenseData.save();
    }
}
