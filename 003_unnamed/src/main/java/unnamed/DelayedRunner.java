/*
 * After a 3.5-second pause, this opens a RegistrationDialog on the license manager's frame and
 * listener and passes the message to showTrialUntil.
 */
package unnamed;

class DelayedRunner implements Runnable {

	final String message;
	final LicenseManager context;

	DelayedRunner(LicenseManager context, String message) {
		this.context = context;
		this.message = message;
	}

	public void run() {
		try {
			Thread.sleep(3500);
		} catch (InterruptedException interruptedException) {
			// An interrupt only shortens the wait; the dialog is still shown.
			ProgramConfig.logError(interruptedException);
		}
		RegistrationDialog panel = new RegistrationDialog(context.frame, context.listener);
		panel.showTrialUntil(message);

	}

}
