/*
 * Routes each action event unchanged to the owning LicenseInfoDialog's onCopy.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseInfoCopyListener implements ActionListener {

    final LicenseInfoDialog owner;

    LicenseInfoCopyListener(LicenseInfoDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onCopy(e);
    }
};
