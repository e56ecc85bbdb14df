package prescription.utilities;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

import MKB.Disease;

import prescription.entity.AnyData;
import prescription.entity.Marker;
import prescription.entity.Person;
import prescription.entity.Recipe;
import prescription.entity.User;

import unnamed.ConfigStore;

/**
 * Утилиты для работы с сессиями Hibernate.
 *
 */
public class HibernateUtil {

    private static SessionFactory sessionFactory;
    public static final ThreadLocal session = new ThreadLocal();
    
    
    static{
        try {
            
            // Создаем конфигурационный объект
            Configuration config = new Configuration().configure();
            
            // Регистрация аннотированных классов
            config.addAnnotatedClass(AnyData.class);
            config.addAnnotatedClass(Marker.class);
            config.addAnnotatedClass(Person.class);
            config.addAnnotatedClass(Recipe.class);
            config.addAnnotatedClass(User.class);
            config.addAnnotatedClass(Disease.class);
            
            // Извлекаем параметры БД из ConfigStore
            ConfigStore configStore = new ConfigStore();
            if (configStore.isConfigured()) {
                config.setProperties(configStore.getProperties());
            }
            
            // Создаем сервис-реестр с использованием StandardServiceRegistryBuilder
            StandardServiceRegistryBuilder sb = new StandardServiceRegistryBuilder();
            sb.applySettings(config.getProperties());
            
            // Создаем StandardServiceRegistry, который будет использоваться для создания SessionFactory
            StandardServiceRegistry standardServiceRegistry = sb.build();
            
            // Используем конфигурационный объект и сервис-реестр для создания SessionFactory
            sessionFactory = config.buildSessionFactory(standardServiceRegistry);
            
        } catch (Throwable ex) {
            // В случае ошибки, выводим сообщение и логируем исключение
            ex.printStackTrace();
            Logger.getLogger(HibernateUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Получить текущую сессию фабрики сессий
     */
    public static Session currentSession() throws HibernateException {
        
        return sessionFactory.getCurrentSession();
        
    }
    
    public static Session openSession() throws HibernateException {
        // Проверяем, есть ли активная сессия в ThreadLocal
        Session s = (Session) session.get();
        
        if (s == null) {
            // Если сессии нет в ThreadLocal, создаем новую и сохраняем в ThreadLocal
            s = sessionFactory.openSession();
            session.set(s);
        } else if (s.getTransaction().isActive()) {
            // Запрос, упавший с ошибкой, оставил транзакцию открытой: откатываем её, иначе
            // следующая транзакция этого потока не начнётся
            s.getTransaction().rollback();
        }
        
        // Возвращаем существующую или новую сессию
        return s;
    }
    
    
    /**
     * Закрыть сессию текущего потока
     * @throws HibernateException 
     */
    public static void closeSession() throws HibernateException {
        
        Session s = (Session) session.get();
        session.set(null);
        if (s != null) {
            s.close();
        }
        
    }
    
    /**
     * закрыть свою сессию
     */
    public static void closeSessionWithRollback() throws HibernateException {
        // Получаем текущую сессию из ThreadLocal
        Session s = (Session) session.get();
        // Очищаем ThreadLocal от текущей сессии
        session.set(null);
        

        if (s != null) {
            try {
                // Проверяем активность транзакции перед её завершением
                if (s.getTransaction() != null && s.getTransaction().isActive()) {
                    try {
                        // Если транзакция не была завершена (например, не были вызваны commit или rollback),
                        // явно откатываем её для освобождения ресурсов
                        s.getTransaction().rollback();
                        System.out.println("Активная транзакция была откатана перед закрытием сессии");
                    } catch (Exception rollbackEx) {
                        System.err.println("Ошибка при откате транзакции: " + rollbackEx.getMessage());
                    }
                }
                
                // Закрываем сессию с логированием
                s.close();
                System.out.println("Сессия закрыта");
            } catch (Exception e) {
                System.err.println("Ошибка при закрытии сессии: " + e.getMessage());
                throw new HibernateException("Ошибка закрытия сессии", e);
            }
        }
    }   
    
    public static String getSessionStatus(){
        Session s = (Session) session.get();
        if (s == null)
            return "Нет сессии";
        else if (s.isOpen())
            return "Открыта";
        else
            return "непонятно";
    
    }
}
