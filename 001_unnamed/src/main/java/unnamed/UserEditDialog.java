/*
 * Edits one User in a modal form. editUser picks or creates the entity, fills the form from it
 * through ComponentsManager, selects its access level and loads its saved roles into
 * RolesListModel, then shows the dialog and blocks until it is disposed. The level combo box
 * replaces the roles with that level's allowed set on each selection change, and the add and
 * delete buttons adjust them by hand. OK builds a UserFormVerifier over the named fields, and only
 * if it finds no errors does it copy the fields, the roles as space-separated ids and the level
 * into the user and set saved to true.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.User;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.FirstUcaseFilter;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.Verifyer;
import ru.galrivo.util.table.PanelWithTable;

public final class UserEditDialog extends JDialog {

    /**
     * Built over the dialog after initComponents, once the named fields exist; the verifier looks
     * them up through it by those names.
     */
    private final ComponentsManager componentsManager;
    /**
     * The entity being edited, either the object given to editUser or a new User for null; OK
     * writes into it in place, and nothing in this dialog stores it in a database.
     */
    User user;
    /**
     * Roles shown in rolesList; the same instance serves every editUser call and is emptied only
     * by setRoles.
     */
    private final RolesListModel rolesModel = new RolesListModel(null);
    /**
     * True only after OK passed verification and copied the form into user; editUser resets it to
     * false before showing the dialog.
     */
    boolean saved;

    private JButton addRoleButton;
    private JButton deleteRoleButton;
    private JButton okButton;
    private JCheckBox hasAccountCheckBox;
    private JComboBox groupComboBox;
    private JComboBox levelComboBox;
    private JLabel patronymicLabel;
    private JLabel surnameLabel;
    private JLabel nameLabel;
    private JLabel groupLabel;
    private JLabel titleLabel;
    private JLabel postLabel;
    private JPanel contentPanel;
    private JScrollPane rolesScrollPane;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JLabel rolesLabel;
    private JLabel levelLabel;
    private JLabel passwordLabel;
    private JList rolesList;
    private JTextField nameField;
    private JPasswordField passwordField;
    private JTextField patronymicField;
    private JTextField postField;
    private JTextField surnameField;

    /**
     * The order matters: initComponents builds the fields, then the placeholder roles model is
     * swapped for rolesModel, then ComponentsManager is created over them.
     */
    public UserEditDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        rolesList.setModel(rolesModel);
        componentsManager = new ComponentsManager(this);
        setLocationRelativeTo(parent);
        ((AbstractDocument) surnameField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        ((AbstractDocument) nameField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        ((AbstractDocument) patronymicField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        // These replace the placeholder items; an item's position is the index passed to
        // UserLevels.getLevelByIndex and returned by getLevelIndex, so their order must match
        // UserLevels.
        levelComboBox.removeAllItems();
        levelComboBox.addItem("Администратор");
        levelComboBox.addItem("Выписывающий рецепты");
    }

    /**
     * For null a new User is created and the form is not filled from it. Because the dialog is
     * modal, setVisible returns only after dispose, so on return saved and user hold the result.
     */
    public void editUser(User editedUser) {
        // Clears the level first, so a stored level that getLevelIndex cannot find (it returns -1)
        // leaves no level selected instead of the previous user's level.
        levelComboBox.setSelectedIndex(-1);
        int levelIndex;

        if (editedUser == null) {
            user = new User();
        } else {
            user = editedUser;
            // Once removed, the filter stays off for the rest of this dialog's life, including for
            // users edited with it later.
            if ("admin".equals(user.getSurname())) {
                // The built-in admin's surname is filled as stored, past the first-capital filter,
                // so that he keeps it when saved.
                ((AbstractDocument) surnameField.getDocument()).setDocumentFilter(null);
            }
            componentsManager.fillFieldsFromEntity(user);

            if ((levelIndex = UserLevels.getLevelIndex(user.getLevel())) != -1) {
                levelComboBox.setSelectedIndex(levelIndex);
            }
            // after the level, whose listener puts in the level's roles: the saved roles stand
            rolesModel.setRoles(editedUser.getRoles());
        }

        // AbstractButton.setSelected fires no action event, so after the form is filled the role
        // controls are set here to match the check box.
        setRoleControlsEnabled(hasAccountCheckBox.isSelected());

        saved = false;
        this.setVisible(true);
    }

    /**
     * Turns the account-only controls on or off; disabling keeps their values, and OK saves roles
     * and level whatever the check box shows.
     */
    private void setRoleControlsEnabled(boolean val) {
        rolesLabel.setEnabled(val);
        passwordLabel.setEnabled(val);
        passwordField.setEnabled(val);
        levelComboBox.setEnabled(val);
        rolesList.setEnabled(val);
        addRoleButton.setEnabled(val);
        deleteRoleButton.setEnabled(val);
    }

    final class RolesListModel extends AbstractListModel {

        /**
         * The roles in display order; okButtonActionPerformed reads this list directly to write
         * the ids. addRoles skips roles already present, but loadRoles does not.
         */
        final List<Permission> roles;

        public RolesListModel(String line) {
            roles = new ArrayList<>();
        }

        // parses space-separated role ids
        public void loadRoles(String line) {
            // Null or empty adds nothing. Example: "3 7" splits into "3" and "7", and the results
            // of findById(3) and then findById(7) are appended. A leading or doubled space gives
            // an empty token, on which Integer.parseInt throws NumberFormatException; the string
            // built on OK has single spaces and is trimmed, so it loads back.
            if (line == null || line.isEmpty()) {
                return;
            }

            List<String> stRoles = Arrays.asList(line.split(" "));
            for (String stRole : stRoles) {
                roles.add(PermissionRegistry.findById(Integer.parseInt(stRole)));
            }
        }

        /**
         * Replaces the roles: clears them, notifies the list, then appends the parsed ids.
         */
        public void setRoles(String line) {
            roles.clear();
            fireContentsChanged(this, 0, roles.size());
            loadRoles(line);
        }

        /**
         * Keeps the current order, appends only roles not already held (compared by equals), then
         * fires one change over the whole list.
         */
        public void addRoles(List<Permission> newRoles) {
            for (Permission role : newRoles) {
                if (!roles.contains(role)) {
                    roles.add(role);
                }
            }
            fireContentsChanged(this, 0, roles.size());
        }

        /**
         * The index must be a valid row; the delete button checks for -1 first.
         */
        public void removeRole(int index) {
            roles.remove(index);
            fireContentsChanged(this, 0, roles.size());
        }

        @Override
        public int getSize() {
            return roles.size();
        }

        @Override
        public Object getElementAt(int index) {
            // The list shows each Permission's name, while the objects with their ids stay in
            // roles.
            return roles.get(index).name;
        }
    }

    /**
     * All checks run in the constructor and collect messages for the fields by name, so a new
     * verifier is needed for each OK press; it reads dialog.user, so editUser must have set it.
     */
    final class UserFormVerifier extends Verifyer{
        
        /**
         * The enclosing dialog, used to reach user and passwordField.
         */
        private UserEditDialog dialog = UserEditDialog.this;
        
        /**
         * The typed surname is trimmed before the admin check, so " admin " is also refused
         * whenever the user's stored surname is not admin, including when it is null.
         */
        public UserFormVerifier(ComponentsManager comps){
            super(comps);
            // Only the built-in admin himself may keep the surname "admin".
            if (this.comps.getTextField("SURNAME").getText().trim().equals("admin") && !"admin".equals(dialog.user.getSurname())) {
                addWrongBasicField("SURNAME", "неверная фамилия");
            }
            if(isEmptyField("SURNAME")){
                addWrongBasicField("SURNAME", "не введена фамилия");
            }
            if(isEmptyField("NAME")){
                addWrongBasicField("NAME", "не введено имя");
            }
            if(isEmptyField("PATRONYMIC")){
                addWrongBasicField("PATRONYMIC", "не введено отчество");
            }
            if(isEmptyField("POST")){
                addWrongBasicField("POST", "не введена должность");
            }
            // Level and password are required only for users with an account.
            if (this.comps.getCheckBox("HAS_ACCOUNT").isSelected()) {
                if (isEmptyField("LEVEL")) {
                    addWrongBasicField("LEVEL", "не выбран уровень доступа сотрудника");
                }

                // Read straight from the field; only a zero-length password is refused, so a
                // password of spaces passes.
                String s = new String(dialog.passwordField.getPassword());
                if (s.isEmpty()) {
                    addWrongBasicField("PASSWORD", "не введен пароль");
                }    
            }
            
        }
    }

    /**
     * setNormColorForAll runs before the result is used, so highlights from an earlier failed
     * press are cleared each time.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        
        UserFormVerifier verifier = this.new UserFormVerifier(componentsManager);
        UserFormVerifier.setNormColorForAll(this);
        if (!verifier.isWrongBasicFields()) {
            componentsManager.fillEntityFromFields(user);
            // Example: roles with ids 3 and 7 give "3 7 " and, once trimmed, "3 7"; no roles give
            // an empty string.
            StringBuilder sb = new StringBuilder();
            for (Permission role : rolesModel.roles) {
                sb.append(Integer.toString(role.id)).append(" ");
            }
            user.setRoles(sb.toString().trim());
            user.setLevel(UserLevels.getLevelByIndex(levelComboBox.getSelectedIndex()));
            
            saved = true;
            // Disposing ends the modal wait in editUser's setVisible call.
            this.dispose();
        } else {
            // On errors the dialog stays open, shows the collected messages and highlights the
            // fields they name.
            SUtil.Msgbox(this, verifier.getWrongBasicString());
            verifier.setWarningColorToBasicFields(this);
        }

    }

    private void initComponents() {
        contentPanel = new JPanel();
        patronymicLabel = new JLabel();
        patronymicField = new JTextField();
        postField = new JTextField();
        rolesLabel = new JLabel();
        surnameField = new JTextField();
        titleLabel = new JLabel();
        surnameLabel = new JLabel();
        nameField = new JTextField();
        nameLabel = new JLabel();
        okButton = new JButton();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();
        passwordField = new JPasswordField();
        passwordLabel = new JLabel();
        levelComboBox = new JComboBox();
        postLabel = new JLabel();
        hasAccountCheckBox = new JCheckBox();
        levelLabel = new JLabel();
        rolesScrollPane = new JScrollPane();
        rolesList = new JList();
        deleteRoleButton = new JButton();
        addRoleButton = new JButton();
        groupComboBox = new JComboBox();
        groupLabel = new JLabel();

        // Closing through the frame leaves saved false and the user unchanged.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(500, 480));
        setPreferredSize(new Dimension(500, 480));
        getContentPane().setLayout(new AbsoluteLayout());

        contentPanel.setMinimumSize(new Dimension(480, 425));
        contentPanel.setPreferredSize(new Dimension(480, 425));
        contentPanel.setLayout(new AbsoluteLayout());

        patronymicLabel.setFont(new Font("Tahoma", 0, 14));
        patronymicLabel.setText("Отчество");
        contentPanel.add(patronymicLabel, new AbsoluteConstraints(10, 110, -1, 20));

        patronymicField.setFont(new Font("Tahoma", 0, 14));
        patronymicField.setMinimumSize(new Dimension(200, 21));
        // Component names such as PATRONYMIC are the keys the verifier uses to find fields.
        patronymicField.setName("PATRONYMIC");
        patronymicField.setPreferredSize(new Dimension(200, 21));
        contentPanel.add(patronymicField, new AbsoluteConstraints(130, 110, 340, 22));

        postField.setFont(new Font("Tahoma", 0, 14));
        postField.setMinimumSize(new Dimension(200, 21));
        postField.setName("POST");
        postField.setPreferredSize(new Dimension(200, 21));
        contentPanel.add(postField, new AbsoluteConstraints(130, 140, 340, 22));

        rolesLabel.setFont(new Font("Tahoma", 0, 14));
        rolesLabel.setText("Роли");
        contentPanel.add(rolesLabel, new AbsoluteConstraints(10, 270, 100, 20));

        surnameField.setFont(new Font("Tahoma", 0, 14));
        surnameField.setMinimumSize(new Dimension(200, 21));
        surnameField.setName("SURNAME");
        surnameField.setPreferredSize(new Dimension(200, 21));
        contentPanel.add(surnameField, new AbsoluteConstraints(130, 50, 340, 22));

        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Редактирование данных сотрудника");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 10, -1, 20));

        surnameLabel.setFont(new Font("Tahoma", 0, 14));
        surnameLabel.setText("Фамилия");
        contentPanel.add(surnameLabel, new AbsoluteConstraints(10, 50, -1, 20));

        nameField.setFont(new Font("Tahoma", 0, 14));
        nameField.setMinimumSize(new Dimension(200, 21));
        nameField.setName("NAME");
        nameField.setPreferredSize(new Dimension(200, 21));
        contentPanel.add(nameField, new AbsoluteConstraints(130, 80, 340, 22));

        nameLabel.setFont(new Font("Tahoma", 0, 14));
        nameLabel.setText("Имя");
        contentPanel.add(nameLabel, new AbsoluteConstraints(10, 80, -1, 20));

        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        contentPanel.add(okButton, new AbsoluteConstraints(230, 400, 240, -1));
        contentPanel.add(bottomSeparator, new AbsoluteConstraints(10, 390, 460, 10));
        contentPanel.add(topSeparator, new AbsoluteConstraints(10, 40, 460, 10));

        passwordField.setFont(new Font("Tahoma", 0, 14));
        passwordField.setName("PASSWORD");
        contentPanel.add(passwordField, new AbsoluteConstraints(140, 360, 260, 22));

        passwordLabel.setFont(new Font("Tahoma", 0, 14));
        passwordLabel.setText("Пароль");
        contentPanel.add(passwordLabel, new AbsoluteConstraints(10, 360, -1, 20));

        levelComboBox.setFont(new Font("Tahoma", 0, 14));
        // Placeholder items, replaced in the constructor.
        levelComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        levelComboBox.setName("LEVEL");
        // Runs on every selection change, including programmatic ones such as setSelectedIndex,
        // and replaces the roles with the level's allowed set, dropping roles added by hand; this
        // is why editUser loads the saved roles after setting the level.
        levelComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String allowedRoles = UserLevels.getAllowedRoles(UserLevels.getLevelByIndex(levelComboBox.getSelectedIndex()));
                rolesModel.setRoles(allowedRoles);
            }
        });
        contentPanel.add(levelComboBox, new AbsoluteConstraints(140, 240, 330, 22));

        postLabel.setFont(new Font("Tahoma", 0, 14));
        postLabel.setText("Должность");
        contentPanel.add(postLabel, new AbsoluteConstraints(10, 140, -1, 20));

        hasAccountCheckBox.setFont(new Font("Tahoma", 0, 14));
        hasAccountCheckBox.setText("Учетная запись");
        hasAccountCheckBox.setName("HAS_ACCOUNT");
        // Only clicks fire this; after programmatic changes editUser sets the controls itself.
        hasAccountCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setRoleControlsEnabled(hasAccountCheckBox.isSelected());
            }
        });
        contentPanel.add(hasAccountCheckBox, new AbsoluteConstraints(10, 210, -1, -1));

        levelLabel.setFont(new Font("Tahoma", 0, 14));
        levelLabel.setText("Уровень доступа");
        contentPanel.add(levelLabel, new AbsoluteConstraints(10, 240, 130, 20));

        rolesList.setFont(new Font("Tahoma", 0, 14));
        // Placeholder model, replaced by rolesModel in the constructor.
        rolesList.setModel(new AbstractListModel() {
            String[] items = { "111" };
            public int getSize() {
                return items.length;
            }
            public Object getElementAt(int i) {
                return items[i];
            }
        });
        rolesScrollPane.setViewportView(rolesList);

        contentPanel.add(rolesScrollPane, new AbsoluteConstraints(140, 270, 300, 80));

        // A missing image resource makes getResource return null, and the ImageIcon constructor
        // then throws.
        deleteRoleButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/delete22.png")));
        deleteRoleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // getSelectedIndex is -1 when no row is selected, so the click then does nothing.
                if (rolesList.getSelectedIndex() != -1) {
                    rolesModel.removeRole(rolesList.getSelectedIndex());
                }
            }
        });
        contentPanel.add(deleteRoleButton, new AbsoluteConstraints(440, 300, 30, 30));

        addRoleButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/add_22.png")));
        addRoleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A new RoleSelectionDialog is filled with one RoleRow per registered permission;
                // confirmed is read as soon as setVisible returns, and the chosen roles are merged
                // in, skipping ones already listed.
                RoleSelectionDialog rsd = new RoleSelectionDialog(UserEditDialog.this);
                rsd.confirmed = false;
                PanelWithTable table = rsd.rolesTable;
                List rows = new ArrayList<>();
                for (Permission permission : PermissionRegistry.getPermissions()) {
                    rows.add(new RoleSelectionDialog.RoleRow(permission));
                }
                table.updateTable(rows);
                rsd.setVisible(true);
                if (rsd.confirmed) {
                    rolesModel.addRoles(rsd.getSelectedRoles());
                }
            }
        });
        contentPanel.add(addRoleButton, new AbsoluteConstraints(440, 270, 30, 30));

        groupComboBox.setFont(new Font("Tahoma", 0, 14));
        // Fixed group choices; the verifier places no check on this USER_GROUP box.
        groupComboBox.setModel(new DefaultComboBoxModel(new String[] { "Лечащий врач", "Прочие" }));
        groupComboBox.setName("USER_GROUP");
        contentPanel.add(groupComboBox, new AbsoluteConstraints(130, 170, 270, 22));

        groupLabel.setFont(new Font("Tahoma", 0, 14));
        groupLabel.setText("Группа");
        contentPanel.add(groupLabel, new AbsoluteConstraints(10, 170, 100, 20));

        // contentPanel sits at the origin with a fixed size of 480 by 440.
        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 480, 440));

        pack();
    }

}
