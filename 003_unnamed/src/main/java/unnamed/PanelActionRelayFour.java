package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to {@link LicensePanel#onOrderButtonAction(ActionEvent)}.
 */
class PanelActionRelayFour implements ActionListener
{
    /**
     * Every button press is relayed to this panel with the event passed through unchanged.
     */
    final LicensePanel panel;

    PanelActionRelayFour(LicensePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        this.panel.onOrderButtonAction(event);
    }
}
