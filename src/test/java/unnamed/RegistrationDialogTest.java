/*
 * Drives registration from the About dialog against a local HTTP server process that the licence
 * scripts reach through the JVM's HTTP proxy properties. In turn it checks the internet label, the
 * price dialog's failure text, the order address passed to the browser log, copying the user key
 * to the clipboard, and the refusal of an entered key. Buttons that open modal windows are clicked
 * later on the event thread, and each new window is then awaited with StartReportTest.window.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.StartReportTest.find;
import static unnamed.StartReportTest.window;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prescription.ProgramRun;
import report.main.StartReport;

/**
 * Job: About → registration against the vendor stand-in (stubs/VendorServer.java, reached through
 * the HTTP proxy setting) and the browser stand-in (stubs/netscape on the PATH, writing to
 * $BROWSER_LOG or stubs/browser.log).
 */
public class RegistrationDialogTest {

    /**
     * The server process, started once before the class and destroyed after it.
     */
    static Process vendor;

    @BeforeClass
    public static void startVendor() throws Exception {
        // Port 0 lets the system pick a free port, and the socket is closed at once so that the
        // child process can bind the same port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File dir = Files.createTempDirectory("vendor").toFile();
        // Runs the single-file source with this JDK's own java launcher and sends all of its
        // output to vendor.log in a new temporary folder.
        vendor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/VendorServer.java", "" + port, dir.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "vendor.log")).start();
        // Polls every 200 ms and fails on the 151st failed connect, about 30 seconds.
        for (int i = 0; ; i++, Thread.sleep(200)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                assertTrue("vendor stand-in did not start", i < 150);
            }
        }
        // Set only after the server accepts connections, so no licence request goes out before it
        // is up.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @AfterClass
    public static void stopVendor() {
        // Cleared so that later classes in the same JVM do not send HTTP requests through the
        // proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        vendor.destroy();
    }

    /**
     * Clicks later, so that a modal window opened by the button does not block the test thread. A
     * button that is not found causes a NullPointerException.
     */
    static void click(Window in, Predicate<AbstractButton> test) {
        AbstractButton button = find(in, AbstractButton.class, test);
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Waits for any showing window that holds a JOptionPane passing the test.
     */
    static Window dialogWith(Predicate<JOptionPane> test) throws InterruptedException {
        return window(w -> find(w, JOptionPane.class, test) != null);
    }

    @Test
    public void registrationShowsServerOrdersGivesKeyAndRefusesKey() throws Exception {
        StartReportTest.setUpModule();
        // The options folder is set only while AboutDialog is built and is cleared straight after.
        ProgramRun.useFolder(Files.createTempDirectory("about").toFile(), ProgramRun.OPTIONS);
        AboutDialog about = new AboutDialog(null);
        ProgramRun.useFolder(null, null);
        click(about, b -> b == about.registerButton);
        Window reg = window(w -> w instanceof LicenseDialog);
        // The server answers HEAD with an empty 200, so the dialog shows the label for an
        // available internet connection.
        assertNotNull(find(reg, JLabel.class, l -> l.getText().equals(ResourceStrings.getString("internetYes"))));

        click(reg, b -> "Стоимость лицензий".equals(b.getText()));
        Window prices = window(w -> w instanceof PriceDialog);
        JTextPane pane = find(prices, JTextPane.class, p -> true);
        // The server sends the price list as an empty body, so the dialog shows its failure text
        // instead of prices.
        assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Не удалось получить данные о ценах"));
        SwingUtilities.invokeAndWait(prices::dispose);

        File log = new File(System.getenv().getOrDefault("BROWSER_LOG", "stubs/browser.log"));
        // The log's length before the order is placed, so that only the text appended by this
        // click is read.
        long before = log.length();
        SwingUtilities.invokeAndWait(() -> find(reg, JTextField.class, JTextField::isEditable).setText("doctor@clinic.example"));
        // The click runs to its end inside invokeAndWait before the log is read.
        SwingUtilities.invokeAndWait(() -> find(reg, JButton.class, b -> "Оформить заказ".equals(b.getText())).doClick());
        String opened = new String(Files.readAllBytes(log.toPath())).substring((int) before);
        // The order address carries the program name, licen=0 and the mail address typed in.
        assertTrue(opened, opened.startsWith("https://payment.vendor.example/programOrderShaper.php?programm=Prescription&licen=0&mail=doctor@clinic.example"));

        click(reg, b -> "Пользовательский ключ".equals(b.getText()));
        Window keyDialog = window(w -> w instanceof KeyCopyDialog);
        // The key area is found by its component name rather than by position.
        String key = find(keyDialog, JTextArea.class, a -> "TXT_KEY".equals(a.getName())).getText();
        // The key starts with the Base64 form of the program name followed by '|'.
        assertTrue(key, key.startsWith(Base64Codec.encode("Prescription") + "|"));
        click(keyDialog, b -> "Копировать".equals(b.getToolTipText()));
        // Closes the message box that the copy button shows.
        SwingUtilities.invokeAndWait(dialogWith(p -> true)::dispose);
        assertEquals(key, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        SwingUtilities.invokeAndWait(keyDialog::dispose);

        click(reg, b -> ResourceStrings.getString("btnLicenseActivation").equals(b.getText()));
        Window entry = window(w -> w instanceof TextSubmitDialog);
        // 16 repetitions of 4 characters make a 64-character key.
        SwingUtilities.invokeAndWait(() -> find(entry, JTextArea.class, a -> true).setText("QUJD".repeat(16)));
        click(entry, b -> ResourceStrings.getString("ActDiagReady").equals(b.getText()));
        // The server answers every activation with RESULT=FAIL, so the refusal box holds the kw21
        // text.
        Window refusal = dialogWith(p -> ResourceStrings.getString("kw21").equals(p.getMessage()));
        SwingUtilities.invokeAndWait(() -> {
            refusal.dispose();
            entry.dispose();
            reg.dispose();
        });
        // Gives the event thread time to finish the disposals before the registration state is
        // read.
        Thread.sleep(300);
        assertFalse(StartReport.isRightReg());
        about.dispose();
    }
}
