/*
 * Shows a modal login form in which the inner model loads the user list once through Hibernate and
 * a password field holds the typed password. Pressing Enter in the password field and clicking OK
 * both run attemptLogin, which compares the typed text with the chosen user's stored password. A
 * match sets authorized and disposes the dialog. A mismatch clears the field and leaves the dialog
 * open, so the outcome is left in the two public fields authorized and selectedUser.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.event.ListDataListener;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.User;
import prescription.utilities.HibernateUtil;

import ru.galrivo.util.SUtil;

public final class LoginDialog extends JDialog {

    private JButton okButton;
    private JComboBox userComboBox;
    private JLabel titleLabel;
    private JLabel passwordLabel;
    private JLabel employeeLabel;
    private JPanel mainPanel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JPasswordField passwordField;
    
    /**
     * Becomes true only on a password match; closing the window through its frame disposes the
     * dialog and leaves it false.
     */
    public boolean authorized;
    /**
     * Set on every login attempt, including failed ones, so it can be non-null while authorized is
     * still false.
     */
    public User selectedUser;

    /**
     * initComponents installs placeholder items and text, so the real user model and an empty
     * password must be set after it; building the model queries the database.
     */
    public LoginDialog(Window parent) {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        userComboBox.setModel(new UserComboBoxModel());
        passwordField.setText("");
        setLocationRelativeTo(parent);
        authorized = false;
        selectedUser = null;
    }

    /**
     * currentUser and its surname must be non-null. For admin the first user in surname order is
     * selected; otherwise JComboBox selects the user only if the model holds an element equal to
     * it, and then selects that element, so a user missing from the list leaves the selection
     * unchanged.
     */
    public LoginDialog(Window parent, User currentUser) {
        this(parent);
        if (currentUser.getSurname().equals("admin")) {
            userComboBox.setSelectedIndex(0);
        } else {
            userComboBox.setSelectedItem(currentUser);
        }
    }

    /**
     * Reads the selection through the model; with nothing selected the attempt is ignored without
     * a message.
     */
    private void attemptLogin() {
        selectedUser = (User) userComboBox.getSelectedItem();
        if (selectedUser == null) {
            return;
        }
        // The typed characters are compared as plain text with the stored password string; a null
        // stored password never matches, since equals(null) is false.
        if (new String(passwordField.getPassword()).equals(selectedUser.getPassword())) {
            authorized = true;
            this.dispose();
        } else {
            passwordField.setText("");
            SUtil.Msgbox(this, "Пароль неверный!", JOptionPane.INFORMATION_MESSAGE);            
        }
    }

    private void initComponents() {
        mainPanel = new JPanel();
        passwordField = new JPasswordField();
        titleLabel = new JLabel();
        passwordLabel = new JLabel();
        userComboBox = new JComboBox();
        employeeLabel = new JLabel();
        okButton = new JButton();
        topSeparator = new JSeparator();
        bottomSeparator = new JSeparator();

        // Closing through the window frame ends the dialog without running attemptLogin.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(425, 195));
        setPreferredSize(new Dimension(425, 170));

        mainPanel.setMinimumSize(new Dimension(425, 195));
        mainPanel.setPreferredSize(new Dimension(425, 195));
        mainPanel.setLayout(new AbsoluteLayout());

        passwordField.setFont(new Font("Tahoma", 0, 12));
        // Placeholder text, cleared by the constructor.
        passwordField.setText("jPasswordField1");
        // Enter in a password field fires its action event, so Enter logs in the same way as the
        // OK button.
        passwordField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                attemptLogin();
            }
        });
        passwordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
            }
        });
        // In AbsoluteConstraints a size of -1 means the component's preferred size.
        mainPanel.add(passwordField, new AbsoluteConstraints(90, 80, 310, -1));

        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Авторизация");
        mainPanel.add(titleLabel, new AbsoluteConstraints(10, 10, 120, 20));

        passwordLabel.setFont(new Font("Tahoma", 0, 12));
        passwordLabel.setText("Пароль");
        mainPanel.add(passwordLabel, new AbsoluteConstraints(10, 80, 60, 20));

        userComboBox.setFont(new Font("Tahoma", 0, 12));
        // Placeholder items, replaced by UserComboBoxModel in the constructor.
        userComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        userComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            }
        });
        mainPanel.add(userComboBox, new AbsoluteConstraints(90, 50, 310, -1));

        employeeLabel.setFont(new Font("Tahoma", 0, 12));
        employeeLabel.setText("Сотрудник");
        mainPanel.add(employeeLabel, new AbsoluteConstraints(10, 50, 70, 20));

        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                attemptLogin();
            }
        });
        mainPanel.add(okButton, new AbsoluteConstraints(210, 120, 190, -1));
        mainPanel.add(topSeparator, new AbsoluteConstraints(10, 110, 390, 10));
        mainPanel.add(bottomSeparator, new AbsoluteConstraints(10, 40, 390, 10));

        // -1 is GroupLayout's default size and Short.MAX_VALUE lets mainPanel grow to fill the
        // content pane in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(mainPanel, -1, -1, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(mainPanel, -1, -1, Short.MAX_VALUE));

        pack();
    }

// end of initComponents
    final class UserComboBoxModel implements ComboBoxModel {

        /**
         * Users loaded once when the model is built, ordered by surname; the list is never
         * reloaded, so users added later appear only in a new dialog.
         */
        private final List<User> users;

        UserComboBoxModel() {
            Session session = HibernateUtil.openSession();
            // A user with a null deleted flag counts as not deleted and one with a null hasAccount
            // as having no account; admin is listed even without an account, but not when deleted.
            Transaction t = session.beginTransaction();
            // active users with an account, plus the built-in admin
            List list = session.createQuery("select entity from User as entity where (entity.deleted is null or entity.deleted = false) and ((entity.hasAccount is not null and entity.hasAccount = true) or entity.surname='admin') order by entity.surname").list();
            t.commit();
            users = list;
        }

        /**
         * Starts null, so nothing is selected until the constructor with a current user or a click
         * picks one; it is separate from the dialog's own selectedUser field.
         */
        private User selectedUser;

        @Override
        public void setSelectedItem(Object anItem) {
            // Anything other than a User or null fails the cast with ClassCastException.
            selectedUser = (User) anItem;
            // The model tells no listeners of the change, so the box is repainted to show it.
            userComboBox.repaint();
        }

        @Override
        public Object getSelectedItem() {
            return selectedUser;
        }

        @Override
        public int getSize() {
            return users.size();
        }

        /**
         * Registered listeners are dropped and never told of changes; the user list is fixed after
         * construction, so only the selection can change.
         */
        @Override
        public void addListDataListener(ListDataListener l) {
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
        }

        @Override
        public Object getElementAt(int i) {
            // An index outside 0 to getSize()-1 throws IndexOutOfBoundsException from the list.
            return users.get(i);
        }
    }
}
