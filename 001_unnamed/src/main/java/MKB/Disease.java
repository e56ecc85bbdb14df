/*
 * Persists a disease code and its diagnosis text as a DISEASE row with a table-generated ID, and
 * shows the pair as a two-column TableRow.
 */
package MKB;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.galrivo.util.table.TableRow;

/**
 * An ICD-10 (МКБ-10) entry: code and diagnosis. As a table row it shows both.
 */
@Entity
@Table(name="DISEASE")
public class Disease extends TableRow implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy=GenerationType.TABLE)
	@Column(name="ID")
	private Integer id;
	@Column(name="KD", length=10)
	private String kd;
	@Column(name="DIAGNOSIS", length=500)
	private String diagnosis;

	@Override
	public Integer getId() { return id; }
	public String getKd() { return kd; }
	public String getDiagnosis() { return diagnosis; }

	/**
	 * Column 0 gives kd and every other index, not only 1, gives diagnosis, so callers must stay
	 * below getListSize.
	 */
	@Override
	public Object getColumnValue(int column) { return column == 0 ? kd : diagnosis; }

	@Override
	public int getListSize() { return 2; }
}
