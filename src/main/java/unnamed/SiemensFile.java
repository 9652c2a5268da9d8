/*
 * Wraps the static and handle-based calls of com.siemens.mp.io.File so that every failure becomes
 * null, false or -1 instead of an exception. Opening a file by name creates it when it is missing,
 * which writeBytes, canOpen and canWriteDir rely on. copy and move fall back to composing
 * readBytes, writeBytes, rename and delete when the direct call fails.
 */
package unnamed;

import com.siemens.mp.io.File;

public final class SiemensFile {

	public final static String[] listFiles(String folderName, boolean hidden) {
		String[] files = null;
		try {
			// Only on MIDP-2 is the overload with the hidden flag used; otherwise the flag is
			// ignored.
			if (FileSystem.isMidp2()) {
				files = File.list(folderName + "/", hidden);
			} else {
				files = File.list(folderName + "/");
			}
		} catch (Exception e) {
			files = null;
		}
		return files;
	}

	public final static String[] listRoots() {
		String[] roots = null;
		try {
			// "0:" comes before "a:" in this array, so the flag is already set when "a:" is
			// checked.
			String drs[] = { "0:", "1:", "2:", "3:", "4:", "a:", "b:" };
			// "a:" is left out once "0:" has been found
			boolean phoneMemoryFound = false;
			// The first pass only counts matches so that the array can be sized. The second pass
			// must repeat the same tests and flag resets so that no slot stays null. If "0:", "1:"
			// and "a:" exist, c is 2 and the result is {"0:", "1:"}.
			int c = 0;
			for (int k = 0; k < drs.length; k++) {
				if (exists(drs[k] + "/") || exists(drs[k])) {
					if (!drs[k].equals("a:") || !phoneMemoryFound) {
						if (drs[k].equals("0:")) {
							phoneMemoryFound = true;
						}
						c++;
					}
				}
			}
			roots = new String[c];
			c = 0;
			phoneMemoryFound = false;
			for (int k = 0; k < drs.length; k++) {
				if (exists(drs[k] + "/") || exists(drs[k])) {
					if (!drs[k].equals("a:") || !phoneMemoryFound) {
						if (drs[k].equals("0:")) {
							phoneMemoryFound = true;
						}
						roots[c] = drs[k];
						c++;
					}
				}
			}
			return roots;
		} catch (Exception e) {
			// After an exception, this may return null or an array whose later slots are still
			// null.
			return roots;
		}
	}

	public final static boolean exists(String filename) {
		boolean exists = false;
		try {
			// File.exists returns an int, and any value of 0 or more counts as existing.
			exists = File.exists(filename) > -1;
		} catch (Exception e) {
		}
		return exists;
	}

	public final static boolean writeBytes(String filename, byte[] bytes) {
		boolean stored = false;

		try {
			File f = new File();
			int handle = f.open(filename);
			try {
				f.write(handle, bytes, 0, bytes.length);
			} finally {
				// The handle is closed in every case, and a write failure still reaches the catch
				// and returns false.
				f.close(handle);
			}
			stored = true;
		} catch (Exception e) {
			stored = false;
		}
		return stored;
	}

	public final static byte[] readBytes(String filename) {
		byte bytes[] = null;
		try {
			File f = new File();
			int handle = f.open(filename);
			try {
				// The buffer is sized from the open handle's length, so an empty file yields a
				// zero-length array.
				bytes = new byte[f.length(handle)];
				f.read(handle, bytes, 0, bytes.length);
			} finally {
				f.close(handle);
			}
		} catch (Exception e) {
		}
		return bytes;
	}

	public final static boolean isDirectory(String name) {
		boolean isDir = false;
		try {
			isDir = File.isDirectory(name);
		} catch (Exception e) {
			isDir = false;
		}
		return isDir;
	}

	public final static boolean isHidden(String name) {
		boolean ishidden = false;
		try {
			ishidden = File.getIsHidden(name);
		} catch (Exception e) {
			ishidden = false;
		}
		return ishidden;
	}

	public final static boolean rename(String oldname, String newname) {
		boolean renamed = false;
		try {
			// Success means only that no exception was thrown; delete and copy work the same way.
			File.rename(oldname, newname);
			renamed = true;
		} catch (Exception e) {
			renamed = false;
		}
		return renamed;
	}

	public final static boolean delete(String name) {
		boolean deleted = false;
		try {
			File.delete(name);
			deleted = true;
		} catch (Exception e) {
			deleted = false;
		}
		return deleted;
	}

	public final static boolean copy(String source, String dest) {
		boolean copied = false;
		try {
			File.copy(source, dest);
			copied = true;
		} catch (Exception e) {
			copied = false;
		}
		// Falls back to reading the whole file into memory. If readBytes returns null, writeBytes
		// fails on bytes.length inside its try, so the result is false.
		if (!copied) {
			byte[] bytes = readBytes(source);
			copied = writeBytes(dest, bytes);
		}
		
		return copied;
	}

	public final static boolean move(String source, String dest) {
		boolean moved = false;
		try {
			moved = rename(source, dest);
		} catch (Exception e) {
			moved = false;
		}
		// When rename fails, this copies and then deletes. If the delete fails after a good copy,
		// it returns false even though the destination already exists.
		if (!moved) {
			moved = copy(source, dest);
			if (moved) {
				moved = delete(source);
			}
		}
		return moved;
	}

	public final static boolean canOpen(String name) {
		boolean canopen = false;
		try {
			File f = new File();
			int handle = f.open(name);
			f.close(handle);
			canopen = true;
		} catch (Exception e) {
			canopen = false;
		}
		return canopen;
	}

	public final static boolean canWriteDir(String name) {
		boolean writable = false;
		try {
			File f = new File();
			// Opening the probe file creates it; it is deleted again so the folder is left as
			// before.
			int handle = f.open(name + "/tmp.tmp");
			f.close(handle);
			File.delete(name + "/tmp.tmp");
			writable = true;
		} catch (Exception e) {
			writable = false;
		}
		return writable;
	}

	public final static long fileSize(String name) {
		long size = -1;
		try {
			File f = new File();
			int handle = f.open(name);
			try {
				size = f.length(handle);
			} finally {
				f.close(handle);
			}
		} catch (Exception e) {
			// -1 marks failure, so callers must not treat it as a size.
			size = -1;
		}
		return size;
	}

	public final static long lastModified(String name) {
		long modified = -1;
		try {
			modified = File.getLastModified(name);
		} catch (Exception e) {
			modified = -1;
		}
		return modified;
	}

	public final static long directorySize(String name) {
		long size = -1;
		try {
			size = File.getDirectorySize(name);
		} catch (Exception e) {
			size = -1;
		}
		return size;
	}

}
