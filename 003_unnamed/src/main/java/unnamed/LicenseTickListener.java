/*
 * Timer callback that rechecks the trial. While still inside the period, it moves the store's
 * start date to now and sets valid to whether the period length is positive. Otherwise it marks
 * the license invalid.
 */
package unnamed;

import java.util.Date;

import report.utilities.RepListener;

class LicenseTickListener implements RepListener {

	final LicenseState license;

	LicenseTickListener(LicenseState license) {
		this.license = license;
	}

	public void action(Object actionEvent) {
		try {
			if (license.store.isWithinPeriod()) {
				license.store.setStartDate(new Date());
				if (license.store.getPeriodLength() > 0)
					license.valid = true;
				else
					license.valid = false;
			} else
				license.valid = false;
		} catch (Exception ex) {
			// On any error, valid keeps its previous value.
			ProgramConfig.logError(ex);
		}
	}
}
