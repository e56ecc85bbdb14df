/*
 * Swing panel for the backup settings: a checkbox plus a folder, an interval in hours and a number
 * of archives to keep. The checkbox switches the folder, interval and count controls on and off
 * together. The folder can be set only through a directory chooser, and the two numeric fields
 * accept digits through a document filter. The public checkbox and fields let outside code load
 * and read the values, and the static helpers prepare the folder and validate the numbers.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.DigitFilter;
import ru.galrivo.util.SUtil;

/**
 * Панель настройки резервного копирования
 */
public final class BackupSettingsPanel extends JPanel {

    private JButton folderButton;
    /**
     * Public so outside code can fill and read the settings directly; the private labels, button
     * and inner panel only serve the layout.
     */
    public JCheckBox backupCheckBox;
    private JPanel settingsPanel;
    private JLabel countLabel;
    private JLabel intervalLabel;
    private JLabel folderLabel;
    public JTextField intervalField;
    public JTextField countField;
    public JTextField folderField;

    public BackupSettingsPanel() {
        settingsPanel = new JPanel();
        folderButton = new JButton();
        folderField = new JTextField();
        folderLabel = new JLabel();
        intervalLabel = new JLabel();
        intervalField = new JTextField();
        countField = new JTextField();
        countLabel = new JLabel();
        backupCheckBox = new JCheckBox();
        // Equal minimum and preferred sizes keep the panel at the 850 by 170 area that the fixed
        // absolute coordinates below assume.
        setMinimumSize(new Dimension(850, 170));
        setPreferredSize(new Dimension(850, 170));
        setLayout(new AbsoluteLayout());

        settingsPanel.setBorder(BorderFactory.createTitledBorder(null, "Резервное копирование", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12)));
        settingsPanel.setLayout(new AbsoluteLayout());

        // The icon is looked up on the class path at this exact resource path, so the image has to
        // be packaged there.
        folderButton.setIcon(new ImageIcon(getClass().getResource("/prescription/res/images/folder_16.png")));
        folderButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
                JFileChooser chooseZipFolder = new JFileChooser();
                chooseZipFolder.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Opens the chooser at the currently stored folder so the user starts from the
                // existing setting.
                chooseZipFolder.setSelectedFile(new File(folderField.getText()));
                int returnVal = chooseZipFolder.showOpenDialog(BackupSettingsPanel.this);
                // Cancelling or closing the dialog leaves the field unchanged; only an approved
                // choice overwrites it, and always with an absolute path.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = chooseZipFolder.getSelectedFile();
                    folderField.setText(file.getAbsolutePath());
                }
            }
        });
        settingsPanel.add(folderButton, new AbsoluteConstraints(620, 59, -1, 23));

        // Typing is blocked, so the folder changes only through the chooser button. The white
        // background keeps it looking like an active input rather than a greyed-out one.
        folderField.setEditable(false);
        folderField.setBackground(new Color(255, 255, 255));
        folderField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(folderField, new AbsoluteConstraints(190, 60, 430, -1));

        folderLabel.setFont(new Font("Tahoma", 0, 12));
        folderLabel.setText("Папка для хранения архивов");
        settingsPanel.add(folderLabel, new AbsoluteConstraints(10, 60, 180, 20));

        intervalLabel.setFont(new Font("Tahoma", 0, 12));
        intervalLabel.setText("Интервал сохранения в часах");
        settingsPanel.add(intervalLabel, new AbsoluteConstraints(10, 90, 180, 20));

        intervalField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(intervalField, new AbsoluteConstraints(190, 90, 40, -1));

        countField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(countField, new AbsoluteConstraints(190, 120, 40, -1));

        countLabel.setFont(new Font("Tahoma", 0, 12));
        countLabel.setText("Количество архивных файлов");
        settingsPanel.add(countLabel, new AbsoluteConstraints(10, 120, 180, 20));

        backupCheckBox.setFont(new Font("Tahoma", 0, 12));
        backupCheckBox.setText("Сохранять резервную копию базы данных ");
        // Also fires when setSelected changes the state from code, so loading a saved setting into
        // the checkbox updates the dependent fields as well.
        backupCheckBox.addItemListener(new ItemListener() {

            @Override
            public final void itemStateChanged(ItemEvent evt) {
                if (backupCheckBox.isSelected()) {
                    setFieldsEnabled(true);
                } else {
                    setFieldsEnabled(false);
                }
            }
        });
        settingsPanel.add(backupCheckBox, new AbsoluteConstraints(10, 20, -1, -1));

        add(settingsPanel, new AbsoluteConstraints(0, 0, 850, 160));

        ((AbstractDocument) countField.getDocument()).setDocumentFilter(new DigitFilter());
        ((AbstractDocument) intervalField.getDocument()).setDocumentFilter(new DigitFilter());
    }

    /**
    * Проверка на существование папки с соответствующим именем.
    * Если папка отсутствует, то она создается.
    *
    * @param folderName путь к папке
    */
    public static void ensureFolder(String folderName) {
        // Returns early when the directory already exists. Otherwise mkdirs creates it together
        // with any missing parent folders; if a regular file already has that name, nothing is
        // created.
        File folder = new File(folderName);
        if (folder.isDirectory() && folder.exists()) {
            return;
        }
        folder.mkdirs();
    }

    /**
     * Returns the number re-rendered in decimal when SUtil.isNum accepts it and it lies from 1 to
     * max, otherwise defaultValue as text. With max 24 and default 5, "007" gives "7", while "0",
     * "30" and "abc" give "5".
     */
    public static String validatePositiveInt(String value, int min, int max, int defaultValue) {
        if (SUtil.isNum(value)) {
            int ival = Integer.parseInt(value);
            if (ival > 0 && ival <= max) {
                return Integer.toString(ival);
            }
        }
        return Integer.toString(defaultValue);
    }

    /**
     * Disabling the panel disables the checkbox and every field. Re-enabling restores the fields
     * only when the checkbox is ticked, so the dependency between them holds either way.
     */
    public final void setPanelEnabled(boolean val) {
        this.setEnabled(val);
        backupCheckBox.setEnabled(val);
        if (val) {
            setFieldsEnabled(backupCheckBox.isSelected());
        } else {
            setFieldsEnabled(false);
        }
    }

    /**
     * Labels are toggled together with their inputs so disabled settings grey out as a group; the
     * checkbox itself is left alone.
     */
    public void setFieldsEnabled(boolean val) {
        countLabel.setEnabled(val);
        intervalLabel.setEnabled(val);
        folderLabel.setEnabled(val);
        folderField.setEnabled(val);
        intervalField.setEnabled(val);
        countField.setEnabled(val);
        folderButton.setEnabled(val);
    }

}
