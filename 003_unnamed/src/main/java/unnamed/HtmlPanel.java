/*
 * Shows an HTML fragment in a read-only JTextPane inside a borderless scroll pane, framed by a
 * light grey line border. setHtml wraps the fragment in a head with a 12pt Tahoma body style and
 * replaces the pane's text. It then queues a ScrollToTopTask on the event thread so the view is
 * reset after the new text is laid out.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class HtmlPanel extends JPanel {

    private String html = "";
    private JTextPane textPane;
    JScrollPane scrollPane;

    /**
     * Creates new form HtmlPanel
     */
    public HtmlPanel() {
        initComponents();
        // Must come after initComponents, which creates textPane; without the HTML content type
        // setText would show the markup as plain text.
        textPane.setContentType("text/html");
    }
    
    public void setHtml(String html) {
        this.html = html;
        textPane.setText("<head><style type='text/css'> body {font: 12pt Tahoma;} </style>"
                + "</head><body>" + this.html + "</body>" + "</html>");
        SwingUtilities.invokeLater(new ScrollToTopTask(this));
    }
        
    public void setTextPaneBorder(Border border) {
        textPane.setBorder(border);
    }
    
    private void initComponents() {
        this.scrollPane = new JScrollPane();
        this.textPane = new JTextPane();

        this.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        this.scrollPane.setBorder(null);

        this.textPane.setEditable(false);
        this.textPane.setBackground(new Color(254, 254, 254));
        this.textPane.setBorder(null);
        this.textPane.setFont(new Font("Tahoma", 0, 12));
        this.scrollPane.setViewportView(this.textPane);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The preferred size is 566 by 198 pixels, and Short.MAX_VALUE as the maximum lets the
        // scroll pane stretch with the panel in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 566, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                );
    }
}
