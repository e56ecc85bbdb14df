/*
 * Document-modal dialog that shows a trial notice and a register button. Each show method sets the
 * label's HTML, resets registered to false and makes the dialog visible. The button goes through
 * OwnerActionListener to runRegistration. That opens LicenseDialogHelper and, only when the helper
 * reports acceptance, sets registered, disposes the dialog and calls listener.action(null).
 * Closing the window is left to a WindowClosingHandler, because the default close operation does
 * nothing. Callers read isRegistered afterwards.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import report.utilities.RepListener;

public class RegistrationDialog extends JDialog {

    /**
     * Package-visible so the window and button handlers can notify the same listener when the
     * dialog ends.
     */
    final RepListener listener;
    private boolean registered;
    private JButton registerButton;
    private JPanel contentPanel;
    private JPanel infoPanel;
    private JSeparator separator;
    private JLabel messageLabel;

    public RegistrationDialog(Window parent, RepListener listener) {
        // DOCUMENT_MODAL makes setVisible(true) in the show methods block until the dialog is
        // disposed.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        this.listener = listener;
        initComponents();
        setLocationRelativeTo(parent);
        setIconImage(ProgramConfig.getKeyImage());
        this.addWindowListener(new WindowClosingHandler(this));
    }

    public void showTrialUntil(String date) {
        // The date is placed into the HTML as given; the caller chooses its format.
        messageLabel.setText("<html><h3>Уважаемый пользователь</h3>"
                + "В настоящее время программа работает в рамках ознакомительного периода, который "
                + " будет длиться до <span style=\"color:#CC0000;\"><b>"
                + date
                + "</b></span> года. "
                + " По окончании этого периода программа прекратит работу."
                + "<br/><br/>"
                + " Для дальнейшей работы программы необходимо приобрести лицензию.</html>");
        // Reset before setVisible, which blocks; afterwards isRegistered tells whether
        // registration succeeded while the dialog was open.
        this.registered = false;
        this.setVisible(true);
    }

    public void showTrialNotice() {
        messageLabel.setText("<html>"
                + "<h3>Уважаемый пользователь</h3>"
                + "<p>Программа, запущенная Вами, бесплатная и будет работать без приобретения лицензии.<br>"
                + "Но, преобретя лицензию для своей версии, Вы получите доступ к круглосуточной полноценной техподдержке"
                + "</p>"
                + "</html>");
        this.registered = false;
        this.setVisible(true);
    }

    private void runRegistration() {
        LicenseDialogHelper helper = new LicenseDialogHelper(this);
        helper.show();
        // If the helper is not accepted, the dialog stays open and the listener is not called, so
        // the user can retry or close.
        if (helper.isAccepted()) {
            registered = true;
            this.dispose();
            listener.action(null);
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    private void initComponents() {
        contentPanel = new JPanel();
        messageLabel = new JLabel();
        infoPanel = new JPanel();
        registerButton = new JButton();
        separator = new JSeparator();

        // The X button does nothing by itself; closing is handled only by the window listener
        // added in the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(525, 245));
        setPreferredSize(new java.awt.Dimension(525, 245));
        setResizable(false);
        // AbsoluteLayout places children at fixed pixel coordinates, so positions below must stay
        // inside the 525 by 245 window.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        contentPanel.setBackground(new java.awt.Color(251, 251, 251));
        contentPanel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        contentPanel.setMinimumSize(new java.awt.Dimension(480, 160));
        contentPanel.setPreferredSize(new java.awt.Dimension(480, 160));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        messageLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        messageLabel.setText(ResourceStrings.getString("lblDescription")); // NOI18N
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        messageLabel.setPreferredSize(new java.awt.Dimension(450, 52));
        // The label spans 140 pixels from y 13, above the separator at y 170, leaving room for
        // several lines of HTML.
        contentPanel.add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 13, 480, 140));

        infoPanel.setLayout(new java.awt.GridBagLayout());
        contentPanel.add(infoPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(225, 122, -1, -1));

        registerButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        registerButton.setText(ResourceStrings.getString("btnReg")); // NOI18N
        registerButton.setName("BTN1"); // NOI18N
        registerButton.addActionListener(new OwnerActionListener(this));
        // The button sits below the separator, at x 290 with width 220, so its right edge is at
        // 510.
        contentPanel.add(registerButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 180, 220, -1));
        contentPanel.add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 500, 10));

        getContentPane().add(contentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 520, 220));

        pack();
    }

    void onRegisterClicked(java.awt.event.ActionEvent evt) {
        runRegistration();
    }

    // оболочка обработчика событий
    static class OwnerActionListener implements ActionListener {

        /**
         * Reference back to the dialog, so the button event reaches its package-private handler.
         */
        final RegistrationDialog owner;

        OwnerActionListener(RegistrationDialog parent) {
            owner = parent;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.onRegisterClicked(e);
        }
    }
}
