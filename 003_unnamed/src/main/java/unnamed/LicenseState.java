/*
 * At construction it decides from a TrialPeriodStore whether the trial is valid. When it is valid,
 * it starts a Ticker whose LicenseTickListener rechecks the trial every ten minutes and updates
 * valid.
 */
package unnamed;

public class LicenseState {

	/**
	 * 2592000000 ms equals 30 × 24 × 3600 × 1000, which is 30 days.
	 */
	private final long trialPeriod = 2592000000L;
	private Ticker timer;
	boolean valid = false;
	final TrialPeriodStore store;
	private final int checkIntervalMillis = 1000 * 60 * 10;

	public LicenseState() {
		// When ProgramConfig's exit code is non-null, its int value replaces the default period
		// length.
		if (ProgramConfig.getExitCode() == null)
			store = new TrialPeriodStore(trialPeriod);
		else
			store = new TrialPeriodStore(ProgramConfig.getExitCode().intValue());
		// A changed key restarts the period and always counts as valid.
		if (store.hasKeyChanged()) {
			store.startPeriod();
			valid = true;
			startTimer();
		} else if (store.getPeriodLength() <= 0)
			valid = false;
		else if (!store.isWithinPeriod())
			valid = false;
		else {
			valid = true;
			startTimer();
		}
	}

	public void flush() {
		store.expirePeriod();
	}

	public String getKey() {
		return store.getEndDateText();
	}

	public boolean isValid() {
		return valid;
	}

	private void startTimer() {
		timer = new Ticker(new LicenseTickListener(this));
		timer.start(checkIntervalMillis);
	}

}
