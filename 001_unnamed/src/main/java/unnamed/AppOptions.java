/*
 * Keeps two java.util.Properties sets behind one lazily created shared instance: per-user settings
 * in options.dat under the APPDATA folder, and program settings in options.dat in the working
 * directory. Each getter loads its file once as UTF-8 and caches it in a field, and later calls
 * return that same object, so edits made through it are seen by every caller. Changes reach disk
 * only when the matching update method is called. Every I/O failure is logged at SEVERE and
 * rethrown as a RuntimeException.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.galrivo.updateProgs.ProgramProperties;

/**
 * Класс для работы с настройками пользователя и программы
 */
public class AppOptions implements ProgramProperties {

	/**
	 * Настройки пользователя
	 */
	private Properties userProperties = null;
	/**
	 * Настройки программы
	 */
	private Properties programProperties = null;

	/**
	 * Full path of the user settings file, built in the constructor from APPDATA and the same
	 * folder that getUserFolder returns.
	 */
	private String userOptionsPath;
	/**
	 * Resolved from the working directory when the instance is created.
	 */
	private String programOptionsPath = System.getProperty("user.dir") + File.separator + "options.dat";

	private static AppOptions instance = null;

	private AppOptions() {
		userOptionsPath = System.getenv("APPDATA") + File.separator + "JavaApplications" + File.separator + "Prescription" + File.separator + getOptionsFileName();
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object, so both
	 * cached property sets are shared by all callers.
	 */
	public static AppOptions getInstance() {
		if (instance == null) {
			instance = new AppOptions();
		}
		return instance;
	}

	/**
	 * Имя файла, содержащего настройки программы.
	 */
	public static String getOptionsFileName() {
		return "options.dat";
	}

	/**
	 * Возвращает путь к папке пользователя с наcтройками
	 */
	public String getUserFolder() {
		return System.getenv("APPDATA") + File.separator + "JavaApplications" + File.separator + "Prescription" + File.separator;
	}

	/**
	 * Возвращает настройки пользователя
	 */
	public Properties getUserProperties() {
		if (!new File(userOptionsPath).exists()) {
			File optionsFile = new File(userOptionsPath);

			if (!optionsFile.exists()) {
				try {
					optionsFile.getParentFile().mkdirs();
					optionsFile.createNewFile();
				} catch (IOException ex) {
					Logger.getLogger(AppOptions.class.getName()).log(
							Level.SEVERE, null, ex);
					throw new RuntimeException(ex);
				}
			}

			// The file exists by now, so this nested call skips the creation branch and returns
			// the cached set, loading it from the new empty file if none is cached yet; if the
			// file were not created first, the call would re-enter this branch without end.
			Properties properties = this.getUserProperties();
			properties.put("CLIENT_CODE", "");
			properties.put("CODE", "");

			// Writes the two empty keys at once, so a new user file starts out with CLIENT_CODE
			// and CODE present.
			updateUserProperties();
		}

		if (userProperties == null) {
			userProperties = new Properties();

			try {
				BufferedReader br = new BufferedReader(
						new InputStreamReader(new FileInputStream(new File(userOptionsPath)), "UTF-8"));

				userProperties.load(br);
				br.close();
			} catch (FileNotFoundException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			} catch (UnsupportedEncodingException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			} catch (IOException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			}
		}

		return userProperties;
	}

	/**
	 * Возвращает настройки программы
	 */
	public Properties getProgrammProperties() {
		// programProperties is assigned before the read, so if the read throws, later calls find a
		// non-null empty set and return it without trying the file again. A missing options.dat in
		// the working directory surfaces as a RuntimeException.
		if (programProperties == null) {
			programProperties = new Properties();

			try {
				BufferedReader br = new BufferedReader(
						new InputStreamReader(new FileInputStream(new File(programOptionsPath)), "UTF-8"));

				programProperties.load(br);
				br.close();
			} catch (FileNotFoundException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			} catch (UnsupportedEncodingException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			} catch (IOException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			}
		}

		return programProperties;
	}

	/**
	 * Обновляет данные Properties, связанные с настройками пользователя.
	 */
	public void updateUserProperties() {
		// Does nothing until getUserProperties has loaded the set. Otherwise the file is truncated
		// and rewritten from the current keys under an Options header comment, so keys removed
		// from the object also disappear from disk.
		if (userProperties != null) {
			try {
				BufferedWriter wr = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(new File(userOptionsPath)), "UTF-8"));

				userProperties.store(wr, "Options");
				wr.close();
			} catch (IOException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Обновляет данные Properties, связанные с настройками программы.
	 */
	public void updateProgrammProperties() {
		if (programProperties != null) {
			try {
				BufferedWriter wr = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(new File(programOptionsPath)), "UTF-8"));

				programProperties.store(wr, "Options");
				wr.close();
			} catch (IOException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						null, ex);
				throw new RuntimeException(ex);
			}
		}
	}
}
