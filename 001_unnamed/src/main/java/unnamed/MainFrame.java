/*
 * Main application window: builds the menu bar and layout, then turns menu choices and the
 * window-close request into integer codes passed to the InterformListener given at construction,
 * which in this program is AppLauncher's ActionDispatcher. Settings and configuration first
 * require role 301 through PermissionRegistry. The update item is the exception: it fills and
 * starts a ServerManager itself from user and program properties. A few public methods let other
 * code show the update menu with new text and toggle the service separator.
 */
package unnamed;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import prescription.utilities.HibernateUtil;

import ru.galrivo.updateProgs.FrameVersion;
import ru.galrivo.updateProgs.ServerManager;
import ru.galrivo.util.ClipboardScreen;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

/**
 * Implements FrameVersion; getJFrame, setVisibleVersion and setSeparatorVisible near the end are
 * the public methods other code uses on this frame.
 */
public final class MainFrame extends javax.swing.JFrame implements FrameVersion{

    /**
     * The single receiver of every forwarded menu code; set once in the constructor and also read
     * by MainWindowListener.
     */
    private InterformListener observer;

    /** Creates new form MainFrame */
    public MainFrame(InterformListener obs) {
        // initComponents must run first, because every widget field used below is created there.
        initComponents();
        SUtil.setCenter(this);
        observer = obs;
        
        // Главная иконка программы
        Image im = null;
        try {
            // A missing resource or unreadable image is printed and leaves im null, which is then
            // passed to setIconImage.
            im = ImageIO.read(this.getClass().getResource("/prescription/res/images/prescription_32.png"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setIconImage(im);

        // Подключаем механизм контроля закрытия окна
        addWindowListener(new MainWindowListener());

        // Прячем кнопку сессии
        sessionButton.setVisible(false);

        // Запускаем поток ClipboardScreen
        Thread t = new ClipboardScreen(this);
        // The ClipboardScreen thread receives this frame and is started at once, before the
        // constructor returns.
        t.start();

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        mainPanel = new javax.swing.JPanel();
        sessionButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        exitItem = new javax.swing.JMenuItem();
        serviceMenu = new javax.swing.JMenu();
        configItem = new javax.swing.JMenuItem();
        settingsItem = new javax.swing.JMenuItem();
        serviceSeparator = new javax.swing.JPopupMenu.Separator();
        loginItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutItem = new javax.swing.JMenuItem();
        helpSeparator = new javax.swing.JPopupMenu.Separator();
        updateItem = new javax.swing.JMenuItem();
        updateMenu = new javax.swing.JMenu();
        versionItem = new javax.swing.JMenuItem();

        // Closing the window does nothing by itself; MainWindowListener turns it into code 8, the
        // same code as the Exit item.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // pack at the end sizes the frame from mainPanel's preferred 1005 by 680, while the frame
        // cannot be shrunk below 800 by 550.
        setMinimumSize(new java.awt.Dimension(800, 550));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        mainPanel.setBorder(new javax.swing.border.MatteBorder(null));
        mainPanel.setMinimumSize(new java.awt.Dimension(1005, 680));
        mainPanel.setPreferredSize(new java.awt.Dimension(1005, 680));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        // mainPanel fills row 2 across three columns and gets all spare space through weights of
        // 1.0; AppLauncher adds the recipe panel into it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(mainPanel, gridBagConstraints);

        sessionButton.setText("Сессия");
        sessionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sessionButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Negative ipady trims 3 pixels from the button's height; it sits at column 1 of the top
        // row, aligned to the line end.
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        getContentPane().add(sessionButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // The status label is widened by 290 pixels and heightened by 20 beyond its preferred
        // size, at column 2 of row 0.
        gridBagConstraints.ipadx = 290;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(statusLabel, gridBagConstraints);

        fileMenu.setText("Файл");
        // Font style 0 is Font.PLAIN; every menu and item here uses 12-point SansSerif.
        fileMenu.setFont(new java.awt.Font("SansSerif", 0, 12));

        exitItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        exitItem.setText("Выход");
        exitItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        serviceMenu.setText("Сервис");
        serviceMenu.setFont(new java.awt.Font("SansSerif", 0, 12));

        configItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        configItem.setText("Конфигурация");
        configItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configItemActionPerformed(evt);
            }
        });
        serviceMenu.add(configItem);

        settingsItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        settingsItem.setText("Настройки программы");
        settingsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsItemActionPerformed(evt);
            }
        });
        serviceMenu.add(settingsItem);
        serviceMenu.add(serviceSeparator);

        loginItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        loginItem.setText("Авторизация...");
        loginItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginItemActionPerformed(evt);
            }
        });
        serviceMenu.add(loginItem);

        menuBar.add(serviceMenu);

        helpMenu.setText("Справка");
        helpMenu.setFont(new java.awt.Font("SansSerif", 0, 12));

        aboutItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        aboutItem.setText("О программе...");
        aboutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutItem);
        helpMenu.add(helpSeparator);

        updateItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        updateItem.setText("Обновить программу");
        updateItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateItemActionPerformed(evt);
            }
        });
        helpMenu.add(updateItem);

        menuBar.add(helpMenu);

        updateMenu.setText("Обновление!");
        updateMenu.setFont(new java.awt.Font("SansSerif", 0, 12));

        versionItem.setFont(new java.awt.Font("SansSerif", 0, 12));
        // This text stays until setVisibleVersion replaces it.
        versionItem.setText("Версия 1.4.41");
        versionItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                versionItemActionPerformed(evt);
            }
        });
        updateMenu.add(versionItem);

        menuBar.add(updateMenu);

        setJMenuBar(menuBar);

        pack();
    }// </editor-fold>//GEN-END:initComponents

private void settingsItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_settingsItemActionPerformed
    // denyWithoutRole returns true when access is refused, and code 1008 is then never sent;
    // configuration uses the same role 301 check.
    if(PermissionRegistry.denyWithoutRole(this, 301)) return;
    observer.action(1008);    
}//GEN-LAST:event_settingsItemActionPerformed

private void loginItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loginItemActionPerformed
    // Login, version and about items forward their codes with no role check.
    observer.action(21);
}//GEN-LAST:event_loginItemActionPerformed

private void versionItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_versionItemActionPerformed
    observer.action(17);
}//GEN-LAST:event_versionItemActionPerformed

private void updateItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_updateItemActionPerformed
    // Builds its own ServerManager with a null first argument and then sets this frame as parent,
    // instead of using the one ReportListener creates.
    ServerManager sm = new ServerManager(null, AppOptions.getInstance());
    sm.setFrameParent(this);
    // getUserProperty returns null for an absent key, and string concatenation turns it into the
    // text null, so a missing REGION gives "null, C".
    String corpCat = getUserProperty("REGION") + ", " + getUserProperty("CORPORATE_NAME");
    sm.putData(1206, corpCat);
    sm.putData(1201, getUserProperty("CODE"));
    sm.putData(1204, getProgrammProperty("PROGRAMM_NAME"));
    sm.putData(1200, getProgrammProperty("UPDATE_KEY"));
    // Sends the same keys 1206, 1201, 1204 and 1200 as ReportListener but not 1210 or 1212, and
    // calls startServerForceUpdate instead of start.
    sm.startServerForceUpdate();                
}//GEN-LAST:event_updateItemActionPerformed

private void aboutItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aboutItemActionPerformed
    observer.action(9);
}//GEN-LAST:event_aboutItemActionPerformed

private void configItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_configItemActionPerformed
    if(PermissionRegistry.denyWithoutRole(this, 301)) return;
    observer.action(7);
}//GEN-LAST:event_configItemActionPerformed

private void exitItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitItemActionPerformed
    observer.action(8);
}//GEN-LAST:event_exitItemActionPerformed

private void sessionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sessionButtonActionPerformed
    // sessionButton is hidden in the constructor; when clicked it puts HibernateUtil's session
    // status into statusLabel.
    statusLabel.setText(HibernateUtil.getSessionStatus());
}//GEN-LAST:event_sessionButtonActionPerformed

/**
 * vis is unboxed, so a null Boolean throws NullPointerException; the text is set on versionItem
 * even when the menu is hidden.
 */
public final void setVisibleVersion(Boolean vis, String text){
    updateMenu.setVisible(vis);
    versionItem.setText(text);
}

public final JFrame getJFrame(){
    return this;
}

/**
 * Same unboxing rule as setVisibleVersion for a null vis.
 */
public final void setSeparatorVisible(Boolean vis){
    serviceSeparator.setVisible(vis);
}

    /**
     * Получение таких параметров пользователя, как его регистрационный код,
     * наименование региона, учреждения и т.п.
     * @param property ключ 
     * @return значение соответствующего ключа
     */
    private static String getUserProperty(String property){
        // Returns null for a missing key rather than a string, otherwise toString of whatever
        // object the properties hold.
        Object o = AppOptions.getInstance().getUserProperties().get(property);
        if(o == null) return null;
        return o.toString();
    }

    /**
     * Получение таких параметров программы, как ее наименование или версия.
     * @param property ключ 
     * @return значение соответствующего ключа
     */
    private static String getProgrammProperty(String property){
        // Same null handling as getUserProperty, over the program properties.
        Object o = AppOptions.getInstance().getProgrammProperties().get(property);
        if(o == null) return null;
        return o.toString();
    }
    

// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:variables
    private javax.swing.JMenuItem aboutItem;
    private javax.swing.JMenuItem configItem;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JPopupMenu.Separator helpSeparator;
    private javax.swing.JMenuItem loginItem;
    /**
     * Public, while mainPanel below is package-private so AppLauncher in the same package can add
     * its panel.
     */
    public javax.swing.JMenuBar menuBar;
    javax.swing.JPanel mainPanel;
    private javax.swing.JButton sessionButton;
    private javax.swing.JMenuItem settingsItem;
    private javax.swing.JMenu serviceMenu;
    private javax.swing.JPopupMenu.Separator serviceSeparator;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JMenu updateMenu;
    private javax.swing.JMenuItem updateItem;
    private javax.swing.JMenuItem versionItem;
    // End of variables declaration//GEN-END:variables

    final class MainWindowListener extends WindowAdapter {

        /**
         * Captures the enclosing frame so windowClosing can reach its private observer.
         */
        private MainFrame frame;

        MainWindowListener() {
            super();
            frame = MainFrame.this;
        }

        @Override
        public final void windowClosing(WindowEvent e) {
            // Sends exit code 8, which AppLauncher's dispatcher handles with System.exit(0).
            frame.observer.action(8);
        }
    }
}
