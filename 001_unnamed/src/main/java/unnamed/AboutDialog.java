/*
 * Builds a fixed-size, non-resizable about and registration window whose labels, links and buttons
 * are placed at absolute coordinates on top of a splash image. The registration texts are looked
 * up through StartReport.getString once, when the dialog is constructed. The register button runs
 * StartReport's registration dialog and then asks StartReport.isRightReg() whether to switch the
 * window to its registered state. The two hyperlink labels report clicks to InterformListener
 * observers: one opens its own text in a browser and the other opens another StartReport dialog.
 * Whether the network-version caption shows is read from ConfigStore while the dialog is being
 * built.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import report.main.StartReport;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.JHyperlinkLabel;
import ru.galrivo.util.MsfLink;
import ru.galrivo.util.NJlabel;
import ru.galrivo.util.SUtil;

public final class AboutDialog extends JDialog {
    /**
     * Resolved at construction time, so a language change after the dialog exists does not reach
     * these fields; registeredText is what the registration label shows once registration
     * succeeds.
     */
    public final String registeredText = StartReport.getString("ZV"),
                        unregisteredText = StartReport.getString("NZV");
    public final String reportTitle = StartReport.getString("RP");
    private final String registerLabel = StartReport.getString("R");

    private JButton okButton;
    /**
     * Public so code outside the dialog can enable, disable or relabel the button.
     */
    public JButton registerButton;
    private JLabel splashLabel;
    /**
     * Public and left empty by initComponents, which only styles it; the text comes from callers.
     */
    public JLabel statusLabel;
    private NJlabel networkVersionLabel;
    public JLabel registrationLabel;
    private JHyperlinkLabel licenseLink;
    private JHyperlinkLabel instructionLink;
    private MsfLink titleLink;
    private NJlabel prescriptionTitleLabel;
    
    /**
     * Uses the JDialog(Frame) constructor, so the dialog is modeless and owned by parent.
     */
    public AboutDialog(Frame parent) {
        super(parent);
        initComponents();
             
    }
    private void initComponents() {
    this.titleLink = new MsfLink();
        this.instructionLink = new JHyperlinkLabel();
        this.prescriptionTitleLabel = new NJlabel();
        this.networkVersionLabel = new NJlabel();
        this.registerButton = new JButton();
        this.registrationLabel = new JLabel();
        this.okButton = new JButton();
        this.statusLabel = new JLabel();
        this.splashLabel = new JLabel();
        this.licenseLink = new JHyperlinkLabel();

        // Closing the window disposes it, the same as the OK button does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // With equal minimum and preferred sizes and resizing off, the window stays at 625x535;
        // the coordinates below assume that area.
        setMinimumSize(new Dimension(625, 535));
        setPreferredSize(new Dimension(625, 535));
        setResizable(false);

        // AbsoluteLayout places each child at the given x and y; a width or height of -1 means the
        // child's preferred size is used.
        getContentPane().setLayout(new AbsoluteLayout());

        titleLink.setFont(new Font("Serif", 0, 58)); // NOI18N
        getContentPane().add(titleLink, new AbsoluteConstraints(20, 40, 410, -1));

        instructionLink.setForeground(new Color(255, 255, 255));
        instructionLink.setHorizontalAlignment(SwingConstants.LEFT);
        // The link text doubles as the target: prepareLabel later reads it back with getText, and
        // LinkOpener opens whatever the label reports.
        instructionLink.setText("https://vendor.example/prescription/instruction.html");
        instructionLink.setFont(new Font("Tahoma", 1, 12));
        getContentPane().add(instructionLink, new AbsoluteConstraints(280, 280, 330, -1));

        prescriptionTitleLabel.setText("<html>Льготный рецепт</html>");
        prescriptionTitleLabel.setVerticalAlignment(1);
        prescriptionTitleLabel.setFont(new Font("Tahoma", 0, 22));
        getContentPane().add(prescriptionTitleLabel, new AbsoluteConstraints(30, 130, 370, 60));

        networkVersionLabel.setForeground(new Color(10, 10, 10));
        networkVersionLabel.setText("Сетевая версия");
        networkVersionLabel.setFont(new Font("Tahoma", 0, 20));
        getContentPane().add(networkVersionLabel, new AbsoluteConstraints(30, 200, 200, -1));

        registerButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // This text is only in place while pack runs; after pack it is replaced by registerLabel.
        registerButton.setText("Выход");
        registerButton.setName("btnR"); 
        registerButton.setPreferredSize(new Dimension(150, 25));
        
        registerButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // The registration dialog gets this window as its parent, and the registration
                // state is checked only after that call returns. If isRightReg() is false, the
                // button stays enabled and the label is unchanged, so the user can try again.
                StartReport.startRegDialog(AboutDialog.this);
                
                if ( StartReport.isRightReg()){
                registerButton.setEnabled(false);
                registrationLabel.setText(registeredText);}
            }
        });
        // The constraint width of 200 overrides the 150-pixel preferred width set above.
        getContentPane().add(registerButton, new AbsoluteConstraints(20, 350, 200, -1));

        registrationLabel.setFont(new Font("Tahoma", 1, 14));
        registrationLabel.setForeground(new Color(0, 102, 102));
        registrationLabel.setText("<html>Зарегистрированная версия</html>");
        registrationLabel.setName("lblV"); 
        getContentPane().add(registrationLabel, new AbsoluteConstraints(20, 320, 370, -1));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("OK");
        okButton.setPreferredSize(new Dimension(100, 25));
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                AboutDialog.this.dispose();
            }
        });
        // The button is stretched to 290 pixels, spanning x 320 to 610.
        getContentPane().add(okButton, new AbsoluteConstraints(320, 470, 290, -1));

        statusLabel.setBackground(new Color(255, 255, 255));
        statusLabel.setFont(new Font("Tahoma", 0, 12));
        statusLabel.setVerticalAlignment(SwingConstants.TOP);
        // The outer gray line border is padded inside by 1 pixel vertically and 2 horizontally, so
        // text does not touch the line.
        statusLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)), BorderFactory.createEmptyBorder(1, 2, 1, 2)));
        statusLabel.setMinimumSize(new Dimension(488, 66));
        statusLabel.setOpaque(true);
        statusLabel.setPreferredSize(new Dimension(488, 66));
        // The constraint width of 599 overrides the preferred 488; the height comes from the
        // preferred 66.
        getContentPane().add(statusLabel, new AbsoluteConstraints(10, 390, 599, -1));

        // The splash image is added after the text components. Swing paints children with a lower
        // index on top, so the labels and links at x 10 to 610 and y 10 to 310 are drawn over the
        // image.
        splashLabel.setIcon(new ImageIcon( getClass().getResource("/prescription/res/images/splash.jpg")));
        splashLabel.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(splashLabel, new AbsoluteConstraints(10, 10, 600, 300));

        licenseLink.setText("Сведения о лицензии");
        licenseLink.setFont(new Font("Tahoma", 0, 14));
        getContentPane().add(licenseLink, new AbsoluteConstraints(470, 320, 150, -1));

        pack();
        
        // Centering happens after pack so it uses the final 625x535 size.
        SUtil.setCenter(this);
        registerButton.setText(registerLabel);
        // A fresh ConfigStore is queried each time a dialog is built; the caption shows only for
        // the network version.
        if (new ConfigStore().isNetworkVersion()) networkVersionLabel.setVisible(true);
        else networkVersionLabel.setVisible(false);
        instructionLink.prepareLabel(instructionLink.getText());
        instructionLink.setObserver(new LinkOpener());
        // Set after prepareLabel so that white is the final colour, whatever prepareLabel applied.
        instructionLink.setForeground(Color.WHITE);
        licenseLink.prepareLabel("Сведения о лицензии");
        licenseLink.setObserver(new RegistrationListener());
    }
    
    /**
     * Passes the observer argument through toString to BrowserLauncher.openUrl; for the
     * instruction link that argument is expected to be the link text.
     */
    final class LinkOpener implements InterformListener {
        @Override
        public final void action(Object arg) {            
            BrowserLauncher.openUrl( arg.toString());
        }
    }
    /**
     * Keeps the enclosing dialog so StartReport.startDialog opens with this window as its parent.
     */
    final class RegistrationListener implements InterformListener {
        private AboutDialog owner;

        RegistrationListener() {
            owner = AboutDialog.this;
        }

        @Override
        public final void action(Object o) {
            StartReport.startDialog(owner);            
        }
    }
}
