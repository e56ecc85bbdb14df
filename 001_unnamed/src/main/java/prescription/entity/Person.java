/*
 * Maps a patient to a PERSON row: full name, birth date, sex, address, SNILS, policy number, a
 * deleted flag and the Recipe rows that point back through their person field. Because
 * ComponentsManager binds a form component to the @Column of the same name, the column names and
 * field types here decide which edit-panel components fill which fields. Renaming a column or
 * changing a field's type unbinds its component.
 */
package prescription.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Пациент. Column names are the names of the PersonEditPanel fields.
 */
@Entity
@Table(name="PERSON")
public class Person implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy=GenerationType.TABLE)
	@Column(name="ID")
	private Integer id;
	@Column(name="SURNAME", length=50)
	private String surname;
	@Column(name="NAME", length=50)
	private String name;
	@Column(name="PATRONYMIC", length=50)
	private String patronymic;
	/**
	 * Stored as a date only; ComponentsManager pairs a Date field only with an SDataTextField of
	 * the same name.
	 */
	@Column(name="DATE_BIRTH")
	@Temporal(TemporalType.DATE)
	private Date dateBirth;
	/** 0 male, 1 female (index of the sex box). */
	@Column(name="SEX")
	private Integer sex;
	@Column(name="REGION", length=100)
	private String region;
	@Column(name="DISTRICT", length=100)
	private String district;
	@Column(name="VILLAGE", length=100)
	private String village;
	@Column(name="STREET", length=100)
	private String street;
	@Column(name="HOUSE", length=20)
	private String house;
	@Column(name="FLAT", length=20)
	private String flat;
	@Column(name="SNILS", length=20)
	private String snils;
	@Column(name="POLIS_NOM", length=40)
	private String polisNom;
	/**
	 * A Boolean, so a check box named DELETED would bind it; it stays null until set, and it has a
	 * setter here but no getter.
	 */
	@Column(name="DELETED")
	private Boolean deleted;
	/** Lazy, so it is read through the session that loaded the person. */
	@OneToMany(mappedBy="person")
	private List<Recipe> listRecipe;

	/**
	 * No setter: the id comes from the table generator when the person is first saved.
	 */
	public Integer getId() { return id; }
	public String getSurname() { return surname; }
	public void setSurname(String surname) { this.surname = surname; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPatronymic() { return patronymic; }
	public void setPatronymic(String patronymic) { this.patronymic = patronymic; }
	/**
	 * dateBirth, village, street, snils and polisNom have getters but no setters, and sex has
	 * neither, so code outside the class fills them only by reflection.
	 */
	public Date getDateBirth() { return dateBirth; }
	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getVillage() { return village; }
	public String getStreet() { return street; }
	public String getHouse() { return house; }
	public void setHouse(String house) { this.house = house; }
	public String getFlat() { return flat; }
	public void setFlat(String flat) { this.flat = flat; }
	public String getSnils() { return snils; }
	public String getPolisNom() { return polisNom; }
	public void setDeleted(Boolean deleted) { this.deleted = deleted; }
	/**
	 * Returns the mapped list itself, not a copy.
	 */
	public List<Recipe> getListRecipe() { return listRecipe; }
}
