/*
 * Performs one blocking form POST on the calling thread: the map becomes a URL-encoded body, the
 * reply text goes through the owner's parseResponse, and the owner's listener receives the result.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts the parameters of an {@link ActivationRequest} as a form and hands the parsed reply to its
 * listener; when no reply can be had or parsed, the listener gets null.
 */
class RequestSendTask implements Runnable {

    final ActivationRequest owner;
    private final String url;
    private final Map params;

    RequestSendTask(ActivationRequest owner, String url, Map params) {
        this.owner = owner;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        // Stays null when any step throws, so the listener is still called once.
        Map result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            // Keys go in the map's iteration order and unencoded, while values are URL-encoded, so
            // {a=1, b=x y} gives a=1&b=x+y.
            for (Object key : params.keySet()) {
                body.append(body.length() == 0 ? "" : "&").append(key).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
                writer.write(body.toString());
            }
            // getInputStream throws on an HTTP error status, which also leaves result null.
            try (InputStream in = connection.getInputStream()) {
                result = owner.parseResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            connection.disconnect();
        } catch (Exception ex) {
            ProgramConfig.logError(ex);
        }
        // Called outside the try, on this task's thread, which need not be the Swing event thread.
        owner.listener.action(result);
    }
}
