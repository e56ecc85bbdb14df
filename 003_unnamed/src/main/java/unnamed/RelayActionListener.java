/*
 * Forwards each button press to onRegisterClicked on the owning RegistrationDialog and holds only
 * that dialog reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button presses to the owning {@link RegistrationDialog}.
 */
class RelayActionListener implements ActionListener
{
    final RegistrationDialog owner;
    RelayActionListener(RegistrationDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        owner.onRegisterClicked(event);
    }
}
