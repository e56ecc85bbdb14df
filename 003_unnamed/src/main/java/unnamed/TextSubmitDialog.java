/*
 * Modal dialog with a text area and a submit button. The button's ReadyButtonListener calls
 * onSubmit, which trims the typed text and passes it to a KeyActivator whose SuccessRelayListener
 * refers back to this dialog. The text area offers the cut, copy and paste popup menu, and the
 * label texts come from ResourceStrings.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import report.utilities.RepListener;

public class TextSubmitDialog extends JDialog {

	/**
	 * This field is assigned after initComponents and setLocationRelativeTo, so it is still null
	 * while they run.
	 */
	final RepListener listener;
	private JButton submitButton;
	private JPanel panel;
	private JScrollPane scrollPane;
	private JSeparator separator;
	private JLabel titleLabel;
	private EditPopupMenu popupMenu;
	private JTextArea textArea;

	public TextSubmitDialog(Window parent, RepListener listener) {
		super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
		initComponents();
		setLocationRelativeTo(parent);
		this.listener = listener;
		setIconImage(ProgramConfig.getKeyImage());
	}

	private void initComponents() {
		popupMenu = new EditPopupMenu();
		panel = new JPanel();
		scrollPane = new JScrollPane();
		textArea = new JTextArea();
		titleLabel = new JLabel();
		submitButton = new JButton();
		separator = new JSeparator();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Minimum and preferred sizes match and resizing is off, so the fixed absolute positions
		// always fit.
		setMinimumSize(new Dimension(465, 185));
		setPreferredSize(new Dimension(465, 185));
		setResizable(false);
		getContentPane().setLayout(new AbsoluteLayout());
		panel.setBackground(new Color(251, 251, 251));
		panel.setLayout(new AbsoluteLayout());
		textArea.setColumns(20);
		textArea.setFont(new Font("Tahoma", 0, 12));
		// Line wrap keeps long text within the 440-pixel scroll pane, so only vertical scrolling
		// is needed.
		textArea.setLineWrap(true);
		textArea.setRows(5);
		textArea.setComponentPopupMenu(popupMenu);
		scrollPane.setViewportView(textArea);
		panel.add(scrollPane, new AbsoluteConstraints(10, 30, 440, 70));
		titleLabel.setFont(new Font("SansSerif", 0, 14));
		titleLabel.setText(ResourceStrings.getString("lblTitle"));
		titleLabel.setVerticalAlignment(SwingConstants.TOP);
		panel.add(titleLabel, new AbsoluteConstraints(10, 10, 250, 20));
		submitButton.setFont(new Font("Tahoma", 0, 12));
		submitButton.setText(ResourceStrings.getString("ActDiagReady"));
		submitButton.addActionListener(new ReadyButtonListener(this));
		panel.add(submitButton, new AbsoluteConstraints(260, 120, 190, -1));
		panel.add(separator, new AbsoluteConstraints(10, 110, 440, 10));
		// The panel covers 460x150 of the content pane, and pack then sizes the window to the
		// preferred 465x185.
		getContentPane().add(panel, new AbsoluteConstraints(0, 0, 460, 150));
		pack();
	}

	final void onSubmit(ActionEvent actionEvent) {
		KeyActivator activator = new KeyActivator(this,
				new SuccessRelayListener(this));
		// Trimming drops leading and trailing whitespace, such as a newline pasted along with the
		// key, before activation.
		activator.activateKey(textArea.getText().trim());
	}
}
