/*
 * Relays each Swing action event to onThreeYearSelected of the LicensePanel given at construction,
 * passing the event unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThreeYearListener implements ActionListener {

        final LicensePanel target;
        
        ThreeYearListener(LicensePanel target) {
            this.target = target;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            target.onThreeYearSelected(e);
        }
    }
