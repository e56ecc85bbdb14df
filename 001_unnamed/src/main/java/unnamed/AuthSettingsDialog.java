/*
 * Builds a modal dialog that shows the logged-in user and edits how the program authenticates at
 * startup. The constructor lays out the controls, preselects one of three radio buttons from
 * CurrentUser's login status and loads two flags from PrescriptionRepository. The change-password
 * and change-user buttons open further dialogs and then call refreshUser to redraw the user name
 * and which checkboxes are enabled. Nothing is persisted until the finish button's SaveListener
 * writes the login status through CurrentUser.saveCurrent and the two flags as strings, then
 * disposes the dialog.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.User;
import prescription.utilities.CurrentUser;

/**
 * Server mode, as reported by ConfigStore, decides both the dialog height and whether the two
 * policy checkboxes are shown at all.
 */
public final class AuthSettingsDialog extends JDialog
{

    public AuthSettingsDialog(Window parent)
    {
        // DOCUMENT_MODAL blocks only windows in the parent's document tree, but the later
        // setModal(true) switches the dialog to the default application-wide modality.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        buttonGroup = new ButtonGroup();
        titleLabel = new JLabel();
        separator = new JSeparator();
        changePasswordButton = new JButton();
        changeUserButton = new JButton();
        autoRadio = new JRadioButton();
        passRadio = new JRadioButton();
        noPassRadio = new JRadioButton();
        behaviorLabel = new JLabel();
        userValueLabel = new JLabel();
        adminAlwaysPassBox = new JCheckBox();
        userLabel = new JLabel();
        enterAlwaysPassBox = new JCheckBox();
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing from the title bar discards the dialog
        // without running SaveListener, and unsaved choices are dropped.
        setDefaultCloseOperation(2);
        setMinimumSize(new Dimension(535, 375));
        setModal(true);
        setResizable(false);
        // AbsoluteLayout places each component at the x, y, width and height given in its
        // constraints; -1 for a size means the component's preferred size.
        getContentPane().setLayout(new AbsoluteLayout());
        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Авторизация");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 340, 30));
        getContentPane().add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 510, 10));
        changePasswordButton.setFont(new Font("Tahoma", 0, 12));
        changePasswordButton.setText("Сменить пароль...");
        changePasswordButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
                ChangePasswordDialog changePasswordChangePasswordDialog = new ChangePasswordDialog(AuthSettingsDialog.this);
                changePasswordChangePasswordDialog.setVisible(true);
                // Runs after setVisible returns so the user label and checkbox states are redrawn
                // once the password dialog hands control back.
                refreshUser();
            }
        });
        getContentPane().add(changePasswordButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 180, -1));
        changeUserButton.setFont(new Font("Tahoma", 0, 12));
        changeUserButton.setText("Сменить пользователя...");
        changeUserButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
                LoginDialog loginDialogLoginDialog = new LoginDialog(AuthSettingsDialog.this);
                loginDialogLoginDialog.setVisible(true);
                // Only an authorized login replaces the session user; it is written through
                // saveCurrent before refreshUser reads CurrentUser again. A cancelled or failed
                // login changes nothing.
                if(loginDialogLoginDialog.authorized)
                {
                    CurrentUser currentUserGetInstance = CurrentUser.getInstance();
                    currentUserGetInstance.setUser(loginDialogLoginDialog.selectedUser);
                    CurrentUser.saveCurrent();
                    refreshUser();
                }
            }
        });
        getContentPane().add(changeUserButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 180, -1));
        autoRadio.setFont(new Font("Tahoma", 0, 12));
        autoRadio.setText("входить по паролю с автоматическим выбором пользователя при входе");
        getContentPane().add(autoRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, -1, -1));
        passRadio.setFont(new Font("Tahoma", 0, 12));
        passRadio.setText("входить по паролю");
        getContentPane().add(passRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, -1, -1));
        noPassRadio.setFont(new Font("Tahoma", 0, 12));
        noPassRadio.setText("не запрашивать пароль при входе");
        getContentPane().add(noPassRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 220, 280, -1));
        behaviorLabel.setFont(new Font("Tahoma", 0, 14));
        behaviorLabel.setText("Поведение при запуске программы");
        getContentPane().add(behaviorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 155, 390, 20));
        userValueLabel.setFont(new Font("Tahoma", 1, 12));
        userValueLabel.setText("admin");
        getContentPane().add(userValueLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, 400, 20));
        adminAlwaysPassBox.setFont(new Font("Tahoma", 0, 12));
        adminAlwaysPassBox.setText("Для пользователя \"admin\" вход со всех клиентских компьютеров только по паролю");
        adminAlwaysPassBox.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
                // Checking the admin policy greys out all three startup radios; unchecking it
                // restores them.
                setRadioEnabled(!adminAlwaysPassBox.isSelected());
            }
        });
        getContentPane().add(adminAlwaysPassBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, -1, -1));
        userLabel.setFont(new Font("Tahoma", 0, 12));
        userLabel.setText("Пользователь:");
        getContentPane().add(userLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 90, 20));
        enterAlwaysPassBox.setFont(new Font("Tahoma", 0, 12));
        enterAlwaysPassBox.setText("Всегда запрашивать пароль при входе, несмотря на настроенное поведение");
        enterAlwaysPassBox.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
            }
        });
        getContentPane().add(enterAlwaysPassBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, 510, -1));
        // This first pack sizes the dialog before the finish button exists; the second pack, after
        // the mode-specific placement, sets the final size.
        pack();
        okButton = new JButton();
        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new SaveListener());
        ConfigStore storeConfigStore = new ConfigStore();
        // In server mode the separator and button sit at y 300 and 310, below the two checkboxes.
        // Otherwise the dialog shrinks to 335 pixels high and that row moves to y 260 and 270,
        // over the place the checkboxes would occupy, which works because they are hidden in that
        // mode.
        if(storeConfigStore.isServerMode())
        {
            getContentPane().add(new JSeparator(), new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 300, 510, 10));
            getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 310, 190, -1));
        } else
        {
            setMinimumSize(new Dimension(535, 335));
            setPreferredSize(new Dimension(535, 335));
            getContentPane().add(new JSeparator(), new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, 510, 10));
            getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 270, 190, -1));
        }
        pack();
        setLocationRelativeTo(parent);
        // Grouping makes the three radios mutually exclusive, so at most one is selected.
        buttonGroup.add(passRadio);
        buttonGroup.add(autoRadio);
        buttonGroup.add(noPassRadio);
        CurrentUser currentUser = CurrentUser.getInstance();
        // If the stored status matches none of the three constants, no radio is selected, and
        // SaveListener then leaves the status as it was.
        if(currentUser.getLoginStatus().equals(CurrentUser.LOGIN_PASS))
            passRadio.setSelected(true);
        else
        if(currentUser.getLoginStatus().equals(CurrentUser.LOGIN_AUTO))
            autoRadio.setSelected(true);
        else
        if(currentUser.getLoginStatus().equals(CurrentUser.LOGIN_WITHOUT_PASS))
            noPassRadio.setSelected(true);
        // Both flags are stored as text. parseBoolean yields true only for "true" in any letter
        // case, so a missing key falls back to "false" and any other stored text also reads as
        // false.
        adminAlwaysPassBox.setSelected(Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("ADMIN_ALWAYS_PASS", "false")));
        enterAlwaysPassBox.setSelected(Boolean.parseBoolean(PrescriptionRepository.getAnyDataValueOrDefault("ENTER_ALWAYS_PASS", "false")));
        refreshUser();
        ConfigStore storeConfigStore1 = new ConfigStore();
        if(storeConfigStore1.isServerMode())
        {
            adminAlwaysPassBox.setVisible(true);
            enterAlwaysPassBox.setVisible(true);
            // Only an admin's radios depend on the policy flag; other users get them enabled here.
            // Outside server mode setRadioEnabled is not called, so the radios keep their default
            // enabled state.
            if(currentUser.isAdmin())
                setRadioEnabled(!adminAlwaysPassBox.isSelected());
            else
                setRadioEnabled(true);
        } else
        {
            adminAlwaysPassBox.setVisible(false);
            enterAlwaysPassBox.setVisible(false);
        }
    }

    /**
     * Re-reads the session user from CurrentUser on each call, so it reflects changes made in the
     * child dialogs. An admin is shown by the fixed name and can edit both policy checkboxes. Any
     * other user is shown through PersonFormatter and has both boxes disabled, though their loaded
     * values stay displayed and are still saved.
     */
    private void refreshUser()
    {
        CurrentUser currentUser = CurrentUser.getInstance();
        if(currentUser.isAdmin())
        {
            userValueLabel.setText("admin");
            adminAlwaysPassBox.setEnabled(true);
            enterAlwaysPassBox.setEnabled(true);
        } else
        {
            User user = currentUser.getUser();
            userValueLabel.setText(PersonFormatter.formatUserShortName(user));
            adminAlwaysPassBox.setEnabled(false);
            enterAlwaysPassBox.setEnabled(false);
        }
    }

    private void setRadioEnabled(boolean bool)
    {
        passRadio.setEnabled(bool);
        autoRadio.setEnabled(bool);
        noPassRadio.setEnabled(bool);
    }

    private ButtonGroup buttonGroup;
    private JButton okButton;
    private JButton changePasswordButton;
    private JButton changeUserButton;
    private JRadioButton passRadio;
    private JRadioButton autoRadio;
    private JRadioButton noPassRadio;
    private JCheckBox adminAlwaysPassBox;
    private JCheckBox enterAlwaysPassBox;
    private JLabel titleLabel;
    private JLabel behaviorLabel;
    private JSeparator separator;
    private JLabel userValueLabel;
    private JLabel userLabel;

    /**
     * Handles the finish button. It maps the selected radio to a CurrentUser login status,
     * persists the session, and writes both checkbox values as "true" or "false" under the keys
     * the constructor reads. The dialog is disposed only after all these writes have returned.
     */
    final class SaveListener implements ActionListener
    {

        @Override
        public final void actionPerformed(ActionEvent evt)
        {
            CurrentUser currentUser = CurrentUser.getInstance();
            if(passRadio.isSelected())
                currentUser.setLoginStatus(CurrentUser.LOGIN_PASS);
            else
            if(autoRadio.isSelected())
                currentUser.setLoginStatus(CurrentUser.LOGIN_AUTO);
            else
            if(noPassRadio.isSelected())
                currentUser.setLoginStatus(CurrentUser.LOGIN_WITHOUT_PASS);
            CurrentUser.saveCurrent();
            PrescriptionRepository.saveAnyData("ADMIN_ALWAYS_PASS", Boolean.toString(adminAlwaysPassBox.isSelected()));
            PrescriptionRepository.saveAnyData("ENTER_ALWAYS_PASS", Boolean.toString(enterAlwaysPassBox.isSelected()));
            dispose();
        }
    }

}
