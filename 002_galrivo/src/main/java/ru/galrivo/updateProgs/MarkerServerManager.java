/*
 * Passes a URL and integer-keyed data to a ServerConnector, together with an inner observer. That
 * observer turns the connector's status reply into one of two public event codes. It then forwards
 * the code to the listener given at construction, as a ToupleTwo whose first item is
 * NOT_CONNECTION or HAS_CONNECTION.
 */
package ru.galrivo.updateProgs;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.ToupleTwo;

public class MarkerServerManager {

    private final InterformListener observer;
    /**
     * NOT_CONNECTION (203) is sent with a null second item; HAS_CONNECTION (207) is sent with the
     * response's "code" value.
     */
    public final static int NOT_CONNECTION = 203;
    public final static int HAS_CONNECTION = 207;

    public MarkerServerManager(InterformListener observer) {
        this.observer = observer;
    }

    public void start(String strURL, Map<Integer, String> mapData) {

        ServerConnector connector = new ServerConnector(strURL, new MarkerServerManager.ServerConnectObserver());
        connector.start(mapData);

    }

    class ServerConnectObserver implements InterformListener {

        @Override
        public void action(Object arg) {
            ToupleTwo<Integer, Map> reply = (ToupleTwo<Integer, Map>) arg;

            // 4 - the server could not be reached, 3 - the exchange finished with a response
            if (reply.first == 4) {
                Logger.getLogger(getClass().getName()).log(Level.INFO, "не удалось связаться с сервером Marker");
                observer.action(new ToupleTwo(NOT_CONNECTION, null));
            } else if (reply.first == 3) {
                Map<String, String> mapResponse = (Map<String, String>) reply.second;
                
                // Only the "code" entry is forwarded; if the response map lacks it, Map.get yields
                // null as the second item.
                observer.action(new ToupleTwo(HAS_CONNECTION, mapResponse.get("code")));
            }

        }

    }

    /**
     * Example: java ... MarkerServerManager URL [KEY=VALUE ...] sends the pairs (integer keys)
     * to URL and prints the event, e.g. "207 12".
     */
    public static void main(String[] args) throws IOException {
        Map<Integer, String> data = new java.util.HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            // Keys must parse as integers, or Integer.valueOf throws NumberFormatException. An
            // argument without '=' maps to "", and "5=a=b" keeps "a=b" because the split stops at
            // two parts.
            data.put(Integer.valueOf(kv[0]), kv.length > 1 ? kv[1] : "");
        }
        new MarkerServerManager(new InterformListener() {
            public void action(Object o) {
                System.out.println(((ToupleTwo) o).first + " " + ((ToupleTwo) o).second);
            }
        }).start(args[0], data);
    }
}
