package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Dialog for buying and activating a license.  It shows the connection
 * state to the server, embeds a {@link LicensePanel} and offers buttons for
 * the license prices, for refreshing and for opening the activation dialog.
 * Texts are taken from {@link ResourceStrings} where available.
 */
public class LicenseDialog extends JDialog
{
    /**
     * Cleared at the start of every display() so a state from an earlier showing is not reported
     * by isActivated() again.
     */
    boolean activated;

    /**
     * Starts as null; onShowDetails hands whatever value it holds at that moment to PriceDialog.
     */
    Map details = null;

    private JPanel purchasePanel;
    private JButton pricesButton;
    private ButtonGroup buttonGroup;
    private JButton activateButton;
    private JButton refreshButton;
    private JLabel purchaseInfoLabel;
    private JLabel statusLabel;
    private JLabel internetLabel;
    private JPanel headerPanel;
    private JLabel titleLabel;
    private JLabel stepLabel;
    private LicensePanel keyPanel;

    /**
     * Constructs a new document modal {@code LicenseDialog} centred on the
     * supplied parent window.
     *
     * @param parent the parent frame or dialog; used to position this dialog
     */
    public LicenseDialog(Window parent)
    {
        // DOCUMENT_MODAL blocks only the windows of the parent's document hierarchy, not every
        // window of the application.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        this.initComponents();
        // Must follow initComponents: centring uses the size that pack() has just computed.
        this.setLocationRelativeTo(parent);
        // Set after initComponents because initComponents clears the icon with setIconImage(null);
        // swapping these two lines would leave the dialog without an icon.
        this.setIconImage(ProgramConfig.getKeyImage());
    }

    /**
     * Resets the activation flag, shows the connection state, fills the
     * license panel, sends a request through {@link LicenseRequestSender}
     * and makes the dialog visible.
     */
    public void display()
    {
        this.activated = false;
        // Order matters: the status and panel are filled and the request is started before
        // setVisible, which blocks on a modal dialog until it is closed.
        this.updateInternetStatus();
        this.keyPanel.populate(this, ProgramConfig.getDecodedLabel());
        // Sent asynchronously; the result arrives later through ResultMapListener while the dialog
        // is already showing.
        new LicenseRequestSender(new ResultMapListener(this)).sendAsync(ProgramConfig.getUpdateUrl(), ProgramConfig.getDecodedLabel());
        this.setVisible(true);
    }

    /**
     * Updates the connection label: blue text when the server is
     * reachable, red text otherwise.
     */
    private void updateInternetStatus()
    {
        if (this.isInternetAvailable())
        {
            this.internetLabel.setForeground(new Color(0, 0, 153));
            this.internetLabel.setText(ResourceStrings.getString("internetYes"));
        }
        else
        {
            this.internetLabel.setForeground(new Color(204, 0, 51));
            this.internetLabel.setText(ResourceStrings.getString("internetNo"));
        }
    }

    /**
     * Delegates to {@link CommonUtils#isServerReachable()}.
     *
     * @return {@code true} if the server is reachable; {@code false}
     *         otherwise
     */
    private boolean isInternetAvailable()
    {
        return CommonUtils.isServerReachable();
    }

    /**
     * Indicates whether the license has been activated.
     *
     * @return {@code true} if the license has been activated; {@code false}
     *         otherwise
     */
    public boolean isActivated()
    {
        return this.activated;
    }

    /**
     * Builds and lays out the user interface of the dialog and finally
     * sizes the window with {@link #pack()}.
     */
    private void initComponents()
    {
        this.buttonGroup = new ButtonGroup();
        this.headerPanel = new JPanel();
        this.statusLabel = new JLabel();
        this.activateButton = new JButton();
        this.titleLabel = new JLabel();
        this.purchasePanel = new JPanel();
        this.stepLabel = new JLabel();
        this.purchaseInfoLabel = new JLabel();
        this.pricesButton = new JButton();
        this.internetLabel = new JLabel();
        this.refreshButton = new JButton();
        this.keyPanel = new LicensePanel();

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setBackground(new Color(255, 255, 204));
        // Cleared here on purpose; the constructor sets the real icon once the components exist.
        this.setIconImage(null);
        this.setResizable(false);
        // AbsoluteLayout places each child at fixed pixels given as AbsoluteConstraints(x, y,
        // width, height); a width or height of -1 means the preferred size.
        this.getContentPane().setLayout(new AbsoluteLayout());

        this.headerPanel.setBackground(new Color(251, 251, 251));
        this.headerPanel.setMinimumSize(new Dimension(800, 113));
        this.headerPanel.setPreferredSize(new Dimension(800, 113));
        this.headerPanel.setLayout(new AbsoluteLayout());

        this.statusLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
        this.statusLabel.setText(ResourceStrings.getString("lblActRDY"));
        this.statusLabel.setVerticalAlignment(SwingConstants.TOP);
        this.headerPanel.add(this.statusLabel, new AbsoluteConstraints(10, 50, 780, 20));

        this.activateButton.setFont(new Font("Tahoma", Font.BOLD, 12));
        this.activateButton.setForeground(new Color(0, 0, 153));
        this.activateButton.setText(ResourceStrings.getString("btnLicenseActivation"));
        this.activateButton.setBorder(BorderFactory.createLineBorder(new Color(102, 102, 255)));
        this.activateButton.addActionListener(new ActivateButtonListener(this));
        this.headerPanel.add(this.activateButton, new AbsoluteConstraints(10, 83, 400, 30));

        this.titleLabel.setFont(new Font("SansSerif", Font.PLAIN, 18));
        this.titleLabel.setText(ResourceStrings.getString("regLblTitle"));
        this.titleLabel.setVerticalAlignment(SwingConstants.TOP);
        this.headerPanel.add(this.titleLabel, new AbsoluteConstraints(10, 10, 450, 30));

        // The header sits under the purchase panel: purchase covers y 0 to 450 and the header
        // starts at 450 with height 130, giving an 800 x 580 content area.
        this.getContentPane().add(this.headerPanel, new AbsoluteConstraints(0, 450, 800, 130));

        this.purchasePanel.setBackground(new Color(251, 251, 251));
        this.purchasePanel.setLayout(new AbsoluteLayout());

        this.stepLabel.setFont(new Font("SansSerif", Font.PLAIN, 18));
        this.stepLabel.setText("1 шаг. Приобретение лицензии");
        this.stepLabel.setVerticalAlignment(SwingConstants.TOP);
        this.purchasePanel.add(this.stepLabel, new AbsoluteConstraints(10, 0, 450, 30));

        this.purchaseInfoLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        this.purchaseInfoLabel.setText("Приобрести лицензию можно несколькими способами");
        this.purchasePanel.add(this.purchaseInfoLabel, new AbsoluteConstraints(10, 30, 520, 20));

        this.pricesButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        this.pricesButton.setText("Стоимость лицензий");
        this.pricesButton.setToolTipText("Посмотреть стоимость лицензий на программу");
        this.pricesButton.addActionListener(new PricesButtonListener(this));
        // Height -1 keeps the button's preferred height.
        this.purchasePanel.add(this.pricesButton, new AbsoluteConstraints(610, 38, 180, -1));

        this.internetLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
        this.internetLabel.setForeground(new Color(0, 0, 204));
        this.internetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.internetLabel.setText("Соединение с сервером успешно установлено");
        this.internetLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)), BorderFactory.createEmptyBorder(1, 1, 1, 5)));
        // Spans x 460 to 760, ending exactly where the refresh button begins.
        this.purchasePanel.add(this.internetLabel, new AbsoluteConstraints(460, 3, 300, 20));

        this.refreshButton.setIcon(new ImageIcon(this.getClass().getResource("/report/image/refresh.png")));
        this.refreshButton.setToolTipText("Обновить");
        this.refreshButton.addActionListener(new RefreshButtonListener(this));
        this.purchasePanel.add(this.refreshButton, new AbsoluteConstraints(760, 2, 30, 22));

        // Occupies y 80 to 440, inside the 450 pixel tall purchase panel; width -1 uses the
        // preferred width.
        this.purchasePanel.add(this.keyPanel, new AbsoluteConstraints(0, 80, -1, 360));

        this.getContentPane().add(this.purchasePanel, new AbsoluteConstraints(0, 0, 800, 450));

        // The window size comes from the absolute constraints above, so pack() must run after all
        // children are added.
        this.pack();
    }

    /**
     * Opens the {@link TextSubmitDialog} with a {@link DialogCloseListener}
     * bound to this dialog.
     *
     * @param event the forwarded action event
     */
    final void onActivate(ActionEvent event)
    {
        new TextSubmitDialog(this, new DialogCloseListener(this)).setVisible(true);
    }

    /**
     * Shows a {@link PriceDialog} filled with the current license details.
     *
     * @param event unused
     */
    final void onShowDetails(ActionEvent event)
    {
        PriceDialog priceDialog = new PriceDialog(this);
        // details may still be null here if nothing has assigned it yet.
        priceDialog.showPrices(this.details);
        priceDialog.setVisible(true);
    }

    /**
     * Re-evaluates the connection state and sends a fresh request via the
     * {@link LicenseRequestSender}.
     *
     * @param event unused
     */
    final void onRefresh(ActionEvent event)
    {
        this.updateInternetStatus();
        // Repeats the request made in display() so the ResultMapListener receives fresh data
        // without reopening the dialog.
        new LicenseRequestSender(new ResultMapListener(this)).sendAsync(ProgramConfig.getUpdateUrl(), ProgramConfig.getDecodedLabel());
    }
}
