package unnamed;

import MKB.Disease;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import prescription.entity.AnyData;
import prescription.entity.Marker;
import prescription.entity.Person;
import prescription.entity.Recipe;
import prescription.entity.User;
import prescription.utilities.CurrentUser;
import prescription.utilities.HibernateUtil;

import ru.galrivo.util.SUtil;
import ru.galrivo.util.table.TableRow;

/**
 * Данный класс предоставляет методы для работы с хранилищем
 *
 */
public class PrescriptionRepository
{
	/**Диалоговое окно для подбора диагнозов*/
	public DiseaseSearchDialog diseaseDialog;
	/**Поисковая строка*/
	public String searchText;
	
	public PrescriptionRepository(Window parent)
	{
		diseaseDialog = new DiseaseSearchDialog(parent);
		searchText = "";
	}
	
	/**
	 * An empty st returns every disease ordered by kd. Otherwise the match is a case-insensitive
	 * substring match on the diagnosis. A null st throws at equals.
	 */
	public static List<TableRow> findDiseases(String st)
	{
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql;
        
        if (st.equals(""))
        	hql = "select disease from Disease as disease order by disease.kd";
        else
        	hql = "select disease from Disease as disease where lower(disease.diagnosis) like lower(:text) order by disease.kd";
        
        // The same test picks both the query and whether to bind, because only the filtered query
        // has a :text placeholder. % and _ in st still act as wildcards.
        List<TableRow> result = st.equals("")
        		? session.createQuery(hql).list()
        		: session.createQuery(hql).setString("text", "%" + st + "%").list();
        
        tx.commit();
        
        return result;
	}
	
	/**
	 * uniqueResult gives null when no disease has this code and throws when several do.
	 */
	public static Disease findDiseaseByCode(String kd)
	{
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select disease from Disease as disease where disease.kd = :code order by disease.kd";
        
        Disease result =  (Disease)session.createQuery(hql).setString("code", kd).uniqueResult();
        
        tx.commit();
        
        return result;
	}
	
	/**
	 * Сохранение свободной переменной назначения
	 * @param key Лейбл переменной назначения
	 * @param value Значение переменной назначения
	 */
	public static void saveAnyData(String key, String value)
	{
		// The key is looked up first so an existing record is updated instead of a second one
		// being added. The lookup and the save run in separate sessions.
		AnyData data = findAnyData(key);
        
        if (data == null)
        {
        	data = new AnyData();
        	data.setKeyValue(key);
        }
        
        data.setValueText(value);
        
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        session.saveOrUpdate(data);
        
        tx.commit();
	}
	
	/**
	 * Получение даннных о свободной переменной назначения
	 * @param key Лейбл переменной назначения
	 */
	private static AnyData findAnyData(String key)
	{
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select anyData from AnyData as anyData where anyData.keyValue = :key";
        
        AnyData result =  (AnyData)session.createQuery(hql).setString("key", key).uniqueResult();
        
        tx.commit();
        
        return result;
	}
	
	/**
	 * Получение значения свободной переменной назначения
	 * @param key Лейбл переменной назначения
	 */
	public static String getAnyDataValue(String key)
	{
		// A missing key yields an empty string, which callers cannot tell apart from a stored
		// empty value.
		AnyData data = findAnyData(key);
        
        if (data == null)
        	return "";
        
        return data.getValueText();
	}
	
	
	/**
	 * Получение значения свободной переменной назначения
	 * @param key Лейбл переменной назначения
	 * @param defaultValue Значение, которое возвращает метод, в случае, если не удается найти переменную назначения с требуемым значением
	 */
	public static String getAnyDataValueOrDefault(String key, String defaultValue)
	{
		// defaultValue is returned only when no record exists. A stored value is returned as it
		// is, even when empty.
		AnyData data = findAnyData(key);
        
        if (data == null)
        	return defaultValue;
        
        return data.getValueText();
	}
	
	
	public static void deleteEntity(Object entity)
	{
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        session.delete(entity);
        
        tx.commit();
	}
	
	public static void saveEntity(Object entity)
	{
		// The creator is set once, on the first save that finds it null. The changer and the
		// change date are overwritten on every save.
		if (entity instanceof AuditableEntity)
		{
			AuditableEntity auditableEntity = (AuditableEntity)entity;
			User user = CurrentUser.getInstance().getUser();
			
			if (auditableEntity.getUserCreaterId() == null)
				auditableEntity.setUserCreaterId(user.getId());
			
			auditableEntity.setUserChangerId(user.getId());
			auditableEntity.setDateLastChange(new Date());
		}
		
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        session.saveOrUpdate(entity);
        
        tx.commit();
	}
	
	/**
	 * Возвращает количество рецептов, содержащих в названии препарата определенные слова и заданных для определенного врача и пациента
	 * @param doctor Врач
	 * @param person Пациент
	 * @param txt Строка поиска
	 * @return Количество рецептов
	 */
	public static Integer countRecipes(User doctor, Person person, String txt)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
		
		// DISTINCT applies to the single count row, not to the recipes.
		String hql = "select DISTINCT  count(recipe) " + 
				buildRecipeFilter(doctor, person, txt);

		long count = (long)session.createQuery(hql).uniqueResult();
		
		tx.commit();
		
		// count arrives as a Long and is narrowed to int. A value above Integer.MAX_VALUE would
		// wrap.
		return (int)count;
	}
	
	/**
	 * Возвращает JPQL-запрос, позволяющий получить рецепты, содержащие в названии препарата определенные слова и заданные для определенного врача и пациента в виде краткой таблицы
	 * @param doctor Врач
	 * @param person Пациент
	 * @param txt Строка поиска
	 * @return JPQL-запрос
	 */
	public static String buildPreparateTableQuery(User doctor, Person person, String txt)
	{
		return "select DISTINCT new prescription.entity.forTable.PreparateForTable(recipe) " + 
				buildRecipeFilter(doctor, person, txt);	
	}
	
	/**
	 * Возвращает HPQL фильтр рецептов, содержащих в названии препарата определенные слова и заданных для определенного врача и пациента
	 * @param doctor Врач
	 * @param person Пациент
	 * @param txt Строка поиска
	 * @return HPQL фильтр
	 */
	private static String buildRecipeFilter(User doctor, Person person, String txt)
	{
		// A null deleted flag counts as not deleted. A null or empty txt, person or doctor drops
		// that condition. Ids go into the query text directly.
		String hql = "from Recipe as recipe where (recipe.deleted is null or recipe.deleted = false) ";
		
		if (txt != null && !txt.isEmpty())
		{
			// Prefix match of the lowercased txt against the lowercased name. % or _ in it stay
			// wildcards.
			hql += " and lower(recipe.preparateName) like '" + escapeLiteral(txt.toLowerCase()) + "%' ";
		}
		
		if (person != null)
		{
			hql += " and recipe.person.id = " + person.getId() + " ";
		}
		
		if (doctor != null)
		{
			hql += " and recipe.doctorId = " + doctor.getId() + " ";
		}
		
		return hql;
	}
	
	/**
	 * Возвращает количество рецептов, зарегистрированных за указанный день (1 рецепт = 1 препарат)
	 * @param current Текущая дата
	 * @param doctorId Идентификатор врача
	 * @return Количество рецептов
	 */
	public static Integer countRecipesByDate(Date current, Integer doctorId)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
		
		String hql = "select DISTINCT  count(recipe) " + 
				buildRecipeByDateFilter(current, doctorId);

		long count = (long)session.createQuery(hql).uniqueResult();
		
		tx.commit();
		
		return (int)count;
	}
	
	/**
	 * Возвращает JPQL-запрос, позволяющий получить рецепты, зарегистрированные за указанный день, в виде краткой таблицы
	 * @param current Текущая дата
	 * @param doctorId Идентификатор врача
	 * @return JPQL-запрос
	 */
	public static String buildRecipeTableQuery(Date current, Integer doctorId)
	{
		return "select DISTINCT new prescription.entity.forTable.RecipeForTable(recipe, doctor) " + 
				buildRecipeByDateFilter(current, doctorId);
	}
	
	/**
	 * Возвращает HPQL фильтр рецептов, зарегистрированных за указанный день (1 рецепт = 1 препарат)
	 * @param current Текущая дата
	 * @param doctorId Идентификатор врача
	 * @return HPQL фильтр
	 */
	private static String buildRecipeByDateFilter(Date current, Integer doctorId)
	{
		// Only the calendar day counts because DATE() drops the time. The day is taken in the
		// default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// User is cross-joined. One of the two branches below must tie recipe.doctorId to
		// doctor.id, or every recipe would pair with every user.
		String hql = "from Recipe as recipe, User as doctor where (recipe.deleted is null or recipe.deleted = false) and DATE(recipe.dateRegistration) = DATE('" + sf.format(current) + "') ";
		
		if (doctorId != null)
		{
			// Both sides are pinned to the same id, so each recipe still pairs with exactly one
			// user.
			hql += "and doctor.id = " + doctorId + " and recipe.doctorId = " + doctorId + " ";
		}
		else
		{
			hql += "and recipe.doctorId = doctor.id ";
		}
		
		return hql;
	}
	
	/**
	 * Возвращает таблицу пациентов, посетивших текущий день
	 * @param current Текущая дата
	 * @param doctorId Идентификатор врача
	 * @return Таблица пациентов
	 */
	public static List<TableRow> findPatientsByDate(Date current, Integer doctorId)
	{
		Session session = HibernateUtil.openSession();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// This uses the same day and doctor conditions as buildRecipeByDateFilter, but returns
		// distinct patients. It runs without a transaction.
		String hql = "select distinct new prescription.entity.forTable.PersonForTable(recipe.person) from Recipe as recipe, User as doctor where (recipe.deleted is null or recipe.deleted = false) and DATE(recipe.dateRegistration) = DATE('" + sf.format(current) + "') ";
		
		if (doctorId != null)
		{
			hql += "and doctor.id = " + doctorId + " and recipe.doctorId = " + doctorId + " ";
		}
		else
		{
			hql += "and recipe.doctorId = doctor.id ";
		}

		return session.createQuery(hql).list();
	}
	
	/**
	 * Возвращает пациента по идентификатору
	 * @param id Идентификатор пациента
	 * @return Пациент
	 */
	public static Person findPerson(Integer id)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select entity from Person as entity where entity.id = :id";
        
        Person result =  (Person)session.createQuery(hql).setInteger("id", id).uniqueResult();
        
        tx.commit();
        
        return result;
	}
	
	/**
	 * Возвращает запрос для таблицы пациентов с указанным фильтром
	 * @param txt Фильтр
	 * @return HPQL запрос
	 */
	public static String buildPersonTableQuery(String txt)
	{		
		return "select new prescription.entity.forTable.PersonForTable(person) " + 
				buildPersonFilter(txt) + 
				" order by person.surname ";
	}
	
	/**
	 * Возвращает количество пациентов, подходящих под фильтр
	 * @return Количество пациентов
	 */
	public static Integer countPersons(String txt)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select count(person) " + 
        		buildPersonFilter(txt);
        
        long result =  (long)session.createQuery(hql).uniqueResult();
        
        tx.commit();
        
        return (int)result;
	}
	
	/**
	 * Возвращает фильтр пациентов
	 * @param txt Фильтр
	 * @return HPQL фильтр
	 */
	private static String buildPersonFilter(String txt)
	{
		//Если формат даты: yyyy-mm-dd
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// A null txt throws here. Lowercasing lets every branch compare against lower(...)
		// columns.
		txt = txt.toLowerCase();
		String hql = "from Person as person where ";
		
		String aHql = "";
		
		//Первые буквы ФИО и дата рождения в формате ддммгггг
		if (!txt.contains(" ") && txt.length() == 11 && SUtil.isDigit(txt.substring(3, 11)))
		{
			aHql += "lower(trim(person.surname)) like '" + escapeLiteral(txt.substring(0, 1)) + "%' and ";
			aHql += "lower(trim(person.name)) like '" + escapeLiteral(txt.substring(1, 2)) + "%' and ";
			aHql += "lower(trim(person.patronymic)) like '" + escapeLiteral(txt.substring(2, 3)) + "%' and ";
			// The ddMMyyyy input is parsed and then rewritten as yyyy-MM-dd for the comparison.
			aHql += "person.dateBirth = '" + sf.format(parseBirthDate(txt.substring(3, 11))) + "' and ";
		}
		//Если можно определить, что вводится отдельно Фамилия(ский пробел)Имя. Ф И или
		else if (txt.contains(" "))
		{
			// Example: "иван пет" gives surname like 'иван%' and name like 'пет%'. Any later
			// spaces stay in the name part.
			int index = txt.indexOf(" ");
			aHql += "lower(trim(person.surname)) like '" + escapeLiteral(txt.substring(0, index)) + "%' and ";
			aHql += "lower(trim(person.name)) like '" + escapeLiteral(txt.substring(index + 1, txt.length())) + "%' and ";
		}
		
		//Если вводит две буквы предпологаем, что вводит две первые буквы фамилию (опускаем заглавие)
		else if (txt.length() == 2)
		{
			// Two letters match either a surname prefix or the first letters of the surname and
			// the name.
			aHql += "((lower(trim(person.surname)) like '" + escapeLiteral(txt) + "%') or (";
			aHql += "lower(trim(person.surname)) like '" + escapeLiteral(txt.substring(0, 1)) + "%' and ";
			aHql += "lower(trim(person.name)) like '" + escapeLiteral(txt.substring(1, 2)) + "%')) and ";
		}
		
		//Если ввводится три буквы, тогда предпологаамем, что вводятся три первые буквы ФИО
		else if (txt.length() == 3)
		{
			// Three letters match either a surname prefix or the initials of surname, name and
			// patronymic.
			aHql += "((lower(trim(person.surname)) like '" + escapeLiteral(txt) + "%') or (";
			aHql += "lower(trim(person.surname)) like '" + escapeLiteral(txt.substring(0, 1)) + "%' and ";
			aHql += "lower(trim(person.name)) like '" + escapeLiteral(txt.substring(1, 2)) + "%' and ";
			aHql += "lower(trim(person.patronymic)) like '" + escapeLiteral(txt.substring(2, 3)) + "%')) and ";
		}
		//Во всех остальных случаях считаем, что вводится фамилия
		else
		{
			// An empty txt gives like '%', which matches every surname.
			aHql += "lower(trim(person.surname)) like '" + escapeLiteral(txt) + "%' and ";
		}
		
		// Every branch ends with " and ", so the deleted condition always closes the clause.
		hql += aHql;
		hql += "(person.deleted is null or person.deleted = false)";
		
		return hql;
	}

	/**
	 * Экранирование кавычек для строкового литерала HQL
	 */
	private static String escapeLiteral(String value)
	{
		// Doubling quotes keeps the value inside its literal. % and _ are left as they are.
		return value.replace("'", "''");
	}

	/**
	 * Разбор строки, содержащей исключительно дату рождения
	 * @param date - строка формата {день(DD) месяц(MM) год(YYYY)}
	 * @return Возвращает объект дата
	 */
	private static Date parseBirthDate(String date)
	{
		//Если формат даты: dd.mm.yyyy
		String format = date.substring(0, 2) + "." + date.substring(2, 4) + "." + date.substring(4, 8);
		
		return SUtil.getStringDate(format);
	}
	
	public static User findUser(Integer id)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select entity from User as entity where entity.id = :id";
        
        User result =  (User)session.createQuery(hql).setInteger("id", id).uniqueResult();
        
        tx.commit();
        
        return result;
	}
	
	public static <T> T loadById(T object, Integer id)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        // object supplies only its class. get returns null when no row has this id.
        T result = (T)session.get(object.getClass(), id);
        
        tx.commit();
        
        return result;
	}
	
	public static List<TableRow> findUsersByGroups(int ... groups)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select entity from User as entity where (entity.deleted is null or entity.deleted = false) ";
        
        // Example: groups 1 and 3 give "and (entity.userGroup=1 or entity.userGroup=3 )". With no
        // groups, no group condition is added.
        if (groups.length > 0)
        {
        	hql += "and (";
			for (int group : groups)
				hql += "entity.userGroup=" + Integer.toString(group) + " or ";

        	// Removes the trailing "or " (3 characters) left by the loop.
        	hql = hql.substring(0, hql.length() - 3);
        	hql += ")";
        }
        
        hql += "order by entity.surname";
        
        List<TableRow> result =  session.createQuery(hql).list();
        
        tx.commit();
        
        return result;
	}
	
	public static List<Recipe> findAllRecipes()
	{
		String hql = "select recipe from Recipe as recipe where (recipe.deleted is null or recipe.deleted = false) ";
		
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        List<Recipe> result =  session.createQuery(hql).list();
        
        tx.commit();
        
        return result;
	}
	
	public static Recipe findRecipe(int recipeSeries, int recipeNumber)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select recipe from Recipe as recipe where (recipe.deleted is null or recipe.deleted = false) and recipe.recipeSeries = ";
		
        hql += Integer.toString(recipeSeries) + " and recipe.recipeNumber = " + recipeNumber + " ";
        
        // Throws if more than one live recipe shares this series and number.
        Recipe result = (Recipe)session.createQuery(hql).uniqueResult();
        
        tx.commit();
        
        return result;
	}
	
	public static Marker findMarkerByCode(Integer clientCode)
	{
		Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        
        String hql = "select marker from Marker as marker where marker.clientCode = :code";
        
        Marker marker = (Marker)session.createQuery(hql).setInteger("code", clientCode).uniqueResult();
        
        tx.commit();
        
        return marker;
	}
}
