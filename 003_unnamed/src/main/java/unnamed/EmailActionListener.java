/*
 * Relays each Swing action event to onEmailAction of the LicensePanel fixed at construction,
 * passing the event through unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmailActionListener implements ActionListener {

        final LicensePanel target;
        
        EmailActionListener(LicensePanel target) {
            this.target = target;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            target.onEmailAction(e);
        }
    }
