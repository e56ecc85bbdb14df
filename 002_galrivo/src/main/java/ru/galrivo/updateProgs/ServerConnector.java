package ru.galrivo.updateProgs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleTwo;

/**
 * Posts data to a server as a form on its own thread and tells the observer the result:
 * ToupleTwo(3, reply map) when the server answered, ToupleTwo(4, null) when it could not be
 * reached. The reply is a form too (name=value pairs joined by '&' or line breaks).
 */
public class ServerConnector {

    private final String strURL;
    private final InterformListener observer;

    public ServerConnector(String strURL, InterformListener observer) {
        this.strURL = strURL;
        this.observer = observer;
    }

    /** Sends mapData (each key is a form field name) and returns at once. */
    public void start(final Map<Integer, String> mapData) {
        new Thread(new Runnable() {
            public void run() {
                observer.action(exchange(mapData));
            }
        }).start();
    }

    private ToupleTwo<Integer, Map<String, String>> exchange(Map<Integer, String> mapData) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<Integer, String> e : mapData.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(strURL).openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = con.getInputStream()) {
                return new ToupleTwo<>(3, parseReply(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.INFO, "не удалось связаться с сервером " + strURL + ": " + ex);
            return new ToupleTwo<>(4, null);
        }
    }

    /** name=value pairs joined by '&' or line breaks, URL-encoded; pairs without '=' are skipped. */
    private static Map<String, String> parseReply(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("[&\r\n]+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).trim(),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
            }
        }
        return map;
    }
}
