/*
 * Checks that, in server mode, ConfigStore builds the full Hibernate property set with a client
 * URL for the configured server, and that it saves and reloads changes. It also checks that it can
 * test a connection.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prescription.ProgramRun;

/** Rule: in server mode HibernateUtil gets the cfg's whole set with the server's url. */
public class ConfigStoreTest {

    private static final String URL = "hibernate.connection.url";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void back() throws Exception {
        ProgramRun.useFolder(null, null);
    }

    @Test
    public void serverPropertiesAreTheFullSetAndAreSaved() throws Exception {
        ProgramRun.useFolder(tmp.getRoot(), "USE_SERVER=TRUE\nSERVER_IP=dbhost\nSERVER_DB_PATH=/srv/PrescriptionDB\n");
        ConfigStore store = new ConfigStore();
        // SERVER_IP and SERVER_DB_PATH fill the URL. The path's leading "/" after the port's "/"
        // gives the double slash.
        assertEquals("jdbc:derby://dbhost:1527//srv/PrescriptionDB", store.getHibernateProperties().getProperty(URL));
        Properties all = store.getProperties();
        assertEquals("org.apache.derby.jdbc.ClientDriver", all.getProperty("hibernate.connection.driver_class"));
        assertEquals("DBUSER", all.getProperty("hibernate.default_schema"));
        assertEquals("dbuser", all.getProperty("hibernate.connection.username"));
        assertEquals("org.hibernate.dialect.DerbyTenSevenDialect", all.getProperty("hibernate.dialect"));
        // The properties returned are changed in place, and save writes that change.
        store.getHibernateProperties().setProperty(URL, "jdbc:derby://localhost:1527/Other");
        store.save();
        // A new store reads the saved file, which proves the change was persisted.
        assertEquals("jdbc:derby://localhost:1527/Other", new ConfigStore().getProperties().getProperty(URL));
        assertTrue(store.isConnectionValid("jdbc:derby:memory:configStoreTest;create=true"));
        // Nothing listens on port 9, so the test gives false rather than throwing.
        assertFalse(store.testConnection("jdbc:derby://localhost:9/nowhere"));
    }
}
