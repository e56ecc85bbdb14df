/*
 * Runs the program's start-up with backups switched on in a temporary folder and checks the first
 * scheduled backup. The folder already holds three old archives and a text file. After one backup
 * with a kept count of 2, only the newest old archive and the new one should remain.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RecipeTestSupport.*;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job: backups switched on and saved; the program's start schedules them, zips the database folder and keeps the configured count. */
public class BackupSchedulerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startSchedulesSavedBackupsThatZipTheDatabaseAndKeepTheCount() throws Exception {
        openDatabase(tmp.getRoot());
        // Points the user options at the temporary folder, so the saved settings below do not
        // touch the real file.
        ConfigurationJobTest.userOptionsIn(tmp.getRoot());
        File folder = new File(tmp.getRoot(), "backups");
        Properties saved = AppOptions.getInstance().getUserProperties();
        saved.setProperty("BACKUP_SAVE", "true");
        saved.setProperty("BACKUP_DBS_FOLDER", folder.getPath());
        saved.setProperty("BACKUP_DBS_INTERVAL", "1");
        saved.setProperty("BACKUP_FILES_COUNT", "2");
        folder.mkdirs();
        for (String old : new String[] {"dbs_20200101_0900.zip", "dbs_20200102_0900.zip", "dbs_20200103_0900.zip", "notes.txt"}) {
            new File(folder, old).createNewFile();
        }
        // This is set before the launcher creates the scheduler, so that scheduler uses it.
        BackupScheduler.intervalMode = 111;
        while (java.time.LocalTime.now().getSecond() > 54) Thread.sleep(200); // one archive name per minute
        call(() -> new AppLauncher(null));
        BackupScheduler scheduler = BackupManager.getInstance(null).scheduler;
        // The name comes from the current minute. The wait above keeps it in the same minute as
        // the scheduler's archive.
        File archive = new File(folder, BackupFiles.createBackupFileName());
        try {
            waitUntil(archive::exists); // the first backup, before a second could prune again
            Thread.sleep(300);
        } finally {
            // The flag is cleared in finally, so the scheduler stops even if the archive never
            // appears.
            scheduler.running = false;
        }
        List<File> left = BackupFiles.listBackupFiles(folder.getPath());
        // Three old archives plus the new one, pruned to two, leaves 20200103 and the new archive.
        assertEquals(2, left.size());
        assertEquals("dbs_20200103_0900.zip", left.get(0).getName());
        // Files that are not backups are left alone by pruning.
        assertTrue(new File(folder, "notes.txt").exists());
        try (ZipFile zip = new ZipFile(left.get(1))) {
            // The archive holds the database folder under its own name.
            assertTrue(zip.stream().anyMatch(e -> e.getName().equals("PrescriptionDB/service.properties")));
        }
    }
}
