/*
 * Turns the server's reply to a key activation request into a dialog and a result code for the
 * owner's listener: 100 on success, 103 on failure. The reply must be a Map, and its RESULT value
 * is compared without regard to case. For OK and OLDSIGN, the reply's DATE_END is converted
 * through the owner, checked with validateStoredKey and, if that check passes, saved with
 * saveKeyRecord. A RESULT other than FAIL, OK or OLDSIGN produces no dialog and no callback.
 */
package unnamed;

import java.util.Map;

import javax.swing.JOptionPane;

import report.utilities.RepListener;

/**
 * Handles the server response to a key activation request.  On success
 * the received key is checked and saved through the {@link KeyActivator}
 * and code 100 is reported; on any failure a message is shown and code 103
 * is reported.
 */
class ActivationResponseListener implements RepListener
{
    /**
     * Gives the dialog parent, the result listener, and the date, validation and save helpers used
     * by every branch.
     */
    final KeyActivator owner;

    /**
     * Passed as the third argument to validateStoredKey in both success branches.
     */
    private final String expectedKey;

    public ActivationResponseListener(KeyActivator owner, String expectedKey)
    {
        this.expectedKey = expectedKey;
        this.owner = owner;
    }

    @Override
    public void action(Object result)
    {
        String decodedDate;
        String error;
        // A missing reply means the request failed, so the user sees erA3 and the listener gets
        // 103.
        if (result == null)
        {
            JOptionPane.showMessageDialog(this.owner.dialog, ResourceStrings.getString("erA3"));
            this.owner.listener.action(Integer.valueOf(103));
        }
        else
        {
            Map response = (Map) result;
            // A map without RESULT is handled the same way as a null reply.
            if (response.get("RESULT") == null)
            {
                JOptionPane.showMessageDialog(this.owner.dialog, ResourceStrings.getString("erA3"));
                this.owner.listener.action(Integer.valueOf(103));
            }
            else if (((String) response.get("RESULT")).toUpperCase().equals("FAIL"))
            {
                // The server's KEY value is appended to the message; if KEY is absent, string
                // concatenation prints "null".
                JOptionPane.showMessageDialog(this.owner.dialog, ResourceStrings.getString("erA2") + " " + ((String) response.get("KEY")));
                this.owner.listener.action(Integer.valueOf(103));
            }
            else if (((String) response.get("RESULT")).toUpperCase().equals("OLDSIGN"))
            {
                // The date is converted before validation, so the same converted value is both
                // checked and saved.
                decodedDate = this.owner.formatDate((String) response.get("DATE_END"));
                error = this.owner.validateStoredKey((String) response.get("KEY"), decodedDate, this.expectedKey);
                // A null result from validateStoredKey means the key passed; any other value is an
                // error text.
                if (error == null)
                {
                    this.owner.saveKeyRecord((String) response.get("KEY"), decodedDate, (String) response.get("auto_key"));
                    JOptionPane.showMessageDialog(this.owner.dialog, ResourceStrings.getString("ur"), ResourceStrings.getString("in"), JOptionPane.INFORMATION_MESSAGE);
                    this.owner.listener.action(Integer.valueOf(100));
                }
                else
                {
                    // This branch shows the fixed erA1 text, while the OK branch shows the
                    // validator's own message.
                    JOptionPane.showMessageDialog(this.owner.dialog, ResourceStrings.getString("erA1"), ResourceStrings.getString("attent"), JOptionPane.ERROR_MESSAGE);
                    this.owner.listener.action(Integer.valueOf(103));
                }
            }
            else if (((String) response.get("RESULT")).toUpperCase().equals("OK"))
            {
                decodedDate = this.owner.formatDate((String) response.get("DATE_END"));
                error = this.owner.validateStoredKey((String) response.get("KEY"), decodedDate, this.expectedKey);
                if (error == null)
                {
                    this.owner.saveKeyRecord((String) response.get("KEY"), decodedDate, (String) response.get("auto_key"));
                    JOptionPane.showMessageDialog(this.owner.dialog, ResourceStrings.getString("ur"), ResourceStrings.getString("in"), JOptionPane.INFORMATION_MESSAGE);
                    this.owner.listener.action(Integer.valueOf(100));
                }
                else
                {
                    JOptionPane.showMessageDialog(this.owner.dialog, error, ResourceStrings.getString("attent"), JOptionPane.ERROR_MESSAGE);
                    this.owner.listener.action(Integer.valueOf(103));
                }
            }
        }
    }
}
