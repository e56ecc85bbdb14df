/*
 * Relays each Swing action event to onRegister of the LicenseExpiredDialog given at construction,
 * passing the event unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegisterButtonListener implements ActionListener {

    final LicenseExpiredDialog target;

    RegisterButtonListener(LicenseExpiredDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        target.onRegister(evt);
    }
}
