/*
 * Relays each Swing action event to onClose of the KeyCopyDialog given at construction, with the
 * event passed on unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyCloseButtonListener implements ActionListener {

        final KeyCopyDialog target;

        KeyCloseButtonListener(KeyCopyDialog keyDialog) {
            this.target = keyDialog;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            target.onClose(evt);
        }
    }
