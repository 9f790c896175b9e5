/*
 * Describes an app by icon, label, package name, a changeable score, a list of items and a list of
 * tags, and gives such objects a sort order. The order in compareTo uses the score first. It then
 * checks whether MpaUtils treats each package, together with its tags, as protected, and finally
 * compares labels.
 */
package app.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pelsavio.mpa.MpaUtils;

import java.util.ArrayList;
import java.util.List;

public final class AppDetail implements Comparable {
   public final ArrayList items;
   public final Drawable icon;
   public final String label;
   public final String packageName;
   public final List tags;
   /**
    * This is the only non-final field, so changing it after a collection is sorted leaves that
    * collection's order stale.
    */
   public int score;

   public AppDetail(Drawable icon, String label, String packageName, int score, ArrayList items, List tags) {
      this.icon = icon;
      this.label = label;
      this.packageName = packageName;
      this.score = score;
      this.items = items;
      this.tags = tags;
   }

   // Higher scores first; on equal scores protected packages come first, then label order.
   @Override
   public final int compareTo(Object other) {
      AppDetail otherDetail = (AppDetail)other;
      int ownScore = this.score;
      int otherScore = otherDetail.score;
      // A result of 1 puts this object after the other; it is kept unchanged when this score is
      // lower.
      int result = 1;
      if (ownScore >= otherScore) {
         if (ownScore <= otherScore) {
            String ownPackage = this.packageName;
            List ownTags = this.tags;
            boolean ownProtected = MpaUtils.isProtectedPackage(ownPackage, ownTags);
            String otherPackage = otherDetail.packageName;
            // The block is entered unless this package is protected and the other is not; that
            // single case drops through to -1 below, placing the protected package first.
            if (!ownProtected || MpaUtils.isProtectedPackage(otherPackage, otherDetail.tags)) {
               if (!MpaUtils.isProtectedPackage(ownPackage, ownTags) && MpaUtils.isProtectedPackage(otherPackage, otherDetail.tags)) {
                  return result;
               }

               String ownLabel = this.label;
               // An empty or null own label sorts after, even when both labels are empty. Example:
               // equal scores 5 and 5, neither protected, labels "Clock" and "Alarm" give a
               // positive result, so "Alarm" comes first.
               if (TextUtils.isEmpty(ownLabel)) {
                  return result;
               }

               String otherLabel = otherDetail.label;
               if (!TextUtils.isEmpty(otherLabel)) {
                  return ownLabel.compareTo(otherLabel);
               }
            }
         }

         result = -1;
      }

      return result;
   }
}
