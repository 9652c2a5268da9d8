package com.siemens.mp.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;

/**
 * Stand-in for the Siemens phones' own file connection type, which no registry serves: the
 * members unnamed.FileUtil calls. The emulator's connections are the standard
 * javax.microedition.io.file.FileConnection, so none of them is of this type.
 */
public interface FileConnection extends Connection {

    Enumeration list(String filter, boolean includeHidden) throws IOException;

    boolean exists();

    boolean isDirectory();

    boolean isHidden();

    boolean canWrite();

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    void create() throws IOException;

    void mkdir() throws IOException;

    void rename(String newName) throws IOException;

    void delete() throws IOException;

    void truncate(long byteOffset) throws IOException;

    long fileSize() throws IOException;

    long directorySize(boolean includeSubDirs) throws IOException;

    long availableSize();

    long usedSize();

    long lastModified();
}
