/*
 * Writes files and folder trees into an open ZipOutputStream, naming each entry by its path
 * relative to a base directory. Folders are walked recursively and contribute only their files, so
 * an empty folder produces no entry; the caller owns the output stream and closes it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
	
	final void addToZip(final String absolutePath, final File file, 
			final ZipOutputStream out) throws IOException
	{	
		if (file.isFile())
		{
			//Приведение пути к нормальному виду
			String fileName = file.getAbsolutePath().replace(absolutePath,"");
			// Removing the base leaves a leading separator: base /data and file
			// /data/reports/a.txt give /reports/a.txt, trimmed to reports/a.txt.
			if (fileName.startsWith(File.separator))
				fileName = fileName.substring(1, fileName.length());
			
	        // putNextEntry closes the previous entry, so no closeEntry call is needed between
	        // files.
	        out.putNextEntry(new ZipEntry(fileName));
	        copyStream(new FileInputStream(file), out);
	        
	        return;
	    }
		
		// A folder that cannot be read is an I/O error, which ZipTask logs.
		File[] children = file.listFiles();
		if (children == null)
			throw new IOException("Не удалось прочитать папку " + file);
		for (File f : children)
			if (f.isDirectory())
			    addToZip(absolutePath, f, out);
			else
			{
				//Приведение пути к нормальному виду
				String fileName = f.getAbsolutePath().replace(absolutePath,"");
				if (fileName.startsWith(File.separator))
					fileName = fileName.substring(1, fileName.length());
			
				out.putNextEntry(new ZipEntry(fileName));
		        copyStream(new FileInputStream(f), out);
			}
	}
	
	
	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1_024];
		int len;
		
		try
		{
			// read returns -1 at end of input. Only the input is closed, so the zip stream stays
			// open for the next entry.
			while ((len = in.read(buffer)) >= 0)
				out.write(buffer, 0, len);
		}
		finally
		{
			in.close();
		}
	}
}
