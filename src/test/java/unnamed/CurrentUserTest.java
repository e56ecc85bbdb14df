/*
 * Checks that the login status and current user survive a rebuild of CurrentUser. It also checks
 * that a stored user id of 0 falls back to the admin account. The test makes its own Derby
 * database with an extra user 2 and points the program at it through server mode and
 * connection.dat. Because DashboardSettings keeps values outside the test, the previous values are
 * read first and restored in finally.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.ProgramRun;
import prescription.utilities.CurrentUser;

/**
 * Rules: the login status and the user are kept between runs; an unknown stored user means the
 * admin, who is created once. Runs the program's Hibernate layer on a database of its own.
 */
public class CurrentUserTest {

    /**
     * The settings are stored under the class's full name.
     */
    private static final String NODE = CurrentUser.class.getName();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clearing the singleton by reflection makes getInstance build a new instance from the stored
     * settings, as a restart would.
     */
    private static CurrentUser fresh() throws Exception {
        Field instance = CurrentUser.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return CurrentUser.getInstance();
    }

    @Test
    public void loginStatusAndUserSurviveARestart() throws Exception {
        File db = new File(tmp.getRoot(), "PrescriptionDB");
        ProgramRun.createDatabase(db, s -> s, "INSERT INTO USERS (ID, SURNAME, NAME, PASSWORD, HAS_ACCOUNT, ROLES)"
                + " VALUES (2, 'Петров', 'Иван', 'secret', TRUE, '302')");
        ProgramRun.useFolder(tmp.getRoot(), "USE_SERVER=TRUE\n");
        Files.write(new File(tmp.getRoot(), "connection.dat").toPath(), ("hibernate.connection.driver_class=org.apache.derby.jdbc.EmbeddedDriver\n"
                + "hibernate.connection.url=jdbc:derby:" + db + "\n").getBytes());
        // The current values are read with defaults 205 and 0, so the finally block can put them
        // back.
        int status = DashboardSettings.getIntValue(NODE, "LOGIN_STATUS", 205), id = DashboardSettings.getIntValue(NODE, "USER_ID", 0);
        try {
            DashboardSettings.setIntValue(NODE, "LOGIN_STATUS", CurrentUser.LOGIN_PASS);
            // No user has id 0, so the new instance must fall back to the admin.
            DashboardSettings.setIntValue(NODE, "USER_ID", 0);
            CurrentUser user = fresh();
            assertEquals(CurrentUser.LOGIN_PASS, user.getLoginStatus());
            assertTrue(user.isAdmin());
            // The user and the admin have the same id, so the admin was not created a second time.
            assertEquals(user.getUser().getId(), user.getAdmin().getId());
            user.setUser(PrescriptionRepository.findUser(2));
            assertFalse(user.isAdmin());
            user.setLoginStatus(CurrentUser.LOGIN_AUTO);
            // This writes the status and the user id that the next fresh() reads back.
            CurrentUser.saveCurrent();
            CurrentUser again = fresh();
            assertEquals(CurrentUser.LOGIN_AUTO, again.getLoginStatus());
            assertEquals("Петров", again.getUser().getSurname());
        } finally {
            DashboardSettings.setIntValue(NODE, "LOGIN_STATUS", status);
            DashboardSettings.setIntValue(NODE, "USER_ID", id);
            ProgramRun.useFolder(null, null);
        }
    }
}
