/*
 * Modal dialog that shows license prices from a map as an HTML table inside an HtmlPanel.
 * showPrices reads the program name and the price_1, price_2, price_3 and price_0 entries and
 * formats each one with CommonUtils.formatCurrency. It adds an Allsoft column from the price_asf_
 * keys only when one of them is non-blank and ProgramConfig has a decoded secret. A null map shows
 * an error text instead. The OK button disposes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class PriceDialog extends javax.swing.JDialog {

	private JButton okButton;
	private JLabel titleLabel;
	private HtmlPanel htmlPane;

	public PriceDialog(java.awt.Window parent) {
		// DOCUMENT_MODAL blocks only the windows that share the parent's top-level window, not the
		// whole application.
		super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		initComponents();
		// This must follow initComponents, because htmlPane does not exist until that method has
		// run.
		htmlPane.setTextPaneBorder(BorderFactory
				.createEmptyBorder(3, 3, 3, 3));
		this.setLocationRelativeTo(parent);
	}

	/**
	 * The map is untyped and every value read is cast to String, so a non-String value throws
	 * ClassCastException.
	 */
	public void showPrices(Map map) {
		if (map == null) {
			htmlPane.setHtml("Не удалось получить данные о ценах с сервера");
			return;
		}
		// колонка Allsoft выводится, только если есть хотя бы одна её цена
		boolean asfPrice = true;
		// For example, price_asf_1 = "500" with the other three missing keeps the column, as long
		// as the decoded secret is non-null; all four blank or null drops it.
		if (allAsfPricesEmpty(map) || ProgramConfig.getDecodedSecret() == null)
			asfPrice = false;
		htmlPane.setHtml("");
		// Every cell opens with this tag so each gets the same 1px light border, and cellspacing 0
		// keeps neighbouring borders touching.
		String td = "<td style=\"border: 1px solid #EFEFEF\">";
		StringBuilder builder = new StringBuilder();
		builder.append("<b>").append("Название программы: ").append("</b>");
		// A missing programm key appends the text "null", because StringBuilder.append does that
		// for a null String.
		builder.append((String) map.get("programm"));
		builder.append("<br/>");
		builder.append("<br/>");
		builder.append("<table width=\"100%\" cellspacing=\"0\">");
		builder.append("<tr>");
		builder.append(td).append("<b>Вариант</b>").append("</td>");
		builder.append(td).append("<b>Цена</b>").append("</td>");
		if (asfPrice)
			builder.append(td).append("<b>Цена в Allsoft</b>").append("</td>");
		builder.append("</tr>");
		builder.append("<tr>");
		builder
				.append(td)
				.append("Электронная лицензия на 1 рабочее место сроком на 1 год")
				.append("</td>");
		// Rows run 1, 2 and 3 years, and price_0 is used last for the perpetual license.
		builder.append(td).append(CommonUtils.formatCurrency((String) map.get("price_1")))
				.append("</td>");
		if (asfPrice)
			builder.append(td)
					.append(CommonUtils.formatCurrency((String) map.get("price_asf_1"))).append("</td>");
		builder.append("</tr>");
		builder.append("<tr>");
		builder
				.append(td)
				.append("Электронная лицензия на 1 рабочее место сроком на 2 года")
				.append("</td>");
		builder.append(td).append(CommonUtils.formatCurrency((String) map.get("price_2")))
				.append("</td>");
		if (asfPrice)
			builder.append(td)
					.append(CommonUtils.formatCurrency((String) map.get("price_asf_2"))).append("</td>");
		builder.append("</tr>");
		builder.append("<tr>");
		builder
				.append(td)
				.append("Электронная лицензия на 1 рабочее место сроком на 3 года")
				.append("</td>");
		builder.append(td).append(CommonUtils.formatCurrency((String) map.get("price_3")))
				.append("</td>");
		if (asfPrice)
			builder.append(td)
					.append(CommonUtils.formatCurrency((String) map.get("price_asf_3"))).append("</td>");
		builder.append("</tr>");
		builder.append("<tr>");
		builder.append(td).append("Бессрочная электронная лицензия на 1 рабочее место")
				.append("</td>");
		builder.append(td).append(CommonUtils.formatCurrency((String) map.get("price_0")))
				.append("</td>");
		if (asfPrice)
			builder.append(td)
					.append(CommonUtils.formatCurrency((String) map.get("price_asf_0"))).append("</td>");
		builder.append("</tr>");
		builder.append("</table>").append("<br/>");
		htmlPane.setHtml(builder.toString());
	}

	/**
	 * Returns true only when all four Allsoft keys are missing or empty; a whitespace-only value
	 * counts as present.
	 */
	private boolean allAsfPricesEmpty(Map prices) {
		if (isBlank((String) prices.get("price_asf_1")) && isBlank((String) prices.get("price_asf_2")) && isBlank((String) prices.get("price_asf_3"))
				&& isBlank((String) prices.get("price_asf_0")))
			return true;
		return false;
	}

	private boolean isBlank(String string) {
		if (string == null || string.isEmpty())
			return true;
		return false;
	}

	/**
	 * AbsoluteLayout fixes every component at pixel positions inside a 715x335 window, so moving
	 * one means editing its constraints.
	 */
	private void initComponents() {

		htmlPane = new HtmlPanel();
		titleLabel = new JLabel();
		okButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		setBackground(new java.awt.Color(251, 251, 251));
		setMinimumSize(new java.awt.Dimension(715, 335));
		setPreferredSize(new java.awt.Dimension(715, 335));
		getContentPane().setLayout(new AbsoluteLayout());
		getContentPane().add(htmlPane, new AbsoluteConstraints(10, 40, 680,
				210));

		titleLabel.setFont(new java.awt.Font("SansSerif", 0, 18));
		titleLabel.setText("Стоимость вариантов лицензий");
		getContentPane().add(titleLabel, new AbsoluteConstraints(10, 0, 440,
				30));

		okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
		okButton.setText("ОК");
		okButton.addActionListener(new PriceOkButtonListener(this));
		// A height of -1 tells AbsoluteLayout to use the button's preferred height.
		getContentPane().add(okButton, new AbsoluteConstraints(450, 260, 240,
				-1));

		pack();
	}

	void onOkClicked(ActionEvent event) {
		this.dispose();
	}
}
