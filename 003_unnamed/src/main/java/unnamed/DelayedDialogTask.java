package unnamed;

/**
 * Waits 3.5 seconds and then shows a {@link LicenseExpiredDialog} for the
 * frame and listener of the {@link LicenseManager}.
 */
class DelayedDialogTask implements Runnable
{
    final LicenseManager owner;

    DelayedDialogTask(LicenseManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            // Blocks only the thread running this task.
            Thread.sleep(3500L);
        }
        catch (InterruptedException e)
        {
            // An interrupt is logged and the dialog is shown straight away.
            ProgramConfig.logError(e);
        }
        new LicenseExpiredDialog(this.owner.frame, this.owner.listener).setVisible(true);
    }
}
