/*
 * Relays each button press, with its event unchanged, to the dialog given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to {@link LicenseDialog#onActivate(ActionEvent)}.
 */
class ActivateButtonListener implements ActionListener {

    final LicenseDialog target;

    ActivateButtonListener(LicenseDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Nothing is filtered here; each event reaches onActivate as it came.
        target.onActivate(evt);
    }
}
