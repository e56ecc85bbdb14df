package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.ProgramRun;

/** Job: backups on with a folder; the scheduler zips the database folder and keeps the configured count. */
public class BackupSchedulerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void schedulerZipsDatabaseFolderAndPrunesOldArchives() throws Exception {
        ProgramRun.useFolder(tmp.getRoot(), null);
        ConfigurationJobTest.userOptionsIn(tmp.getRoot());
        AppOptions.getInstance().getUserProperties().setProperty("BACKUP_FILES_COUNT", "2");
        File db = tmp.newFolder("PrescriptionDB", "seg0");
        Files.write(new File(db, "c10.dat").toPath(), new byte[] {1, 2, 3});
        File folder = tmp.newFolder("backups");
        for (String old : new String[] {"dbs_20200101_0900.zip", "dbs_20200102_0900.zip", "dbs_20200103_0900.zip", "notes.txt"}) {
            new File(folder, old).createNewFile();
        }
        BackupScheduler.intervalMode = 111;
        BackupScheduler scheduler = BackupManager.getInstance(folder.getPath()).scheduler;
        try {
            while (java.time.LocalTime.now().getSecond() > 54) Thread.sleep(200); // one archive name per minute
            scheduler.start(1);
            Thread.sleep(3500);
        } finally {
            scheduler.running = false;
            Thread.sleep(300);
            BackupScheduler.intervalMode = 100;
            ProgramRun.useFolder(null, null);
        }
        List<File> left = BackupFiles.listBackupFiles(folder.getPath());
        assertEquals(2, left.size());
        assertEquals("dbs_20200103_0900.zip", left.get(0).getName());
        assertTrue(new File(folder, "notes.txt").exists());
        try (ZipFile zip = new ZipFile(left.get(1))) {
            assertTrue(zip.stream().anyMatch(e -> e.getName().equals("PrescriptionDB/seg0/c10.dat")));
        }
    }
}
