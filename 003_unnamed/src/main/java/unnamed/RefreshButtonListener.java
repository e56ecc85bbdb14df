/*
 * Relays each Swing action event to onRefresh of the LicenseDialog given at construction, passing
 * the event on unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshButtonListener implements ActionListener {

    final LicenseDialog target;

    RefreshButtonListener(LicenseDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        target.onRefresh(evt);
    }
}
