/*
 * Shows a document-modal dialog in which the current user changes their password. On OK, the
 * handler checks the old password against the one stored on CurrentUser's User. It then rejects a
 * new password that is blank after trimming and a repeat that does not match exactly. Only if all
 * three checks pass does it call changePass, then saveCurrent to persist, then dispose the dialog.
 * Any failed check shows a message box and leaves the dialog open with the fields as they were.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import prescription.entity.User;
import prescription.utilities.CurrentUser;

import ru.galrivo.util.SUtil;

public final class ChangePasswordDialog extends JDialog {
    
    private JButton okButton;
    private JLabel oldPasswordLabel;
    private JLabel titleLabel;
    private JLabel newPasswordLabel;
    private JLabel repeatPasswordLabel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    /**
     * JPasswordField hands back a char array, which the OK handler turns into a String before
     * comparing.
     */
    private JPasswordField newPasswordField,repeatPasswordField,oldPasswordField;
    
    
    public ChangePasswordDialog(Window parent) {
        // DOCUMENT_MODAL blocks input to the parent's window hierarchy until this dialog closes.
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        
        initComponents();
        // Positioned after initComponents has packed the dialog, so centering over the parent uses
        // the real size.
        this.setLocationRelativeTo(parent);
    }
    private void initComponents(){
    
                
       oldPasswordField = new JPasswordField();
        oldPasswordLabel = new JLabel();
        titleLabel = new JLabel();
        newPasswordField = new JPasswordField();
        newPasswordLabel = new JLabel();
        repeatPasswordField = new JPasswordField();
        repeatPasswordLabel = new JLabel();
        okButton = new JButton();
        topSeparator = new JSeparator();
        bottomSeparator = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Fixed at 435x225 by equal minimum and preferred sizes with resizing turned off.
        setMinimumSize(new Dimension(435, 225));
        setPreferredSize(new Dimension(435, 225));
        setResizable(false);

        getContentPane().setLayout(new AbsoluteLayout());

        oldPasswordField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(oldPasswordField, new AbsoluteConstraints(120, 50, 300, -1));

        oldPasswordLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        oldPasswordLabel.setText("Старый пароль");
        getContentPane().add(oldPasswordLabel, new AbsoluteConstraints(10, 50, -1, 20));

        titleLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Смена пароля");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 130, 30));

        newPasswordField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(newPasswordField, new AbsoluteConstraints(120, 90, 300, -1));

        newPasswordLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        newPasswordLabel.setText("Новый пароль");
        getContentPane().add(newPasswordLabel, new AbsoluteConstraints(10, 90, 90, 20));

        repeatPasswordField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(repeatPasswordField, new AbsoluteConstraints(120, 120, 300, -1));

        repeatPasswordLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        repeatPasswordLabel.setText("Повтор пароля");
        getContentPane().add(repeatPasswordLabel, new AbsoluteConstraints(10, 120, 90, 20));

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                String oldpass,newpass,repeatpass;
                CurrentUser cu = CurrentUser.getInstance();
                User u = cu.getUser();
                oldpass = new String(oldPasswordField.getPassword());
                // Checked first, so a wrong old password is reported before anything about the new
                // one.
                if (oldpass.equals(u.getPassword())==false){
                    SUtil.Msgbox(ChangePasswordDialog.this,"Введен неверный старый пароль!", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                newpass = new String(newPasswordField.getPassword());
                repeatpass = new String(repeatPasswordField.getPassword());
                // The trim applies only to this test: "   " is rejected, but " abc " passes and is
                // stored with its spaces.
                if (newpass.trim().isEmpty()){
                    SUtil.Msgbox(ChangePasswordDialog.this,"Неверный формат нового пароля", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // An exact comparison with no trimming, so "abc" and "abc " count as different.
                if (newpass.equals(repeatpass)==false){
                    SUtil.Msgbox(ChangePasswordDialog.this, "Повторный пароль не совпадает с новым", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // записываем пароль
                cu.changePass(u, newpass);
                // Persists the change right after changePass updates the user; the dialog is
                // disposed only after the save call returns.
                CurrentUser.saveCurrent();
                ChangePasswordDialog.this.dispose();
                
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(240, 160, 180, -1));
        // The separator at y=150 divides the repeat field (y=120) from the OK button (y=160); the
        // one at y=40 sits under the title.
        getContentPane().add(topSeparator, new AbsoluteConstraints(10, 150, 410, 10));
        getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 40, 410, 10));

        pack();
    }
    
}
