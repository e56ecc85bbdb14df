/*
 * Sends a form-encoded POST on whichever thread runs it. The body is built from params, the reply
 * is read line by line, and the result of the sender's parseQuery is passed to the sender's
 * listener. On an IOException, which includes HTTP error statuses raised by getInputStream, the
 * error is only logged and the listener is never called.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the given parameters as a form encoded HTTP POST request to the URL
 * and hands the parsed response to the listener of the
 * {@link LicenseRequestSender}.  I/O errors are logged through
 * {@link ProgramConfig#logError(Throwable)}.
 */
class HttpPostTask implements Runnable
{
    private final String url;
    /**
     * The map must be non-empty and every value must be a String because of the cast. Keys are
     * appended without encoding.
     */
    private final Map params;
    final LicenseRequestSender sender;

    public HttpPostTask(LicenseRequestSender sender, String urlStr, Map parameters)
    {
        this.sender = sender;
        this.url = urlStr;
        this.params = parameters;
    }

    @Override
    public void run()
    {
        HttpURLConnection connection = null;
        try
        {
            // This sets a JVM-wide property, so it affects every later connection in the process.
            System.setProperty("http.keepAlive", "false");
            URL u = new URL(this.url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            StringBuilder builder = new StringBuilder();
            // For example, {a="x y", b="1"} becomes "a=x+y&b=1&", in the map's iteration order.
            for (Object key : this.params.keySet())
            {
                String value = (String) this.params.get(key);
                builder.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                builder.append("&");
            }
            String body = builder.toString();
            // drop the trailing '&'
            String toSend = body.substring(0, body.length() - 1);
            writer.write(toSend);
            // Closing the writer finishes the request body before the response is read.
            writer.close();
            InputStream in = connection.getInputStream();
            String response = "";
            if (in != null)
            {
                StringBuilder out = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Each line gets a trailing "\n", so a non-empty response always ends with a
                    // newline.
                    out.append(line).append("\n");
                }
                response = out.toString();
                reader.close();
            }
            // The listener runs on this worker thread, before the stream and connection are
            // closed.
            this.sender.listener.action(this.sender.parseQuery(response));
            in.close();
            connection.disconnect();
        }
        catch (IOException e)
        {
            ProgramConfig.logError(e);
        }
    }
}
