/*
 * When the window is closing, disposes the RegistrationDialog and then calls its listener with
 * null, without changing its registered flag.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final RegistrationDialog owner;

    WindowCloseListener(RegistrationDialog parent) {
        owner = parent;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        owner.dispose();
        owner.listener.action(null);
    }
}
