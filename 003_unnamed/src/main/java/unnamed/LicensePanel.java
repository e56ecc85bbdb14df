/*
 * Swing panel for obtaining a license. The user enters an e-mail and picks a period of one, two or
 * three years or indefinite. They then either open a payment page in the browser or request a user
 * key dialog. Two further titled panels show purchase addresses, either as clickable labels or,
 * when the server is unreachable, as read-only fields with copy buttons. The constructor only
 * builds and groups the widgets. populate must run afterwards: it sets productCode and owner,
 * which the handlers use, fills the addresses, enables the period buttons and preloads the stored
 * e-mail.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class LicensePanel extends JPanel {

    /**
     * Program code set by populate. It is sent as the programm parameter of the payment URL and
     * passed to the key dialog, and stays null until populate runs.
     */
    private String productCode;

    /**
     * Parent window for every message dialog and for the key dialog; set by populate.
     */
    private Window owner;

    public LicensePanel() {
        initComponents();
        // The period buttons can be grouped only after initComponents has created them. Grouping
        // makes selecting one clear the others; no button is selected until populate chooses a
        // default.
        periodGroup.add(oneYearButton);
        periodGroup.add(twoYearButton);
        periodGroup.add(threeYearButton);
        periodGroup.add(indefiniteButton);
    }

    /**
     * Call once after construction with the parent window and program code. Each address panel is
     * configured independently by its own isServerReachable check.
     */
    public void populate(Window parent, String programCode) {
        this.productCode = programCode;
        owner = parent;

        // When ProgramConfig supplies a decoded address, a reachable server shows it as a
        // clickable label and hides the read-only field and its copy button. Otherwise the label
        // is hidden and the field shows the address with the copy button still visible. Without an
        // address the whole panel is hidden.
        if (ProgramConfig.getDecodedSecret() != null) {
            String addr = ProgramConfig.getDecodedSecret();
            if (CommonUtils.isServerReachable()) {
                allsoftLinkField.setText(addr);
                allsoftLinkField.addOpenListener(new LinkOpenListener(this));
                allsoftUrlField.setVisible(false);
                copyAllsoftButton.setVisible(false);
            } else {
                allsoftLinkField.setVisible(false);
                allsoftUrlField.setText(addr);
            }
        } else {
            allsoftPanel.setVisible(false);
        }
        // The vendor address always comes from the program id through TextCodec.decodeIfMarked and
        // uses the same label-or-field choice. Here the panel is never hidden.
        String vendorAddr = TextCodec.decodeIfMarked(ProgramConfig.getProgramId());
        if (CommonUtils.isServerReachable()) {
            vendorLinkField.setText(vendorAddr);
            vendorLinkField.addOpenListener(new LinkOpenListener(this));
            vendorUrlField.setVisible(false);
            copyVendorButton.setVisible(false);
        } else {
            vendorLinkField.setVisible(false);
            vendorUrlField.setText(vendorAddr);
        }

        // Each period button is enabled by its own configuration flag. The default selection is
        // indefinite when that button is enabled, otherwise one year, even if the one-year button
        // is itself disabled.
        oneYearButton.setEnabled(ProgramConfig.isConfirmEnabled());
        twoYearButton.setEnabled(ProgramConfig.isCacheEnabled());
        threeYearButton.setEnabled(ProgramConfig.isSslEnabled());
        indefiniteButton.setEnabled(ProgramConfig.isMessagesEnabled());
        if (indefiniteButton.isEnabled()) {
            indefiniteButton.setSelected(true);
        } else {
            oneYearButton.setSelected(true);
        }

        // Preloads the e-mail field from the secondary key kept in LicenseData, which onOrder
        // stores before opening the browser.
        LicenseData data = new LicenseData();
        if (data.getSecondaryKey() != null) {
            emailField.setText(data.getSecondaryKey());
        }
    }

    /**
     * Returns true when any of the four period buttons is selected. populate always selects a
     * default, so false is expected mainly when populate has not run.
     */
    public boolean isPeriodSelected() {
        if (!oneYearButton.isSelected()
                && !twoYearButton.isSelected()
                && !threeYearButton.isSelected()
                && !indefiniteButton.isSelected()) {
            return false;
        }
        return true;
    }

    /**
     * Checks, in this order, the e-mail format, that the e-mail is not a support address, and that
     * a period is chosen. The first failure shows one error dialog and returns false, so later
     * checks are skipped. onOrder repeats only the first two checks inline.
     */
    private boolean validateInput() {
        String email = emailField.getText();
        if (!CommonUtils.isValidEmail(email)) {
            JOptionPane.showMessageDialog(owner, ResourceStrings.getString("we"),
                    ResourceStrings.getString("attent"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (CommonUtils.isSupportEmail(email)) {
            JOptionPane.showMessageDialog(owner, ResourceStrings.getString("we2"),
                    ResourceStrings.getString("attent"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (!isPeriodSelected()) {
            JOptionPane.showMessageDialog(owner, "Не выбран срок действия лицензии",
                    ResourceStrings.getString("attent"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Maps the selection to the code sent to the payment page and key dialog: one, two and three
     * years give 1, 2 and 3, and indefinite gives 0. With nothing selected it falls back to 1.
     */
    private String selectedPeriodCode() {
        if (oneYearButton.isSelected()) {
            return "1";
        } else if (twoYearButton.isSelected()) {
            return "2";
        } else if (threeYearButton.isSelected()) {
            return "3";
        } else if (indefiniteButton.isSelected()) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Every widget is created before any is configured, because the listeners and layout calls
        // below refer to them. Absolute coordinates stack the three titled panels at y 0, 160 and
        // 260 inside the 800 by 400 panel.
        periodGroup = new ButtonGroup();

        // A single EditPopupMenu is shared by the e-mail field and both read-only address fields.
        // Its actions find their target through the popup's invoker, so one instance is enough.
        popupMenu = new EditPopupMenu();

        methodGroup = new ButtonGroup();
        licensePanel = new JPanel();
        stepOneLabel = new JLabel();
        emailField = new JTextField();
        stepTwoLabel = new JLabel();
        oneYearButton = new JRadioButton();
        twoYearButton = new JRadioButton();
        threeYearButton = new JRadioButton();
        indefiniteButton = new JRadioButton();
        orderButton = new JButton();
        userKeyButton = new JButton();
        vendorPanel = new JPanel();
        vendorLinkField = new ActionLabel();
        vendorUrlField = new JTextField();
        vendorHintLabel = new JLabel();
        copyVendorButton = new JButton();
        allsoftPanel = new JPanel();
        allsoftLinkField = new ActionLabel();
        allsoftUrlField = new JTextField();
        copyAllsoftButton = new JButton();
        allsoftHintLabel = new JLabel();

        setBackground(new Color(251, 251, 251));
        setMinimumSize(new Dimension(800, 400));
        setPreferredSize(new Dimension(800, 400));
        setLayout(new AbsoluteLayout());

        licensePanel.setBorder(BorderFactory.createTitledBorder(null, "Приобретение лицензии из программы", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14))); // NOI18N
        licensePanel.setOpaque(false);
        licensePanel.setLayout(new AbsoluteLayout());

        stepOneLabel.setFont(new Font("SansSerif", 0, 14)); // NOI18N
        stepOneLabel.setText(ResourceStrings.getString("lblMethod1Step1")); // NOI18N
        stepOneLabel.setVerticalAlignment(SwingConstants.TOP);
        licensePanel.add(stepOneLabel, new AbsoluteConstraints(10, 32, 420, 20));

        emailField.setFont(new Font("SansSerif", 0, 14)); // NOI18N
        emailField.setComponentPopupMenu(popupMenu);
        // Focus-lost and Enter events of the e-mail field reach onEmailFocusLost and onEmailAction
        // through small handler objects that hold this panel.
        emailField.addFocusListener(new FocusLostHandler(this));
        emailField.addActionListener(new EmailActionListener(this));
        licensePanel.add(emailField, new AbsoluteConstraints(270, 30, 390, -1));

        stepTwoLabel.setFont(new Font("SansSerif", 0, 14)); // NOI18N
        stepTwoLabel.setText(ResourceStrings.getString("lblMethod1Step2")); // NOI18N
        stepTwoLabel.setVerticalAlignment(SwingConstants.TOP);
        licensePanel.add(stepTwoLabel, new AbsoluteConstraints(10, 71, 310, 20));

        oneYearButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        oneYearButton.setText("1 год");
        oneYearButton.setOpaque(false);
        oneYearButton.addActionListener(new OneYearListener(this));
        licensePanel.add(oneYearButton, new AbsoluteConstraints(300, 70, -1, -1));

        twoYearButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        twoYearButton.setText("2 года");
        twoYearButton.setOpaque(false);
        twoYearButton.addActionListener(new TwoYearListener(this));
        licensePanel.add(twoYearButton, new AbsoluteConstraints(380, 70, -1, -1));

        threeYearButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        threeYearButton.setText("3 года");
        threeYearButton.setOpaque(false);
        threeYearButton.addActionListener(new ThreeYearListener(this));
        licensePanel.add(threeYearButton, new AbsoluteConstraints(470, 70, -1, -1));

        indefiniteButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        indefiniteButton.setText("Бессрочная");
        indefiniteButton.setOpaque(false);
        indefiniteButton.addActionListener(new IndefiniteYearListener(this));
        licensePanel.add(indefiniteButton, new AbsoluteConstraints(560, 70, -1, -1));

        orderButton.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        orderButton.setForeground(new Color(0, 0, 153));
        orderButton.setText(ResourceStrings.getString("btnOrder")); // NOI18N
        orderButton.setActionCommand(ResourceStrings.getString("btnOrder")); // NOI18N
        orderButton.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 255)));
        // The order and user key buttons route to onOrder and onRequestUserKey through listener
        // objects that keep a reference to this panel.
        orderButton.addActionListener(new OrderButtonListener(this));
        licensePanel.add(orderButton, new AbsoluteConstraints(10, 110, 430, 25));

        userKeyButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        userKeyButton.setText("Пользовательский ключ");
        userKeyButton.addActionListener(new UserKeyButtonListener(this));
        licensePanel.add(userKeyButton, new AbsoluteConstraints(593, 110, 170, -1));

        add(licensePanel, new AbsoluteConstraints(0, 0, 780, 150));

        vendorPanel.setBackground(new Color(255, 255, 255));
        vendorPanel.setBorder(BorderFactory.createTitledBorder(null, "Приобретение лицензии на сайте vendor.example", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14))); // NOI18N
        vendorPanel.setOpaque(false);
        vendorPanel.setLayout(new AbsoluteLayout());

        // This initial label text is replaced by populate when the server is reachable; otherwise
        // populate hides the label.
        vendorLinkField.setText("https://allsoft.ru/software/independent-vendors/1930653/medosmotry-302n-setevaya-versiya/");
        vendorLinkField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        vendorPanel.add(vendorLinkField, new AbsoluteConstraints(10, 54, 700, -1));

        vendorUrlField.setEditable(false);
        vendorUrlField.setBackground(new Color(255, 255, 255));
        vendorUrlField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        vendorUrlField.setComponentPopupMenu(popupMenu);
        // The read-only field sits almost on top of the label above. populate hides one of the
        // two, so the same spot shows either a clickable address or a copyable one.
        vendorPanel.add(vendorUrlField, new AbsoluteConstraints(10, 50, 720, -1));

        vendorHintLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        vendorHintLabel.setText("Перейдите по ссылке на страницу сайта для оформления лицензии");
        vendorPanel.add(vendorHintLabel, new AbsoluteConstraints(10, 30, 450, 20));

        copyVendorButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        copyVendorButton.setIcon(new ImageIcon(getClass().getResource("/report/image/copy_22.png"))); // NOI18N
        copyVendorButton.setToolTipText("Копировать");
        copyVendorButton.setPreferredSize(new Dimension(105, 22));
        // The copy button routes to onCopyVendorUrl. populate hides it together with the read-only
        // field when the clickable label is used.
        copyVendorButton.addActionListener(new CopyVendorButtonListener(this));
        vendorPanel.add(copyVendorButton, new AbsoluteConstraints(740, 45, 30, 30));

        add(vendorPanel, new AbsoluteConstraints(0, 160, 780, 90));

        allsoftPanel.setBorder(BorderFactory.createTitledBorder(null, "Приобретение лицензии на сайте allsoft.ru", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14))); // NOI18N
        allsoftPanel.setOpaque(false);
        allsoftPanel.setLayout(new AbsoluteLayout());

        // As in the vendor panel, populate replaces or hides this initial label text.
        allsoftLinkField.setText("https://allsoft.ru/software/independent-vendors/1930653/medosmotry-302n-setevaya-versiya/");
        allsoftLinkField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        allsoftPanel.add(allsoftLinkField, new AbsoluteConstraints(10, 54, 680, -1));

        allsoftUrlField.setEditable(false);
        allsoftUrlField.setBackground(new Color(255, 255, 255));
        allsoftUrlField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        allsoftUrlField.setComponentPopupMenu(popupMenu);
        allsoftPanel.add(allsoftUrlField, new AbsoluteConstraints(10, 50, 720, -1));

        copyAllsoftButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        copyAllsoftButton.setIcon(new ImageIcon(getClass().getResource("/report/image/copy_22.png"))); // NOI18N
        copyAllsoftButton.setToolTipText("Копировать");
        copyAllsoftButton.setPreferredSize(new Dimension(105, 22));
        // Routes to copyAllsoftUrl, which copies the text of the read-only field beside this
        // button.
        copyAllsoftButton.addActionListener(new CopyAllsoftButtonListener(this));
        allsoftPanel.add(copyAllsoftButton, new AbsoluteConstraints(740, 45, 30, 30));

        allsoftHintLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        allsoftHintLabel.setText("Перейдите по ссылке на страницу сайта для оформления лицензии");
        allsoftPanel.add(allsoftHintLabel, new AbsoluteConstraints(10, 30, 450, 20));

        // The panel is placed last at y 260. populate hides it entirely when ProgramConfig
        // supplies no decoded address.
        add(allsoftPanel, new AbsoluteConstraints(0, 260, 780, 90));
    }

    void onEmailFocusLost(FocusEvent evt) {
    }

    void onIndefiniteSelected(ActionEvent evt) {
    }

    final void onOneYearSelected(ActionEvent evt) {
    }
    
    final void onTwoYearSelected(ActionEvent evt) {
    }
    
    final void onThreeYearSelected(ActionEvent evt) {
    }
    
    /**
     * Copies the read-only field's current text, which populate fills only in the
     * unreachable-server case, the case in which this button stays visible. The copy is then
     * confirmed with an information dialog owned by the parent window.
     */
    final void copyAllsoftUrl(ActionEvent evt) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(allsoftUrlField.getText());
        clipboard.setContents(selection, null);
        JOptionPane.showMessageDialog(owner, "Адрес сайта скопирован в буфер обмена",
                "Информация", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Validates the e-mail with the same two checks as validateInput but skips the period check,
     * since selectedPeriodCode falls back to 1. On failure it returns before anything is stored.
     */
    final void onOrder(ActionEvent evt) {
        if (!CommonUtils.isValidEmail(emailField.getText())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings.getString("we"),
                    ResourceStrings.getString("attent"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        } else if (CommonUtils.isSupportEmail(emailField.getText())) {
            JOptionPane.showMessageDialog(owner, ResourceStrings.getString("we2"),
                    ResourceStrings.getString("attent"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The e-mail is passed to LicenseData.store and saved before the browser opens, so a later
        // populate can preload it.
        LicenseData data = new LicenseData();
        data.store("", emailField.getText());
        data.save();

        // Example: with payment URL P, product code X, the two-year button and e-mail E, the
        // result is P?programm=X&licen=2&mail=E. Each value is appended exactly as held, without
        // URL encoding.
        StringBuilder sb = new StringBuilder();
        sb.append(ProgramConfig.getPaymentUrl()).
                append("?programm=").append(productCode).
                append("&licen=").append(selectedPeriodCode()).
                append("&mail=").append(emailField.getText());
        BrowserLauncher.openUrl(sb.toString());
    }
    
    final void onCopyVendorUrl(ActionEvent evt) {
    }
    
    final void onEmailAction(ActionEvent evt) {
    }
    
    /**
     * Opens the key dialog only after validateInput passes, including the period check. showKey
     * receives the period code, the product code, the literal kind user and the e-mail as typed.
     */
    final void onRequestUserKey(ActionEvent evt) {
        if (validateInput()) {
            KeyCopyDialog dialog = new KeyCopyDialog(owner);
            dialog.showKey(selectedPeriodCode(), productCode, "user", emailField.getText());
        }
    }

    private ButtonGroup periodGroup;
    private EditPopupMenu popupMenu;
    private JButton copyAllsoftButton;
    private JButton copyVendorButton;
    private ButtonGroup methodGroup;
    private JButton orderButton;
    private JPanel licensePanel;
    private JPanel vendorPanel;
    private JLabel stepOneLabel;
    private JLabel stepTwoLabel;
    private JLabel allsoftHintLabel;
    private JLabel vendorHintLabel;
    private ActionLabel vendorLinkField;
    private ActionLabel allsoftLinkField;
    private JPanel allsoftPanel;
    private JButton userKeyButton;
    private JRadioButton oneYearButton;
    private JRadioButton threeYearButton;
    private JRadioButton twoYearButton;
    private JRadioButton indefiniteButton;
    private JTextField allsoftUrlField;
    private JTextField vendorUrlField;
    private JTextField emailField;
}
