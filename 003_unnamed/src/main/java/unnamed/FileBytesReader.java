package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Utility for reading the contents of a file into a byte array.
 */
public class FileBytesReader
{
    /**
     * Reads the contents of the given file and returns it as a byte
     * array.  If an {@link FileNotFoundException} or {@link IOException}
     * occurs it is logged via {@link ProgramConfig#logError(Throwable)} and
     * {@code null} is returned.
     *
     * @param fileLocation the file to read
     * @return the file contents, or null on error
     */
    public static byte[] readFileBytes(File fileLocation)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(fileLocation);
            byte[] data = ProgramConfig.readAllBytes(fis);
            fis.read(data);
            fis.close();
            return data;
        }
        catch (FileNotFoundException e)
        {
            ProgramConfig.logError(e);
            return null;
        }
        catch (IOException e)
        {
            ProgramConfig.logError(e);
            return null;
        }
        finally
        {
            try
            {
                // fis stays null when the FileInputStream constructor throws.
                if (null != fis)
                {
                    fis.close();
                }
            }
            catch (IOException e)
            {
                ProgramConfig.logError(e);
            }
        }
    }
}
