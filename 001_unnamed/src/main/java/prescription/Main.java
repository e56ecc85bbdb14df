/*
 * Starts the desktop application. It sets up logging and the look and feel, then uses a file lock
 * so only one instance runs per user folder, and swaps in any waiting options or database files.
 * It then makes sure a database is available: the local file in local mode, or in network mode a
 * connection the user can reconfigure until it works. The database upgrader runs next, and with
 * "update" as the first argument the process stops there. Otherwise the main window is built on
 * the Swing event thread, its menus are enabled, recipes are loaded and the report module is
 * started. The static lock field is the only state kept after start returns.
 */
package prescription;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import prescription.utilities.CurrentUser;
import prescription.utilities.HibernateUtil;

import report.main.StartReport;

import ru.galrivo.util.SOptionPane;
import ru.galrivo.util.SUtil;

import unnamed.AppLauncher;
import unnamed.AppOptions;
import unnamed.AppState;
import unnamed.ConfigStore;
import unnamed.DatabaseUpgrader;
import unnamed.NetworkDialog;
import unnamed.SplashDialog;
import unnamed.UncaughtHandler;

public class Main
{
        // Held for the life of the process: a lock only a local variable refers to is collected,
        // and its channel closed, which releases anuran.lock.
        private static FileLock lock;
        
        /**
         * Calls System.exit(0) on a duplicate launch, on a missing local database, when the
         * connection dialog is answered with anything but 2, and after an update run. Otherwise it
         * returns once the UI work is queued, before the window is shown.
         */
        public static void start(String[] args) throws IOException
        {
                // The relative name resolves inside the prescription package, so
                // logging.properties must sit next to this class on the classpath.
                InputStream configFile = Main.class.getResourceAsStream("logging.properties");
                LogManager.getLogManager().readConfiguration(configFile);
                configFile.close();
                UncaughtHandler.installHandler();
		try 
                {
			// Only a look and feel named exactly Windows is chosen. If none is installed the
			// default stays, and each failure below is only logged, so startup continues.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) 
                        {
				if ("Windows".equals(info.getName())) 
                                {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} 
                catch (ClassNotFoundException ex) 
                {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		} 
                catch (InstantiationException ex) 
                {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		} 
                catch (IllegalAccessException ex) 
                {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		} 
                catch (UnsupportedLookAndFeelException ex) 
                {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		}
		// The lock file lives in the per-user folder from AppOptions, which is created here if
		// absent. The options and database files below are looked up in the working directory
		// instead.
		String userDirectory = AppOptions.getInstance().getUserFolder();	
		File userFolderFile = new File(userDirectory);
		if (!userFolderFile.exists())
		{
			userFolderFile.mkdirs();		
		}
		File lockFile = new File(userDirectory, "anuran.lock");
		if (!lockFile.exists()) 
                {
			lockFile.createNewFile();
		}
		boolean lockFileError = false;
		lock = null;
		RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "rw");
		FileChannel fileChannel = randomAccessFile.getChannel();
		// tryLock returns null while another process holds the lock on this file, so a second
		// launch from the same user folder shows the message and exits. The static lock keeps its
		// channel and file open, so the lock lasts as long as this process.
		lock = fileChannel.tryLock();
		if (lock == null) 
                {
			SOptionPane.msgbox("Приложение уже запущено!");
			lockFileError = true;
		}
		else 
                {
			// Only the instance that holds the lock schedules the file for deletion, so a refused
			// second launch leaves the running instance's file in place.
			lockFile.deleteOnExit();
		}
		if (lockFileError == true) 
                {
			// The refused launch still exits with status 0.
			System.exit(0);
		}
                AppState appState = new AppState();
		File optionsFile = new File(System.getProperty("user.dir"),"options.dat");
		// Names with a leading underscore are waiting copies. When options.dat exists, a waiting
		// database copy is removed; otherwise a waiting _options.dat is renamed to options.dat.
		if (optionsFile.exists()) 
                {
			File databaseFile = new File(System.getProperty("user.dir"),"_PrescriptionDB");
			if (databaseFile.exists()) databaseFile.delete();
		}
		else
		{
			File waitingOptionsFile = new File(System.getProperty("user.dir"),"_options.dat");
			if (waitingOptionsFile.exists()) waitingOptionsFile.renameTo(new File(System.getProperty("user.dir"),"options.dat"));
		}
		final SplashDialog splash = new SplashDialog();
                // The splash is shown unless the first argument is "update"; a null or empty array
                // counts as a normal start.
                if(args == null || args.length <= 0 || !args[0].equals("update"))
                    splash.setVisible(true);
                configFile = Main.class.getResourceAsStream("logging.properties");
                LogManager.getLogManager().readConfiguration(configFile);
                configFile.close();
                ConfigStore store = new ConfigStore();	
                if (store.isNetworkMode() == false)	
                {
                        // Local mode: if PrescriptionDB exists, any waiting _PrescriptionDB is
                        // deleted. If only the waiting copy exists, it is renamed into place. If
                        // neither exists, the user is told the database was not found and the
                        // process exits.
                        File databaseFile = new File(System.getProperty("user.dir"),"PrescriptionDB");
                        boolean databaseFileError = false;
                        if (databaseFile.exists()) 
                        {
                                File waitingDatabaseFile = new File(System.getProperty("user.dir"),"_PrescriptionDB");
                                if (waitingDatabaseFile.exists()) waitingDatabaseFile.delete();
                        }
                        else
                        {
                                File waitingDatabaseFile = new File(System.getProperty("user.dir"),"_PrescriptionDB");
                                if (!waitingDatabaseFile.exists()) databaseFileError = true;
                                else waitingDatabaseFile.renameTo(new File(System.getProperty("user.dir"),"PrescriptionDB"));
                        }
                        if (databaseFileError)
                        {
                                SUtil.Msgbox(splash, "Не найдена база данных");
                                System.exit(0);
                        }
                }
                else
                {
                        final NetworkDialog networkSettingsDialog = new NetworkDialog(splash);
                        String url =  store.getHibernateProperties().getProperty("hibernate.connection.url");
                        // Repeats until isConnectionValid accepts the URL. Any dialog result other
                        // than 2 ends the process, while 2 opens the network dialog, reloads the
                        // connection properties into the store and rereads the URL for the next
                        // check.
                        while (store.isConnectionValid(url) == false)
                        {
                                int msgResult = SOptionPane.msgbox(
                                        splash, 
                                        "Не удалось установить соединение с базой данных." + 
                                        " Возможно не запущен сервер или неправильные настройки соединения",
                                        "Сетевая версия приложения", 
                                        1, 
                                        new String[] {"Закончить работу", "Настроить соединение"}
                                        );
                                if (msgResult != 2)	System.exit(0);
                                networkSettingsDialog.setVisible(true);
                                store.connectionProperties = store.loadConnectionProperties();
                                url =  store.getHibernateProperties().getProperty("hibernate.connection.url");		
                        }
                }
                // In update mode the upgrader runs and the process exits before any window is
                // built, which is why the splash stayed hidden.
                if(args != null && args.length > 0 && args[0].equals("update"))
                {
                    DatabaseUpgrader upgrader = new DatabaseUpgrader();
                    if( !upgrader.isUpdateRequired() ) upgrader.updateDatabase(); 
                    System.exit(0);
                }
                final DatabaseUpgrader upgrader = new DatabaseUpgrader();
               if( !upgrader.isUpdateRequired() ) upgrader.updateDatabase(); 
               // The version label shows the UPDATE_KEY value from the program properties.
               splash.versionLabel.setText("ver. " + AppOptions.getInstance().getProgrammProperties().getProperty("UPDATE_KEY"));

                // Swing components are built and shown on the event dispatch thread, and the
                // splash handed to the launcher is hidden once the launcher exists.
                SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() 
                        {
                                AppLauncher appLauncher = new AppLauncher(splash);
                                appLauncher.splash.setVisible(false);
                                // Walks exactly three levels: the menu bar, then each menu's
                                // popup, then its entries. Only JMenuItem entries at that depth
                                // are enabled; items in deeper submenus are not touched.
                                for (MenuElement sub0 : appLauncher.mainFrame.menuBar.getSubElements()) {
                                        for (MenuElement sub1 : sub0.getSubElements()) {
                                                for (MenuElement sub2 : sub1.getSubElements()) {
                                                        if (sub2 instanceof JMenuItem) {
                                                                JMenuItem item = (JMenuItem) sub2;
                                                                item.setEnabled(true);
                                                        }
                                                }
                                        }
                                }
                                CurrentUser user = CurrentUser.getInstance();
                                user.getUser().getLevel();
                                appLauncher.mainFrame.setVisible(true);
                                appLauncher.workPanel.loadRecipes();
                                appLauncher.workPanel.setVisible(true);
                                appLauncher.mainFrame.setVisibleVersion(false, "");
                                ConfigStore store = new ConfigStore();
                                // A fresh ConfigStore is read here to set the separator: visible
                                // in network mode, hidden in local mode.
                                if (store.isNetworkMode() == true)
                                {
                                        appLauncher.mainFrame.setSeparatorVisible(true);
                                }
                                else
                                {
                                        appLauncher.mainFrame.setSeparatorVisible(false);
                                }
                                String programmName = "Prescription";
                                StartReport.setProgrammName(programmName);
                                // If APPDATA is unset, getenv returns null and the path starts
                                // with the text "null".
                                StartReport.setUserDirectory(System.getenv("APPDATA") + File.separator + "JavaApplications" + File.separator + programmName);
                                StartReport.setRefRegistration("https://software.example/prescription/registration.html");
                                StartReport.setKey("|U3lzdGVtNjRfZGJyZDMy");
                                StartReport.setData("|cmVnZGJyZDg2X3N5cw==");
                                StartReport.setKeyStorePath("/prescription/res/report/");
                                // 10 * 60 * 1000 evaluates to 600000.
                                StartReport.setNewDuration(10 * 60 * 1000);
                                HibernateUtil.closeSession();
                                StartReport startReport = new StartReport();
                                AppLauncher.ReportListener listener = appLauncher.new ReportListener();
                                startReport.startVolunteer(appLauncher.mainFrame, listener);			
                                Logger.getLogger("f").log(Level.INFO, "start executed");
                        }
                });
        }
        
        /**
        * @param args the command line arguments
        */
        public static void main(String[] args) throws IOException
        {
                start(args);
        }
}
