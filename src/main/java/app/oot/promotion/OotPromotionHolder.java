/*
 * Holds a final reference to the OOTPromotionActivity given at construction.
 */
package app.oot.promotion;

import com.pelsavio.tmmssuite.consumer.main.ui.oot.OOTPromotionActivity;

public final class OotPromotionHolder {

  public final OOTPromotionActivity activity;

  public OotPromotionHolder(OOTPromotionActivity activity) {
    this.activity = activity;
  }
}
