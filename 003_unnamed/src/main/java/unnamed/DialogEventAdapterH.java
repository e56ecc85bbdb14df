package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogEventAdapterH implements ActionListener {

        final LicensePanel target;
        
        DialogEventAdapterH(LicensePanel target) {
            this.target = target;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            target.onUserKeyAction(e);
        }
    }
