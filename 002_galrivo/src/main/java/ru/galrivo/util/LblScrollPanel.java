/*
 * Shows read-only HTML text in a bordered, scrollable pane. The raw text is kept in a field, and
 * every setText or appendText wraps all of it in a fixed Tahoma 12pt style block. It then reloads
 * the pane and queues a scroll back to the top.
 */
package ru.galrivo.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class LblScrollPanel extends JPanel {

    /**
     * Holds the raw fragment without the HTML wrapper; appendText builds on it and isEmpty tests
     * it. Text put straight into the pane via getTextPane is not reflected here.
     */
    private String text = "";

    public LblScrollPanel() {
	initComponents();
	// Must follow initComponents, which creates the pane; after this, strings given to the pane
	// are read as HTML.
	lblDescription.setContentType("text/html");
    }

    public JTextPane getTextPane() {
	return lblDescription;
    }

    public boolean isEmpty() {
	return text.isEmpty();
    }

    public void setText(String txt) {
	text = txt;
	lblDescription.setText("<head><style type='text/css'> body {font: 12pt Tahoma;} </style></head><body>" + text + "</body></html>");
	// invokeLater queues the scroll reset to run after the current event finishes, once the new
	// document is in place.
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		scrollPane.getVerticalScrollBar().setValue(0);
	    }
	});

    }

    public void appendText(String txt) {
	// Each append reloads the whole accumulated document, and the view jumps to the top rather
	// than following the new text.
	text += txt;
	lblDescription.setText("<head><style type='text/css'> body {font: 12pt Tahoma;} </style></head><body>" + text + "</body></html>");

	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		scrollPane.getVerticalScrollBar().setValue(0);
	    }
	});

    }

    public static void main(String[] args) {
	UnForm form = new UnForm(600, 600);
	LblScrollPanel panel = new LblScrollPanel();
	Border border = BorderFactory.createLineBorder(Verifyer.WARNING_COLOR);
	Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
	Border border2 = BorderFactory.createCompoundBorder(border, emptyBorder);

	// This replaces the grey border set in initComponents with the warning-coloured compound
	// border.
	panel.setBorder(border2);
	form.add(panel);
	form.setVisible(true);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
	scrollPane = new JScrollPane();
	lblDescription = new JTextPane();

	setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

	// With no scroll-pane border, the panel's own border alone frames the text.
	scrollPane.setBorder(null);

	lblDescription.setEditable(false);
	lblDescription.setBackground(new Color(254, 254, 254));
	lblDescription.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
	lblDescription.setFont(new Font("Tahoma", 0, 12));
	scrollPane.setViewportView(lblDescription);

	GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	// 566 and 198 are only preferred sizes; the Short.MAX_VALUE maximum lets the scroll pane fill
	// the panel both ways.
	layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
	);
	layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
	);
    }// </editor-fold>//GEN-END:initComponents


    private JTextPane lblDescription;
    private JScrollPane scrollPane;
}
