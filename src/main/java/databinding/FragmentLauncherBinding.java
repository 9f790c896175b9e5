/*
 * Holds the views of the launcher page. They are passed in already found and stored as given,
 * without any lookup or checks. Three of the cards are nested bindings rather than views, so their
 * own child views are reached through those objects.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import card.CardLayoutBinding;

/** Views of the pay guard's launcher page (layout evrivo_launcher_fragment). */
public final class FragmentLauncherBinding {
    public final FrameLayout root;
    /**
     * financeCard, othersCard and shoppingCard are bindings, not views; to show or hide a card,
     * use its binding's root.
     */
    public final CardLayoutBinding financeCard;
    public final TextView launcherDesc;
    public final CardLayoutBinding othersCard;
    public final CardLayoutBinding shoppingCard;
    public final ImageView floatButton;
    public final FrameLayout floatButtonContainer;
    public final LottieAnimationView addFloatCircle;
    public final LottieAnimationView emptyAddClose;
    public final LottieAnimationView emptyAddOpen;
    /**
     * This is passed as a FrameLayout but stored as View, so FrameLayout methods need a cast.
     */
    public final View contentFrame;
    public final RelativeLayout emptyLauncher;
    public final ScrollView scrollContent;

    /**
     * Every argument is stored in order without null checks. Two LottieAnimationView parameters
     * sit next to each other, so swapping them would still compile.
     */
    public FragmentLauncherBinding(FrameLayout root, CardLayoutBinding financeCard, TextView launcherDesc,
            CardLayoutBinding othersCard, CardLayoutBinding shoppingCard, ImageView floatButton, FrameLayout floatButtonContainer,
            LottieAnimationView addFloatCircle, LottieAnimationView emptyAddClose, LottieAnimationView emptyAddOpen,
            FrameLayout contentFrame, RelativeLayout emptyLauncher, ScrollView scrollContent) {
        this.root = root;
        this.financeCard = financeCard;
        this.launcherDesc = launcherDesc;
        this.othersCard = othersCard;
        this.shoppingCard = shoppingCard;
        this.floatButton = floatButton;
        this.floatButtonContainer = floatButtonContainer;
        this.addFloatCircle = addFloatCircle;
        this.emptyAddClose = emptyAddClose;
        this.emptyAddOpen = emptyAddOpen;
        this.contentFrame = contentFrame;
        this.emptyLauncher = emptyLauncher;
        this.scrollContent = scrollContent;
    }
}
