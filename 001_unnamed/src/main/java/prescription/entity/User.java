package prescription.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.galrivo.util.table.TableRow;

import unnamed.PersonFormatter;

/**
 * Сотрудник (пользователь программы). USER is reserved in Derby, hence the table name USERS.
 * As a table row it shows the full name, the post and whether the user has an account.
 */
@Entity
@Table(name="USERS")
public class User extends TableRow implements Serializable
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
	@Column(name="POST", length=100)
	private String post;
	@Column(name="PASSWORD", length=50)
	private String password;
	/**
	 * One of the UserLevels constants. Not named LEVEL like the level box, whose index is not the
	 * level: UserEditDialog converts between them itself.
	 */
	@Column(name="USER_LEVEL")
	private Integer level;
	@Column(name="HAS_ACCOUNT")
	private Boolean hasAccount;
	/** 0 is the treating doctor, 1 the others (index of the group box). */
	@Column(name="USER_GROUP")
	private Integer userGroup;
	/** Space-separated role ids, e.g. "300 302". */
	@Column(name="ROLES", length=100)
	private String roles;
	@Column(name="DELETED")
	private Boolean deleted;

	@Override
	public Integer getId() { return id; }
	public String getSurname() { return surname; }
	public void setSurname(String surname) { this.surname = surname; }
	public String getName() { return name; }
	public String getPatronymic() { return patronymic; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public Integer getLevel() { return level; }
	public void setLevel(Integer level) { this.level = level; }
	public String getRoles() { return roles; }
	public void setRoles(String roles) { this.roles = roles; }
	public void setDeleted(Boolean deleted) { this.deleted = deleted; }

	/** Columns: name, post, account. Read from the fields, so an edited user shows its new values. */
	@Override
	public Object getColumnValue(int column)
	{
		switch (column)
		{
			case 0: return toString();
			case 1: return getValue(post);
			default: return Boolean.TRUE.equals(hasAccount) ? "есть" : "";
		}
	}

	@Override
	public int getListSize() { return 3; }

	@Override
	public String toString()
	{
		return PersonFormatter.formatFullName(surname, name, patronymic);
	}
}
