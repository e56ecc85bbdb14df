/*
 * Builds, recognises and orders database backup archive names of the form dbs_ plus a
 * yyyyMMdd_HHmm timestamp plus .zip. isBackupFileName is the single gate: the directory filter
 * uses it to pick files, and parseBackupDate uses it before reading the timestamp back. Inside
 * listBackupFiles the comparator therefore only sees names that carry a date, and the archives
 * come back oldest first.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackupFiles {

    /**
    * Создание имени резервного назначенной формы
    * @return сгенерированное имя файла, например, dbs_20120123_1851.zip
    */
    public static String createBackupFileName() {
        Date backupDate = new Date();
        // Minute precision only, so two backups started within the same minute get the same name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
        StringBuilder backupFile = new StringBuilder("dbs_");
        backupFile.append(df.format(backupDate)).append(".zip");
        return backupFile.toString();
    }

    /**
    * Определение даты создания резервного файла
    */
    public static Date parseBackupDate(File f) {
        Date result = null;
        if (!isBackupFileName(f.getName())) {
            return result;
        }
        // Stripping the prefix and suffix leaves just the timestamp, so dbs_YYYYMMDD_HHMM.zip
        // becomes YYYYMMDD_HHMM, and the same pattern createBackupFileName wrote reads it back.
        String cdate = f.getName().replace("dbs_", "").replace(".zip", "");
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
            // SimpleDateFormat is lenient by default, so out-of-range digits such as a month of 13
            // roll forward instead of throwing. A ParseException is logged and turned into null.
            result = df.parse(cdate);
        } catch (ParseException ex) {
            Logger.getLogger(BackupFiles.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        return result;
    }

    /**
     * Проверка на соответствие имени резервного файла определенному шаблону
     * @param name имя файла для проверки
     * @return возвращает true, если имя файла соответствует шаблону для резервных копий, например dbs_20120123_1851.zip
     */
    private static boolean isBackupFileName(String name) {
        if (!name.startsWith("dbs_") || !name.endsWith(".zip")) {
            return false;
        }
        name = name.replace("dbs_", "").replace(".zip", "");
        // The remaining middle must be exactly eight digits, an underscore and four digits,
        // mirroring the yyyyMMdd_HHmm format.
        String pattern = "^[0-9]{8}_[0-9]{4}$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(name);
        return m.matches();
    }

    /**
     * Orders archives by the timestamp in their names, earliest first. It expects both files to
     * pass isBackupFileName, because parseBackupDate returns null otherwise.
     */
    static final class BackupFileDateComparator implements Comparator<File> {

        @Override
        public final int compare(File file1, File file2) {
            Date date1 = parseBackupDate(file1);
            Date date2 = parseBackupDate(file2);
            return date1.compareTo(date2);
        }
    }

    static final class BackupFileFilter implements FilenameFilter {

        @Override
        public final boolean accept(File dir, String name) {
            if (isBackupFileName(name)) {
                return true;
            }
            return false;
        }
    }

    /**
    * Поиск файлов прервного копирования и их сортировка по дате
    */
    public static List<File> listBackupFiles(String folderPath) {
        File folder = new File(folderPath);
        // A missing path or a plain file yields null rather than an empty list, so callers must
        // check for null.
        if (!folder.exists() || !folder.isDirectory()) {
            return null;
        }
        List<String> backupFilenames = Arrays.asList(folder.list(new BackupFileFilter()));
        List<File> backupFiles = new ArrayList<File>();
        for (String fname : backupFilenames) {
            backupFiles.add(new File(folderPath, fname));
        }
        // Ascending date order puts the oldest archives at the start of the list, which is where
        // pruneOldBackups in BackupManager deletes from.
        Collections.sort(backupFiles, new BackupFileDateComparator());
        return backupFiles;
    }

}
