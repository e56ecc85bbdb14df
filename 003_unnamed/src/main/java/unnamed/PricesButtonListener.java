/*
 * Ties a Swing button to one LicenseDialog chosen at construction, so each press reaches that
 * dialog with its event object unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to {@link LicenseDialog#onShowDetails(ActionEvent)}.
 */
class PricesButtonListener implements ActionListener {

    final LicenseDialog target;

    PricesButtonListener(LicenseDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        target.onShowDetails(evt);
    }
}
