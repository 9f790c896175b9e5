/*
 * Pairs a label with a count and a level that starts at 0.
 */
package app.scan.result2;

public final class ScanSummary {

    public String label;

    public int count;

    public int level = 0;
}
