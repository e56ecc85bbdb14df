/*
 * Shows an undecorated, screen-centred window with the splash image and title, product, network
 * and contact labels laid over it. The version label is public and is left empty, so callers can
 * fill it in. The network caption shows only when ConfigStore reports a network version. Closing
 * this frame ends the application.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.NJlabel;
import ru.galrivo.util.SUtil;

public final class SplashDialog extends JFrame {
  private JLabel logoLabel;
    private NJlabel networkVersionLabel;
    private NJlabel titleLabel;
    /**
     * Public and emptied at the end of initComponents; it shows text only if a caller sets it.
     */
    public NJlabel versionLabel;
    private NJlabel siteLabel;
    private NJlabel emailLabel;
    private NJlabel prescriptionLabel;
      
    public SplashDialog() {
  
        initComponents();
    }
    private void initComponents() {
    this.titleLabel = new NJlabel();
        this.networkVersionLabel = new NJlabel();
        this.versionLabel = new NJlabel();
        this.siteLabel = new NJlabel();
        this.emailLabel = new NJlabel();
        this.prescriptionLabel = new NJlabel();
        this.logoLabel = new JLabel();

        // Closing this frame exits the JVM, not just the window.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // Must come before pack: pack makes the frame displayable, and setUndecorated on a
        // displayable frame throws IllegalComponentStateException.
        setUndecorated(true);

        getContentPane().setLayout(new AbsoluteLayout());

        titleLabel.setText("<html><p  style=\" text-shadow: 2px 2px;\"><strong><em><span style=\"color: #0000cd;\">v</span><span style=\"color: #000000;\">en</span><span style=\"color: #0000cd;\">d</span><span style=\"color: #000000;\">or</span><span style=\"color: #ff0000;\">.</span><span style=\"color: #000000;\">example</span></em></span></strong></span></p><hnml>");
        titleLabel.setFont(new Font("Serif", 2, 58));
        getContentPane().add(titleLabel, new AbsoluteConstraints(20, 35, 410, -1));

        networkVersionLabel.setForeground(new Color(10, 10, 10));
        networkVersionLabel.setText("Сетевая версия");
        networkVersionLabel.setFont(new Font("Tahoma", 0, 20));
        getContentPane().add(networkVersionLabel, new AbsoluteConstraints(30, 200, 200, -1));

        // White text, so it shows up over the dark area of the splash image.
        versionLabel.setForeground(new Color(255, 255, 255));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        versionLabel.setText("ver. 1.0.29");
        versionLabel.setFont(new Font("Tahoma", 0, 24));
        getContentPane().add(versionLabel, new AbsoluteConstraints(360, 230, 210, 30));

        siteLabel.setForeground(new Color(245, 245, 245));
        siteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        siteLabel.setText("https://vendor.example/");
        siteLabel.setFont(new Font("Tahoma", 0, 18));
        getContentPane().add(siteLabel, new AbsoluteConstraints(350, 300, 220, -1));

        emailLabel.setForeground(new Color(245, 245, 245));
        emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        emailLabel.setText("admin@vendor.example");
        emailLabel.setFont(new Font("Tahoma", 0, 18));
        getContentPane().add(emailLabel, new AbsoluteConstraints(310, 330, 260, -1));

        prescriptionLabel.setText("<html>Льготный рецепт</html>");
        prescriptionLabel.setVerticalAlignment(1);
        prescriptionLabel.setFont(new Font("Tahoma", 0, 22));
        getContentPane().add(prescriptionLabel, new AbsoluteConstraints(30, 130, 350, 60));

        // The image is added last, at its natural size, so the labels are painted over it; it is
        // also the largest child, so it decides the frame size when pack runs.
        logoLabel.setIcon(new ImageIcon( getClass().getResource("/prescription/res/images/splash.jpg")));
        getContentPane().add(logoLabel, new AbsoluteConstraints(0, 0, -1, -1));

        pack();

        // Centered after pack, so the calculation uses the size the image imposes.
        SUtil.setCenter(this);
        // Cleared after layout; the label keeps its fixed 210x30 bounds whether or not text is set
        // later.
        versionLabel.setText("");
        if (new ConfigStore().isNetworkVersion()) {
            networkVersionLabel.setVisible(true);
        } else {
            networkVersionLabel.setVisible(false);
        }

    }

}
