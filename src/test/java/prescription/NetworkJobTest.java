/*
 * Builds a database outside the run folder, points the program's options at it through the Derby
 * network server, and runs the program twice: once with the server down, and once with a wrong
 * host that is fixed in the settings dialog.
 */
package prescription;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: network mode. With the Derby Network Server stopped the "cannot connect" box comes; with it
 * running, fixing the host in the settings dialog lets the start go on against the server.
 */
public class NetworkJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void connectsToDerbyNetworkServerAfterTheHostIsFixed() throws Exception {
        File db = new File(tmp.newFolder("server"), "PrescriptionDB");
        ProgramRun.createDatabase(db, s -> s);
        // OPTIONS ends with a newline, so the appended SERVER_DB_PATH line stays a line of its
        // own.
        String options = ProgramRun.OPTIONS.replace("USE_SERVER=FALSE", "USE_SERVER=TRUE") + "SERVER_DB_PATH=" + db + "\n";
        ProgramRun stopped = new ProgramRun(tmp.getRoot(), options)
                .start(Arrays.asList("Не удалось установить соединение>Закончить работу"));
        assertEquals(stopped.output(), 0, stopped.exitCode(60));
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
        server.start(null);
        ProgramRun run = new ProgramRun(tmp.getRoot(), options.replace("SERVER_IP=localhost", "SERVER_IP=nohost.invalid"));
        try {
            // The server starts in the background; up to 50 pings 200 ms apart wait about 10
            // seconds for it, and the test carries on even if none succeeds.
            for (int i = 0; i < 50; i++) try { server.ping(); break; } catch (Exception notYet) { Thread.sleep(200); }
            run.start(Arrays.asList("Не удалось установить соединение>Настроить соединение", "Сетевые настройки>#1=localhost,OK"));
            assertTrue(run.output(), run.waitFor("start executed", 90));
            assertTrue(run.output(), run.output().contains("SHOWN MainFrame"));
            // The host fixed in the dialog has to be written back to options.dat.
            assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "options.dat").toPath())).contains("SERVER_IP=localhost"));
        } finally {
            run.stop();
            server.shutdown();
        }
    }
}
