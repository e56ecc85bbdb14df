/*
 * Builds the modal notice and routes its exits back into itself: the register button reaches
 * onRegister through RegisterButtonListener, and closing is left to the added window listener.
 * onClose acts only while done is false, so its closing steps run at most once and never after an
 * accepted licence.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import report.utilities.RepListener;

/**
 * Modal notice shown when the program has no valid licence left. The register button opens the
 * licence dialog; an accepted licence closes the notice and tells the listener. Closing the notice
 * otherwise closes the main window as well.
 */
public class LicenseExpiredDialog extends JDialog {

    final Window window;
    final RepListener listener;
    /**
     * Becomes true on an accepted licence or on the first onClose, and keeps onClose from running
     * its steps a second time.
     */
    private boolean done = false;

    public LicenseExpiredDialog(JFrame frame, RepListener listener) {
        // DOCUMENT_MODAL blocks input to the frame and the other windows of its document while the
        // notice is open.
        super(frame, Dialog.ModalityType.DOCUMENT_MODAL);
        this.window = frame;
        this.listener = listener;
        JLabel messageLabel = new JLabel("<html><h3>Уважаемый пользователь</h3>"
                + "Срок работы программы без действующей лицензии истёк.<br/><br/>"
                + "Для дальнейшей работы программы необходимо приобрести лицензию.</html>");
        messageLabel.setFont(new Font("Tahoma", 0, 14));
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        JButton registerButton = new JButton(ResourceStrings.getString("btnReg"));
        registerButton.addActionListener(new RegisterButtonListener(this));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(registerButton);
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // With DO_NOTHING_ON_CLOSE the title-bar close does not hide the dialog by itself; the
        // window listener added next decides what happens.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseAdapter(this));
        setIconImage(ProgramConfig.getKeyImage());
        setSize(525, 245);
        setLocationRelativeTo(frame);
    }

    final void onRegister(ActionEvent evt) {
        LicenseDialogHelper helper = new LicenseDialogHelper(this);
        helper.show();
        if (helper.isAccepted()) {
            done = true;
            // Disposed before the listener is told, so the listener runs with the notice already
            // gone.
            dispose();
            listener.action(null);
        }
    }

    final void onClose() {
        if (!done) {
            done = true;
            dispose();
            // Queued with invokeLater so the further closing runs on the event thread after the
            // current event has finished.
            SwingUtilities.invokeLater(new WindowCloseTask(this));
        }
    }
}
