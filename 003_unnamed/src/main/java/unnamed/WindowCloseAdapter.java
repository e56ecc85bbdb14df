/*
 * Calls the owning LicenseExpiredDialog's onClose on both window-closing and window-closed events,
 * so a single close can run onClose twice.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//Обработчик события закрытия окна
class WindowCloseAdapter extends WindowAdapter {

    final LicenseExpiredDialog owner;

    WindowCloseAdapter(final LicenseExpiredDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        this.owner.onClose();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.owner.onClose();
    }
}
