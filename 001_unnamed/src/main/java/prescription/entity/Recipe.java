/*
 * Maps one row of the Recipe table through JPA. A row links a Person to patient identifiers and a
 * birth date, a preparation name with dosage and directions, funding and payment codes, two doctor
 * ids, and audit fields. The mapping annotations sit on the fields, so the provider reads and
 * writes the fields directly and the getters and setters serve application code. A DELETED column
 * marks records. The four accessors marked @Override implement AuditableEntity, so code that knows
 * only that interface can set the change date, the changer id and the creator id.
 */
package prescription.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import unnamed.AuditableEntity;

@Entity
@Table(name="Recipe")
public class Recipe implements Serializable, AuditableEntity
{
	/**
	 * Kept at 1 so serialized instances stay readable after fields change; Java serialization then
	 * matches fields by name.
	 */
	private static final long serialVersionUID = 1L;	
	/**
	 * TABLE generation takes ids from a generator table kept by the provider, so id stays null
	 * until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.TABLE)
	@Column(name="ID")
	private Integer id;
        
        /**
         * The only mapped relation is a lazy many-to-one on PERSON_ID. The provider may load the
         * Person only on first access, so reading it after its session closes can fail.
         */
        @ManyToOne(targetEntity=Person.class,fetch=FetchType.LAZY)
        @JoinColumn(name="PERSON_ID")
        private Person person;
	@Column(name="RECIPE_SERIES")
	private Integer recipeSeries;
        @Column(name="RECIPE_NUMBER")
        private Integer recipeNumber;
	/**
	 * Declared lengths apply when the provider generates the schema; this class does not shorten
	 * longer strings.
	 */
	@Column(name="CARD_NUMBER", length=200)
	private String cardNumber;
	@Column(name="SNILS", length=20)
	private String snils;
	@Column(name="POLIS_NOM", length=40)
	private String polisNom;
	@Column(name="PATIENT", length=130)
	private String patient;
	/**
	 * DATE keeps only the day, while dateLastChange below is a TIMESTAMP that includes the time of
	 * day.
	 */
	@Column(name="DATE_BIRTH")
	@Temporal(TemporalType.DATE)
	private Date dateBirth;
        @Column(name="DATE_REGISTRATION")
        @Temporal(TemporalType.DATE)
	private Date dateRegistration;
	@Column(name="CATEGORY_CODE", length=5)
	private String categoryCode;
	@Column(name="DIAGNOSIS_CODE", length=10)
	private String diagnosisCode;
	@Column(name="SOURCE_FUNDING")
	private Integer sourceFunding;
	@Column(name="TYPE_PAYMENT")
	private Integer typePayment;
	@Column(name="PREPARATE_NAME", length=100)
	private String preparateName;
	@Column(name="DOSIS", length=100)
	private String dosis;
	@Column(name="SIGNA", length=200)
	private String signa;
	/**
	 * Both doctor references are plain integer ids, not mapped relations, so nothing here checks
	 * that they point at an existing row.
	 */
	@Column(name="DOCTOR_ID")
	private Integer doctorId;
        @Column(name="PRESCRIBE_DOCTOR_ID")
	private Integer prescribeDoctorId;
        
	/**
	 * This is a Boolean, so an unset flag is null rather than false.
	 */
	@Column(name="DELETED")
	private Boolean deleted;
	@Column(name="DATE_LAST_CHANGE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateLastChange;
	@Column(name="USER_CHANGER_ID")
	private Integer userChangerId;
        /**
         * The accessors keep this spelling because they override AuditableEntity methods with the
         * same names.
         */
        @Column(name="USER_CREATOR_ID")
	private Integer userCreaterId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPrescribeDoctorId() {
        return prescribeDoctorId;
    }

    public void setPrescribeDoctorId(Integer prescribeDoctorId) {
        this.prescribeDoctorId = prescribeDoctorId;
    }
        
    public Integer getRecipeSeries() {
        return recipeSeries;
    }

    public void setRecipeSeries(Integer recipeSeries) {
        this.recipeSeries = recipeSeries;
    }

    public Integer getRecipeNumber() {
        return recipeNumber;
    }

    public void setRecipeNumber(Integer recipeNumber) {
        this.recipeNumber = recipeNumber;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSnils() {
        return snils;
    }

    public void setSnils(String snils) {
        this.snils = snils;
    }

    public String getPolisNom() {
        return polisNom;
    }

    public void setPolisNom(String polisNom) {
        this.polisNom = polisNom;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    /**
     * The Date getters and setters hand over the stored object itself, so a caller that later
     * changes that Date also changes this entity.
     */
    public Date getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(Date dateBirth) {
        this.dateBirth = dateBirth;
    }
    
    public Date getDateRegistration() {
        return dateRegistration;
    }

    public void setDateRegistration(Date dateRegistration) {
        this.dateRegistration = dateRegistration;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDiagnosisCode() {
        return diagnosisCode;
    }

    public void setDiagnosisCode(String diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public Integer getSourceFunding() {
        return sourceFunding;
    }

    public void setSourceFunding(Integer sourceFunding) {
        this.sourceFunding = sourceFunding;
    }

    public Integer getTypePayment() {
        return typePayment;
    }

    public void setTypePayment(Integer typePayment) {
        this.typePayment = typePayment;
    }

    public String getPreparateName() {
        return preparateName;
    }

    public void setPreparateName(String preparateName) {
        this.preparateName = preparateName;
    }

    public String getDosis() {
        return dosis;
    }

    public void setDosis(String dosis) {
        this.dosis = dosis;
    }

    public String getSigna() {
        return signa;
    }

    public void setSigna(String signa) {
        this.signa = signa;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Date getDateLastChange() {
        return dateLastChange;
    }

    @Override
    public void setDateLastChange(Date dateLastChange) {
        this.dateLastChange = dateLastChange;
    }

    public Integer getUserChangerId() {
        return userChangerId;
    }

    @Override
    public void setUserChangerId(Integer userChangerId) {
        this.userChangerId = userChangerId;
    }

    @Override
    public Integer getUserCreaterId() {
        return userCreaterId;
    }

    @Override
    public void setUserCreaterId(Integer userCreaterId) {
        this.userCreaterId = userCreaterId;
    }

	
}
