/*
 * Holds an AppDetail together with a position and a BatteryStatsProxy, all set once in the
 * constructor.
 */
package app.model;

public final class DetailWrapper {
   public final AppDetail detail;
   public final int position;
   public final BatteryStatsProxy extra;

   public DetailWrapper(int position, AppDetail detail, BatteryStatsProxy extra) {
      this.position = position;
      this.detail = detail;
      this.extra = extra;
   }
}
