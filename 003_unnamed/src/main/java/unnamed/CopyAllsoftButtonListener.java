/*
 * Forwards each button press to copyAllsoftUrl on the given LicensePanel and keeps no state beyond
 * that panel reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to {@link LicensePanel#copyAllsoftUrl(ActionEvent)}.
 */
class CopyAllsoftButtonListener implements ActionListener
{
    final LicensePanel panel;

    CopyAllsoftButtonListener(LicensePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        this.panel.copyAllsoftUrl(event);
    }
}
