/*
 * On window closing, disposes the RegistrationDialog first and then calls its listener with null,
 * so the listener runs after disposal.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingHandler extends WindowAdapter {

    WindowClosingHandler(final RegistrationDialog owner) {
        this.dialog = owner;
    }
    final RegistrationDialog dialog;

    @Override
    public void windowClosing(WindowEvent e) {
        this.dialog.dispose();
        this.dialog.listener.action(null);   //Окно закрыли: сообщаем слушателю без результата
    }
}
