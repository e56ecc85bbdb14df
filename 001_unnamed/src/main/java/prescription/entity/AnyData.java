package prescription.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A named setting kept in the database (key and text value). KEY is reserved in Derby, so the
 * columns are KEY_VALUE and VALUE_TEXT.
 */
@Entity
@Table(name="ANY_DATA")
public class AnyData implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy=GenerationType.TABLE)
	@Column(name="ID")
	private Integer id;
	@Column(name="KEY_VALUE", length=100)
	private String keyValue;
	@Column(name="VALUE_TEXT", length=1000)
	private String valueText;

	public void setKeyValue(String keyValue) { this.keyValue = keyValue; }
	public String getValueText() { return valueText; }
	public void setValueText(String valueText) { this.valueText = valueText; }
}
