/*
 * Fills one listing row from a file name and its directory, asking the DisplayCanvas how to show
 * the name, whether the path is a folder and which icon the extension gets, and asking FileSystem
 * whether it is hidden.
 */
package unnamed;

/**
 * Holds one directory-listing row; size and lastModified stay -1 until set.
 */
public final class FileEntry {
	public String name;

	public String displayName = "";

	public String extension = "";

	public String directory;

	public int iconIndex;

	public String typeText = "";

	public String infoLong = "";

	public String dateLong = "";

	public String infoShort = "";

	public String dateShort = "";

	public long size = -1;

	public long lastModified = -1;

	public boolean checked = false;

	public boolean hidden = false;

	public FileEntry(String fileName, DisplayCanvas parent, String directory2) {
		name = fileName;
		directory = directory2;
		boolean is_file = parent.hasExtension(name);
		if (is_file) {
			if (parent.showExtensions) {
				displayName = name;
			} else {
				displayName = parent.baseName(name);
			}
			extension = parent.extension(name);
		} else {
			displayName = name;
			extension = "";
		}
		// Lowercasing makes "TXT" and "txt" pass the same key to typeIndexFor.
		extension = extension.toLowerCase();
		boolean folder = false;
		try {
			// Entries under "0:/System/T9" skip both the folder and hidden lookups, so they keep
			// extension icons and stay visible.
			if (!directory2.equals("0:/System/T9")) {
				folder = parent.isDirectory(directory2 + "/" + name);
			}
		} catch (Exception e) {
			folder = false;
		}
		// Folders and entries with an empty directory get icon 0.
		if (folder || directory2.equals(""))
			iconIndex = 0;
		else
			iconIndex = parent.typeIndexFor(extension);
		hidden = false;
		// An empty directory skips the hidden lookup, and a failed lookup leaves the row visible.
		if (!directory2.equals("")) {
			try {
				if (!directory2.equals("0:/System/T9")) {
					if (FileSystem.isHidden(directory2 + "/" + name)) {
						hidden = true;
					}
				}
			} catch (Exception e) {
				hidden = false;
			}
		}
	}

}
