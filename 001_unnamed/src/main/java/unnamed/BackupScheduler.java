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
    public boolean running;

    public BackupScheduler(InterformListener iformTrigger) {
        this.listener = iformTrigger;
        running = false;
    }

}
