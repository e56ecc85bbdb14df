/*
 * Closes the LicenseExpiredDialog's window by dispatching a WINDOW_CLOSING event, so the window's
 * close listeners and default close operation run.
 */
package unnamed;

import java.awt.event.WindowEvent;

class WindowCloseTask implements Runnable {

        final LicenseExpiredDialog owner;
        
        WindowCloseTask(LicenseExpiredDialog owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.window.dispatchEvent(new WindowEvent(owner.window, WindowEvent.WINDOW_CLOSING));
        }
    }
