package unnamed;

import ru.galrivo.util.InterformListener;

public final class BackupScheduler {

    /**
     * Shared by all schedulers. BackupTask treats 111 as seconds and any other value, such as the
     * default 100, as hours.
     */
    public static int intervalMode = 100;
    public Thread thread = null;
    final InterformListener listener;
    public volatile boolean running;

    public BackupScheduler(InterformListener listener) {
        this.listener = listener;
        running = false;
    }

    /**
     * Marks the scheduler running and starts a BackupTask with this interval on its own thread.
     * A task thread that is still alive is kept, so repeated calls do not double the backups.
     */
    public void start(int hours) {
        running = true;
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new BackupTask(this, hours));
            thread.setDaemon(true);
            thread.start();
        }
    }

}
