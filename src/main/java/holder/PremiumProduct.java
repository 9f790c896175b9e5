/*
 * Filled in stages: the constructor fixes only fieldCount, the view fields are assigned later, and
 * the product fields stay null, with isPremium and selected false, until set. No field other than
 * fieldCount is final, so any of them can be replaced at any time.
 */
package holder;

import android.view.View;
import android.widget.TextView;

/**
 * One product row of the purchase page: its views, and the Play product it offers once the
 * product list and Play's prices have filled it.
 */
public class PremiumProduct {
    /** How many texts the row shows (name, subtitle, price, monthly price, recommended badge). */
    public final int fieldCount;

    public View view;
    public View recommendedView;
    public TextView nameView;
    public TextView subtitleView;
    public TextView priceView;
    public TextView monthPriceView;

    /** A premium-service product (the upper rows) rather than a plain licence. */
    public boolean isPremium;
    public boolean selected;

    public String productId;
    public String planId;
    public String name;
    public String detail;
    /** "0" for a one-time product, otherwise a subscription. */
    public String type;
    /** The price text shown, as tracked on a click. */
    public String priceInfo;

    public PremiumProduct(int fieldCount) {
        this.fieldCount = fieldCount;
    }
}
