/*
 * Holds the views of one inflated layout, all handed in and stored by the constructor, which looks
 * nothing up itself. rootView is the scroll view at the layout's root. footerPopup is the binding
 * of a nested card layout. All fields are final, so a binding belongs to one inflation.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.card.CardLayoutBinding;

/** Views of the pay guard result's Wi-Fi page (layout evrivo_result_wifi). */
public final class FragmentAppLockBinding {
    public final NestedScrollView rootView;
    public final CardLayoutBinding footerPopup;
    public final ImageView pwpEnableIcon;
    public final ImageView wifiEncryptStatus;
    public final ImageView wifiMitmStatus;
    public final LinearLayout nonPwpEnable;
    public final LinearLayout trustedList;
    public final LinearLayout wifiSwitch;
    public final RelativeLayout pwpEnable;
    /**
     * Typed View although the constructor takes a RelativeLayout, so layout-specific calls need a
     * cast.
     */
    public final View wifiEncryptLayout;
    public final RelativeLayout wifiMitm;
    public final TextView addTrustHint;
    public final TextView addTrustNum;
    public final TextView addTrustTitle;
    /**
     * Passed in as a TextView but kept as View, like wifiSwitchDesc, so setting its text needs a
     * cast.
     */
    public final View cellularSwitchDesc;
    public final TextView pwpEnableDesc;
    public final TextView wifiEncryptDesc;
    public final TextView wifiMitmDesc;
    public final TextView recommendText;
    public final View wifiSwitchDesc;

    public FragmentAppLockBinding(NestedScrollView rootView, CardLayoutBinding footerPopup, ImageView pwpEnableIcon,
            ImageView wifiEncryptStatus, ImageView wifiMitmStatus, LinearLayout nonPwpEnable, LinearLayout trustedList,
            LinearLayout wifiSwitch, RelativeLayout pwpEnable, RelativeLayout wifiEncrypt, RelativeLayout wifiMitm,
            TextView addTrustHint, TextView addTrustNum, TextView addTrustTitle, TextView cellularSwitchDesc,
            TextView pwpEnableDesc, TextView wifiEncryptDesc, TextView wifiMitmDesc, TextView recommendText,
            TextView wifiSwitchDesc) {
        // Nothing is checked: a null argument is stored as null and fails only when that field is
        // used.
        this.rootView = rootView;
        this.footerPopup = footerPopup;
        this.pwpEnableIcon = pwpEnableIcon;
        this.wifiEncryptStatus = wifiEncryptStatus;
        this.wifiMitmStatus = wifiMitmStatus;
        this.nonPwpEnable = nonPwpEnable;
        this.trustedList = trustedList;
        this.wifiSwitch = wifiSwitch;
        this.pwpEnable = pwpEnable;
        // The RelativeLayout parameter wifiEncrypt is kept under the field name wifiEncryptLayout.
        this.wifiEncryptLayout = wifiEncrypt;
        this.wifiMitm = wifiMitm;
        this.addTrustHint = addTrustHint;
        this.addTrustNum = addTrustNum;
        this.addTrustTitle = addTrustTitle;
        this.cellularSwitchDesc = cellularSwitchDesc;
        this.pwpEnableDesc = pwpEnableDesc;
        this.wifiEncryptDesc = wifiEncryptDesc;
        this.wifiMitmDesc = wifiMitmDesc;
        this.recommendText = recommendText;
        this.wifiSwitchDesc = wifiSwitchDesc;
    }
}
