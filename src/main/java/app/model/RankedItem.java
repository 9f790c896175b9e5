/*
 * Holds a named item with tags and two changeable integers, priority and rank, and orders items by
 * descending rank, then descending priority, then name.
 */
package app.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class RankedItem implements Comparable {
   public final String name;
   public final List tags;
   public int priority;
   public int rank;

   public RankedItem(ArrayList tags, String name, int priority, int rank) {
      this.name = name;
      this.priority = priority;
      this.rank = rank;
      this.tags = tags;
   }

   // Higher rank first, then higher priority, then name order with empty names last.
   @Override
   public final int compareTo(Object other) {
      RankedItem otherItem = (RankedItem)other;
      int ownRank = this.rank;
      int otherRank = otherItem.rank;
      int result = 1;
      if (ownRank >= otherRank) {
         if (ownRank <= otherRank) {
            int ownPriority = this.priority;
            int otherPriority = otherItem.priority;
            // At equal rank, a lower own priority sorts after the other. A higher own priority
            // skips the next block and reaches -1. Example: ranks 2 and 2 with priorities 1 and 4
            // return 1, so the priority-4 item comes first.
            if (ownPriority < otherPriority) {
               return result;
            }

            if (ownPriority <= otherPriority) {
               String ownName = this.name;
               // With equal rank and priority, an empty own name sorts after; an empty other name
               // falls through to -1.
               if (TextUtils.isEmpty(ownName)) {
                  return result;
               }

               String otherName = otherItem.name;
               if (!TextUtils.isEmpty(otherName)) {
                  return ownName.compareTo(otherName);
               }
            }
         }

         result = -1;
      }

      return result;
   }
}
