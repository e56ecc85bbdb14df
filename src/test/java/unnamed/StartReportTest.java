/*
 * Checks the licence module as Main sets it up. A whole program run started through ProgramRun
 * must log its main frame and then, more than two seconds later, the registration dialog with the
 * unlicensed notice. A licence record saved beforehand and opened through StartReport.startDialog
 * must show its name and mail together with the no-valid-licence label. The helpers setUpModule,
 * window and find are shared with the other tests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.ProgramRun;

import report.main.StartReport;

/** Jobs: the start notice and the licence information, as Main sets the module up. */
public class StartReportTest {

    /** Sets the module up as Main does, with the registration record in a new folder. */
    static void setUpModule() throws Exception {
        StartReport.setProgrammName("Prescription");
        // A new temporary folder on each call, so that records from earlier tests are not seen.
        StartReport.setUserDirectory(Files.createTempDirectory("licence").toString());
        StartReport.setRefRegistration("https://software.example/prescription/registration.html");
        StartReport.setKey("licenceTestHost");
        StartReport.setData("licenceTestMarker");
        StartReport.setKeyStorePath("/prescription/res/report/");
        // Ten minutes in milliseconds: 10 × 60 × 1000 = 600 000.
        StartReport.setNewDuration(10 * 60 * 1000);
    }

    /** Waits up to 10 s for a showing window that matches. */
    static Window window(Predicate<Window> test) throws InterruptedException {
        // 100 tries with 100 ms between them gives about ten seconds; windows that are not showing
        // are skipped.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && test.test(w)) {
                    return w;
                }
            }
        }
        throw new AssertionError("window not shown");
    }

    /** The first component of the type under the container that matches, or null. */
    static <T extends Component> T find(Container in, Class<T> type, Predicate<T> test) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            // Searches depth first, so a match inside an earlier child wins over later siblings.
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unregisteredProgramShowsNoticeSecondsAfterMainWindow() throws Exception {
        // A new database with no extra SQL; each statement passes through the identity function
        // unchanged.
        ProgramRun.createDatabase(new File(tmp.getRoot(), "_PrescriptionDB"), s -> s);
        // Starts the program with no arguments; it runs as its own process that must be stopped.
        ProgramRun run = new ProgramRun(tmp.getRoot(), ProgramRun.OPTIONS).start(Collections.emptyList());
        try {
            assertTrue(run.output(), run.waitFor("SHOWN MainFrame", 90));
            long shown = System.currentTimeMillis();
            assertTrue(run.output(), run.waitFor("SHOWN RegistrationDialog", 15));
            // The registration dialog must come more than 2000 ms after the main frame, not
            // together with it.
            assertTrue(System.currentTimeMillis() - shown > 2000);
            assertTrue(run.output(), run.output().contains("без приобретения лицензии"));
        } finally {
            // Stopped in finally, so the program's process ends even when an assertion fails.
            run.stop();
        }
    }

    /** A stored record with a key signature, expiry and activation date, as an activation would leave it. */
    static LicenseData storeRecord() {
        // Fills the record with credentials, a 64-character owner name, an all-zero expiry and an
        // activation date, then saves it.
        LicenseData data = new LicenseData();
        data.setCredentials("Иванов И.И.", "doctor@clinic.example");
        data.setOwnerName("QUJD".repeat(16));
        data.setExpiryDate("00.00.0000");
        data.setActivationDate("01.12.2026");
        data.save();
        return data;
    }

    @Test
    public void licenceInformationShowsStoredRecordAsNotValid() throws Exception {
        setUpModule();
        storeRecord();
        // Called later on the event thread, so the test thread is free to wait for the dialog.
        SwingUtilities.invokeLater(() -> StartReport.startDialog(null));
        Window info = window(w -> w instanceof LicenseInfoDialog);
        assertNotNull(find(info, JTextField.class, f -> f.getText().equals("doctor@clinic.example")));
        assertNotNull(find(info, JTextField.class, f -> f.getText().equals("Иванов И.И.")));
        // The saved record does not count as valid, so the no-licence label shows and the
        // valid-licence label stays hidden.
        assertTrue(find(info, JLabel.class, l -> l.getText().equals("Нет действующей лицензии")).isVisible());
        assertFalse(find(info, JLabel.class, l -> l.getText().equals("Лицензия действующая")).isVisible());
        SwingUtilities.invokeAndWait(info::dispose);
    }
}
