/*
 * Pins how DatabaseUpgrader compares version strings, through its private isVersionLower method.
 * Each run uses a temporary program folder in local mode.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.ProgramRun;

/** Rules: versions compare as three numbers run together; a program without UPDATE_KEY never counts as up to date. */
public class DatabaseUpgraderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void back() throws Exception {
        ProgramRun.useFolder(null, null);
    }

    @Test
    public void versionComparison() throws Exception {
        ProgramRun.useFolder(tmp.getRoot(), "USE_SERVER=FALSE\n");
        DatabaseUpgrader upgrader = new DatabaseUpgrader();
        // In a fresh local folder, no update is reported as required.
        assertFalse(upgrader.isUpdateRequired());
        Method lower = DatabaseUpgrader.class.getDeclaredMethod("isVersionLower", String.class, String.class);
        lower.setAccessible(true);
        // Each call asks whether the first version is lower than the second. Equal versions are
        // not lower.
        assertEquals(true, lower.invoke(upgrader, "1.0.02", "1.0.12"));
        assertEquals(false, lower.invoke(upgrader, "1.0.12", "1.0.12"));
        assertEquals(false, lower.invoke(upgrader, "1.0.4", "1.0.12"));
        // A version with a part that is not a number counts as lower.
        assertEquals(true, lower.invoke(upgrader, "1.0.x", "1.0.12"));
    }
}
