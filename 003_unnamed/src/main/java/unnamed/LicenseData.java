package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stored registration record: owner, e-mail, key signature (Base64), expiry date, activation
 * date, key type and the blocked keys. It is read from the file license.dat in the folder
 * {@link ProgramConfig#getLicenseFile()} when created, and written there by {@link #save()}.
 */
public class LicenseData {

    private final HashMap<String, Object> values;

    public LicenseData() {
        Object stored = new ObjectFileStore(getFile()).loadObject();
        values = stored instanceof HashMap ? (HashMap<String, Object>) stored : new HashMap<>();
    }

    private static File getFile() {
        return new File(ProgramConfig.getLicenseFile(), "license.dat");
    }

    public void save() {
        try {
            getFile().getParentFile().mkdirs();
            new ObjectFileStore(getFile()).saveObject(values);
        } catch (IOException ex) {
            ProgramConfig.logError(ex);
        }
    }

    private String get(String name) {
        return (String) values.get(name);
    }

    /** Registration data are present once an e-mail has been recorded. */
    public boolean isLicensed() {
        return get("email") != null;
    }

    public void setCredentials(String owner, String email) {
        values.put("owner", owner);
        values.put("email", email);
    }

    public void store(String owner, String email) {
        setCredentials(owner, email);
    }

    public void put(String owner, String email) {
        setCredentials(owner, email);
    }

    public String getOwner() {
        return get("owner");
    }

    public String getPrimaryKey() {
        return getOwner();
    }

    public String getEmail() {
        return get("email");
    }

    public String getSecondaryKey() {
        return getEmail();
    }

    /** The key's signature, Base64 text. */
    public void setOwnerName(String signature) {
        values.put("signature", signature);
    }

    public void setValue(String signature) {
        setOwnerName(signature);
    }

    public void setLicenseKey(String signature) {
        setOwnerName(signature);
    }

    public String getLicenseKey() {
        return get("signature");
    }

    public String getKeyData() {
        return getLicenseKey();
    }

    /** The signature's bytes; throws when it is missing or not Base64. */
    public byte[] getSignature() {
        return Base64Codec.decodeBytes(getLicenseKey());
    }

    public void setExpiryDate(String date) {
        values.put("expiry", date);
    }

    public String getExpiryDate() {
        return get("expiry");
    }

    public String getKey() {
        return getExpiryDate();
    }

    public void setActivationDate(String date) {
        values.put("activated", date);
    }

    public void setDate(String date) {
        setActivationDate(date);
    }

    public String getDeadline() {
        return get("activated");
    }

    /** The key given by the activation server (auto keys start with "auto_"). */
    public void setKey(String key) {
        values.put("keyType", key);
    }

    public String getKeyType() {
        return get("keyType");
    }

    public String getActivationKey() {
        return getKeyType();
    }

    public List<String> getBlockedKeys() {
        Object keys = values.get("blocked");
        return keys == null ? new ArrayList<>() : (List<String>) keys;
    }

    public void addBlockedKey(String key) {
        ArrayList<String> keys = new ArrayList<>(getBlockedKeys());
        keys.add(key);
        values.put("blocked", keys);
    }
}
