/*
 * Fixes the archive name format and the listing rules that the backup pruning relies on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rules: backup archive names, and which files count as backups and in what order. */
public class BackupFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesParseBackAndOnlyBackupsAreListedOldestFirst() throws Exception {
        String name = BackupFiles.createBackupFileName();
        // A name is "dbs_", an eight-digit date, "_", a four-digit time and ".zip".
        assertTrue(name, name.matches("dbs_\\d{8}_\\d{4}\\.zip"));
        assertNotNull(BackupFiles.parseBackupDate(new File(name)));
        // A date part with the wrong number of digits does not parse, giving null.
        assertNull(BackupFiles.parseBackupDate(new File("dbs_2020_0900.zip")));
        // A missing folder gives null, not an empty list.
        assertNull(BackupFiles.listBackupFiles(new File(tmp.getRoot(), "absent").getPath()));

        // Of these four files, only the two with the "dbs_" prefix and a ".zip" ending count as
        // backups.
        for (String f : new String[] {"dbs_20211231_2359.zip", "dbs_20200101_0000.zip", "dbs_20200101_0000.txt", "x_20200101_0000.zip"}) {
            tmp.newFile(f);
        }
        List<File> list = BackupFiles.listBackupFiles(tmp.getRoot().getPath());
        assertEquals(2, list.size());
        // The list is ordered by the parsed date, oldest first, not by creation order.
        assertEquals("dbs_20200101_0000.zip", list.get(0).getName());
        assertEquals("dbs_20211231_2359.zip", list.get(1).getName());
    }
}
