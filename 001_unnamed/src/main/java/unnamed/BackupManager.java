package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.galrivo.util.InterformListener;

/**
 * Планирование событий выполнения бэкапов
 */
public final class BackupManager {

    private String folderPath;
    public BackupScheduler scheduler;

    private BackupManager(String zipFolder) {
        this.folderPath = zipFolder;
        scheduler = new BackupScheduler(new BackupListener());
    }

    private BackupManager() {
    }
    private static BackupManager instance = null;

    /**
     * Lazily created single instance. The path is used only on the first call and becomes the
     * archive folder; later arguments are ignored.
     */
    public static BackupManager getInstance(String zipFolder) {
        if (instance == null) {
            instance = new BackupManager(zipFolder);
        }
        return instance;
    }

    final class BackupListener implements InterformListener {

        private BackupManager owner = BackupManager.this;

        /**
         * Each scheduler tick makes a new archive and then trims the old ones.
         */
        @Override
        public final void action(Object ob) {
            createBackup();
            pruneOldBackups();
        }

        /* Архивирование папки базы данных */
        void createBackup() {
            ZipCompressor compressor = new ZipCompressor();
            // The database folder is taken relative to the working directory.
            String src = System.getProperty("user.dir") + File.separator + "PrescriptionDB";
            String dst = owner.folderPath;
            String zipName = BackupFiles.createBackupFileName();
            File srcDir = new File(src);
            // Nothing is archived when the database folder is missing.
            if (!srcDir.exists() || !srcDir.isDirectory()) {
                return;
            }
            ArrayList<File> files = new ArrayList<File>();
            files.add(srcDir);
            // Zipping runs on the scheduler's thread, so this archive is written before pruning in
            // action counts the files.
            new ZipTask(compressor, dst, files, zipName).run();
        }
        /*
            * Поиск файлов резервных копий, и установка их количества.
            * Если количество файлов больше указанного в настройках бэкапов,
            * лишние файлы удаляются для каждого нового бэкапа
            */

        void pruneOldBackups() {
            // The keep count comes from user properties, defaulting to 5. A non-numeric value
            // throws NumberFormatException.
            Integer keepCount =
                    Integer.parseInt(
                    AppOptions.getInstance().getUserProperties().getProperty("BACKUP_FILES_COUNT", "5"));
            // The list is sorted oldest first, so the loop deletes from the start. With 7 files
            // and a keep count of 5, indexes 0 and 1 are deleted.
            List<File> list = BackupFiles.listBackupFiles(owner.folderPath);
            if (list == null) {
                return;
            }
            /* Удаление лишних файлов */
            for (int i = 0; i <= list.size() - keepCount - 1; i++) {
                File f = list.get(i);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

}
