/*
 * Holds the already-found views of one screen in plain final fields. Nothing is looked up here:
 * the caller passes each view in the constructor's order, and each value is stored once. Several
 * fields get names that differ from their parameter names. Three alias fields point to objects
 * that are already stored under other names, so a change through either name acts on the same
 * view.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Views of the pay guard's launch check (layout evrivo_launching), in the order its constructor
 * takes them. Some views are known by a second name (the result timer's).
 */
public final class ActivityPurchaseBinding {
    /**
     * This is the only LinearLayout that is not looked up by id; it is the screen's root.
     */
    public final LinearLayout root;
    /**
     * Both animations arrive as LottieAnimationView but are stored as View, so callers must cast
     * before they can use animation methods.
     */
    public final View resultAnimation;
    public final View scanAnimation;
    public final ImageView appFrame;
    public final ImageView appIcon;
    public final ImageView appIconYellow;
    /**
     * Both buttons are stored as plain View, which leaves only View methods such as click
     * listeners and visibility available without a cast.
     */
    public final View openDespiteButton;
    public final View switchNetButton;
    /**
     * Stores the frame passed as statusResult; scanFrame below stores statusScan.
     */
    public final View resultFrame;
    public final View scanFrame;
    /**
     * Stores the image passed as deviceStatusIcon.
     */
    public final ImageView deviceIcon;
    public final ImageView riskIcon;
    public final View wifiIcon;
    /**
     * Stores the layout passed as checkingCard; resultLayout below stores resultCard.
     */
    public final LinearLayout scanLayout;
    public final LinearLayout deviceStatus;
    public final RelativeLayout resultLayout;
    public final LinearLayout riskStatus;
    public final View wifiStatus;
    public final View deviceProgress;
    /**
     * Stores the progress bar passed as riskProgress, not an "app" parameter.
     */
    public final View appProgress;
    public final View wifiProgress;
    public final View resultIcon;
    public final RelativeLayout securityScanResult;
    /**
     * Stores the image passed as scanIcon.
     */
    public final View scanStepImage;
    public final TextView closeView;
    /**
     * deviceTitle and deviceIssues store the texts passed as deviceScan and deviceScanIssuesNum.
     */
    public final TextView deviceTitle;
    public final TextView deviceIssues;
    public final TextView resultDesc;
    public final TextView resultTitle;
    /**
     * riskTitle stores riskScan, and wifiTitle further down stores wifiScan.
     */
    public final TextView riskTitle;
    public final TextView riskScanIssues;
    public final TextView statusFix;
    public final TextView wifiIssues;
    public final TextView wifiTitle;

    /** The result timer's names for the same views. */
    public final ImageView appIconView;
    /**
     * This is the same object as openDespiteButton, so setting a click listener through one name
     * replaces the listener set through the other.
     */
    public final View viewResultButton;
    public final TextView resultDescription;

    /**
     * The parameters are positional and many share a type, so two swapped TextView or ImageView
     * arguments still compile and bind the wrong views. No argument is checked for null.
     */
    public ActivityPurchaseBinding(LinearLayout root, LottieAnimationView resultAnimation, LottieAnimationView scanAnimation,
            ImageView appFrame, ImageView appIcon, ImageView appIconYellow, Button openDespiteButton, Button switchNetButton,
            FrameLayout statusResult, FrameLayout statusScan, ImageView deviceStatusIcon, ImageView riskIcon, ImageView wifiIcon,
            LinearLayout checkingCard, LinearLayout deviceStatus, RelativeLayout resultCard, LinearLayout riskStatus,
            LinearLayout wifiStatus, ProgressBar deviceProgress, ProgressBar riskProgress, ProgressBar wifiProgress,
            ImageView resultIcon, RelativeLayout securityScanResult, ImageView scanIcon, TextView closeView,
            TextView deviceScan, TextView deviceScanIssuesNum, TextView resultDesc, TextView resultTitle, TextView riskScan,
            TextView riskScanIssues, TextView statusFix, TextView wifiIssues, TextView wifiScan) {
        this.root = root;
        this.resultAnimation = resultAnimation;
        this.scanAnimation = scanAnimation;
        this.appFrame = appFrame;
        this.appIcon = appIcon;
        this.appIconYellow = appIconYellow;
        this.openDespiteButton = openDespiteButton;
        this.switchNetButton = switchNetButton;
        this.resultFrame = statusResult;
        this.scanFrame = statusScan;
        this.deviceIcon = deviceStatusIcon;
        this.riskIcon = riskIcon;
        this.wifiIcon = wifiIcon;
        this.scanLayout = checkingCard;
        this.deviceStatus = deviceStatus;
        this.resultLayout = resultCard;
        this.riskStatus = riskStatus;
        this.wifiStatus = wifiStatus;
        this.deviceProgress = deviceProgress;
        this.appProgress = riskProgress;
        this.wifiProgress = wifiProgress;
        this.resultIcon = resultIcon;
        this.securityScanResult = securityScanResult;
        this.scanStepImage = scanIcon;
        this.closeView = closeView;
        this.deviceTitle = deviceScan;
        this.deviceIssues = deviceScanIssuesNum;
        this.resultDesc = resultDesc;
        this.resultTitle = resultTitle;
        this.riskTitle = riskScan;
        this.riskScanIssues = riskScanIssues;
        this.statusFix = statusFix;
        this.wifiIssues = wifiIssues;
        this.wifiTitle = wifiScan;
        // The aliases are assigned last from the same arguments: appIcon, openDespiteButton and
        // resultDesc.
        this.appIconView = appIcon;
        this.viewResultButton = openDespiteButton;
        this.resultDescription = resultDesc;
    }
}
