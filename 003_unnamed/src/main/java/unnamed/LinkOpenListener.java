/*
 * Opens the string form of the received object as a URL through BrowserLauncher.
 */
package unnamed;

import report.utilities.RepListener;

class LinkOpenListener implements RepListener {
	final LicensePanel owner;
  LinkOpenListener(LicensePanel owner) {
		this.owner = owner;
	}

	public void action(Object o) {
		BrowserLauncher.openUrl(o.toString());
	}
}
