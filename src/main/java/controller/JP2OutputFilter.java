package controller;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the compressed output files produced by JP2.
 *
 */
public class JP2OutputFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		// include the file if is not a directory and conforms to JP2
		// file naming patterns
		if (!new File(name).isDirectory() && (name.endsWith(".output.gz") || name.endsWith(".bct.gz"))) {
			return true;
		} else {
		return false;
		}
	}
}
