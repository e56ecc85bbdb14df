/*
 * Loop run on Ticker's thread. The listener fires before the first sleep, so the first action
 * happens as soon as it starts.
 */
package unnamed;

/*
 *  Пока таймер запущен, с частотой intervalMillis вызывает действие listener.action()
 */

class TickerRunnable implements Runnable {
  final int intervalMillis;
  final Ticker timer;

  TickerRunnable(Ticker timer, int intervalMillis) {
    this.timer = timer;
    this.intervalMillis = intervalMillis;
  }

  public void run() {
    // Stopping takes effect only after the current sleep ends; an interrupt just ends that sleep
    // early.
    while (timer.running) {
      timer.listener.action(null);
      try {
        Thread.sleep(intervalMillis);
      } catch (InterruptedException interruptedException) {
        ProgramConfig.logError(interruptedException);
      }
    }
  }
}
