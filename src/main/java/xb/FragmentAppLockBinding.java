/*
 * A view binding for an app-lock screen: bind looks up every view below the given root through the
 * required helper. It groups the alert bar views and the popup views into two small holders.
 * Lookups run in argument order, left to right, so the first missing id in that order is the one
 * reported. The holders have package-private constructors, so outside this package they can only
 * come from bind.
 */
package xb;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher;

/**
 * Views of parental_controls_app_lock_fragment: the on/off switch, the sort button, the grid of
 * apps with the overlay that covers it while the lock is off, the permission alert bar and the
 * first-visit hint popup.
 */
public final class FragmentAppLockBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final Switcher switcherEnable;
    public final ImageView imgSortLock;
    public final RecyclerView gvApps;
    public final View layoutOverlay;
    public final PermissionAlert permissionAlert;
    public final FooterPopup footerPopup;

    private FragmentAppLockBinding(RelativeLayout rootView, Switcher switcherEnable, ImageView imgSortLock, RecyclerView gvApps,
                                   View layoutOverlay, PermissionAlert permissionAlert, FooterPopup footerPopup) {
        this.rootView = rootView;
        this.switcherEnable = switcherEnable;
        this.imgSortLock = imgSortLock;
        this.gvApps = gvApps;
        this.layoutOverlay = layoutOverlay;
        this.permissionAlert = permissionAlert;
        this.footerPopup = footerPopup;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentAppLockBinding bind(View rootView) {
        // The root view itself is cast to RelativeLayout, so bind must receive the layout's root,
        // not a parent or child.
        return new FragmentAppLockBinding((RelativeLayout) rootView,
                required(rootView, R.id.switcher_enable),
                required(rootView, R.id.img_sort_lock),
                required(rootView, R.id.gv_apps),
                required(rootView, R.id.layout_overlay),
                new PermissionAlert(required(rootView, R.id.layout_alert), required(rootView, R.id.tv_alert_message),
                        required(rootView, R.id.img_alert_icon)),
                new FooterPopup(required(rootView, R.id.layout_popup), required(rootView, R.id.tv_title),
                        required(rootView, R.id.img_icon), required(rootView, R.id.img_close), required(rootView, R.id.tv_content),
                        required(rootView, R.id.img_arrow_up)));
    }

    /**
     * T is inferred from the parameter each call fills, and the cast is erased. A view of the
     * wrong class therefore fails with a ClassCastException where the result is passed on, not
     * inside this method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        // findChildViewById searches beneath rootView, so an id that matches only the root itself
        // is not found.
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the id into its full resource name for the message. Throwing
            // here keeps a layout that lacks a view from yielding a binding with null fields.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    /** The bar that asks for the permissions the app lock needs. */
    public static final class PermissionAlert {
        public final View layoutAlert;
        public final TextView tvAlertMessage;
        public final ImageView imgAlertIcon;

        /**
         * Built only from bind, with views found under the same root as the rest of the binding.
         */
        PermissionAlert(View layoutAlert, TextView tvAlertMessage, ImageView imgAlertIcon) {
            this.layoutAlert = layoutAlert;
            this.tvAlertMessage = tvAlertMessage;
            this.imgAlertIcon = imgAlertIcon;
        }
    }

    /** The hint popup shown on the first visit, with an arrow that points at the switch. */
    public static final class FooterPopup {
        public final View layoutPopup;
        public final TextView tvTitle;
        public final ImageView imgIcon;
        public final ImageView imgClose;
        public final TextView tvContent;
        public final ImageView imgArrowUp;

        /**
         * Parameter order is the order bind looks the views up: popup container, title, icon,
         * close, content, arrow.
         */
        FooterPopup(View layoutPopup, TextView tvTitle, ImageView imgIcon, ImageView imgClose, TextView tvContent, ImageView imgArrowUp) {
            this.layoutPopup = layoutPopup;
            this.tvTitle = tvTitle;
            this.imgIcon = imgIcon;
            this.imgClose = imgClose;
            this.tvContent = tvContent;
            this.imgArrowUp = imgArrowUp;
        }
    }
}
