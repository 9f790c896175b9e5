/*
 * Pairs a RankedItem with a position and a MessageEvent, all final once the object is constructed.
 */
package app.model;

public final class RankedWrapper {
   public final RankedItem item;
   public final MessageEvent extra;
   public final int position;

   public RankedWrapper(int position, RankedItem item, MessageEvent extra) {
      this.position = position;
      this.item = item;
      this.extra = extra;
   }
}
