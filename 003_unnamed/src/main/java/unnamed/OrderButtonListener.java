/*
 * Forwards each button press to onOrder on the given LicensePanel and holds only that panel
 * reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to {@link LicensePanel#onOrder(ActionEvent)}.
 */
class OrderButtonListener implements ActionListener
{
    final LicensePanel panel;

    OrderButtonListener(LicensePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        this.panel.onOrder(event);
    }
}
