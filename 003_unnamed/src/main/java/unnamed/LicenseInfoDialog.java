/*
 * Read-only dialog showing the stored license: owner, e-mail, activation key, expiry and key text,
 * plus a status label for whether LicenseVerifier accepts the license. initComponents builds a
 * fixed AbsoluteLayout once, in the constructor. refresh then reads a new LicenseData, fills the
 * fields and shows the dialog. All text components share one popup menu, and the OK button closes
 * the dialog through OkButtonListener and closeDialog.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class LicenseInfoDialog extends JDialog {

    /**
     * Document-modal, so it blocks input only to windows of the parent's document. It is centred
     * on the parent after layout, so the packed size is used.
     */
    public LicenseInfoDialog(final Window parent) {
        super(parent, ModalityType.DOCUMENT_MODAL);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * Call once per display. Because the dialog is modal, the setVisible call at the end blocks
     * until the dialog is closed.
     */
    public void refresh() {
        // Validity is checked again on every refresh, toggling which of the two overlapping status
        // labels shows.
        if (LicenseVerifier.checkLicense()) {
            validLabel.setVisible(true);
            invalidLabel.setVisible(false);
        } else {
            validLabel.setVisible(false);
            invalidLabel.setVisible(true);
        }
        LicenseData data = new LicenseData();
        setFieldText(data.getActivationKey(), activationKeyField);
        setFieldText(data.getEmail(), this.emailField);
        setFieldText(data.getOwner(), this.ownerField);
        // Without key data, neither the expiry field nor the text area is touched.
        if ((data.getKeyData() != null) && (!data.getKeyData().isEmpty())) {
            if ((data.getExpiryDate() != null) && (!data.getExpiryDate().isEmpty())) {
                // The all-zero date "00.00.0000" is shown as the same fixed text used when no
                // expiry is stored, not as a date.
                if (data.getExpiryDate().equals("00.00.0000")) {
                    this.expiryField.setText("бессрочно");
                } else {
                    this.expiryField.setText(data.getExpiryDate());
                }
                // The decoder input joins expiry and key data with leading underscores: expiry E
                // and key K give "_E_K".
                String key = "_" + data.getExpiryDate() + "_" + data.getKeyData();
                this.textArea.setText(KeyDecoder.decode(key));
            } else {
                // With no expiry, the raw key data is shown undecoded.
                this.textArea.setText(data.getKeyData());
                this.expiryField.setText("бессрочно");
            }
        }
        setVisible(true);
    }

    /**
     * One popup menu, with a single copy item, is attached to every text component in the dialog.
     */
    private JPopupMenu popupMenu;
    private JMenuItem copyItem;

    private void initComponents() {
        this.popupMenu = new JPopupMenu();
        this.copyItem = new JMenuItem();
        this.panel = new JPanel();
        this.titleLabel = new JLabel();
        this.activationKeyHintLabel = new JLabel();
        this.activationKeyField = new JTextField();
        this.activationKeyLabel = new JLabel();
        this.expiryField = new JTextField();
        this.expiryLabel = new JLabel();
        this.ownerField = new JTextField();
        this.nameLabel = new JLabel();
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.separator = new JSeparator();
        this.okButton = new JButton();
        this.scrollPane = new JScrollPane();
        this.textArea = new JTextArea();
        this.invalidLabel = new JLabel();
        this.validLabel = new JLabel();

        // Font style 0 is plain and 1 is bold throughout. The copy item's action goes to a
        // LicenseInfoCopyListener built with this dialog.
        this.copyItem.setFont(new Font("Tahoma", 0, 12));
        this.copyItem.setText("Копировать");
        this.copyItem.addActionListener(new LicenseInfoCopyListener(this));
        this.popupMenu.add(this.copyItem);

        // Closing the window releases the dialog the same way the OK
        // button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Minimum and preferred size are equal, so pack sizes the window to 675 by 355 and it
        // cannot be shrunk below that.
        setMinimumSize(new Dimension(675, 355));
        setPreferredSize(new Dimension(675, 355));
        // AbsoluteLayout places each child at the x, y, width and height in its
        // AbsoluteConstraints; -1 keeps that dimension at the preferred size.
        getContentPane().setLayout(new AbsoluteLayout());

        this.panel.setBackground(new Color(251, 251, 251));
        this.panel.setLayout(new AbsoluteLayout());

        this.titleLabel.setFont(new Font("SansSerif", 0, 18));
        this.titleLabel.setText("Сведения о лицензии");
        this.panel.add(this.titleLabel, new AbsoluteConstraints(10, 10, 230, 30));

        this.activationKeyHintLabel.setFont(new Font("Tahoma", 0, 12));
        this.activationKeyHintLabel.setText("Активационный ключ (лицензия без интернета)");
        this.panel.add(this.activationKeyHintLabel, new AbsoluteConstraints(10, 120, 410, 20));

        // The field is read-only but still selectable, so its text can be copied.
        this.activationKeyField.setEditable(false);
        this.activationKeyField.setBackground(new Color(255, 255, 255));
        this.activationKeyField.setFont(new Font("SansSerif", 0, 12));
        this.activationKeyField.setComponentPopupMenu(this.popupMenu);
        this.panel.add(this.activationKeyField, new AbsoluteConstraints(160, 200, 490, -1));

        this.activationKeyLabel.setFont(new Font("Tahoma", 0, 12));
        this.activationKeyLabel.setText("Активационный ключ");
        this.panel.add(this.activationKeyLabel, new AbsoluteConstraints(10, 200, 140, 20));

        this.expiryField.setEditable(false);
        this.expiryField.setBackground(new Color(255, 255, 255));
        this.expiryField.setFont(new Font("SansSerif", 0, 12));
        this.expiryField.setComponentPopupMenu(this.popupMenu);
        this.panel.add(this.expiryField, new AbsoluteConstraints(190, 240, 160, -1));

        this.expiryLabel.setFont(new Font("Tahoma", 0, 12));
        this.expiryLabel.setText("Срок действия лицензии, до");
        this.panel.add(this.expiryLabel, new AbsoluteConstraints(10, 240, 180, 20));

        this.ownerField.setEditable(false);
        this.ownerField.setBackground(new Color(255, 255, 255));
        this.ownerField.setFont(new Font("SansSerif", 0, 12));
        this.ownerField.setComponentPopupMenu(this.popupMenu);
        this.panel.add(this.ownerField, new AbsoluteConstraints(180, 60, 280, -1));

        this.nameLabel.setFont(new Font("Tahoma", 0, 12));
        this.nameLabel.setText(ResourceStrings.getString("lblTxt6"));
        this.panel.add(this.nameLabel, new AbsoluteConstraints(10, 60, 130, 20));

        this.emailLabel.setFont(new Font("Tahoma", 0, 12));
        this.emailLabel.setText("Адрес электронной почты");
        this.panel.add(this.emailLabel, new AbsoluteConstraints(10, 90, 260, 20));

        this.emailField.setEditable(false);
        this.emailField.setBackground(new Color(255, 255, 255));
        this.emailField.setFont(new Font("SansSerif", 0, 12));
        this.emailField.setComponentPopupMenu(this.popupMenu);
        this.panel.add(this.emailField, new AbsoluteConstraints(180, 90, 280, -1));
        this.panel.add(this.separator, new AbsoluteConstraints(10, 270, 640, 10));

        this.okButton.setFont(new Font("Tahoma", 0, 12));
        this.okButton.setText("ОК");
        this.okButton.addActionListener(new OkButtonListener(this));
        this.panel.add(this.okButton, new AbsoluteConstraints(380, 280, 270, -1));

        this.textArea.setEditable(false);
        this.textArea.setColumns(20);
        this.textArea.setFont(new Font("Tahoma", 0, 12));
        this.textArea.setLineWrap(true);
        this.textArea.setRows(5);
        this.textArea.setComponentPopupMenu(this.popupMenu);
        this.scrollPane.setViewportView(this.textArea);
        // The key text area wraps lines within a 640 by 50 viewport, and longer text scrolls
        // vertically.
        this.panel.add(this.scrollPane, new AbsoluteConstraints(10, 140, 640, 50));

        this.invalidLabel.setFont(new Font("Tahoma", 1, 14));
        this.invalidLabel.setForeground(new Color(204, 0, 51));
        this.invalidLabel.setText("Нет действующей лицензии");
        // The invalid and valid labels share the same bounds at (440, 10), and refresh makes
        // exactly one of them visible.
        this.panel.add(this.invalidLabel, new AbsoluteConstraints(440, 10, 210, 20));

        this.validLabel.setFont(new Font("Tahoma", 1, 14));
        this.validLabel.setForeground(new Color(0, 102, 102));
        this.validLabel.setText("Лицензия действующая");
        this.panel.add(this.validLabel, new AbsoluteConstraints(440, 10, 210, 20));

        getContentPane().add(this.panel, new AbsoluteConstraints(0, 0, 660, 310));

        // pack takes the preferred size set above, so the absolute bounds of the children must fit
        // within it.
        pack();
    }

    /**
     * The event argument is unused. OK clicks arrive here through OkButtonListener.
     */
    final void closeDialog(ActionEvent evt) {
        dispose();
    }

    final void onCopy(ActionEvent evt) {
    }

    private JButton okButton;
    private JPanel panel;
    private JScrollPane scrollPane;
    private JSeparator separator;
    private JLabel validLabel;
    private JLabel invalidLabel;
    private JTextArea textArea;
    private JLabel emailLabel;
    private JLabel nameLabel;
    private JLabel activationKeyHintLabel;
    private JLabel activationKeyLabel;
    private JLabel expiryLabel;
    private JLabel titleLabel;
    private JTextField activationKeyField;
    private JTextField expiryField;
    private JTextField emailField;
    private JTextField ownerField;

    /**
     * Null or empty values are skipped, so the field keeps its earlier text, and a second refresh
     * can still show a value from the first.
     */
    private void setFieldText(final String value, final JTextField field) {
        if ((value != null) && (!value.isEmpty())) {
            field.setText(value);
        }
    }
}
