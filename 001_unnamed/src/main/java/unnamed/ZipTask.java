/*
 * A Runnable that packs a list of files and folders into one archive inside a target directory,
 * passing each item to ZipCompressor.addToZip. I/O failures are logged rather than thrown, so run
 * can be handed to a thread or executor.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

final class ZipTask implements Runnable
	{
		private String directoryPath;
		private List<File> files;
		private String archiveName;
		private ZipCompressor owner;
		
		ZipTask(ZipCompressor owner, String directoryPath, List<File> files, String archiveName)
		{
			this.owner = owner;
			this.directoryPath = directoryPath;
			this.files = files;
			this.archiveName = archiveName;
		}

		@Override
		public final void run()
		{
			File arch;

	        try 
	        {
	        	// If the target directory is missing or the path names a plain file, the task ends
	        	// silently with no archive and no log entry.
	        	if (!(arch = new File(directoryPath)).exists() || (!arch.isDirectory()))
	        		return;
	        	
			    // try-with-resources closes the zip stream, which finishes the archive, even when
			    // addToZip fails midway.
			    try (ZipOutputStream zipOutput = new ZipOutputStream(new FileOutputStream(directoryPath + File.separator + archiveName)))
			    {
			    // Each item's parent is its base path, so a file lands at the archive root and a
			    // folder keeps its own name as a prefix; for example, /home/x/docs yields
			    // docs/a.txt.
			    for (File f : files)
			    	owner.addToZip(f.getParent(), f, zipOutput);
			    }
	        } 
	        catch (FileNotFoundException ex) 
	        {
	            // Raised when the archive file cannot be created; it is caught before the broader
	            // IOException it extends.
	            Logger.getLogger(ZipCompressor.class.getName()).log(Level.SEVERE, null, ex);
	        } 
	        catch (IOException ex) 
	        {
	        	Logger.getLogger(ZipCompressor.class.getName()).log(Level.SEVERE, null, ex);
	        }
		}
	}
