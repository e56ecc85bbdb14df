/*
 * Holds process-wide settings in static fields: server addresses, program id, license file,
 * resource path, exit code, and switches for messages, confirmation, cache, SSL, debug output and
 * the auto check. The label, secret, host and path are stored as given and passed through
 * TextCodec.decodeIfMarked on every read, so their setters take the encoded form. logDebug and
 * logError write only while debug logging is on. getKeyImage loads a resource image once and then
 * reuses it.
 */
package unnamed;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ProgramConfig {

    private static String encodedLabel;
    
    /**
     * Null until setEncodedSecret is called; while null, getDecodedSecret returns null instead of
     * decoding.
     */
    private static String encodedSecret = null;
    private static String updateUrl = "http://update.vendor.example/priceResponser.php";
    private static String paymentUrl = "https://payment.vendor.example/programOrderShaper.php";
    private static String registrationUrl = "https://vendor.example/programs/license-registration";
    private static String programId;

    /**
     * Decoded once when the class is initialised, so later reads cost nothing.
     */
    public static final String firstDecodedValue = TextCodec.decodeIfMarked("|c3lzZCh4ODYp");
    public static final String secondDecodedValue = TextCodec.decodeIfMarked("|c3lzdGVtMzI=");

    private static String encodedHost;

    private static String encodedPath;

    private static Image keyImage = null;
    private static File licenseFile = null;

    private static boolean messagesEnabled = true;
    private static boolean confirmEnabled = true;
    private static boolean cacheEnabled = true;
    private static boolean sslEnabled = true;
    private static boolean debugLogging = false;
    private static boolean autoCheckEnabled = true;

    private static String resourcePath = "/report/resources/";
    private static boolean testMode = false;
    /**
     * Stays null until setExitCode is called, so callers must allow for null before unboxing.
     */
    private static Integer exitCode = null;

    public static Integer getExitCode() {
        return exitCode;
    }

    public static void setExitCode(Integer exitCode) {
        ProgramConfig.exitCode = exitCode;
    }

    public static void setAutoCheckEnabled(boolean autoCheckEnabled) {
        ProgramConfig.autoCheckEnabled = autoCheckEnabled;
    }

    public static boolean isAutoCheckEnabled() {
        return autoCheckEnabled;
    }

    public static String getUpdateUrl() {
        return updateUrl;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static String getResourcePath() {
        return resourcePath;
    }

    public static void setResourcePath(String resourcePath) {
        ProgramConfig.resourcePath = resourcePath;
    }

    public static void setTestMode(boolean testMode) {
        ProgramConfig.testMode = testMode;
    }

    public static String getPaymentUrl() {
        return paymentUrl;
    }

    public static String getProgramId() {
        return programId;
    }

    public static void setProgramId(String programId) {
        ProgramConfig.programId = programId;
    }

    /**
     * Reads a stream to its end and returns the bytes, leaving the stream open. For a
     * ByteArrayInputStream, available() gives the count of bytes left, so one array of that size
     * is filled by a single read. Any other stream is copied in 1024-byte chunks into a growing
     * buffer until read returns -1. An empty stream yields a zero-length array.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int bufferSize = 1024;
        byte[] resultBytes;
        if (inputStream instanceof ByteArrayInputStream) {
            int size = inputStream.available();
            resultBytes = new byte[size];
            inputStream.read(resultBytes, 0, size);
        } else {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[bufferSize];
            int bytesRead;
            // For example, 2500 bytes may arrive as reads of 1024, 1024 and 452, after which -1
            // ends the loop.
            while ((bytesRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, bytesRead);
            }
            resultBytes = buffer.toByteArray();
        }
        return resultBytes;
    }

    public static void setDebugLogging(boolean debugLogging) {
        ProgramConfig.debugLogging = debugLogging;
    }

    public static File getLicenseFile() {
        return licenseFile;
    }

    /**
     * Only wraps the path in a File; whether it exists is not checked here.
     */
    public static void setLicenseFile(String path) {
        licenseFile = new File(path);
    }

    /**
     * Loads the image on first use. If reading fails, the error is logged only in debug mode and
     * null is returned, and the next call tries again.
     */
    public static Image getKeyImage() {
        if (keyImage == null) {
            try {
                // An instance is created only to reach getClass(); the resource path is absolute
                // from the classpath root.
                keyImage = ImageIO.read(new ProgramConfig().getClass().getResource("/report/key.png"));
            } catch (IOException ex) {
                logDebug(ex.getMessage());
            }
        }
        return keyImage;
    }

    public static String getDecodedLabel() {
        return TextCodec.decodeIfMarked(encodedLabel);
    }

    public static void setEncodedLabel(String label) {
        ProgramConfig.encodedLabel = label;
    }

    public static String getDecodedSecret() {
        String result = null;
        if (encodedSecret != null) {
            result = TextCodec.decodeIfMarked(encodedSecret);
        }
        return result;
    }

    public static void setEncodedSecret(String secret) {
        ProgramConfig.encodedSecret = secret;
    }

    public static String getDecodedHost() {
        return TextCodec.decodeIfMarked(encodedHost);
    }

    public static String getDecodedPath() {
        return TextCodec.decodeIfMarked(encodedPath);
    }

    public static void setEncodedHost(String host) {
        ProgramConfig.encodedHost = host;
    }

    public static void setEncodedPath(String path) {
        ProgramConfig.encodedPath = path;
    }

    /**
     * Prints to standard output only when debug logging is on; otherwise the message is dropped.
     */
    public static void logDebug(String message) {
        if (debugLogging) {
            System.out.println(message);
        }
    }

    /**
     * Logs at SEVERE through the "ProgrammUtil" logger, again only in debug mode, so exceptions
     * are otherwise silent.
     */
    public static void logError(Exception ex) {
        if (debugLogging) {
            Logger.getLogger("ProgrammUtil").log(Level.SEVERE, null, ex);
        }
    }

    public static boolean isMessagesEnabled() {
        return messagesEnabled;
    }

    public static void setMessagesEnabled(boolean messagesEnabled) {
        ProgramConfig.messagesEnabled = messagesEnabled;
    }

    public static boolean isConfirmEnabled() {
        return confirmEnabled;
    }

    public static void setConfirmEnabled(boolean confirmEnabled) {
        ProgramConfig.confirmEnabled = confirmEnabled;
    }

    public static boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public static void setCacheEnabled(boolean cacheEnabled) {
        ProgramConfig.cacheEnabled = cacheEnabled;
    }

    public static boolean isSslEnabled() {
        return sslEnabled;
    }

    public static void setSslEnabled(boolean sslEnabled) {
        ProgramConfig.sslEnabled = sslEnabled;
    }
}
