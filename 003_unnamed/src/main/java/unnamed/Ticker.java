package unnamed;

import report.utilities.RepListener;

/**
 * Calls the listener at once and then every interval on a daemon thread, while running.
 */
class Ticker {

    volatile boolean running = false;
    final RepListener listener;

    Ticker(RepListener listener) {
        this.listener = listener;
    }

    void start(int intervalMillis) {
        running = true;
        Thread thread = new Thread(new TickerRunnable(this, intervalMillis));
        thread.setDaemon(true);
        thread.start();
    }
}
