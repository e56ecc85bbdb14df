package unnamed;

import java.util.Map;

import report.utilities.RepListener;

/**
 * Takes the reply of the blocked-key script. RESULT=BLOCKED puts the key on the local blocked list
 * and reports 120; any other reply reports 121 (not blocked); no reply reports 123 (no connection).
 */
class BlockedKeyCallback implements RepListener {

    private static final int STATE_BLOCK_FOUND = 120;
    private static final int STATE_BLOCK_NOTFOUND = 121;
    private static final int STATE_BLOCK_NOCONN = 123;

    final BlockedKeyChecker owner;
    private final String key;

    BlockedKeyCallback(BlockedKeyChecker owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void action(Object result) {
        if (result == null) {
            owner.listener.action(STATE_BLOCK_NOCONN);
        } else if ("BLOCKED".equalsIgnoreCase((String) ((Map) result).get("RESULT"))) {
            owner.blockKey(key);
            owner.listener.action(STATE_BLOCK_FOUND);
        } else {
            owner.listener.action(STATE_BLOCK_NOTFOUND);
        }
    }
}
