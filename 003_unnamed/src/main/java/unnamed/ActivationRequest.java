/*
 * Builds a parameter map for an activation or registration call and sends it from a new thread
 * through a RequestSendTask, which is given this request, the URL and the map. The setters fill
 * the shared map before send is called. parseResponse turns an HTML reply into key/value pairs.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.utilities.RepListener;

public class ActivationRequest {

    private final String url;
    /**
     * Raw map shared by all setters. Both setActivationData and setRegistrationData write
     * user_key, so the hardware id from the later call wins.
     */
    private final Map params = new HashMap();
    final RepListener listener;
    String autoKey = null;

    public ActivationRequest(String url, RepListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setActivationData(String appId, String autoKey, String hwId) {
        this.params.put("programm_id_name", appId);
        this.params.put("auto_key", autoKey);
        this.params.put("user_key", hwId);
        // The auto key is kept in a package-visible field as well as in the map.
        this.autoKey = autoKey;
    }

    public void setRegistrationData(String type, String key, String hwId) {
        this.params.put("type", type);
        this.params.put("registration_key", key);
        this.params.put("user_key", hwId);
    }

    public void setSign(String sign) {
        this.params.put("sign", sign);
    }

    public void send() {
        sendRequest(this.url, this.params);
    }

    /**
     * Expects one body element holding key=value pairs separated by "&amp;". The body is
     * URL-decoded as UTF-8 before splitting, and a later duplicate key overwrites an earlier one.
     */
    final Map parseResponse(String html) {
        final String prefix = "<body>";
        final String postfix = "</body>";
        final String delimiter = "&amp;";
        Map result = new HashMap();
        int startIndex = html.indexOf(prefix);
        int endIndex = html.indexOf(postfix);
        // For "<body> a=1&amp;b=2 </body>" the trimmed body is "a=1&amp;b=2", which splits into
        // {a=1, b=2}.
        String body = html.substring(startIndex + prefix.length(), endIndex).trim();
        try {
            body = URLDecoder.decode(body, "utf8");
        } catch (UnsupportedEncodingException ex) {
            ProgramConfig.logError(ex);
        }
        List<String> pairs = splitBy(body, delimiter);
        for (String str : pairs) {
            // Splits at the first '=', so "k=x=y" yields key "k" and value "x=y".
            int i = str.indexOf("=");
            String key = str.substring(0, i);
            String value = str.substring(i + 1, str.length());
            result.put(key, value);
        }
        return result;
    }

    private List splitBy(String html, String delimiter) {
        List result = new ArrayList();
        String buffer = html;
        int index;
        // Each delimiter ends one piece. A trailing delimiter leaves an empty last piece, and text
        // without any delimiter comes back as a single-element list.
        while ((index = buffer.indexOf(delimiter)) != -1) {
            result.add(buffer.substring(0, index));
            buffer = buffer.substring(index + delimiter.length(), buffer.length());
        }
        result.add(buffer);
        return result;
    }

    private void sendRequest(String url, Map params) {
        // Each send starts its own thread and returns at once; the reply is not awaited here.
        RequestSendTask task = new RequestSendTask(this, url, params);
        Thread t = new Thread(task);
        t.start();
    }

}
