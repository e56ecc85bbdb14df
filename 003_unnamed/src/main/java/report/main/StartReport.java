package report.main;

import java.awt.Window;

import javax.swing.JFrame;

import report.utilities.RepListener;
import unnamed.LicenseDialogHelper;
import unnamed.LicenseFingerprint;
import unnamed.LicenseInfoDialog;
import unnamed.LicenseManager;
import unnamed.LicenseVerifier;
import unnamed.ProgramConfig;
import unnamed.ResourceStrings;

/**
 * Entry of the registration module for the program: settings, the start check and the dialogs.
 */
public class StartReport {

    private static LicenseDialogHelper regDialog = null;

    public static void setProgrammName(String name) {
        ProgramConfig.setEncodedLabel(name);
    }

    /** Folder of the stored registration record. */
    public static void setUserDirectory(String path) {
        ProgramConfig.setLicenseFile(path);
    }

    public static void setRefRegistration(String url) {
        ProgramConfig.setProgramId(url);
    }

    public static void setKey(String key) {
        ProgramConfig.setEncodedHost(key);
    }

    public static void setData(String data) {
        ProgramConfig.setEncodedPath(data);
    }

    /** Class path folder of the vendor's keys. */
    public static void setKeyStorePath(String path) {
        ProgramConfig.setResourcePath(path);
    }

    /** Trial period in milliseconds. */
    public static void setNewDuration(int millis) {
        ProgramConfig.setExitCode(millis);
    }

    public static String getString(String key) {
        return ResourceStrings.getString(key);
    }

    /** Shows the registration dialog; returns when it is closed. */
    public static void startRegDialog(Window owner) {
        regDialog = new LicenseDialogHelper(owner);
        regDialog.show();
    }

    /** Whether a licence was activated in the last registration dialog. */
    public static boolean isRightReg() {
        return regDialog != null && regDialog.isAccepted();
    }

    /** Shows the licence information. */
    public static void startDialog(Window owner) {
        new LicenseInfoDialog(owner).refresh();
    }

    public static boolean isReportAccording() {
        return LicenseVerifier.checkLicense();
    }

    public static String getRawReport() {
        return new LicenseFingerprint().getEncodedKey();
    }

    /** Checks the licence a few seconds after start and shows the registration notice when needed. */
    public void startVolunteer(JFrame frame, RepListener listener) {
        LicenseManager.getInstance(frame, listener).startAutoCheck();
    }
}
