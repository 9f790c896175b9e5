/*
 * Gathers a response's header lines into one list, owned by the class's single recorder.
 */
package misc;

/**
 * The headers of one HTTP response as they are read, line by line.
 */
public final class SensorStatsWrapper {
    public final LineRecorder statsRecorder = new LineRecorder();

    public static final class LineRecorder {
        public final java.util.ArrayList<String> lines = new java.util.ArrayList<>();

        public void recordLine(String line) {
            // Null and whitespace-only lines are dropped, so blank lines, such as the one that
            // ends an HTTP header block, never enter the list.
            if (line != null && line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
    }
}
