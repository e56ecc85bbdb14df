package ru.galrivo.util;

import org.hibernate.Session;

/**
 * Hands a table a Hibernate session to read its rows with, and closes it afterwards.
 */
public interface HibernateSession {

    Session openSession();

    void closeSession();
}
