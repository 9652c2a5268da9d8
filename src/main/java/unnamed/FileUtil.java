package unnamed;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;

public final class FileUtil {

    /**
     * Lists the entries of a directory; includeHidden is passed on to list().
     * Returns null when the directory cannot be opened or listed.
     */
    public static final String[] listDirectory(String path, boolean includeHidden) {

        // result stays null until counting succeeds, and that null is what a failure returns.
        String[] result = null;
        int counter = 0;

        try {

            // Appending "/" addresses the path as a directory.
            FileConnection con = (FileConnection) Connector.open("file:///" + path + "/");
            Enumeration list = con.list("*", includeHidden);

            // Two passes over list(): this first one only counts, so the array fits exactly.
            while (list.hasMoreElements()) {
                list.nextElement();
                counter += 1;
            }

            result = new String[counter];
            counter = 0;
            // the first enumeration is used up by counting, so list again
            list = con.list("*", includeHidden);

            while (list.hasMoreElements()) {
                result[counter] = list.nextElement().toString();
                counter += 1;
            }

            con.close();

            return result;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Builds its array with the same count-then-fill passes, here over the registry's roots; no
     * connection is opened, and an empty registry yields a zero-length array.
     */
    public static final String[] listRoots() {

        String[] result = null;
        int counter = 0;

        try {

            Enumeration list = FileSystemRegistry.listRoots();

            while (list.hasMoreElements()) {
                list.nextElement();
                counter += 1;
            }

            result = new String[counter];
            counter = 0;
            list = FileSystemRegistry.listRoots();

            while (list.hasMoreElements()) {
                result[counter] = list.nextElement().toString();
                counter += 1;
            }

            return result;
        } catch (Exception e) {
        }

        return result;
    }

    public static final boolean exists(String path) {

        boolean result = false;

        try {

            // Unopenable paths and missing ones both give false.
            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.exists();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Reads the whole file, as many bytes as fileSize() reports.
     */
    public static final byte[] readBytes(String path) {

        byte[] result = null;

        try {

            // null comes back if the connection fails before the array is made; otherwise the
            // array is sized from fileSize() and filled by readFully.
            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            InputStream input = con.openInputStream();
            result = new byte[(int) con.fileSize()];
            new DataInputStream(input).readFully(result);
            input.close();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    public static final boolean isDirectory(String path) {

        boolean result = false;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.isDirectory();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    public static final boolean isHidden(String path) {

        boolean result = false;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.isHidden();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    public static final boolean canWrite(String path) {

        // Defaults to true, which is also what a path that can't be opened reports.
        boolean result = true;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.canWrite();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns true only when rename and close both run without an exception.
     */
    public static final boolean rename(String path, String newname) {

        boolean result = false;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            con.rename(newname);
            con.close();

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns true only if both delete and close complete.
     */
    public static final boolean delete(String path) {

        boolean result = false;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            con.delete();
            con.close();

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Copies src to target in chunks of at most 1024 bytes, creating target if absent and
     * emptying it if present. Returns true only when every chunk was copied.
     */
    public static final boolean copyContents(String src, String target) {

        boolean result = false;
        boolean flag = true;
        long offset = 0;

        try {

            FileConnection con1 = (FileConnection) Connector.open("file:///" + src);

            FileConnection con2 = (FileConnection) Connector.open("file:///" + target);

            // Truncation keeps stale bytes from an older, longer target out of the copy.
            if (!con2.exists()) {
                con2.create();
            } else {
                con2.truncate(0);
            }

            InputStream in = con1.openInputStream();
            OutputStream out = con2.openOutputStream();
            // The source size, read once, bounds the loop.
            long size = con1.fileSize();

            while (flag == true && offset < size) {
                try {
                    byte[] bytes = null;
                    int chunk = 1024;

                    // Shrinks the final chunk to the bytes left: 2500 bytes go as 1024, 1024 and
                    // 452.
                    if ((offset + chunk) > size) {
                        chunk = (int) (size - offset);
                    }

                    bytes = new byte[chunk];
                    // read can deliver fewer bytes than requested; chunk is reset to that count so
                    // write and offset advance by what arrived, and the loop reads again.
                    chunk = in.read(bytes);
                    out.write(bytes, 0, chunk);
                    offset += chunk;
                } catch (Exception e) {
                    // A failed chunk ends the loop, and the copy returns false.
                    flag = false;
                }
            }

            in.close();
            out.close();
            con1.close();
            con2.close();

            // Set only once every stream and connection has closed; a failed close skips this line
            // and leaves false.
            result = flag;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The source is deleted only after a full copy; a failed delete still leaves the target
     * written and returns false.
     */
    public static final boolean move(String src, String target) {

        boolean result = false;

        result = copyContents(src, target);

        if (result) {
            result = delete(src);
        }

        return result;
    }

    /**
     * The file is created empty; a failure to create or close gives false.
     */
    public static final boolean createFile(String path) {

        boolean result = false;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            con.create();
            con.close();

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The "/" suffix opens the path as a directory for mkdir.
     */
    public static final boolean makeDirectory(String path) {

        boolean result = false;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path + "/");
            con.mkdir();
            con.close();

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    public static final long getFileSize(String path) {

        long result = -1;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.fileSize();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Reports space on the file system that holds path; getUsedSize does the same for used space.
     */
    public static final long getAvailableSize(String path) {

        long result = -1;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.availableSize();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    public static final long getUsedSize(String path) {

        long result = -1;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.usedSize();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    public static final long getLastModified(String path) {

        long result = -1;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.lastModified();
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Passing true counts files in subdirectories too.
     */
    public static final long getDirectorySize(String path) {

        long result = -1;

        try {

            FileConnection con = (FileConnection) Connector.open("file:///" + path);
            result = con.directorySize(true);
            con.close();
        } catch (Exception e) {
        }

        return result;
    }

}
