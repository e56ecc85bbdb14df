/*
 * Builds a database in an older shape, runs the program with the update argument and no dialog
 * steps, then reads the upgraded rows, column size, admin roles and version straight from the
 * database.
 */
package prescription;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job: "update" argument. An older database is brought up to 1.0.12 and the process exits without windows. */
public class UpdateJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updateArgumentUpgradesOlderDatabaseAndExits() throws Exception {
        File db = new File(tmp.getRoot(), "PrescriptionDB");
        // The older shape: CARD_NUMBER 100 wide, no PRESCRIBE_DOCTOR_ID column, version 1.0.01,
        // and one recipe whose DOCTOR_ID is 7.
        ProgramRun.createDatabase(db,
                s -> s.replace("CARD_NUMBER VARCHAR(200)", "CARD_NUMBER VARCHAR(100)").replace("PRESCRIBE_DOCTOR_ID INTEGER,", ""),
                "UPDATE ANY_DATA SET VALUE_TEXT = '1.0.01' WHERE KEY_VALUE = 'DATABASE_VERSION'",
                "INSERT INTO PERSON (ID, SURNAME) VALUES (1, 'Иванов')",
                "INSERT INTO RECIPE (ID, PERSON_ID, DOCTOR_ID) VALUES (1, 1, 7)");
        ProgramRun run = new ProgramRun(tmp.getRoot(), ProgramRun.OPTIONS).start(Collections.emptyList(), "update");
        assertEquals(run.output(), 0, run.exitCode(90));
        // No SHOWN line means the update ran without opening any window.
        assertFalse(run.output(), run.output().contains("SHOWN"));
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + db, "dbuser", "x"); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("select DOCTOR_ID, PRESCRIBE_DOCTOR_ID from RECIPE");
            assertTrue(rs.next());
            // After the update the recipe's DOCTOR_ID reads 32768, and the former 7 is found in
            // PRESCRIBE_DOCTOR_ID.
            assertEquals(32768, rs.getInt(1));
            assertEquals(7, rs.getInt(2));
            // DBUSER is the schema Derby names after the connecting user, dbuser upper-cased.
            rs = c.getMetaData().getColumns(null, "DBUSER", "RECIPE", "CARD_NUMBER");
            assertTrue(rs.next());
            assertEquals(200, rs.getInt("COLUMN_SIZE"));
            rs = st.executeQuery("select ROLES from USERS where SURNAME = 'admin'");
            assertTrue(rs.next());
            assertEquals("300 301 302 303", rs.getString(1));
            rs = st.executeQuery("select VALUE_TEXT from ANY_DATA where KEY_VALUE = 'DATABASE_VERSION'");
            assertTrue(rs.next());
            assertEquals("1.0.12", rs.getString(1));
        } finally {
            // Shuts the embedded database down so its files are released.
            ProgramRun.shutdown(db);
        }
    }
}
