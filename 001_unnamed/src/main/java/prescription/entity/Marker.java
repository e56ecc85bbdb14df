/*
 * Maps the MARKER table to a table-generated ID and an Integer client code; it has no accessors of
 * its own, so its fields are read and written only by reflection, such as the persistence
 * provider's.
 */
package prescription.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A mark kept per client code.
 */
@Entity
@Table(name="MARKER")
public class Marker implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy=GenerationType.TABLE)
	@Column(name="ID")
	private Integer id;
	@Column(name="CLIENT_CODE")
	private Integer clientCode;

}
