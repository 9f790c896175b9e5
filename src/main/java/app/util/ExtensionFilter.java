/*
 * A FileFilter that lower-cases both the extension and the name in Locale.US and does a plain
 * suffix match, so ".LOG" accepts "a.log", "log" also accepts "catalog", and folders never pass.
 */
package app.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/** Accepts files whose name ends with the extension (any case). */
public final class ExtensionFilter implements FileFilter {
    private final String extension;

    public ExtensionFilter(String extension) {
        this.extension = extension.toLowerCase(Locale.US);
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(extension);
    }
}
