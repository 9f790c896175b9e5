/*
 * Holds a code, flags, a time and a name, all set once in the constructor and final.
 */
package app.model;

public final class StatusRecord {
   public final long time;
   public final String name;
   public final int flags;
   public final int code;

   public StatusRecord(int code, int flags, long time, String name) {
      this.code = code;
      this.flags = flags;
      this.name = name;
      this.time = time;
   }
}
