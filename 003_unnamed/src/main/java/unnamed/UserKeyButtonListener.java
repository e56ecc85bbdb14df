/*
 * Relays each Swing action event to onRequestUserKey of the LicensePanel given at construction,
 * passing the event unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserKeyButtonListener implements ActionListener {

        final LicensePanel target;
        
        UserKeyButtonListener(LicensePanel target) {
            this.target = target;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            target.onRequestUserKey(e);
        }
    }
