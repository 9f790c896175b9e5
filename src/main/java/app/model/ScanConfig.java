/*
 * Holds a count, a limit and a list of items, all final, plus a ready flag given at construction
 * that is the only field changeable later.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class ScanConfig {
   public final int count;
   public final int limit;
   public final List items;
   public boolean ready;

   public ScanConfig(int count, int limit, ArrayList items, boolean ready) {
      this.ready = false;
      this.ready = ready;
      this.count = count;
      this.limit = limit;
      this.items = items;
   }
}
