/*
 * Pairs a string key with a long time, both final.
 */
package app.model;

public final class TimestampedKey {
   public final String key;
   public final long time;

   public TimestampedKey(String key, long time) {
      this.key = key;
      this.time = time;
   }
}
