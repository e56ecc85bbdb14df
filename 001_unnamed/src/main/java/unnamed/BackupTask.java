package unnamed;

public final class BackupTask implements Runnable {

    private int intervalValue;
    private BackupScheduler scheduler;

    public BackupTask(BackupScheduler scheduler, int intervalValue) {
        this.scheduler = scheduler;
        this.intervalValue = intervalValue;
    }

    @Override
    public final void run() {
        // The loop ends only once running turns false. The flag is checked again after the sleep,
        // so a stop during the wait skips the backup.
        while (scheduler.running) {
            try {

                if (BackupScheduler.intervalMode == 111) {
                    /* Если выбран режим выполнения по интервалу в секундах, 
                     * 111 используется в качестве idкода интервала в секундах*/
                    Thread.sleep((intervalValue * 1000));
                } else {
                    /* Иначе интервал задан в часах (3600 секунд в часе) */
                    Thread.sleep((intervalValue * 3600) * 1000L);
                }
            } catch (InterruptedException ex) {
                // An interrupt only ends the current wait early. The loop goes on while running
                // stays true.
                ex.printStackTrace();
            }

            if (scheduler.running) {
                scheduler.listener.action(null);
            }
        }
    }
}
