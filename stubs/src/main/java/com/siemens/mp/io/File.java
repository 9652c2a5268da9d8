package com.siemens.mp.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Stand-in for the Siemens phones' own file API, which no registry serves: only the members
 * unnamed.SiemensFile calls, each handing on to the standard file connection (JSR-75) that the
 * emulator serves. Names are the phone's paths, such as "0:/Music/a.mp3".
 */
public class File {

    // Per handle (its index): the connection, and the streams read and write open on first use.
    private Vector connections = new Vector();
    private Vector inputs = new Vector();
    private Vector outputs = new Vector();

    private static FileConnection connect(String name) throws IOException {
        return (FileConnection) Connector.open("file:///" + name);
    }

    public static String[] list(String folder) throws IOException {
        return list(folder, false);
    }

    /**
     * Folders first, then files, each run in name order, ignoring case.
     */
    public static String[] list(String folder, boolean hidden) throws IOException {
        FileConnection con = connect(folder);
        try {
            Vector names = new Vector();
            int folders = 0;
            for (Enumeration e = con.list("*", hidden); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                boolean isFolder = name.endsWith("/");
                int at = isFolder ? folders++ : names.size();
                // Steps back past the names of its run that come after it.
                while (at > (isFolder ? 0 : folders) && after((String) names.elementAt(at - 1), name)) {
                    at--;
                }
                names.insertElementAt(name, at);
            }
            String[] result = new String[names.size()];
            names.copyInto(result);
            return result;
        } finally {
            con.close();
        }
    }

    /**
     * Name order ignoring case; a folder's closing "/" takes no part, so "A/" comes before "A b/".
     */
    private static boolean after(String a, String b) {
        if (a.endsWith("/")) {
            a = a.substring(0, a.length() - 1);
            b = b.substring(0, b.length() - 1);
        }
        return a.compareToIgnoreCase(b) > 0;
    }

    /**
     * 0 for an existing file or folder, -1 otherwise.
     */
    public static int exists(String name) throws IOException {
        FileConnection con = connect(name);
        try {
            return con.exists() ? 0 : -1;
        } finally {
            con.close();
        }
    }

    public static boolean isDirectory(String name) throws IOException {
        FileConnection con = connect(name);
        try {
            return con.isDirectory();
        } finally {
            con.close();
        }
    }

    public static boolean getIsHidden(String name) throws IOException {
        FileConnection con = connect(name);
        try {
            return con.isHidden();
        } finally {
            con.close();
        }
    }

    public static long getLastModified(String name) throws IOException {
        FileConnection con = connect(name);
        try {
            return con.lastModified();
        } finally {
            con.close();
        }
    }

    public static long getDirectorySize(String name) throws IOException {
        FileConnection con = connect(name);
        try {
            return con.directorySize(true);
        } finally {
            con.close();
        }
    }

    public static void delete(String name) throws IOException {
        FileConnection con = connect(name);
        try {
            con.delete();
        } finally {
            con.close();
        }
    }

    /**
     * The file connection renames only inside a folder, so a new folder is refused.
     */
    public static void rename(String source, String dest) throws IOException {
        int cut = dest.lastIndexOf('/');
        if (!source.substring(0, source.lastIndexOf('/') + 1).equals(dest.substring(0, cut + 1))) {
            throw new IOException("Not in the same folder: " + dest);
        }
        FileConnection con = connect(source);
        try {
            con.rename(dest.substring(cut + 1));
        } finally {
            con.close();
        }
    }

    public static void copy(String source, String dest) throws IOException {
        File file = new File();
        int from = file.open(source);
        int to = file.open(dest);
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = file.read(from, buffer, 0, buffer.length)) > 0) {
                file.write(to, buffer, 0, count);
            }
        } finally {
            file.close(from);
            file.close(to);
        }
    }

    /**
     * Opens the file, creating it when missing, and returns its handle.
     */
    public int open(String name) throws IOException {
        FileConnection con = connect(name);
        if (!con.exists()) {
            con.create();
        }
        connections.addElement(con);
        inputs.addElement(null);
        outputs.addElement(null);
        return connections.size() - 1;
    }

    private FileConnection connection(int handle) {
        return (FileConnection) connections.elementAt(handle);
    }

    public int length(int handle) throws IOException {
        return (int) connection(handle).fileSize();
    }

    public int read(int handle, byte[] buffer, int offset, int length) throws IOException {
        if (inputs.elementAt(handle) == null) {
            inputs.setElementAt(connection(handle).openInputStream(), handle);
        }
        return ((InputStream) inputs.elementAt(handle)).read(buffer, offset, length);
    }

    public int write(int handle, byte[] buffer, int offset, int length) throws IOException {
        if (outputs.elementAt(handle) == null) {
            outputs.setElementAt(connection(handle).openOutputStream(), handle);
        }
        ((OutputStream) outputs.elementAt(handle)).write(buffer, offset, length);
        return length;
    }

    public void close(int handle) throws IOException {
        if (inputs.elementAt(handle) != null) {
            ((InputStream) inputs.elementAt(handle)).close();
        }
        if (outputs.elementAt(handle) != null) {
            ((OutputStream) outputs.elementAt(handle)).close();
        }
        connection(handle).close();
    }
}
