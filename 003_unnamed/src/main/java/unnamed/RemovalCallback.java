package unnamed;

import java.util.Map;

import report.utilities.RepListener;

/**
 * Takes the reply of the auto-key removal script: RESULT=OK means the server has withdrawn the
 * automatic key, so the stored licence is replaced by the default (invalid) one.
 */
class RemovalCallback implements RepListener {

    final AutoKeyManager owner;

    RemovalCallback(AutoKeyManager owner) {
        this.owner = owner;
    }

    @Override
    public void action(Object result) {
        if (result != null && "OK".equalsIgnoreCase((String) ((Map) result).get("RESULT"))) {
            owner.storeDefaultKey();
        }
    }
}
