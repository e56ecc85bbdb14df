package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to the owning {@link ConfigPanel}.
 */
class RelayActionListener implements ActionListener
{
    final ConfigPanel owner;
    RelayActionListener(ConfigPanel owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Calls a static method on ConfigPanel, passing the owner explicitly along with the event.
        ConfigPanel.onAction(owner, event);
    }
}
