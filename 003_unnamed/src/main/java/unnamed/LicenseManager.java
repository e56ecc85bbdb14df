/*
 * Keeps one shared manager for a frame and a RepListener and decides at startup how licensing
 * proceeds. When LicenseVerifier accepts the license, it starts the auto-key check and asks
 * BlockedKeyChecker about the stored key. Otherwise a valid LicenseState shows a trial dialog and
 * sets the frame title, and any other case starts the registration flow on a new thread. The
 * static helpers compare LicenseData dates with the current time.
 */
package unnamed;

import java.util.Date;

import javax.swing.JFrame;

import report.utilities.RepListener;

public class LicenseManager {

    final JFrame frame;
    private final long delayMillis = 3500L;
    final RepListener listener;
    private static LicenseManager instance = null;

    private LicenseManager(JFrame frame, RepListener listener) {
        this.frame = frame;
        this.listener = listener;
    }

    /**
     * The arguments are used only on the first call; later calls return the first instance and
     * ignore what they pass.
     */
    public static LicenseManager getInstance(JFrame frame, RepListener listener) {
        if (instance == null) {
            instance = new LicenseManager(frame, listener);
        }
        return instance;
    }

    public void checkLicense() {
        if (LicenseVerifier.checkLicense()) {
            checkKeyOnline();
        } else {
            LicenseState state = new LicenseState();
            if (state.isValid()) {
                RegistrationDialog dialog = new RegistrationDialog(frame, listener);
                dialog.showTrialUntil(state.getKey());
                if (dialog.isRegistered()) {
                    state.flush();
                    frame.setTitle(ResourceStrings.getString("emptSt").substring(1, 1).trim());
                } else {
                    frame.setTitle(ResourceStrings.getString("nreg") + " " + state.getKey());
                }
            } else {
                startRegistrationFlow();
            }
        }
    }

    public void startAutoCheck() {
        // Runs DelayedSendTask on its own thread so the caller is not blocked.
        new Thread(new DelayedSendTask(this)).start();
    }

    final void checkKeyOnline() {
        AutoKeyManager lm = new AutoKeyManager();
        lm.startAutoKeyIfNeeded();
        BlockedKeyChecker checker = new BlockedKeyChecker(new CheckResultListener(this));
        checker.checkKeyBlocked(new LicenseData().getLicenseKey());
    }

    static boolean isExpiringSoon(LicenseData licenseData) {
        Date currentTime = new Date();
        // 15 * 24 * 3600 * 1000 = 1,296,000,000 ms, or fifteen days, which still fits in an int,
        // so the result is true when expiry falls within the next fifteen days or has already
        // passed.
        Date soon = new Date(currentTime.getTime() + 15 * 24 * 3600 * 1000);
        if (soon.after(CommonUtils.parseDate(licenseData.getExpiryDate()))) {
            return true;
        } else {
            return false;
        }
    }

    static boolean isExpired(LicenseData licenseData) {
        Date currentTime = new Date();
        if (currentTime.after(CommonUtils.parseDate(licenseData.getExpiryDate()))) {
            return true;
        } else {
            return false;
        }
    }

    static boolean isDateUnset(LicenseData licenseData) {
        // A null date and the literal 00.00.0000 both count as unset.
        if (licenseData.getExpiryDate() == null || licenseData.getExpiryDate().equals("00.00.0000")) {
            return true;
        } else {
            return false;
        }
    }

    static boolean isNotYetValid(LicenseData licenseData) {
        Date currentTime = new Date();
        // A missing deadline is treated as not yet reached, so the method returns true.
        if (licenseData.getDeadline() == null) {
            return true;
        } else if (currentTime.before(CommonUtils.parseDate(licenseData.getDeadline()))) {
            return true;
        } else {
            return false;
        }
    }

    final void startRegistrationFlow() {
        new Thread(new DelayedDialogTask(this)).start();
    }

    final void activateWithKey(String key) {
        new Thread(new DelayedRunner(this, key)).start();
    }
}
