/*
 * Holds an entry with a type, a time, text and a changeable title, and orders entries newest first
 * for sorting.
 */
package app.model;

import android.text.TextUtils;

public final class TimedEntry implements Comparable {
   public final String text;
   public final int type;
   public final long time;
   public String title;

   public TimedEntry(int type, long time, String title, String text) {
      this.title = title;
      this.text = text;
      this.type = type;
      this.time = time;
   }

   // Newer entries first; equal times fall back to title order, empty titles last.
   @Override
   public final int compareTo(Object other) {
      TimedEntry otherEntry = (TimedEntry)other;
      long otherTime = otherEntry.time;
      long ownTime = this.time;
      int result = 1;
      // Example: own time 100 against 200 keeps 1, so the entry at 200 comes first; the reverse
      // comparison gives -1.
      if (ownTime >= otherTime) {
         if (ownTime == otherTime) {
            // The title field is read at compare time. With equal times, an empty own title sorts
            // after, and an empty other title reaches -1.
            if (TextUtils.isEmpty(this.title)) {
               return result;
            }

            if (!TextUtils.isEmpty(otherEntry.title)) {
               return this.title.compareTo(otherEntry.title);
            }
         }

         result = -1;
      }

      return result;
   }
}
