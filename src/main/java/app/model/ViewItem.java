/*
 * Holds an id, title, subtitle and icon for display, plus a selected flag that starts false and is
 * the only mutable field.
 */
package app.model;

import android.graphics.drawable.Drawable;

public final class ViewItem {
   public final String title;
   public final Drawable icon;
   public final String subtitle;
   public boolean selected;
   public final int id;

   public ViewItem(int id, String title, String subtitle, Drawable icon) {
      this.id = id;
      this.title = title;
      this.subtitle = subtitle;
      this.icon = icon;
      this.selected = false;
   }
}
