package prescription.utilities;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import prescription.entity.User;

import unnamed.DashboardSettings;
import unnamed.PermissionRegistry;
import unnamed.PrescriptionRepository;
import unnamed.UserLevels;

/**
 * Класс, творящий работу с авторизацией и пользователями системы.
 */
public class CurrentUser implements Serializable{

    //------------------------------------------------------ ПОЛЯ
    /**
     * Константа для события, когда требуется ввод логина + пароля.
     */
    public static final Integer LOGIN_PASS = 201;
    
    
    /**
     * Если нет логина + пароля, то логин без пароля.
     */
    public static final Integer LOGIN_WITHOUT_PASS = 205;
    
    
    /**
     * Автоматический вход.
     */
    public static final Integer LOGIN_AUTO = 209;
    
    
    /**
     * Статус для обработки способа авторизации.
     * Изначально статуса логин без пароля.
     */
    public Integer loginStatus = CurrentUser.LOGIN_WITHOUT_PASS;
    
    
    /**
     * Идентификатор текущего пользователя системы
     */
    public Integer userId = null;
    
    
    /**
     * Текущий пользователь, по которому работает система.
     */
    public User user = null;
    
    
    /**
     * Хранение единственного текущего экземпляра CurrentUser
     */
    private static CurrentUser instance = null;
    
    
    //------------------------------------------------------ КЛЮЧИ
    /**
     * Ключь LOGIN_STATUS, предназначен для проверки, как проходила авторизация.
     */
    
    private static final String LOGIN_STATUS = "LOGIN_STATUS";
    
    /**
     * Ключь USER_ID, предназначен для хранения идентификатора пользователя.
     */
    private static final String USER_ID = "USER_ID";
    
    
    
    //------------------------------------------------------ КОНСТРУКТОРЫ
    /**
     * Значения настроек читаются в getInstance, loginStatus по умолчаниюю закреплен
     * как LOGIN_WITHOUT_PASS
     */
    private CurrentUser() {
        
    }
    
    
    //------------------------------------------------------ УСТАНОВКА СПОСОБА АВТОРИЗАЦИИ
    
    
    /**
     * Установаить способ авторизации.
     * @param loginStatus Способ авторизации.
     */
    public void setLoginStatus(Integer loginStatus) {
        this.loginStatus = loginStatus;
    }
    
    
    //------------------------------------------------------ МЕТОДЫ ВЫЗОВА
    
    
    /**
     * Получить способ авторизации
     * @return 
     */
    public Integer getLoginStatus() {
        return this.loginStatus;
    }
    
    
    /**
     * Получить единственный текущий экземпляр CurrentUser
     */
    public static CurrentUser getInstance() {
        if (CurrentUser.instance == null) {
            CurrentUser.instance = new CurrentUser();
            CurrentUser.instance.setLoginStatus(DashboardSettings.getIntValue(CurrentUser.class.getName(), CurrentUser.LOGIN_STATUS, CurrentUser.LOGIN_WITHOUT_PASS));
            CurrentUser.instance.userId = DashboardSettings.getIntValue(CurrentUser.class.getName(), CurrentUser.USER_ID, 0); 
        
            if (CurrentUser.instance.userId != null) {
                CurrentUser.instance.user = PrescriptionRepository.findUser(CurrentUser.instance.userId);
            } else {
                CurrentUser.instance.user = CurrentUser.instance.getAdmin();
            }
        } 
       return CurrentUser.instance;
    }
    
    
    
    /**
     * Сохранение значений текущего экземпляра CurrentUser
     */
    public static void saveCurrent() {
       if (CurrentUser.instance != null) {
           DashboardSettings.setIntValue(CurrentUser.class.getName(), CurrentUser.LOGIN_STATUS, CurrentUser.instance.loginStatus);
           DashboardSettings.setIntValue(CurrentUser.class.getName(), CurrentUser.USER_ID, CurrentUser.instance.userId);
       }
    }
    
    
    //------------------------------------------------------ БЕЗОПАСНОСТЬ
    
    /**
     * Получить администратора.
     * Если в базе есть пользователь admin, берём его, иначе создаём и сохраняем нового.
     */
    public User getAdmin() {
        
        Session session = HibernateUtil.openSession();
        Transaction trans = session.beginTransaction();
        List<User> users = session.createQuery("select user from User as user where user.surname = 'admin'").list();
        trans.commit();
        
        User user = users != null && !users.isEmpty() ? users.get(0) : null;
        if (user == null){
            user = new User();
            user.setSurname("admin");
            user.setLevel(UserLevels.ADMIN_LEVEL);
            user.setPassword("admin");
            
            PermissionRegistry.assignAllRoles(user);
            
            PrescriptionRepository.saveEntity(user);
            return user;
        }
        return user;

    }
    
    /**
     * Проверка на то, что текущий пользователь является администратором.
     * @return true, если фамилия текущего пользователя равна admin.
     */
    public boolean isAdministrator() {
        if (this.getUser().getSurname().equals("admin")) return true;
            else return false;
    }
    
    /**
     * Проверка на то, что текущий пользователь является администратором.
     * @return true, если фамилия текущего пользователя равна admin.
     */
    public boolean isAdmin() {
        if (this.getUser().getSurname().equals("admin")) return true;
            else return false;
    }
    
    
    /**
     * Непосредственно получить пользователя (текущего).
     * @return текущий пользователь.
     */
    public User getUser() {
        
        if (user != null)
            return user;
        else {
            // пользователь не задан - берём администратора
            user = getAdmin();
            return user;
        }

    }
    
    //------------------------------------------------------ МЕТОДЫ ДЛЯ СТАНОВКИ ПОЛЬЗОВАТЕЛЯ И ЕГО ПАРОЛЯ
    
    /**
     * Изменить пароль пользователя
     * @param user Само собой пользователь, у которого меняем этот самый пароль.
     * @param pass Пароль, который устанавливаем.
     * Сохраняем пользователя с обновлённым паролем в БД
     */
    public void changePass(User user, String pass){
        user.setPassword(pass);
        
        PrescriptionRepository.saveEntity(user);
        
        this.userId = user.getId();
    
    }
       
    
    /**
     * Установить текущего пользователя на сеанс работы
     */
    public void setUser(User user) {
        this.userId = user.getId();
        
        if (CurrentUser.instance.userId != null) {
            CurrentUser.instance.user = PrescriptionRepository.findUser(CurrentUser.instance.userId);
        } else {
            CurrentUser.instance.user = CurrentUser.instance.getAdmin();
        }
        
    }
    
    
    public static void main (String [] args) {
        
    }
    
}
