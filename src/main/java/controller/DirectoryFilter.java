package controller;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class determines which directories the program streams through when looking to parse
 * various files.
 *
 */
public class DirectoryFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		
		// The name is resolved against the working directory, which is the directory being listed.
		File candidateDirectory = new File(name);
		
		if (candidateDirectory.isDirectory() && candidateDirectory.listFiles(new JP2OutputFilter()).length > 0) {
			return true;
		} else {
			return false;
		}
	}

}
