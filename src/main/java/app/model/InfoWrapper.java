/*
 * Pairs an AppInfo with a position and a TimestampedKey, all fixed once built.
 */
package app.model;

public final class InfoWrapper {
   public final AppInfo info;
   public final int position;
   public final TimestampedKey extra;

   public InfoWrapper(int position, AppInfo info, TimestampedKey extra) {
      this.position = position;
      this.info = info;
      this.extra = extra;
   }
}
