/*
 * Starts a license request on a background thread and parses query-style replies. sendAsync puts
 * the program name under the key programm and hands this sender, the host URL and the map to an
 * HttpPostTask run on a new thread, so the call returns at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.utilities.RepListener;

public class LicenseRequestSender {

    final RepListener listener;

    public LicenseRequestSender(RepListener listener) {
        this.listener = listener;
    }

    public void sendAsync(String hosturl, String programName) {
        Map params = new HashMap();
        params.put("programm", programName);
        HttpPostTask task = new HttpPostTask(this, hosturl, params);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Splits on the literal text &amp; rather than a bare ampersand, then splits each piece at its
     * first '=' and trims only the value. For example, a=1&amp;b= 2 gives a=1 and b=2. Null or
     * empty input returns null. A piece without '=' makes substring throw, and a repeated key
     * keeps its last value.
     */
    final Map parseQuery(String httpQuery) {
        if (httpQuery != null && !httpQuery.isEmpty()) {
            Map results = new HashMap();
            int index;
            List list = splitString(httpQuery, "&amp;");
            for (Object o : list) {
                String pairs = (String) o;
                index = pairs.indexOf("=");
                results.put(pairs.substring(0, index),
                        pairs.substring(index + 1, pairs.length()).trim());
            }
            return results;
        }
        return null;
    }

    /**
     * Always returns at least one element. The remainder after the last delimiter is added, and it
     * is empty when the string ends with the delimiter.
     */
    private List splitString(String str, String delim) {
        int sIndex;
        List list = new ArrayList();
        while ((sIndex = str.indexOf(delim)) != -1) {
            list.add(str.substring(0, sIndex));
            str = str.substring(sIndex + delim.length(), str.length());
        }
        list.add(str);
        return list;
    }
}
