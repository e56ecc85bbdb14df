/*
 * Binds a button to one KeyCopyDialog, fixed at construction, so that its presses reach that
 * dialog's copy handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyCopyButtonListener implements ActionListener {
	final KeyCopyDialog target;
  KeyCopyButtonListener(KeyCopyDialog target) {
		this.target = target;
	}

	/**
	 * Forwards the button event to KeyCopyDialog.onCopy.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		target.onCopy(actionEvent);
	}	
}
