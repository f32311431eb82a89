/*
 * Makes sure a cache directory exists before files are written into it, and turns a failure into
 * an IOException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for the local cache.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the directory and its missing parents. An existing directory is fine; a plain file in
     * its place or a directory that cannot be made throws.
     */
    public static void createDirectory(File directory) throws IOException {
        // An existing directory never reaches mkdirs, so mkdirs returning false means only that
        // nothing could be made, for example because a plain file has the path.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create directory " + directory);
        }
    }
}
