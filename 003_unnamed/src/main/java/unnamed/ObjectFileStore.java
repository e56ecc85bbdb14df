package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * ObjectFileStore &mdash; класс для сохранения объектов Java в файл.
 * <p>
 * Поддерживается компрессия (сжатие) сохраняемых данных.
 */
public class ObjectFileStore {

    private File file;
    /**
     * Must be set the same for save and load. A gzip stream read plainly, or a plain file read as
     * gzip, fails and loadObject returns null.
     */
    private boolean compressed = false;

    /**
     * Конструктор класса принимает объект, представляющий файл сохранения
     * данных.
     *
     * @param file файл сохранения данных
     */
    public ObjectFileStore(File file) {
        this.file = file;
    }

    /**
     * Метод включения режима компрессии.
     *
     * @param compressed @c true если компрессия должна быть включена, иначе @c
     * false
     */
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Метод сохранения объекта Java в файл.
     *
     * @param serializableObject сериализуемый объект
     * @throws IOException при ошибке записи
     */
    public void saveObject(Object serializableObject) throws IOException {
        // Overwrites any existing file. Closing the object stream closes the chain and finishes
        // the gzip trailer. Write errors propagate to the caller.
        FileOutputStream fos = new FileOutputStream(file);
        ObjectOutputStream oos = null;
        if (compressed) {
            GZIPOutputStream gzos = new GZIPOutputStream(fos);
            oos = new ObjectOutputStream(gzos);
        } else {
            oos = new ObjectOutputStream(fos);
        }
        oos.writeObject(serializableObject);
        oos.close();
    }

    /**
     * Метод чтения объекта из файла в оперативную память.
     *
     * @return объект, хранившийся в файле; в случае ошибки чтения или не
     * существования данного объекта возвращается null
     */
    public Object loadObject() {

        // Returns null for a missing file, a read error or an unknown class, and also when the
        // stored object was null. Callers cannot tell these cases apart.
        FileInputStream fis = null;
        Object o = null;

        try {
            fis = new FileInputStream(file);
            ObjectInputStream ois = null;
            if (compressed) {
                GZIPInputStream gzis = new GZIPInputStream(fis);
                ois = new ObjectInputStream(gzis);
            } else {
                ois = new ObjectInputStream(fis);
            }
            o = ois.readObject();
            ois.close();
        } catch (IOException ex) {
            ProgramConfig.logError(ex);
            return null;
        } catch (ClassNotFoundException ex) {
            ProgramConfig.logError(ex);
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                ProgramConfig.logError(ex);
            }
        }
        return o;

    }
}
