/*
 * Lets the user enter the database server's host and path in a modal dialog placed over the parent
 * frame. The constructor fills the settings panel from the program options. OK writes host and
 * path into the options, builds a Derby network url from them and stores it through ConfigStore in
 * the connection settings. Cancel or closing the window only disposes the dialog.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Modal dialog for the database server's host and path, shown when the network version cannot
 * connect. OK saves them as the configuration dialog does; Cancel saves nothing.
 */
public class NetworkDialog extends JDialog {

    final DatabaseSettingsPanel settingsPanel = new DatabaseSettingsPanel();

    public NetworkDialog(Frame parent) {
        super(parent, "Сетевые настройки", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());
        getContentPane().add(settingsPanel, new AbsoluteConstraints(10, 10, -1, -1));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
                dispose();
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(560, 200, 140, -1));
        JButton cancelButton = new JButton("Отмена");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        getContentPane().add(cancelButton, new AbsoluteConstraints(710, 200, 140, -1));
        Properties programmProperties = AppOptions.getInstance().getProgrammProperties();
        // defaultPath is set before the path field, which falls back to DEFAULT_DB_PATH, then to
        // PrescriptionDB, when SERVER_DB_PATH is absent.
        settingsPanel.defaultPath = programmProperties.getProperty("DEFAULT_DB_PATH", "PrescriptionDB");
        settingsPanel.hostField.setText(programmProperties.getProperty("SERVER_IP", "0.0.0.0"));
        settingsPanel.dbPathField.setText(programmProperties.getProperty("SERVER_DB_PATH", settingsPanel.defaultPath));
        settingsPanel.parentWindow = this;
        // Packed after the fields are filled, so the layout fits their contents.
        pack();
        setLocationRelativeTo(parent);
    }

    /** Host and path go to options.dat, the url built from them to the connection settings. */
    private void save() {
        AppOptions serverOptions = AppOptions.getInstance();
        serverOptions.getProgrammProperties().setProperty("SERVER_IP", settingsPanel.hostField.getText());
        serverOptions.getProgrammProperties().setProperty("SERVER_DB_PATH", settingsPanel.dbPathField.getText());
        // The options are saved before the ConfigStore below is created, since its constructor
        // builds the default url from SERVER_IP and SERVER_DB_PATH.
        serverOptions.updateProgrammProperties();
        // The new ConfigStore loads connection.dat, so an older url saved there is read first and
        // then overwritten by the line below.
        ConfigStore config = new ConfigStore();
        String url = "jdbc:derby://" + settingsPanel.hostField.getText()
                + ":1527" + "/" + settingsPanel.dbPathField.getText();
        config.getHibernateProperties().setProperty("hibernate.connection.url", url);
        // Writes every connection property, including the client driver class set by
        // loadConnectionProperties, to connection.dat.
        config.save();
    }
}
