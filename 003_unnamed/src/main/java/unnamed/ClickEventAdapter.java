package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickEventAdapter implements ActionListener {

        final KeyCopyDialog target;

        ClickEventAdapter(KeyCopyDialog keyDialog) {
            this.target = keyDialog;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            target.onClose(evt);
        }
    }
