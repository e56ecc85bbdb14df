/*
 * Forwards the indefinite-period radio button's action events to the onIndefiniteSelected method
 * of its LicensePanel owner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndefiniteYearListener implements ActionListener {

    final LicensePanel owner;

    IndefiniteYearListener(LicensePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onIndefiniteSelected(evt);
    }
}
