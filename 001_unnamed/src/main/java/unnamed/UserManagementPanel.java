/*
 * Shows users in a sortable three-column table with add, edit and delete buttons beside it. The
 * constructor places the components, fills the table once from PrescriptionRepository and sets the
 * button states. Each button works through a UserEditDialog or a question box on the parent
 * window. On confirmation it saves through PrescriptionRepository and then updates the matching
 * table row in place rather than reloading. SelectionHandler reruns updateButtonStates on every
 * selection change, so the buttons follow both the permission check and the selection.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import prescription.entity.User;
import prescription.utilities.CurrentUser;

import ru.galrivo.util.SUtil;
import ru.galrivo.util.table.PanelWithTable;
import ru.galrivo.util.table.TableRow;

public final class UserManagementPanel extends JPanel {
    /**
     * This is the owner of the edit dialogs and question box. It is assigned late in the
     * constructor, but the listeners read it only when a button is clicked.
     */
    private final Window parentWindow;
    private JButton deleteButton;
    private JButton editButton;
    private JButton addButton;
    private PanelWithTable userTable;

    public UserManagementPanel(Window parent) {
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        userTable = new PanelWithTable();

        this.setMinimumSize(new Dimension(860, 415));
        this.setPreferredSize(new Dimension(860, 415));
        this.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        this.addButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        this.addButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/prescription/res/images/add.png")));
        this.addButton.setMinimumSize(new java.awt.Dimension(140, 23));
        this.addButton.setName("BTN_NEW");
        this.addButton.setPreferredSize(new java.awt.Dimension(140, 23));
        this.addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // saved and user are read as soon as editUser returns, so the outcome must be
                // settled by then. Here null is passed, where the edit button passes a loaded
                // user. The entity is saved first, then inserted and selected in the table.
                final UserEditDialog userDialog = new UserEditDialog(parentWindow);
                userDialog.editUser(null);
                if (userDialog.saved) {
                    PrescriptionRepository.saveEntity(userDialog.user);
                    userTable.insertToTableAndSelectNewRec(userDialog.user);
                }
            }
        });
        this.add(this.addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 0, 40, 40));
        this.editButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        this.editButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/prescription/res/images/edit.png")));
        this.editButton.setMinimumSize(new java.awt.Dimension(140, 23));
        this.editButton.setName("BTN_EDIT");
        this.editButton.setPreferredSize(new java.awt.Dimension(140, 23));
        this.editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // With no row selected there is nothing to edit. Otherwise the user is reloaded
                // from the repository by the row's id, so the dialog gets stored data rather than
                // the row's displayed values.
                if (userTable.getSelectedTableRow() == null) return;
                final User user = PrescriptionRepository.loadById(new User(), userTable.getSelectedTableRow().getId());
                final UserEditDialog userDialog = new UserEditDialog(parentWindow);
                userDialog.editUser(user);
                if (userDialog.saved) {
                    PrescriptionRepository.saveEntity(userDialog.user);
                    userTable.changeRowInTable(userDialog.user);
                }
            }
        });
        this.add(this.editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 40, 40, 40));
        this.deleteButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        this.deleteButton.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/prescription/res/images/delete.png")));
        this.deleteButton.setMinimumSize(new java.awt.Dimension(140, 23));
        this.deleteButton.setName("BTN_DELETE");
        this.deleteButton.setPreferredSize(new java.awt.Dimension(140, 23));
        this.deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (userTable.getSelectedRow() == -1) return;
                int answer = SUtil.MsgboxQuestion(parentWindow,
                        "Пользователь будет удален. Продолжать?",
                        new String[]{"ОК", "Отмена"});
                // Only a return value of 1 from MsgboxQuestion goes ahead; any other answer leaves
                // the user untouched.
                if (answer == 1) {
                    TableRow selectedTableRow = userTable.getSelectedTableRow();
                    User user = PrescriptionRepository.findUser(selectedTableRow.getId());
                    // Deletion only sets a flag: the record is marked deleted and saved, and only
                    // the table row is removed.
                    user.setDeleted(Boolean.TRUE);
                    PrescriptionRepository.saveEntity(user);
                    userTable.deleteFromTable(selectedTableRow);
                }
            }
        });
        this.add(this.deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 80, 40, 40));
        this.add(this.userTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 1, 809, 410));

        this.parentWindow = parent;
        // Headers and widths pair up by position, so Сотрудник gets 250 and the other two columns
        // get 150 each.
        userTable.createTableModel(new String[]{"Сотрудник", "Должность", "Аккаунт"},
                new Integer[]{250, 150, 150});
        userTable.useDefaultSorter();
        userTable.getTable().getSelectionModel().addListSelectionListener(new SelectionHandler());
        // The table is loaded once here, with an empty group array. After that it changes only
        // through the three button handlers.
        userTable.updateTable(PrescriptionRepository.findUsersByGroups(new int[0]));
        updateButtonStates();
    }

    private void enableButtons(boolean enabled) {
        addButton.setEnabled(true);
        editButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    /**
     * Each pass starts from all three buttons enabled, so earlier disabling never carries over.
     * For example, a permitted user with no row selected ends with only add enabled, while a user
     * without the permission ends with all three disabled whatever is selected.
     */
    private void updateButtonStates() {
        enableButtons(true);
        // 301: permission the current user needs to manage users
        if (!PermissionRegistry.hasRole(CurrentUser.getInstance().getUser(), 301)) {
            addButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        if (userTable.getSelectedRow() == -1) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    /**
     * valueChanged reruns updateButtonStates on every selection event, including events while the
     * selection is still adjusting.
     */
    final class SelectionHandler implements ListSelectionListener {
        private UserManagementPanel owner;

        SelectionHandler() {
            this.owner = UserManagementPanel.this;
        }

        @Override
        public void valueChanged(ListSelectionEvent event) {
            owner.updateButtonStates();
        }
    }

}
