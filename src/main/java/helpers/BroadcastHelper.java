/*
 * copyStream moves bytes through an 8 KB buffer until the end of the stream and leaves both
 * streams open. closeQuietly swallows close errors and accepts null.
 */
package helpers;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the log archiver.
 */
public final class BroadcastHelper {
    private BroadcastHelper() {
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream. A short read just writes that many bytes,
        // and the loop continues.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
