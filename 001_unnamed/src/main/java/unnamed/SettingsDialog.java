/*
 * A modal settings dialog with two tabs. The first tab edits the institution's name, organization
 * code and OGRN, which are stored as key/value entries in PrescriptionRepository. The second tab
 * hosts a UserManagementPanel. The constructor builds the whole layout and then starts DataLoader,
 * which reads the three values off the event thread and, when finished, fills the fields and adds
 * the user panel. OK writes the fields back under the same keys; Cancel only closes.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.AbstractDocument;

import prescription.utilities.HibernateUtil;

import ru.galrivo.util.DigitFilter;

/**
 * Only usersPanel, codeField, nameField and ogrnField are package-private, because DataLoader.done
 * writes to them through its owner reference; the private components are used only while the
 * constructor builds the layout.
 */
public final class SettingsDialog extends JDialog {
    private JTabbedPane tabbedPane;
    private JButton cancelButton;
    private JButton okButton;
    private JLabel headerLabel;
    private JLabel ogrnLabel;
    private JLabel nameLabel;
    private JLabel codeLabel;
    private JLabel usersLabel;
    private JPanel institutionPanel;
    private JPanel bottomPanel;
    private JSeparator usersSeparator;
    private JSeparator institutionSeparator;
    JPanel usersPanel;
    private JPanel institutionFieldsPanel;
    private JPanel usersTabPanel;
    JTextField codeField;
    JTextField nameField;
    JTextField ogrnField;

    /**
     * The true flag makes the dialog modal to parent, and DISPOSE_ON_CLOSE makes the window's
     * close box act like Cancel. Every component is created first and then placed, and loading
     * starts last, so done always finds the fields and usersPanel in place.
     */
    public SettingsDialog(Frame parent) {
        super(parent, true);

        this.tabbedPane = new JTabbedPane();
        this.institutionPanel = new JPanel();
        this.institutionFieldsPanel = new JPanel();
        this.ogrnLabel = new JLabel();
        this.ogrnField = new JTextField();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.institutionSeparator = new JSeparator();
        this.headerLabel = new JLabel();
        this.codeLabel = new JLabel();
        this.codeField = new JTextField();
        this.usersTabPanel = new JPanel();
        this.usersPanel = new JPanel();
        this.usersLabel = new JLabel();
        this.usersSeparator = new JSeparator();
        this.bottomPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setMinimumSize(new java.awt.Dimension(915, 595));
        this.setPreferredSize(new java.awt.Dimension(915, 595));
        // AbsoluteLayout puts each child at the x, y, width and height given in its
        // AbsoluteConstraints. A width or height of -1 keeps that dimension at the child's
        // preferred size, as for usersLabel, the bottom panel and the buttons' heights.
        this.getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        this.tabbedPane.setToolTipText("");
        this.tabbedPane.setFont(new java.awt.Font("Tahoma", 0, 14));
        this.tabbedPane.setMinimumSize(new java.awt.Dimension(880, 500));
        this.tabbedPane.setPreferredSize(new java.awt.Dimension(880, 500));
        this.institutionPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        this.institutionFieldsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        this.ogrnLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        this.ogrnLabel.setText("ОГРН");
        this.institutionFieldsPanel.add(this.ogrnLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 60, 20));
        this.ogrnField.setFont(new java.awt.Font("Tahoma", 0, 14));
        this.ogrnField.setPreferredSize(new java.awt.Dimension(200, 21));
        this.institutionFieldsPanel.add(this.ogrnField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 110, 260, 22));
        this.nameLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        this.nameLabel.setText("Наименование");
        this.institutionFieldsPanel.add(this.nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 110, 20));
        this.nameField.setFont(new java.awt.Font("Tahoma", 0, 14));
        this.nameField.setPreferredSize(new java.awt.Dimension(200, 21));
        this.institutionFieldsPanel.add(this.nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 50, 480, 22));
        this.institutionFieldsPanel.add(this.institutionSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 860, 10));
        this.headerLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        this.headerLabel.setText("Данные медицинского учреждения");
        this.institutionFieldsPanel.add(this.headerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 390, 30));
        this.codeLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        this.codeLabel.setText("Код организации");
        this.institutionFieldsPanel.add(this.codeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 210, 20));
        this.codeField.setFont(new java.awt.Font("Tahoma", 0, 14));
        this.codeField.setPreferredSize(new java.awt.Dimension(200, 21));
        this.institutionFieldsPanel.add(this.codeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 80, 120, 22));
        this.institutionPanel.add(this.institutionFieldsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 870, 480));
        this.tabbedPane.addTab("Учреждение", this.institutionPanel);
        this.usersTabPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        this.usersPanel.setMinimumSize(new java.awt.Dimension(600, 300));
        this.usersPanel.setPreferredSize(new java.awt.Dimension(600, 300));
        // usersPanel stays empty here; it is filled only by DataLoader.done, and only if loading
        // succeeded.
        this.usersTabPanel.add(this.usersPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 860, 430));
        this.usersLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        this.usersLabel.setText("Пользователи");
        this.usersLabel.setMinimumSize(new java.awt.Dimension(600, 15));
        this.usersLabel.setPreferredSize(new java.awt.Dimension(600, 15));
        this.usersTabPanel.add(this.usersLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 30));
        this.usersTabPanel.add(this.usersSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 860, 10));
        this.tabbedPane.addTab("Пользователи", this.usersTabPanel);
        this.getContentPane().add(this.tabbedPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 880, 510));
        this.bottomPanel.setLayout(new GridBagLayout());
        this.getContentPane().add(this.bottomPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(562, 502, -1, -1));
        this.okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        this.okButton.setText("OK");
        this.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The text is stored exactly as shown, under the same three keys that DataLoader
                // reads, so the next opening shows these values.
                PrescriptionRepository.saveAnyData("CORPORATE_NAME", nameField.getText());
                PrescriptionRepository.saveAnyData("CORPORATE_CODE", codeField.getText());
                PrescriptionRepository.saveAnyData("OGRN", ogrnField.getText());
                // The session is closed only after all three saves, just before the dialog is
                // disposed.
                HibernateUtil.closeSession();
                dispose();
            }
        });
        this.getContentPane().add(this.okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 520, 150, -1));
        this.cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        this.cancelButton.setText("Отмена");
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Cancel only disposes the dialog, so any edits in the fields are dropped unsaved.
                dispose();
            }
        });
        this.getContentPane().add(this.cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 520, 150, -1));

        // pack sizes the dialog from its preferred sizes first, so setLocationRelativeTo centers
        // it using its final size.
        this.pack();

        setLocationRelativeTo(parent);
        this.setTitle("Настройки программы");

        // The cast relies on JTextField's default document being an AbstractDocument. After that,
        // every insert and replace in the OGRN field goes through the DigitFilter, including the
        // setText in DataLoader.done.
        AbstractDocument doc = (AbstractDocument) ogrnField.getDocument();
        doc.setDocumentFilter(new DigitFilter());

        // execute returns at once, so the fields stay empty until done runs.
        final DataLoader loader = new DataLoader();
        loader.execute();
    }

    /**
     * A raw SwingWorker whose result is null. The three values reach done through fields instead,
     * because done runs only after doInBackground has completed.
     */
    final class DataLoader extends SwingWorker {
        private SettingsDialog owner;
        private String name;
        private String code;
        private String ogrn;

        DataLoader() {
            this.owner = SettingsDialog.this;
        }

        @Override
        protected Object doInBackground() throws Exception {
            // These reads run on the worker thread. Any exception thrown here is held and
            // rethrown, wrapped, by get in done.
            name = PrescriptionRepository.getAnyDataValue("CORPORATE_NAME");
            code = PrescriptionRepository.getAnyDataValue("CORPORATE_CODE");
            ogrn = PrescriptionRepository.getAnyDataValue("OGRN");
            return null;
        }

        /** The fields and the users panel are filled here, on the event thread. */
        @Override
        protected void done() {
            try {
                get();
                owner.nameField.setText(name);
                owner.codeField.setText(code);
                owner.ogrnField.setText(ogrn);
                // The dialog becomes the panel's parent window for its edit dialogs and question
                // box. revalidate lays out the child just added to usersPanel.
                owner.usersPanel.add(new UserManagementPanel(owner));
                owner.usersPanel.revalidate();
            } catch (ExecutionException | InterruptedException ex) {
                ex.getCause().printStackTrace();
            }
        }

    }
}
