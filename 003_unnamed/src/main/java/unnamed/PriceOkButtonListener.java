/*
 * Forwards each Ok action event to the owning PriceDialog's onOkClicked, passing the same event
 * object.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Делегируем обработку нажатия кнопки Ok
class PriceOkButtonListener implements ActionListener {

    PriceOkButtonListener(final PriceDialog owner) {
        this.owner = owner;
    }

    final PriceDialog owner;

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.owner.onOkClicked(evt);
    }
}
