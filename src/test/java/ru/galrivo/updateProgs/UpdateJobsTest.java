/*
 * Tests the update and marker clients against a local HTTP server that stands in for the update
 * service. serve starts the server and returns its check URL. manager builds a ServerManager
 * around that URL and a temporary user folder, and message reads and closes the message box that
 * the update code shows. The fields server and received are shared with the server's handler
 * thread, which is why received is volatile.
 */
package ru.galrivo.updateProgs;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import ru.galrivo.util.ToupleTwo;

/** Jobs: Help → "Обновить программу", "Обновление!" → version, the marker server. */
public class UpdateJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * Holds the last request body the server saw, as text. It is written on the server's thread
     * and read by the test.
     */
    private volatile String received;

    /** A server whose update check answers reply and whose other paths answer with the file. */
    private String serve(String reply) throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p/", ex -> {
            received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only paths ending in "/check" get the given reply. Any other path under /p/ gets "PK
            // update" as the file's bytes.
            byte[] b = (ex.getRequestURI().getPath().endsWith("/check") ? reply : "PK update").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/p/check";
    }

    @After
    public void stop() {
        // The tests call stop themselves to make the server unreachable. Clearing the field makes
        // the later @After call a no-op.
        if (server != null) server.stop(0);
        server = null;
    }

    private ServerManager manager(String url) {
        final Properties options = new Properties();
        options.setProperty("UPDATE_URL", url);
        ServerManager sm = new ServerManager(null, new ProgramProperties() {
            public Properties getProgrammProperties() { return options; }
            public String getUserFolder() { return tmp.getRoot().getPath() + File.separator + "user"; }
        });
        // These are the values the replies are measured against: a reply of 1.0.12 counts as
        // current and 1.5.0 as newer.
        sm.putData(1204, "Prescription");
        sm.putData(1200, "1.0.12");
        return sm;
    }

    /** Text of the message box on screen, which is then closed. */
    private static String message() throws Exception {
        // Up to 100 rounds 100 ms apart, about ten seconds. The sleep in the update clause runs
        // after each empty round.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // This relies on the dialog's content pane holding a JOptionPane as its first
                    // component. Otherwise the cast throws.
                    String text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                    SwingUtilities.invokeLater(w::dispose);
                    return text;
                }
            }
        }
        // A null here makes the caller's assertEquals fail, showing that no box appeared.
        return null;
    }

    @Test
    public void forceUpdateSaysNewerUpToDateOrUnreachable() throws Exception {
        // Three cases in turn: a newer version, the same version, and then the same URL after its
        // server is stopped, which is unreachable.
        manager(serve("version=1.5.0&file=Prescription-1.5.0.zip")).startServerForceUpdate();
        assertEquals("Доступна новая версия программы: 1.5.0.", message());
        stop();
        String url = serve("version=1.0.12");
        manager(url).startServerForceUpdate();
        assertEquals("У вас установлена последняя версия программы.", message());
        stop();
        manager(url).startServerForceUpdate();
        assertEquals("Не удалось связаться с сервером обновлений.", message());
    }

    @Test
    public void versionItemDownloadsTheUpdateIntoTheUserFolder() throws Exception {
        manager(serve("version=1.5.0&file=Prescription-1.5.0.zip")).startServerUpdate();
        // The file name comes from the reply's file= part and is saved under the user folder given
        // by manager.
        File saved = new File(tmp.getRoot(), "user" + File.separator + "Prescription-1.5.0.zip");
        assertEquals("Обновление 1.5.0 сохранено в файл:\n" + saved.getPath(), message());
        assertEquals("PK update", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void markerReportsTheCodeOrNoConnection() throws Exception {
        LinkedBlockingQueue<ToupleTwo> events = new LinkedBlockingQueue<>();
        String url = serve("code=7");
        // The listener can be called from another thread, so a blocking queue passes its events to
        // the test.
        new MarkerServerManager(o -> events.add((ToupleTwo) o)).start(url, Collections.singletonMap(1212, "a b"));
        // poll waits up to ten seconds and gives null on timeout, which then throws on
        // event.first.
        ToupleTwo event = events.poll(10, TimeUnit.SECONDS);
        assertEquals(MarkerServerManager.HAS_CONNECTION, event.first);
        assertEquals("7", event.second);
        // The map is sent form-encoded: key 1212 and value "a b" become "1212=a+b".
        assertEquals("1212=a+b", received);
        stop();
        new MarkerServerManager(o -> events.add((ToupleTwo) o)).start(url, Collections.singletonMap(1212, "a b"));
        event = events.poll(10, TimeUnit.SECONDS);
        assertEquals(MarkerServerManager.NOT_CONNECTION, event.first);
        assertNull(event.second);
    }
}
