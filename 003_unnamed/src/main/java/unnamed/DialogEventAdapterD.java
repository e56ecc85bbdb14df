package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogEventAdapterD implements ActionListener {

        final LicensePanel target;
        
        DialogEventAdapterD(LicensePanel target) {
            this.target = target;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            target.onThreeYearSelected(e);
        }
    }
