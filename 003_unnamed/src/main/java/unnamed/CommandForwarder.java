package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandForwarder implements ActionListener {

    final LicenseDialog target;

    CommandForwarder(LicenseDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        target.onRefresh(evt);
    }
}
