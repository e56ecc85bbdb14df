/*
 * Checks whether a key is blocked and reports the outcome to the listener as an integer state
 * code. A null or empty key is reported at once. A key already in the locally saved blocked list
 * makes the checker overwrite the stored owner name with a fixed value, save, and report that it
 * was found. Any other key is sent to the server, but only when the server is reachable. blockKey
 * adds a key to the list if it is absent and saves with the same fixed owner name.
 */
package unnamed;

import java.util.List;

import report.utilities.RepListener;

public class BlockedKeyChecker {

    /**
     * Codes passed to listener.action, one for each early outcome of checkKeyBlocked.
     */
    private static final int STATE_BLOCK_FOUND = 120;
    private static final int STATE_BLOCK_NOCONN = 123;
    private static final int STATE_BLOCK_EMPTY = 126;

    final RepListener listener;

    public BlockedKeyChecker(RepListener listener) {
        this.listener = listener;
    }

    public void checkKeyBlocked(String key) {
        if(key == null || key.isEmpty()) {
            listener.action(STATE_BLOCK_EMPTY);
            return;
        }
        
        LicenseData ld = new LicenseData();
        // The local list is searched before any network access, so a key blocked earlier is caught
        // even when offline.
        for (String k : (List<String>) ld.getBlockedKeys()) {
            if (k.equals(key)) {
                ld.setOwnerName("MCwCFDZsZBjtNoG8F3Tv\u0440\u0430\u043a\u043de6Wwlj"
                        + "JfH0AhRotdiU3w16VklsRZ/oVPbMWQLaaA=");
                ld.save();
                listener.action(STATE_BLOCK_FOUND);
                return;
            }
        }

        String url = ResourceStrings.getString("urlBlockedKeyScript");

        // When unreachable, no request is built and only the no-connection state is reported.
        if (!ResourceStrings.isUrlReachable(url)) {
            ProgramConfig.logDebug("нет подключения к серверу");
            listener.action(STATE_BLOCK_NOCONN);
            return;
        }

        // No state is reported here; BlockedKeyCallback receives this checker and the key.
        ActivationRequest bkc = new ActivationRequest(url, new BlockedKeyCallback(this, key));
        bkc.setSign(key);
        bkc.send();
    }

    /**
     * Метод добавления нового ключа в блокировочный список, если данный ключ
     * уже не содержится в нем.
     */
    final void blockKey(String key) {
        LicenseData ld = new LicenseData();
        List<String> keys = ld.getBlockedKeys();
        boolean contains = false;
        
        for (String k : keys) {
            if(k.equals(key)) contains = true;
        }
        if(!contains) ld.addBlockedKey(key);
        
        ld.setOwnerName("MCwCFDZsZBjtNoG8F3Tv\u0440\u0430\u043a\u043de6Wwlj"
                + "JfH0AhRotdiU3w16VklsRZ/oVPbMWQLaaA=");
        ld.save();
    }
}
