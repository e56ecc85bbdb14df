package unnamed;

import report.utilities.RepListener;

/**
 * Notifies the listener of the owning {@link TextSubmitDialog} when the
 * result code 100 (success) arrives.
 */
class SuccessRelayListener implements RepListener
{
    final TextSubmitDialog owner;

    SuccessRelayListener(TextSubmitDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void action(Object result)
    {
        // Other codes are ignored; result is unboxed, so it must be a non-null Integer.
        if ((Integer) result == 100)
        {
            // null is passed on, not the code.
            this.owner.listener.action(null);
        }
    }
}
