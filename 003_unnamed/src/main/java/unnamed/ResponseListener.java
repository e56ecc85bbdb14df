package unnamed;

import javax.swing.JOptionPane;

import report.utilities.RepListener;

class ResponseListener implements RepListener {

    public ResponseListener(final KeyActivator owner, final LicenseKey resultKey) {
        this.owner = owner;
        this.key = resultKey;
    }

    private final LicenseKey key;
    final KeyActivator owner;

    @Override
    public void action(Object result) {
        // The result must be an Integer; a null result throws on unboxing.
        int resultCode = (int) result;
        switch (resultCode) {
            // Code 120 shows an error and reports 103 to the activator's listener; every other
            // code hands the key to applyKeyResult, which checks it before saving it.
            case 120:
                JOptionPane.showMessageDialog(this.owner.dialog,
                        ResourceStrings.getString("kw21"),
                        ResourceStrings.getString("attent"),
                        JOptionPane.ERROR_MESSAGE);
                this.owner.listener.action(103);
                break;
            default:
                this.owner.applyKeyResult(this.key);
        }
    }
}
