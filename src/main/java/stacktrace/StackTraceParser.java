/*
 * Maps a throwable's stack frames to the frame array kept in a crash record.
 */
package stacktrace;

/**
 * Turns a throwable's stack frames into the frames kept in a crash record (AutoSaver's
 * throwable constructor).
 */
public interface StackTraceParser {
    StackTraceElement[] parse(StackTraceElement[] stackTrace);
}
