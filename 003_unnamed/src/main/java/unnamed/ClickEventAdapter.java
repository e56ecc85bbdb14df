package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickEventAdapter implements ActionListener {

        final KeyDialog target;

        ClickEventAdapter(KeyDialog keyDialog) {
            this.target = keyDialog;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            target.onClose(evt);
        }
    }
