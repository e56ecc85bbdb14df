/*
 * Thin wrapper that creates a LicenseDialog for a parent window, shows it, and reports whether
 * activation succeeded.
 */
package unnamed;

import java.awt.Window;

public class LicenseDialogHelper {

	private final LicenseDialog dialog;
	
	public LicenseDialogHelper(Window parent) {
		dialog = new LicenseDialog(parent);
	}
	
	public void show() {
		dialog.display();
	}
	
	public boolean isAccepted() {
		return dialog.isActivated();
	}
}
