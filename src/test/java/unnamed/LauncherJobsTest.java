/*
 * Builds the application launcher once per class after opening the database, writing user options
 * and setting up the licence module with a stored registration record, then hides its version
 * display. The update test points the update options at a local HTTP server, fires the report
 * listener as if the licence module had answered, and waits for the update menu to show the
 * offered version; it also checks that the posted body carries the current version. The About test
 * dispatches action 9 and checks that the dialog still reads unregistered with the register button
 * enabled.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the launcher Main builds: the update check once the licence module reports, and About's
 * registration state (code 9), with a stored registration record that is not a valid licence.
 */
public class LauncherJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static AppLauncher launcher;

    @BeforeClass
    public static void start() throws Exception {
        openDatabase(tmp.getRoot());
        ConfigurationJobTest.userOptionsIn(tmp.getRoot());
        StartReportTest.setUpModule();
        StartReportTest.storeRecord();
        launcher = call(() -> new AppLauncher(null));
        edt(() -> launcher.mainFrame.setVisibleVersion(false, ""));
    }

    @Test
    public void updateCheckShowsTheMenuWhenANewerVersionIsOffered() throws Exception {
        String[] received = new String[1];
        // Port 0 lets the system choose a free port, which is read back into UPDATE_URL below; the
        // handler keeps the request body in received for the final check.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", ex -> {
            received[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The reply offers version 1.5.0 in key=value form, newer than the UPDATE_KEY 1.0.12
            // set below.
            byte[] reply = "version=1.5.0&file=Prescription-1.5.0.zip".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        Properties options = AppOptions.getInstance().getProgrammProperties();
        options.setProperty("PROGRAMM_NAME", "Prescription");
        options.setProperty("UPDATE_KEY", "1.0.12");
        options.setProperty("UPDATE_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/check");
        try {
            JMenu menu = get(launcher.mainFrame, "updateMenu");
            // The menu must start hidden, so its becoming visible can only come from the listener
            // call.
            assertFalse(menu.isVisible());
            launcher.new ReportListener().action(null);
            JMenuItem version = get(launcher.mainFrame, "versionItem");
            waitUntil(() -> menu.isVisible() && version.getText().equals("Версия 1.5.0"));
            // The posted body must contain the pair carrying the configured version 1.0.12.
            assertTrue(received[0], received[0].contains("1200=1.0.12"));
        } finally {
            // Stopping in finally frees the port even when the wait or an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aboutShowsUnregisteredEvenWithAStoredRecord() throws Exception {
        // Queued without waiting, because the action shows the About dialog that window then has
        // to find; dispose closes it so it does not stay open for the other test.
        later(() -> launcher.new ActionDispatcher().action(9));
        AboutDialog about = window(AboutDialog.class);
        assertEquals("Незарегистрированная версия", about.registrationLabel.getText());
        assertTrue(about.registerButton.isEnabled());
        edt(about::dispose);
    }
}
