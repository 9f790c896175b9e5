/*
 * Plain pair of a name and an integer value.
 */
package app.scan.result2;

public final class ThreatEntry {

    public String name;

    public int value;
}
