/*
 * Forwards each button press to onCopyVendorUrl on the given LicensePanel and keeps no state
 * beyond that panel reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to {@link LicensePanel#onCopyVendorUrl(ActionEvent)}.
 */
class CopyVendorButtonListener implements ActionListener
{
    final LicensePanel panel;

    CopyVendorButtonListener(LicensePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        this.panel.onCopyVendorUrl(event);
    }
}
