/*
 * Forwards each action event to the owning LicensePanel's onTwoYearSelected, passing the event
 * unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TwoYearListener implements ActionListener {

    TwoYearListener(final LicensePanel owner) {
        this.owner = owner;
    }

    final LicensePanel owner;

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.owner.onTwoYearSelected(evt);
    }
}
