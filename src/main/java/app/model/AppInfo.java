/*
 * Holds an app's icon, label, package name, changeable score and item list, and orders instances
 * by descending score and then by label for sorting.
 */
package app.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class AppInfo implements Comparable {
   public final ArrayList items;
   public final Drawable icon;
   public final String label;
   public final String packageName;
   public int score;

   public AppInfo(Drawable icon, String label, String packageName, int score, ArrayList items) {
      this.icon = icon;
      this.label = label;
      this.packageName = packageName;
      this.score = score;
      this.items = items;
   }

   // Higher scores first; equal scores fall back to label order, empty labels last.
   @Override
   public final int compareTo(Object other) {
      AppInfo otherInfo = (AppInfo)other;
      int ownScore = this.score;
      int otherScore = otherInfo.score;
      // A result of 1 places this object after the other and is kept when this score is lower.
      // Example: scores 3 and 7 give 1, so the app scoring 7 comes first.
      int result = 1;
      if (ownScore >= otherScore) {
         if (ownScore <= otherScore) {
            String ownLabel = this.label;
            if (TextUtils.isEmpty(ownLabel)) {
               return result;
            }

            String otherLabel = otherInfo.label;
            // The own label is non-empty at this point; an empty other label falls through to -1,
            // so labelled apps come before unlabelled ones at equal score.
            if (!TextUtils.isEmpty(otherLabel)) {
               return ownLabel.compareTo(otherLabel);
            }
         }

         result = -1;
      }

      return result;
   }
}
