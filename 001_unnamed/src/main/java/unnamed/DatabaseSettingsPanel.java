/*
 * Provides a fixed-size panel for editing the network location of a Derby database server. It
 * holds a host field, a database path field, a reset button, and a connection check whose result
 * appears in a status label. The owner reads and writes hostField and dbPathField directly and
 * sets defaultPath and parentWindow, which the two buttons use. setControlsEnabled lets the owner
 * grey out the whole panel in one call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.SUtil;

@SuppressWarnings("serial")
public final class DatabaseSettingsPanel extends JPanel
{

    public DatabaseSettingsPanel()
    {
        settingsPanel = new JPanel();
        checkButton = new JButton();
        dbPathField = new JTextField();
        resetButton = new JButton();
        pathLabel = new JLabel();
        hostField = new JTextField();
        hintLabel = new JLabel();
        statusLabel = new JLabel();
        setMinimumSize(new Dimension(850, 180));
        setPreferredSize(new Dimension(850, 180));
        setLayout(new AbsoluteLayout());
        settingsPanel.setBorder(BorderFactory.createTitledBorder(null, "Сетевые настройки", 0, 0, new Font("Tahoma", 1, 12)));
        settingsPanel.setLayout(new AbsoluteLayout());
        checkButton.setFont(new Font("Tahoma", 0, 12));
        checkButton.setText("Проверить соединение с сервером");
        checkButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public final void actionPerformed(ActionEvent evt)
            {
                ConfigStore storeConfigStore = new ConfigStore();
                // The check only runs when ConfigStore reports server mode. Otherwise a message
                // box is shown and the status label is left untouched.
                if(storeConfigStore.isServerMode())
                {
                    String dbUrl = (new StringBuilder()).append("jdbc:derby://").append(hostField.getText()).append(":1527").append("/").append(dbPathField.getText()).toString();
                    boolean setupOK = storeConfigStore.testConnection(dbUrl);
                    if(setupOK)
                    {
                        // Blue marks success and red marks failure. The text from an earlier check
                        // stays until the next check replaces it.
                        statusLabel.setForeground(Color.BLUE);
                        statusLabel.setText("Соединение успешно установлено");
                    } else
                    {
                        statusLabel.setForeground(Color.RED);
                        statusLabel.setText("Ошибка при установке соединения");
                    }
                } else
                {
                    SUtil.Msgbox(parentWindow, "Опция доступна только в режиме подключения к серверу базы данных");
                }
            }

        });
        settingsPanel.add(checkButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 139, -1, 23));
        dbPathField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(dbPathField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 410, -1));
        resetButton.setFont(new Font("Tahoma", 0, 12));
        resetButton.setText("Вернуть по умолчанию");
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public final void actionPerformed(ActionEvent evt)
            {
                // Only the path field is reset, to whatever the owner stored in defaultPath, and
                // the host field keeps its text.
                dbPathField.setText(defaultPath);
            }

        });
        settingsPanel.add(resetButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 99, -1, 23));
        pathLabel.setFont(new Font("Tahoma", 0, 12));
        pathLabel.setText("Путь к папке базы данных на сервере");
        settingsPanel.add(pathLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 270, 20));
        hostField.setFont(new Font("Tahoma", 0, 12));
        settingsPanel.add(hostField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 410, -1));
        hintLabel.setFont(new Font("Tahoma", 0, 12));
        hintLabel.setText("IP или сетевое имя компьютера, на котором запущен сервер");
        settingsPanel.add(hintLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 460, 20));
        statusLabel.setFont(new Font("Tahoma", 0, 12));
        // This initial red is overwritten by the colour of each check result.
        statusLabel.setForeground(new Color(255, 0, 51));
        settingsPanel.add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 140, 560, 20));
        add(settingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 850, 180));
    }

    /**
     * Swing's setEnabled on a container does not propagate to its children, so each label, field
     * and button is switched individually.
     */
    public final void setControlsEnabled(boolean enabled)
    {
        setEnabled(enabled);
        statusLabel.setEnabled(enabled);
        hintLabel.setEnabled(enabled);
        pathLabel.setEnabled(enabled);
        hostField.setEnabled(enabled);
        dbPathField.setEnabled(enabled);
        checkButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }

    /**
     * The owner assigns this before the reset button is used, because the panel itself never sets
     * it.
     */
    public String defaultPath;
    public String userName;
    public String password;
    public Window parentWindow;
    public JTextField hostField;
    public JTextField dbPathField;
    private JButton checkButton;
    private JButton resetButton;
    private JPanel settingsPanel;
    private JLabel statusLabel;
    private JLabel hintLabel;
    private JLabel pathLabel;
}
