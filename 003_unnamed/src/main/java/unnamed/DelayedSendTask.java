/*
 * Runs a license check. If LicenseVerifier passes, it leads to LicenseManager.checkKeyOnline. If
 * it fails and auto check is enabled, a RegistrationDialog is built from the manager's frame and
 * listener.
 */
package unnamed;

//Проверяем лицензию; без неё диалог регистрации показывается с задержкой
class DelayedSendTask implements Runnable {

    DelayedSendTask(final LicenseManager task) {
        this.task = task;
    }

    final LicenseManager task;

    @Override
    public void run() {
        if (LicenseVerifier.checkLicense()) {
            this.task.checkKeyOnline();
        } else {
            if (ProgramConfig.isAutoCheckEnabled()) {
                RegistrationDialog dialog = new RegistrationDialog(this.task.frame, this.task.listener);
                // Показываем диалог не сразу
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the notice is still shown.
                    ProgramConfig.logError(e);
                }
                dialog.showTrialNotice();
            }
        }
    }
}
