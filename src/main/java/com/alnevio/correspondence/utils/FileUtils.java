package com.alnevio.correspondence.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** The part after the last dot of the file name, or "" when there is none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Creates the file and its missing parent folders. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create " + parent);
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
