/*
 * Looks up strings in a bundled properties file through one lazily created shared instance and
 * passes each value through TextCodec.decodeIfMarked. It also parses dates in the default locale's
 * medium format and checks whether a URL answers a HEAD request with status 200.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceStrings {

    private static ResourceStrings instance = null;
    /**
     * Loaded once while the instance is constructed; hasKey checks for a null table before use.
     */
    private final Properties properties = loadProperties();

    private Properties loadProperties() {
        Properties result = null;
        
        try {
            result = new Properties();
            result.load(getClass().getResourceAsStream("/report/main/RBundle.properties"));
        } catch (IOException ex) {
            ProgramConfig.logError(ex);
        }
        return result;
    }

    /**
     * A missing key or a null table gives an empty string, never null.
     */
    public String lookup(String key) {
        String result = "";
        if (hasKey(key)) {
            result = TextCodec.decodeIfMarked(properties.getProperty(key));
        }
        return result;
    }

    public boolean hasKey(String key) {
        if (properties == null) {
            return false;
        }
        return properties.getProperty(key) != null;
    }

    public static String getString(String key) {
        if (instance == null) {
            instance = new ResourceStrings();
        }
        return instance.lookup(key);
    }

    /**
     * Uses the default locale's MEDIUM date style, so the accepted text depends on the machine.
     * Any failure, including null input, is logged and null is returned.
     */
    public static Date parseDate(String rawDate) {
        Date parsedDate = null;
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
        try {
            parsedDate = fmt.parse(rawDate);
        } catch (Exception ex) {
            Logger.getLogger(ResourceStrings.class.getName()).log(Level.SEVERE, null, ex);
        }
        return parsedDate;
    }
        
    /**
     * Any status other than 200, redirects included, and any exception give false; the connection
     * is disconnected in every case.
     */
    public static boolean isUrlReachable(String address) {
        boolean isReachable = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode();
            isReachable = responseCode == 200;
        } catch (Exception e) {
            ProgramConfig.logError(e);
        } finally {
            try {
                if (connection != null) { connection.disconnect(); }
            } catch (Exception e) {
                ProgramConfig.logError(e);
            }
        }
        return isReachable;
    }
}
