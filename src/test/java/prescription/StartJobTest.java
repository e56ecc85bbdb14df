/*
 * Starts the program on a prepared database and checks the shown windows, the refusal of a second
 * instance and the admin row then found in the database. A run with no database must show the
 * missing-database box and exit 0.
 */
package prescription;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job: start. Splash, database found (or reported missing), admin made on first start, main window; one instance only. */
public class StartJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void firstStartOpensMainWindowAndASecondIsRefused() throws Exception {
        File dir = tmp.getRoot();
        // Created as _PrescriptionDB while the check below opens PrescriptionDB, so the test
        // passes only if the start leaves the database under that name.
        ProgramRun.createDatabase(new File(dir, "_PrescriptionDB"), s -> s);
        ProgramRun first = new ProgramRun(dir, ProgramRun.OPTIONS).start(Collections.emptyList());
        try {
            assertTrue(first.output(), first.waitFor("start executed", 90));
            assertTrue(first.output(), first.output().matches("(?s).*SHOWN SplashDialog.*SHOWN MainFrame.*"));
            new ProcessBuilder(new File(System.getProperty("java.home"), "bin/jcmd").getPath(), "" + first.process.pid(), "GC.run").start().waitFor();
            // Null options reuse the options.dat written by the first run.
            ProgramRun second = new ProgramRun(dir, null).start(Arrays.asList("Приложение уже запущено!>OK"));
            assertEquals(second.output(), 0, second.exitCode(60));
            assertFalse(second.output().contains("MainFrame"));
        } finally {
            // Stopped before this JVM opens the database, since embedded Derby lets only one JVM
            // boot it at a time.
            first.stop();
        }
        File db = new File(dir, "PrescriptionDB");
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + db, "dbuser", "x");
             ResultSet admin = c.createStatement().executeQuery("select ROLES, USER_LEVEL from USERS where SURNAME = 'admin'")) {
            assertTrue(admin.next());
            assertEquals("300 301 302 303", admin.getString(1));
            assertEquals(156, admin.getInt(2));
        } finally {
            ProgramRun.shutdown(db);
        }
    }

    @Test
    public void missingDatabaseIsReported() throws Exception {
        // No database is created here, so the run must end at the missing-database box.
        ProgramRun run = new ProgramRun(tmp.getRoot(), ProgramRun.OPTIONS).start(Arrays.asList("Не найдена база данных>OK"));
        assertEquals(run.output(), 0, run.exitCode(60));
        assertFalse(run.output().contains("MainFrame"));
    }
}
