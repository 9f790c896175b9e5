/*
 * Groups an id with a ScanConfig and a TimedEntry, all fixed at construction.
 */
package app.model;

public final class DetectedEntry {
   public final TimedEntry entry;
   public final int id;
   public final ScanConfig config;

   public DetectedEntry(int id, ScanConfig config, TimedEntry entry) {
      this.id = id;
      this.config = config;
      this.entry = entry;
   }
}
