/*
 * Small I/O helpers that delete a private app file by name and close a stream while ignoring close
 * errors.
 */
package com.galmetra.utils;

import com.galmetra.App;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Deletes a file the app wrote to its private files folder.
     */
    public static void deleteFile(String name) {
        // name is a plain file name in the app's files folder, not a path, and a missing file is
        // simply not deleted.
        App.getAppContext().deleteFile(name);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failed close is dropped, so use this only where nothing depends on the close
                // succeeding.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
