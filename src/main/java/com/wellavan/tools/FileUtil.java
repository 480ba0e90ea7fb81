/*
 * Init must run first; until then root is null, and paths resolve against the working directory
 * instead.
 */
package com.wellavan.tools;

import android.content.Context;

import java.io.File;

/**
 * Files of the game under the app's own files folder.
 */
public class FileUtil {
    private static File root;

    public static void Init(Context context) {
        root = context.getFilesDir();
    }

    /**
     * True only when the folder did not exist and was made.
     */
    public static boolean CreateDir(String path) {
        File dir = new File(path);
        // An existing folder and a failed mkdirs both give false.
        return !dir.exists() && dir.mkdirs();
    }

    public static String GetFilePath(String filename) {
        return new File(root, filename).getAbsolutePath();
    }

    public static boolean HasFile(String filename) {
        // False for a missing file and also for a folder of that name.
        return new File(root, filename).isFile();
    }
}
