/*
 * Holds the views of one launcher card, found once by bind so that callers reach them through
 * fields instead of repeated lookups. The constructor only stores what bind hands over, with the
 * root view first.
 */
package card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** Views of one pay guard launcher card (layout evrivo_launcher_card). */
public final class CardLayoutBinding {
    public final View root;
    public final TextView cardName;
    public final RecyclerView appList;
    public final TextView editButton;
    public final ImageView closeIcon;
    public final ImageView removeIcon;
    public final TextView selectedText;

    public CardLayoutBinding(View root, TextView cardName, RecyclerView appList, TextView editButton, ImageView closeIcon,
            ImageView removeIcon, TextView selectedText) {
        this.root = root;
        this.cardName = cardName;
        this.appList = appList;
        this.editButton = editButton;
        this.closeIcon = closeIcon;
        this.removeIcon = removeIcon;
        this.selectedText = selectedText;
    }

    /**
     * requireViewById throws IllegalArgumentException when an id is missing from the inflated
     * view, so a layout without any of the six ids fails here at bind time rather than later with
     * a null field.
     */
    public static CardLayoutBinding bind(View view) {
        return new CardLayoutBinding(view,
                ViewCompat.requireViewById(view, R.id.tv_card_name),
                ViewCompat.requireViewById(view, R.id.id_evrivo_app_launcher),
                ViewCompat.requireViewById(view, R.id.tv_card_edit),
                ViewCompat.requireViewById(view, R.id.img_card_close),
                ViewCompat.requireViewById(view, R.id.img_app_remove),
                ViewCompat.requireViewById(view, R.id.tv_selected));
    }
}
