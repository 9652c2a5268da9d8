package com.siemens.mp.io.file;

import java.util.Enumeration;

/**
 * Stand-in for the Siemens phones' own file system registry, which no registry serves: hands on
 * to the standard registry (JSR-75) that the emulator serves.
 */
public class FileSystemRegistry {

    public static Enumeration listRoots() {
        return javax.microedition.io.file.FileSystemRegistry.listRoots();
    }
}
