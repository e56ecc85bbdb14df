package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener2 implements ActionListener {
	final KeyDialog target;
  DelegatingActionListener2(KeyDialog target) {
		this.target = target;
	}

	/**
	 * Forwards the button event to KeyDialog.onCopy.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		target.onCopy(actionEvent);
	}	
}
