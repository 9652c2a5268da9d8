/*
 * Picks one of three device file APIs for each call by probing class names with Class.forName
 * afresh on every call, with no caching, then delegates to SiemensFile, FileUtil or FileHelper.
 * The order of preference differs per method: listing prefers SiemensFile on MIDP-2, sizes and
 * dates prefer it on MIDP-1.0, and most other calls try the JSR FileConnection first. Listing
 * results are normalised, so an empty array becomes null and each name loses one leading and one
 * trailing slash or backslash.
 */
package unnamed;

/**
 * Routes each file operation to whichever file API the device provides, probed per call by class
 * name; when none is present, methods return null, false or -1 (canWrite returns true).
 */
public final class FileSystem {
	/**
	 * Edits the array in place and returns it, removing at most one separator of each kind from
	 * each end: "/dir/" becomes "dir" and "a\\/" becomes "a", because '/' is checked before '\\'.
	 */
	private static final String[] trimSlashes(String[] fileNames) {
		for(int i = 0; i < fileNames.length; i++) {
			if(fileNames[i].charAt(fileNames[i].length()-1) == '/') {
				fileNames[i] = fileNames[i].substring(0, fileNames[i].length()-1);
			}
			if(fileNames[i].charAt(fileNames[i].length()-1) == '\\') {
				fileNames[i] = fileNames[i].substring(0, fileNames[i].length()-1);
			}
			if(fileNames[i].charAt(0) == '/') {
				fileNames[i] = fileNames[i].substring(1, fileNames[i].length());
			}
			if(fileNames[i].charAt(0) == '\\') {
				fileNames[i] = fileNames[i].substring(1, fileNames[i].length());
			}
		}
		
		return fileNames;
	}
	/**
	 * Builds the last path segment by prepending characters from the end until a '/', so
	 * "0:/a/b.txt" gives "b.txt", a path with no '/' comes back whole, and "a/" gives "".
	 * Backslashes are not treated as separators.
	 */
	public static final String fileName(String path) {
		String fileName = "";
		for(int i = path.length() -1; i >= 0; i--) {
			if(path.charAt(i) == '/') {
				break;
			}
			fileName = path.charAt(i)+fileName;
		}
		return fileName;
	}
	/**
	 * The order is SiemensFile on MIDP-2, then Siemens FileConnection, then JSR FileConnection,
	 * and only then SiemensFile again, which is reached only on MIDP-1.0 devices.
	 */
	public static final String[] listFiles(String path, boolean showHidden) {
		String[] ret = null;
	
			if (hasSiemensFile() && isMidp2()) {
				ret = SiemensFile.listFiles(path, showHidden);
			}
			else if (hasSiemensFileConnection()) {
				ret = FileUtil.listDirectory(path, showHidden);
			}
			else if (hasJsrFileConnection()) {
				ret = FileHelper.listDirectory(path, showHidden);
			}
			else if (hasSiemensFile() ) {
				ret = SiemensFile.listFiles(path, showHidden);
			}
			
		// Callers get null for both a failed listing and an empty folder, so they cannot tell the
		// two apart.
		if(ret != null && ret.length == 0) {
			ret = null;
		}
		if(ret != null) {
			ret = trimSlashes(ret);
		}
		return ret;
	}
	/* without "/" */
	public static final String[] listRoots() {
		String[] ret = null;
		
		// SiemensFile is asked first here, unlike most other methods, which prefer the JSR API.
		if (hasSiemensFile()) {
			ret = SiemensFile.listRoots();
		}
		else if (hasJsrFileConnection()) {
			ret = FileHelper.listRoots();
		} 
		else if (hasSiemensFileConnection()) {
			ret = FileUtil.listRoots();
		}
		if(ret != null && ret.length == 0) {
			ret = null;
		}
		if(ret != null) {
			ret = trimSlashes(ret);
		}
		return ret;
	}
	public static final boolean exists(String fileName) {
		boolean exists = false;
		if (hasSiemensFile()) {
			exists = SiemensFile.exists(fileName);
		} else if (hasJsrFileConnection()) {
			exists = FileHelper.exists(fileName);
		} else if (hasSiemensFileConnection()) {
			exists = FileUtil.exists(fileName);
		}
		return exists;
	}
	public static final byte[] readBytes(String fileName) {
		byte[] bytes = null;

		if (hasJsrFileConnection()) {
			bytes = FileHelper.readBytes(fileName);
		} else if (hasSiemensFileConnection()) {
			bytes = FileUtil.readBytes(fileName);
		} else if (hasSiemensFile()) {
			bytes = SiemensFile.readBytes(fileName);
		}

		return bytes;
	}
	public static final boolean isDirectory(String fileName) {
		boolean dir = false;

		if (hasJsrFileConnection()) {
			dir = FileHelper.isDirectory(fileName);
		} else if (hasSiemensFileConnection()) {
			dir = FileUtil.isDirectory(fileName);
		} else if (hasSiemensFile()) {
			dir = SiemensFile.isDirectory(fileName);
		}

		return dir;
	}
	public static final boolean isHidden(String fileName) {
		boolean hidden = false;

		// On a MIDP-1.0 device with only com.siemens.mp.io.File, the result stays false.
		if (hasJsrFileConnection()) {
			hidden = FileHelper.isHidden(fileName);
		} else if (hasSiemensFileConnection()) {
			hidden = FileUtil.isHidden(fileName);
		} else if (hasSiemensFile() && isMidp2()) {
			hidden = SiemensFile.isHidden(fileName);
		}

		return hidden;
	}
	public static final boolean canWrite(String fileName) {
		// Defaults to true, so with no FileConnection API every file counts as writable.
		boolean writable = true;

		if (hasJsrFileConnection()) {
			writable = FileHelper.canWrite(fileName);
		} else if (hasSiemensFileConnection()) {
			writable = FileUtil.canWrite(fileName);
		}

		return writable;
	}
	public static final boolean rename(String oldName, String newName) {
		boolean renamed = false;

		if (hasJsrFileConnection()) {
			// The FileConnection backends receive only the last segment of the new name, so
			// rename("0:/a/x.txt", "0:/b/y.txt") passes "y.txt", while SiemensFile receives the
			// full new path.
			renamed = FileHelper.rename(oldName, fileName(newName));
		} else if (hasSiemensFileConnection()) {
			renamed = FileUtil.rename(oldName, fileName(newName));
		} else if (hasSiemensFile()) {
			renamed = SiemensFile.rename(oldName, newName);
		}

		return renamed;
	}
	public static final boolean delete(String fileName) {
		boolean deleted = false;

		if (hasJsrFileConnection()) {
			deleted = FileHelper.delete(fileName);
		} else if (hasSiemensFileConnection()) {
			deleted = FileUtil.delete(fileName);
		} else if (hasSiemensFile()) {
			deleted = SiemensFile.delete(fileName);
		}

		return deleted;
	}
	/**
	 * Creates the file; on com.siemens.mp.io.File opening a missing file creates it.
	 */
	public static final boolean createFile(String fileName) {
		boolean created = false;

		if (hasJsrFileConnection()) {
			created = FileHelper.createFile(fileName);
		} else if (hasSiemensFileConnection()) {
			created = FileUtil.createFile(fileName);
		} else if (hasSiemensFile()) {
			created = SiemensFile.canOpen(fileName);
		}

		return created;
	}
	/**
	 * Makes the directory on the FileConnection backends.
	 */
	public static final boolean createDirectory(String dirName) {
		boolean created = false;

		if (hasJsrFileConnection()) {
			created = FileHelper.makeDirectory(dirName);
		} else if (hasSiemensFileConnection()) {
			created = FileUtil.makeDirectory(dirName);
		} else if (hasSiemensFile()) {
			// Here success means canWriteDir could create and delete a probe file named tmp.tmp
			// inside dirName.
			created = SiemensFile.canWriteDir(dirName);
		}

		return created;
	}
	public static final long fileSize(String fileName) {
		long fsize = -1;

		// On MIDP-1.0, SiemensFile takes priority over both FileConnection APIs.
		if (!isMidp2() && hasSiemensFile()) {
			fsize = SiemensFile.fileSize(fileName);
		} else if (hasJsrFileConnection()) {
			fsize = FileHelper.getFileSize(fileName);
		} else if (hasSiemensFileConnection()) {
			fsize = FileUtil.getFileSize(fileName);
		} else if (hasSiemensFile()) {
			fsize = SiemensFile.fileSize(fileName);
		}

		return fsize;
	}
	public static final long lastModified(String fileName) {
		long modified = -1;

		// On a MIDP-1.0 device that has SiemensFile, the result is -1 without any backend being
		// asked; the same holds in directorySize.
		if (!isMidp2() && hasSiemensFile()) {
			modified = -1;
		} else if (hasJsrFileConnection()) {
			modified = FileHelper.getLastModified(fileName);
		} else if (hasSiemensFileConnection()) {
			modified = FileUtil.getLastModified(fileName);
		} else if (hasSiemensFile()) {
			modified = SiemensFile.lastModified(fileName);
		}

		return modified;
	}
	public static final long directorySize(String dirName) {
		long size = -1;

		if (!isMidp2() && hasSiemensFile()) {
			size = -1;
		} else if (hasJsrFileConnection()) {
			size = FileHelper.getDirectorySize(dirName);
		} else if (hasSiemensFileConnection()) {
			size = FileUtil.getDirectorySize(dirName);
		} else if (hasSiemensFile()) {
			size = SiemensFile.directorySize(dirName);
		}

		return size;
	}

	public static final long availableSize(String rootName) {
		long space = -1;

		// SiemensFile has no free-space query, so a device offering only that API gets -1;
		// usedSize behaves the same way.
		if (hasJsrFileConnection()) {
			space = FileHelper.getAvailableSize(rootName);
		} else if (hasSiemensFileConnection()) {
			space = FileUtil.getAvailableSize(rootName);
		}

		return space;
	}
	public static final long usedSize(String rootName) {
		long space = -1;

		if (hasJsrFileConnection()) {
			space = FileHelper.getUsedSize(rootName);
		} else if (hasSiemensFileConnection()) {
			space = FileUtil.getUsedSize(rootName);
		}

		return space;
	}
	public static final boolean copy(String srcFile, String dstFile) {
		boolean ret = false;
		System.out.println(0);
		if (hasJsrFileConnection()) {
			ret = FileHelper.copyContents(srcFile, dstFile);
		} else if (hasSiemensFileConnection()) {
			ret = FileUtil.copyContents(srcFile, dstFile);
		} else if (hasSiemensFile()) {
			ret = SiemensFile.copy(srcFile, dstFile);
		}
		return ret;
	}
	/**
	 * Only SiemensFile.move, shown below, has a copy-and-delete fallback; the other two backends
	 * are delegated to directly.
	 */
	public static final boolean move(String srcFile, String dstFile) {
		boolean ret = false;
		if (hasJsrFileConnection()) {
			ret = FileHelper.move(srcFile, dstFile);
		} else if (hasSiemensFileConnection()) {
			ret = FileUtil.move(srcFile, dstFile);
		} else if (hasSiemensFile()) {
			ret = SiemensFile.move(srcFile, dstFile);
		}
		return ret;
	}

	public static final boolean isMidp2() {
		boolean midp2 = false;

		// Only the exact string "MIDP-1.0" counts as MIDP-1, so any other profile string, such as
		// "MIDP-2.0" or "MIDP-2.1", yields true.
		if (System.getProperty("microedition.profiles").equals("MIDP-1.0")) {
			midp2 = false;
		} else {
			midp2 = true;
		}

		return midp2;
	}

	private static boolean hasSiemensFile() {
		boolean has = false;

		// A missing class throws ClassNotFoundException, which is an Exception and therefore maps
		// to false; the two other probes work the same way.
		try {
			Class.forName("com.siemens.mp.io.File");
			has = true;
		} catch (Exception e) {
			has = false;
		}

		return has;
	}

	private static boolean hasSiemensFileConnection() {
		boolean has = false;

		try {
			Class.forName("com.siemens.mp.io.file.FileConnection");
			has = true;
		} catch (Exception e) {
			has = false;
		}

		return has;
	}

	private static boolean hasJsrFileConnection() {
		boolean has = false;

		try {
			Class.forName("javax.microedition.io.file.FileConnection");
			has = true;
		} catch (Exception e) {
			has = false;
		}

		return has;
	}
}
