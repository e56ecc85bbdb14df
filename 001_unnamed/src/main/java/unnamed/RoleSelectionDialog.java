/*
 * A modal dialog that lists roles in a one-column sortable table and lets the user confirm a
 * selection. The OK button is enabled only while a row is selected. Pressing it sets confirmed and
 * disposes the dialog. After that, getSelectedRoles turns the selected rows back into Permission
 * objects.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.table.PanelWithTable;
import ru.galrivo.util.table.TableRow;

public final class RoleSelectionDialog extends JDialog {

    /**
     * Stays false when the dialog is closed any way other than OK.
     */
    boolean confirmed = false;

    public RoleSelectionDialog(Window owner) {
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        setLocationRelativeTo(owner);

        // A single column, 400 wide.
        rolesTable.createTableModel(new String[]{"Роль"}, new Integer[]{400});
        Calendar cBeg = Calendar.getInstance();
        cBeg.setTime(new Date());

        rolesTable.useDefaultSorter();
        rolesTable.getTable().getSelectionModel().addListSelectionListener(new RoleSelectionListener());

        okButton.setEnabled(false);
    }

    /**
     * Every selected row must be a RoleRow, or the cast throws. An empty selection gives an empty
     * list.
     */
    public List<Permission> getSelectedRoles() {
        List<Permission> result = new ArrayList<>();
        for (TableRow tr : rolesTable.getSelectedTableRows()) {
            RoleRow rr = (RoleRow) tr;
            result.add(new Permission(rr.name, rr.getId()));
        }
        return result;
    }

    /**
     * A row holding one role. Its name is the only cell, and its id is returned by getId and used
     * to rebuild the Permission.
     */
    static final class RoleRow
            extends TableRow {
        private final int id;
        String name;

        public RoleRow(Permission role) {
            id = role.id;
            addToList(role.name);
            name = role.name;
        }

        @Override
        public Integer getId() {
            return id;
        }

    }


    final class RoleSelectionListener
            implements ListSelectionListener {

        private RoleSelectionDialog dialog;

        RoleSelectionListener() {
            this.dialog = RoleSelectionDialog.this;
        }


        /**
         * Runs on every selection change, so OK follows the current selection, including when it
         * is cleared.
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            TableRow selectedRole = dialog.rolesTable.getSelectedTableRow();
            if (selectedRole != null) {
                dialog.okButton.setEnabled(true);
            } else {
                dialog.okButton.setEnabled(false);
            }
        }

    }

    /**
     * These are created at declaration, so they exist before the constructor calls initComponents.
     */
    PanelWithTable rolesTable = new PanelWithTable();
    private JLabel titleLabel = new JLabel();
    private JButton okButton = new JButton();

    //<editor-fold defaultstate="collapsed">
    private void initComponents() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());

        //---- rolesTable ----
        getContentPane().add(rolesTable, new AbsoluteConstraints(10, 50, 391, 220));

        //---- titleLabel ----
        titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 16));
        titleLabel.setText("\u0420\u043e\u043b\u0438");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 330, 20));

        //---- okButton ----
        okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        okButton.setText("\u0413\u043e\u0442\u043e\u0432\u043e");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // confirmed is set before dispose, so it is already true when the modal call
                // returns.
                confirmed = true;
                dispose();
                return;
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(160, 280, 240, -1));

        pack();
    }//</editor-fold>

}
