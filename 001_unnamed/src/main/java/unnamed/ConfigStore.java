package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.cfg.Configuration;

/**
 * Настройки подключения к базе данных. The program works either with the embedded database
 * (hibernate.cfg.xml as it is) or, when USE_SERVER is TRUE in options.dat, with a Derby Network
 * Server. The server connection (driver and url) is kept in connection.dat beside options.dat.
 * The constructor does not touch HibernateUtil, whose static block builds one of these; only
 * the database version is read and written through PrescriptionRepository, and so HibernateUtil.
 */
public class ConfigStore {

    /** Derby's user and password, as DatabaseUpgrader connects. */
    static final String USER = "dbuser", PASSWORD = "DB_PASSWORD_PLACEHOLDER";

    /** The server connection properties; loadConnectionProperties reads them again from the file. */
    public Properties connectionProperties;

    public ConfigStore() {
        connectionProperties = loadConnectionProperties();
    }

    private static File getFile() {
        return new File(System.getProperty("user.dir"), "connection.dat");
    }

    /**
     * Reads the server connection: the client driver and a url built from SERVER_IP and
     * SERVER_DB_PATH of options.dat, overridden by what connection.dat holds.
     */
    public Properties loadConnectionProperties() {
        Properties options = AppOptions.getInstance().getProgrammProperties();
        Properties properties = new Properties();
        properties.setProperty("hibernate.connection.driver_class", "org.apache.derby.jdbc.ClientDriver");
        properties.setProperty("hibernate.connection.url", "jdbc:derby://" + options.getProperty("SERVER_IP", "localhost")
                + ":1527/" + options.getProperty("SERVER_DB_PATH", options.getProperty("DEFAULT_DB_PATH", "PrescriptionDB")));
        if (getFile().exists()) {
            try (InputStream in = new FileInputStream(getFile())) {
                properties.load(in);
            } catch (IOException ex) {
                Logger.getLogger(ConfigStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return properties;
    }

    /** Writes the server connection properties to connection.dat. */
    public void save() {
        try (OutputStream out = new FileOutputStream(getFile())) {
            connectionProperties.store(out, "Database server connection");
        } catch (IOException ex) {
            Logger.getLogger(ConfigStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** True when options.dat says USE_SERVER=TRUE (any case). */
    public boolean isNetworkMode() {
        return Boolean.parseBoolean(AppOptions.getInstance().getProgrammProperties().getProperty("USE_SERVER", "FALSE"));
    }

    public boolean isServerMode() {
        return isNetworkMode();
    }

    public boolean isNetworkVersion() {
        return isNetworkMode();
    }

    public boolean isEnabled() {
        return isNetworkMode();
    }

    public boolean isConfigured() {
        return isNetworkMode();
    }

    /** The server connection properties (the live object that save writes). */
    public Properties getHibernateProperties() {
        return connectionProperties;
    }

    /**
     * The full Hibernate property set: hibernate.cfg.xml's, with the server connection over them.
     * HibernateUtil replaces all its properties with these.
     */
    public Properties getProperties() {
        Properties properties = new Properties();
        properties.putAll(new Configuration().configure().getProperties());
        properties.putAll(connectionProperties);
        return properties;
    }

    /** Opens and closes a JDBC connection to url; false when that fails. */
    public boolean isConnectionValid(String url) {
        try (Connection connection = DriverManager.getConnection(url, USER, PASSWORD)) {
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(ConfigStore.class.getName()).log(Level.INFO, url + ": " + ex.getMessage());
            return false;
        }
    }

    public boolean testConnection(String url) {
        return isConnectionValid(url);
    }

    /** The database version, kept in the database itself (null when never written). */
    public String getDatabaseVersion() {
        return PrescriptionRepository.getAnyDataValueOrDefault("DATABASE_VERSION", null);
    }

    public void setDatabaseVersion(String version) {
        PrescriptionRepository.saveAnyData("DATABASE_VERSION", version);
    }
}
