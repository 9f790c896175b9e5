/*
 * Wraps a single long value that cannot change after construction.
 */
package app.model;

public final class TimeValue {
   public final long value;

   public TimeValue(long value) {
      this.value = value;
   }
}
