package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogEventAdapterI implements ActionListener {

        final LicensePanel target;
        
        DialogEventAdapterI(LicensePanel target) {
            this.target = target;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            target.onRequestUserKey(e);
        }
    }
