/*
 * Builds the main window with an ActionDispatcher, shows the login dialog when settings or the
 * stored login status call for it, then places the recipe panel and starts scheduled backups if
 * they are switched on. Menu codes sent by MainFrame arrive in ActionDispatcher, which opens
 * dialogs, exits or starts a server update. ReportListener is the only code that assigns
 * serverManager, so update code 17 depends on it having run first. A refused login ends the
 * process before any panel is created.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import prescription.utilities.CurrentUser;
import prescription.utilities.HibernateUtil;

import report.main.StartReport;
import report.utilities.RepListener;

import ru.galrivo.updateProgs.ServerManager;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public class AppLauncher{
    public final MainFrame mainFrame;
    public final RecipeDiaryPanel workPanel;
    /**
     * Null until ReportListener.action runs; each call replaces it with a new ServerManager.
     */
    private ServerManager serverManager;
    public final SplashDialog splash;
    
    public AppLauncher(SplashDialog sf) {
        splash = sf;
        // The dispatcher captures this launcher while workPanel is still unassigned; workPanel is
        // set further down in this constructor.
        mainFrame = new MainFrame(new ActionDispatcher());
        
        // Сразу проводим авторизацию пользователя
        CurrentUser cUser = CurrentUser.getInstance();
        // Only the first matching branch runs: the admin rule is tried before the all-users rule,
        // then the stored login status; if none matches, no dialog is shown and the current user
        // is kept.
        ConfigStore cs = new ConfigStore();
        
        // Both setting keys default to FALSE, so a missing entry skips these branches;
        // parseBoolean reads any value other than true, ignoring case, as false.
        if(cs.isEnabled() && cUser.isAdmin()  && 
                Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault(
                            "ADMIN_ALWAYS_PASS", "FALSE"))){
            final LoginDialog logFrame = new LoginDialog(sf, cUser.getUser());
            showLogin(logFrame, cUser);
            
        } else if(cs.isEnabled() && Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault(
                            "ENTER_ALWAYS_PASS", "FALSE"))){
            final LoginDialog logFrame = new LoginDialog(sf, cUser.getUser());
            showLogin(logFrame, cUser);
            
         } else if(cUser.getLoginStatus().equals(CurrentUser.LOGIN_PASS)){
             // The only branch that builds the dialog without passing the current user.
             final LoginDialog logFrame = new LoginDialog(sf);
             showLogin(logFrame, cUser);
             
         } else if(cUser.getLoginStatus().equals(CurrentUser.LOGIN_AUTO)){
             final LoginDialog logFrame = new LoginDialog(sf, cUser.getUser());
             showLogin(logFrame, cUser);
         }

        // инициализируем таблицу с рецептами
        workPanel = new RecipeDiaryPanel(mainFrame, new NullListener());
        // Row 2, four columns wide, with weight 1.0 both ways so the panel takes the spare space
        // of mainPanel; insets leave 3 pixels on the left, bottom and right.
        mainFrame.mainPanel.add(workPanel, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 0, 0));
        workPanel.setVisible(false);
        
        // Backups switched on are scheduled from the saved settings, as ConfigurationDialog's OK does.
        Properties userProperties = AppOptions.getInstance().getUserProperties();
        // An absent key means false, so backups stay off by default.
        if (Boolean.parseBoolean(userProperties.getProperty("BACKUP_SAVE", "false"))) {
            String folder = userProperties.getProperty("BACKUP_DBS_FOLDER");
            BackupSettingsPanel.ensureFolder(folder);
            // The interval defaults to 24; a non-numeric value makes parseInt throw
            // NumberFormatException out of this constructor.
            BackupManager.getInstance(folder).scheduler.start(Integer.parseInt(userProperties.getProperty("BACKUP_DBS_INTERVAL", "24")));
        }
        
        Logger.getLogger(getClass().getName()).log(Level.INFO, "start horse");
    }

    /**
     * authorized is read right after setVisible returns; on success the chosen user becomes
     * current and is saved, otherwise the whole process exits with status 0 before the recipe
     * panel is built.
     */
    private static void showLogin(LoginDialog logFrame, CurrentUser cUser){
        logFrame.setVisible(true);
            if (logFrame.authorized) {
                cUser.setUser(logFrame.selectedUser);
                CurrentUser.saveCurrent();
            } else {
                System.exit(0);
            }
    }
    
    
    /**
     * Делегирование сообщений от главного меню программы
     */
    final class ActionDispatcher implements InterformListener {
        
        private AppLauncher owner;

        ActionDispatcher() {
            super();
            owner = AppLauncher.this;
        }

        @Override
        public final void action(Object o) {
            // The argument must be an Integer; MainFrame passes boxed ints, and anything else
            // throws ClassCastException. Unknown codes match no case and do nothing.
            int respond = ((Integer) o).intValue();
            switch (respond) {
                // изменение настроек программы
                case 1008:
                    SettingsDialog sd = new SettingsDialog(owner.mainFrame);
                    sd.setVisible(true);
                    break;
                // конфигурация
                case 7:
                    ConfigurationDialog cfd = new ConfigurationDialog(owner.mainFrame);
                    cfd.setVisible(true);
                    break;
                    // окно "о программе"
                case 9:
                    final AboutDialog dialog = new AboutDialog(owner.mainFrame);
                    if (StartReport.isReportAccording()) {
                        dialog.registerButton.setEnabled(false);
                        dialog.registrationLabel.setText(dialog.registeredText);
                    } else {
                        dialog.registerButton.setEnabled(true);
                        dialog.registrationLabel.setText(dialog.unregisteredText);
                    }
                    // Builds an HTML label from the UPDATE_KEY version, the dialog's contact
                    // title, and system and Java info; a missing UPDATE_KEY appends the text null.
                    StringBuilder text = new StringBuilder();
                    text.append("<html>");
                    text.append("<b>Версия продукта: </b>").append(
                    AppOptions.getInstance().getProgrammProperties().getProperty("UPDATE_KEY")).append("<br>");
                    text.append("<b>Контакты: </b>").append(dialog.reportTitle).append("<br>");
                    text.append("<b>Система: </b>").append(SUtil.getSystemInfo()).append("<br>");
                    text.append("<b>Java: </b>").append(SUtil.getJavaInfo()).append("<br>");
                    text.append("<br>");
                    text.append("</html>");
                    dialog.statusLabel.setText(text.toString());
                    dialog.setVisible(true);
                    break;
                // Code 8 comes from both the Exit item and the window-close listener in MainFrame.
                case 8:
                    System.exit(0);
                    break;
                case 21:
                    AuthSettingsDialog logonDialog = new AuthSettingsDialog(mainFrame);
                    logonDialog.setVisible(true);
                    // The panel's user is refreshed right after the dialog's setVisible call
                    // returns.
                    owner.workPanel.refreshUser();
                    break;
                case 17:
                    // Uses the ServerManager left by the latest ReportListener.action call.
                    owner.serverManager.startServerUpdate();
                    break;
                
            }        
        }
    }

    /**
     * Handed to RecipeDiaryPanel; it casts the code to Integer and takes no action for any value.
     */
    final class NullListener implements InterformListener {

        @Override
        public final void action(Object o) {
            int result = ((Integer) o).intValue();
            switch (result) {
                default:
                    break;
            }
        }
    }

    public final class ReportListener implements RepListener {
        
        private AppLauncher owner;

        public ReportListener() {
            super();
            owner = AppLauncher.this;
        }

        @Override
        public final void action(Object o) {
            Properties confProp = AppOptions.getInstance().getProgrammProperties();
            owner.serverManager = new ServerManager(owner.mainFrame, AppOptions.getInstance());
            Object user = AppOptions.getInstance().getUserProperties().get("CODE");
            // CODE may be absent, giving null, whereas PROGRAMM_NAME and UPDATE_KEY below are
            // dereferenced and throw NullPointerException if missing.
            String code = (user == null) ? null : user.toString();
            // For REGION "R" and CORPORATE_NAME "C" key 1206 gets "R, C"; a missing setting
            // becomes an empty string, giving for example ", C".
            owner.serverManager.putData(1206, 
                    PrescriptionRepository.getAnyDataValueOrDefault("REGION", "") + ", " + 
                    PrescriptionRepository.getAnyDataValueOrDefault("CORPORATE_NAME", ""));
            owner.serverManager.putData(1201, code);
            owner.serverManager.putData(1204, confProp.get("PROGRAMM_NAME").toString());
            owner.serverManager.putData(1200, confProp.get("UPDATE_KEY").toString());
            // Key 1210 carries the registration flag as "1" or "0".
            if (StartReport.isReportAccording()) {
                owner.serverManager.putData(1210, "1");
            } else {
                owner.serverManager.putData(1210, "0");
            }
            owner.serverManager.putData(1212, StartReport.getRawReport());
            owner.serverManager.start();
            // The Hibernate session is closed only after start returns.
            HibernateUtil.closeSession();
        }
        
        
    }

}
