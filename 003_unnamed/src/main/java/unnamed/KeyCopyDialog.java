package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Dialog that shows the user key in a read-only text area, with buttons
 * for copying the key to the clipboard and for closing the dialog.
 */
public class KeyCopyDialog extends JDialog
{
    private JButton copyButton;
    private JButton okButton;
    private JLabel keyLabel;
    private JScrollPane keyScrollPane;
    private JSeparator separator;
    private JTextArea keyArea;

    /**
     * Constructs a new document modal {@code KeyCopyDialog} centred on the
     * given parent.
     *
     * @param parent the parent window
     */
    public KeyCopyDialog(Window parent)
    {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        this.initComponents();
        this.setLocationRelativeTo(parent);
    }

    /**
     * Builds the key text from the given parts and shows the dialog.
     *
     * @param part1 first part
     * @param part2 second part
     * @param part3 third part
     * @param part4 fourth part
     */
    public void showKey(String part1, String part2, String part3, String part4)
    {
        this.buildKeyText(part1, part2, part3, part4);
        // The key text must be set before setVisible, which blocks until this modal dialog closes.
        this.setVisible(true);
    }

    /**
     * Stores the third and fourth parts in {@link LicenseData}, then puts
     * together the key from the encoded second part, the
     * {@link LicenseFingerprint} and an encoded suffix built from the first
     * part and an environment variable.
     *
     * @param part1 first part
     * @param part2 second part
     * @param part3 third part
     * @param part4 fourth part
     */
    private void buildKeyText(String part1, String part2, String part3, String part4)
    {
        LicenseData data = new LicenseData();
        // part3 and part4 are saved even though they do not appear in the key text.
        data.put(part3, part4);
        data.save();
        String fingerprint = new LicenseFingerprint().getKey();
        String keyString = "|" + part1;
        // If the environment variable is unset, get returns null and the concatenation appends the
        // text "null".
        String bodyKey = "_" + Base64Codec.encode(keyString + (String) System.getenv().get(TextCodec.decodeIfMarked("|UFJPQ0VTU09SX1JFVklTSU9O")));
        String encodedVersion = Base64Codec.encode(part2) + "|";
        // Layout: Base64(part2) + "|" + fingerprint + "_" + Base64("|" + part1 + environment
        // value).
        String fullKey = encodedVersion + fingerprint + bodyKey;
        this.keyArea.setText(fullKey);
    }

    /**
     * Builds the Swing components, lays them out with {@link AbsoluteLayout}
     * and sizes the dialog via {@link #pack()}.
     */
    private void initComponents()
    {
        this.keyScrollPane = new JScrollPane();
        this.keyArea = new JTextArea();
        this.copyButton = new JButton();
        this.keyLabel = new JLabel();
        this.okButton = new JButton();
        this.separator = new JSeparator();

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Minimum and preferred sizes are equal, so pack() keeps the dialog at 685 x 205.
        this.setMinimumSize(new Dimension(685, 205));
        this.setPreferredSize(new Dimension(685, 205));
        this.getContentPane().setLayout(new AbsoluteLayout());

        this.keyArea.setEditable(false);
        this.keyArea.setColumns(20);
        this.keyArea.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // Wrapping breaks the long key across the five rows instead of needing horizontal
        // scrolling.
        this.keyArea.setLineWrap(true);
        this.keyArea.setRows(5);
        this.keyArea.setName("TXT_KEY");
        this.keyScrollPane.setViewportView(this.keyArea);

        this.getContentPane().add(this.keyScrollPane, new AbsoluteConstraints(10, 40, 620, 70));

        this.copyButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        this.copyButton.setIcon(new ImageIcon(this.getClass().getResource("/report/image/copy_22.png")));
        this.copyButton.setToolTipText("Копировать");
        this.copyButton.setPreferredSize(new Dimension(105, 22));
        this.copyButton.addActionListener(new KeyCopyButtonListener(this));
        // At x 632, just right of the scroll pane, which ends at x 630.
        this.getContentPane().add(this.copyButton, new AbsoluteConstraints(632, 39, 30, 30));

        this.keyLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        this.keyLabel.setText("Пользовательский ключ (отправляется при отсутствии интернета)");
        this.getContentPane().add(this.keyLabel, new AbsoluteConstraints(10, 10, 710, 20));

        this.okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        this.okButton.setText("Готово");
        this.okButton.addActionListener(new KeyCloseButtonListener(this));
        // Height -1 keeps the button's preferred height.
        this.getContentPane().add(this.okButton, new AbsoluteConstraints(360, 130, 300, -1));

        this.getContentPane().add(this.separator, new AbsoluteConstraints(10, 120, 650, 10));

        this.pack();
    }

    /**
     * Copies the key text to the system clipboard and tells the user so.
     *
     * @param event the forwarded action event
     */
    final void onCopy(ActionEvent event)
    {
        StringSelection selection = new StringSelection(this.keyArea.getText());
        // No owner is passed, so nothing is told when other content later replaces the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        JOptionPane.showMessageDialog(this, "Пользовательский ключ скопирован в буфер обмена", "Информация", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Closes the dialog.
     *
     * @param event unused event argument
     */
    final void onClose(ActionEvent event)
    {
        this.dispose();
    }
}
