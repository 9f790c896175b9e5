/*
 * Shows the user's apps as up to three grid cards (finance, shopping, others), taken from the
 * LauncherDataManager singleton, plus an animated empty state and a floating add button.
 * onCreateView binds the views, fixes the column count and builds the three card holders.
 * onActivityCreated then hides the cards, wires the add buttons, registers with EventBus and asks
 * for the shopping and others data. LauncherChangedEvent messages drive refreshFinance,
 * refreshShopping and refreshOthers, and the host activity's Wi-Fi and VPN state is then
 * recomputed. onResume reapplies the location-permission mask, the column count and the
 * float-button animation, and onDestroy cancels the animators and unregisters.
 */
package app.listener;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsavio.billingsecurity.ui.EvriVoActivity;
import com.pelsavio.billingsecurity.ui.EvriVoPromptActivity;
import com.pelsavio.billingsecurity.ui.EvriVoShortCutActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.Utils;
import app.AppContextHolder;
import app.auth.AppAuthUtils;
import app.feature.DataCollectWrapper;
import app.task2.AppStateHolder;
import app.ui.click2.DebouncedClickListener;
import util.AppUtils;
import app.wifi3.WifiChecker;
import evrivo.CommonUtils;
import evrivo.LauncherChangedEvent;
import evrivo.LauncherDataManager;
import prefs.AppPrefs;
import risk.RiskChecker;
import card.CardLayoutBinding;
import databinding.FragmentLauncherBinding;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvriVoLauncherFragment extends Fragment {
    public static final int DEFAULT_POSITION = 0;
    public FragmentLauncherBinding binding;
    public LottieAnimationView emptyAddLottieOpen;
    public LottieAnimationView emptyAddLottieClose;
    public FrameLayout floatButtonContainer;
    public ImageView floatButton;
    public ValueAnimator slideInAnimator;
    public ValueAnimator hideAnimator;
    public LottieAnimationView addFloatCircleLottie;
    public ValueAnimator fadeAnimator;
    public final HashSet pendingItems = new HashSet();

    /**
     * Built in onCreateView and used without null checks in onActivityCreated, onResume and the
     * refresh methods, so those must run after the view exists.
     */
    public LauncherCardHolder financeCard, shoppingCard, othersCard;

    /**
     * Reassigned by every createCardHolder call. After onCreateView it holds the others card's
     * adapter, the last one built, so onResume's needsRefresh handling notifies only that one.
     */
    public LauncherCardAdapter cardAdapter;

    /**
     * Column count for the card grids: 4 by default, 3 when opened as a shortcut, and switched
     * between the two by updateSpanCount.
     */
    public int spanCount = 4;

    public boolean isShortcut = false;

    /**
     * Replaced with the data manager's current lists on each refresh. The empty-state checks add
     * up their sizes, so all three must be non-null.
     */
    public ArrayList financeList = new ArrayList<>();
    public ArrayList shoppingList = new ArrayList<>();
    public ArrayList othersList = new ArrayList<>();

    /**
     * Any callbacks still queued on this main-thread handler are dropped in onDestroy.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields when the activity is re-created, while the view is
        // rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.logSevereTagged("EvriVoLauncherFragment", "initData, " + this);
        // Opens the prompt screen unless isPartnerOnboardOrCht returns true, and only while the
        // first_use_pg flag is true. A missing flag counts as true.
        if (!AppAuthUtils.isPartnerOnboardOrCht() && AppPrefs.mmkv.getBoolean("first_use_pg", true)) {
            getActivity().startActivity(new Intent(getActivity(), EvriVoPromptActivity.class));
        }
        if (this.isShortcut) {
            this.binding.launcherDesc.setVisibility(View.GONE);
        }
        // All cards start hidden, and a refresh shows a card only when its list has items.
        this.financeCard.cardView.setVisibility(View.GONE);
        this.shoppingCard.cardView.setVisibility(View.GONE);
        this.othersCard.cardView.setVisibility(View.GONE);
        // Both add controls use AppAddClickListener, told apart by action id 0 for the empty-state
        // view and 1 for the floating button, each wrapped in DebouncedClickListener.
        this.emptyAddLottieClose.setOnClickListener(new DebouncedClickListener(new AppAddClickListener(this, 0)));
        this.floatButton.setOnClickListener(new DebouncedClickListener(new AppAddClickListener(this, 1)));
        // Guarded because the retained fragment can pass through here again, and EventBus rejects
        // registering the same subscriber twice. Registration comes before the loads below, so any
        // event posted while they run is delivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LauncherDataManager.getInstance().loadOthersCards();
        LauncherDataManager.getInstance().loadShoppingCards();
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional. Without them the fragment stays in the normal, non-shortcut
        // layout.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.isShortcut = bundle.getBoolean("EXTRA_IS_SHORTCUT");
        }
        Utils.logSevereTagged("EvriVoLauncherFragment", "onCreateView");
        // Inflated without attaching; the returned view is attached by the fragment's container.
        View root = inflater.inflate(R.layout.evrivo_launcher_fragment, container, false);
        // id always holds the resource looked up last. When a lookup returns null, the nested
        // checks fall through and the exception below names that id. For example, a layout without
        // scroll_launcher_content fails with that view's name.
        int id = R.id.id_finance_launcher_card;
        View financeCardView = com.bumptech.glide.e_2.c(R.id.id_finance_launcher_card, root);
        if (financeCardView != null) {
            CardLayoutBinding financeCardBinding = CardLayoutBinding.bind(financeCardView);
            id = R.id.id_launcher_desc;
            TextView evrivoTv = (TextView) com.bumptech.glide.e_2.c(R.id.id_launcher_desc, root);
            if (evrivoTv != null) {
                id = R.id.id_others_launcher_card;
                View othersCardView = com.bumptech.glide.e_2.c(R.id.id_others_launcher_card, root);
                if (othersCardView != null) {
                    CardLayoutBinding othersCardBinding = CardLayoutBinding.bind(othersCardView);
                    id = R.id.id_shopping_launcher_card;
                    View shoppingCardView = com.bumptech.glide.e_2.c(R.id.id_shopping_launcher_card, root);
                    if (shoppingCardView != null) {
                        CardLayoutBinding shoppingCardBinding = CardLayoutBinding.bind(shoppingCardView);
                        id = R.id.evrivo_add_float_button;
                        ImageView floatButtonView = (ImageView) com.bumptech.glide.e_2.c(R.id.evrivo_add_float_button, root);
                        if (floatButtonView != null) {
                            id = R.id.evrivo_add_float_button_container;
                            FrameLayout floatButtonContainerView = (FrameLayout) com.bumptech.glide.e_2.c(R.id.evrivo_add_float_button_container, root);
                            if (floatButtonContainerView != null) {
                                id = R.id.evrivo_add_float_circle_lottie;
                                LottieAnimationView addFloatCircleView = (LottieAnimationView) com.bumptech.glide.e_2.c(R.id.evrivo_add_float_circle_lottie, root);
                                if (addFloatCircleView != null) {
                                    id = R.id.evrivo_empty_add_lottie_close;
                                    LottieAnimationView emptyAddLottieCloseView = (LottieAnimationView) com.bumptech.glide.e_2.c(R.id.evrivo_empty_add_lottie_close, root);
                                    if (emptyAddLottieCloseView != null) {
                                        id = R.id.evrivo_empty_add_lottie_open;
                                        LottieAnimationView emptyAddLottieOpenView = (LottieAnimationView) com.bumptech.glide.e_2.c(R.id.evrivo_empty_add_lottie_open, root);
                                        if (emptyAddLottieOpenView != null) {
                                            // The inflated root is also cast to a FrameLayout and
                                            // passed into two slots of the binding, so both of
                                            // those references point at the same view.
                                            FrameLayout fl_content = (FrameLayout)root;
                                            id = R.id.rl_empty_launcher;
                                            RelativeLayout rlEmptyLauncherView = (RelativeLayout) com.bumptech.glide.e_2.c(R.id.rl_empty_launcher, root);
                                            if (rlEmptyLauncherView != null) {
                                                id = R.id.scroll_launcher_content;
                                                ScrollView scrollLauncherView = (ScrollView) com.bumptech.glide.e_2.c(R.id.scroll_launcher_content, root);
                                                if (scrollLauncherView != null) {
                                                    this.binding = new FragmentLauncherBinding(
                                                        fl_content,
                                                        financeCardBinding,
                                                        evrivoTv,
                                                        othersCardBinding,
                                                        shoppingCardBinding,
                                                        floatButtonView,
                                                        floatButtonContainerView,
                                                        addFloatCircleView,
                                                        emptyAddLottieCloseView,
                                                        emptyAddLottieOpenView,
                                                        fl_content,
                                                        rlEmptyLauncherView,
                                                        scrollLauncherView
                                                    );
                                                    this.emptyAddLottieOpen = emptyAddLottieOpenView;
                                                    this.emptyAddLottieClose = emptyAddLottieCloseView;
                                                    this.floatButtonContainer = floatButtonContainerView;
                                                    this.floatButton = floatButtonView;
                                                    this.addFloatCircleLottie = addFloatCircleView;
                                                    // Set before the card holders are built, because
                                                    // createCardHolder gives each grid the current
                                                    // spanCount.
                                                    if (this.isShortcut) {
                                                        this.spanCount = 3;
                                                    }
                                                    // The lists are fetched first so that each adapter
                                                    // is created with its card's data.
                                                    this.financeList = LauncherDataManager.getInstance().getFinanceCards();
                                                    this.shoppingList = LauncherDataManager.getInstance().getShoppingCards();
                                                    this.othersList = LauncherDataManager.getInstance().getOthersCards();
                                                    // Card ids 1, 2 and 3 mark finance, shopping and
                                                    // others in their holders.
                                                    this.financeCard = this.createCardHolder(1, (FrameLayout) this.binding.root, R.id.id_finance_launcher_card, R.string.evrivo_launcher_finance, this.financeList);
                                                    this.shoppingCard = this.createCardHolder(2, (FrameLayout) this.binding.root, R.id.id_shopping_launcher_card, R.string.evrivo_launcher_shopping, this.shoppingList);
                                                    this.othersCard = this.createCardHolder(3, (FrameLayout) this.binding.root, R.id.id_others_launcher_card, R.string.evrivo_launcher_others, this.othersList);
                                                    // Animator listeners for the two empty-state
                                                    // animations, told apart by ids 0 and 1.
                                                    this.emptyAddLottieOpen.addAnimatorListener(new LottieAnimationListener(this, 0));
                                                    this.emptyAddLottieClose.addAnimatorListener(new LottieAnimationListener(this, 1));
                                                    return (FrameLayout) this.binding.root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent. getResourceName gives the full
        // package:type/entry name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // From here the binding is null until onCreateView runs again, while the retained fields
        // and the EventBus registration remain.
        this.binding = null;
    }

    /**
     * Delivered on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LauncherChangedEvent event) {
        EvriVoActivity activity;
        EvriVoShortCutActivity shortcutActivity;
        // Each event carries an action string. Actions other than the four below skip the
        // refreshes but still reach the empty-state check at the end.
        String type = event.action;
        Utils.logDiagnosticTagged("EvriVoLauncherFragment", "onMessageEvent: " + event.action);

        // A change to one category reloads only that card, then recomputes the host activity's
        // Wi-Fi and VPN fields.
        if (type.equals("launcher_finance_changed")) {
            this.refreshFinance();
            this.updateActivityState();
        } else if (type.equals("launcher_shopping_changed")) {
            this.refreshShopping();
            this.updateActivityState();
        } else if (type.equals("launcher_others_changed")) {
            this.refreshOthers();
            this.updateActivityState();
        } else if (type.equals("launcher_app_loaded")) {
            this.refreshFinance();
            this.refreshShopping();
            this.refreshOthers();

            // Only these two host types are handled; any other activity gets just the card
            // refreshes.
            if (this.getActivity() instanceof EvriVoActivity) {
                activity = (EvriVoActivity)this.getActivity();
                if (CommonUtils.hasLocationPermission(activity)) {
                    activity.showDeviceStatus();
                } else {
                    activity.appStatus = WifiChecker.getWifiCheckResult(activity);
                    activity.needsVpnWarning = !RiskChecker.isVpnSafe();
                    activity.timerHelper.refresh();
                    app.util.AppUtils.dismissProgressDialog();
                }
            } else if (this.getActivity() instanceof EvriVoShortCutActivity) {
                shortcutActivity = (EvriVoShortCutActivity)this.getActivity();
                if (CommonUtils.hasLocationPermission(shortcutActivity)) {
                    shortcutActivity.startEvriVoCheck();
                } else {
                    shortcutActivity.appStatus = WifiChecker.getWifiCheckResult(shortcutActivity);
                    shortcutActivity.needsVpnWarning = !RiskChecker.isVpnSafe();
                    shortcutActivity.timerHelper.refresh();
                    app.util.AppUtils.dismissProgressDialog();
                }
            }
        }

        // Empty state applies when all three lists are empty. Sizes 0, 0, 0 hide the scroll
        // content and float button and show the empty view, while sizes 0, 2, 0 show the content
        // instead.
        if (this.financeList.size() == 0 && this.shoppingList.size() == 0 && this.othersList.size() == 0) {
            this.binding.scrollContent.setVisibility(View.GONE);
            this.binding.emptyLauncher.setVisibility(View.VISIBLE);
            this.floatButtonContainer.setVisibility(View.GONE);

            // The open animation is replayed only for single-category changes, not for
            // launcher_app_loaded. With location permission it plays from frame 0. Without it,
            // progress 1.0 shows the final frame with no playback.
            if ("launcher_finance_changed".equals(type) || "launcher_shopping_changed".equals(type) || "launcher_others_changed".equals(type)) {
                if (CommonUtils.hasLocationPermission(AppContextHolder.context)) {
                    if (this.emptyAddLottieOpen != null) {
                        this.emptyAddLottieOpen.setProgress(0.0f);
                        this.emptyAddLottieOpen.setVisibility(View.VISIBLE);
                        this.emptyAddLottieOpen.playAnimation();
                    }
                } else if (this.emptyAddLottieOpen != null) {
                    this.emptyAddLottieOpen.setProgress(1.0f);
                    this.emptyAddLottieOpen.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.binding.scrollContent.setVisibility(View.VISIBLE);
            this.binding.emptyLauncher.setVisibility(View.GONE);
            this.floatButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Asks for an app review only when the launch is not yet recorded, one of the two checks
        // passes and evrivo_app_launch_num equals 1. Writing 2 makes later resumes skip this
        // branch, and a count of 0 also skips it.
        if (!AppPrefs.isLaunchRecorded()) {
            if (com.google.gson.internal.n_2.C() || com.google.gson.internal.n_2.G()) {
                int launchNum = AppPrefs.mmkv.getInt("evrivo_app_launch_num", 0);
                if (launchNum == 1) {
                    AppPrefs.mmkv.putInt("evrivo_app_launch_num", 2);
                    if (getActivity() != null) {
                        Utils.requestAppReview(getActivity());
                    }
                }
            }
        }
        // Without location permission the content frame gets the disabling mask drawable and every
        // card's buttons are disabled. With permission the mask is cleared and the buttons are
        // re-enabled. This runs on every resume, so it follows permission changes.
        boolean hasPermission = CommonUtils.hasLocationPermission(this.getActivity());
        if (!hasPermission) {
            ((FrameLayout)this.binding.contentFrame).setForeground(this.getResources().getDrawable(R.drawable.img_disable_mask));
            this.financeCard.disableButtons();
            this.shoppingCard.disableButtons();
            this.othersCard.disableButtons();
        } else {
            ((FrameLayout)this.binding.contentFrame).setForeground(null);
            this.financeCard.enableButtons();
            this.shoppingCard.enableButtons();
            this.othersCard.enableButtons();
        }
        // Recomputes the columns on each resume from the adapters' current item counts.
        this.updateSpanCount();
        // Without permission, the float button container is parked with a bottom margin of minus
        // 15dp. With permission and the container visible, it slides in.
        if (!CommonUtils.hasLocationPermission(AppContextHolder.context)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.floatButtonContainer.getLayoutParams();
            params.bottomMargin = -AppUtils.dpToPx(15.0f);
            this.floatButtonContainer.setLayoutParams(params);
        } else {
            if (this.floatButtonContainer != null && this.floatButtonContainer.getVisibility() == View.VISIBLE && CommonUtils.hasLocationPermission(AppContextHolder.context)) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.floatButtonContainer.getLayoutParams();
                int startMargin = -AppUtils.dpToPx(100.0f);
                // Animators from an earlier resume are cancelled and dropped first, so two runs
                // never drive the same margin at once.
                if (this.slideInAnimator != null) {
                    this.slideInAnimator.cancel();
                    this.slideInAnimator = null;
                }
                if (this.hideAnimator != null) {
                    this.hideAnimator.cancel();
                    this.hideAnimator = null;
                }
                if (this.fadeAnimator != null) {
                    this.fadeAnimator.cancel();
                    this.fadeAnimator = null;
                }
                if (this.addFloatCircleLottie != null) {
                    this.addFloatCircleLottie.cancelAnimation();
                }
                // Animates a value from 0 to 130dp over 250 ms after a 150 ms delay, accelerating.
                // The update listener receives the layout params and a start margin of minus
                // 100dp.
                this.slideInAnimator = ValueAnimator.ofInt(0, AppUtils.dpToPx(130.0f));
                this.slideInAnimator.setDuration(250L);
                this.slideInAnimator.setStartDelay(150L);
                this.slideInAnimator.setInterpolator(new AccelerateInterpolator());
                this.slideInAnimator.addUpdateListener(new MarginAnimationListener(this, params, startMargin, 0));
                this.slideInAnimator.addListener(new LottieAnimationListener(this, 2));
                this.slideInAnimator.start();
            }
            // With permission and at least one app in any card, the host activity's mask view is
            // shown at 80% opacity.
            if (this.getActivity() != null && this.financeList.size() + this.othersList.size() + this.shoppingList.size() != 0) {
                if (this.getActivity() instanceof EvriVoActivity) {
                    ((EvriVoActivity)this.getActivity()).maskView.setVisibility(View.VISIBLE);
                    ((EvriVoActivity)this.getActivity()).maskView.setAlpha(0.80f);
                } else if (this.getActivity() instanceof EvriVoShortCutActivity) {
                    ((EvriVoShortCutActivity)this.getActivity()).maskView.setVisibility(View.VISIBLE);
                    ((EvriVoShortCutActivity)this.getActivity()).maskView.setAlpha(0.80f);
                }
            }
        }
        // Same empty-state animation rule as in onMessageEvent: play from the start with
        // permission, otherwise show the last frame.
        if (this.financeList.size() + this.othersList.size() + this.shoppingList.size() == 0) {
            if (CommonUtils.hasLocationPermission(AppContextHolder.context)) {
                if (this.emptyAddLottieOpen != null) {
                    this.emptyAddLottieOpen.setProgress(0.0f);
                    this.emptyAddLottieOpen.setVisibility(View.VISIBLE);
                    this.emptyAddLottieOpen.playAnimation();
                }
            } else if (this.emptyAddLottieOpen != null) {
                this.emptyAddLottieOpen.setProgress(1.0f);
                this.emptyAddLottieOpen.setVisibility(View.VISIBLE);
            }
        }
        // needsRefresh is a shared static flag. When it is set, only the current cardAdapter is
        // notified, a Throwable from that call is printed rather than thrown, and the flag is
        // cleared either way.
        if (this.cardAdapter != null && AppStateHolder.needsRefresh) {
            try {
                this.cardAdapter.notifyDataSetChanged();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            AppStateHolder.needsRefresh = false;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.slideInAnimator != null) {
            this.slideInAnimator.cancel();
            this.slideInAnimator = null;
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.cancel();
            this.hideAnimator = null;
        }
        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
            this.fadeAnimator = null;
        }
        // Pairs with the register call in onActivityCreated. Because it sits in onDestroy, the
        // subscription outlives each view until the fragment itself ends.
        EventBus.getDefault().unregister(this);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
    }

    /**
     * Recomputes the Wi-Fi check result and VPN warning flag on whichever of the two host
     * activities is present, and refreshes its timer. Any other host is left untouched.
     */
    public final void updateActivityState() {
        if (this.getActivity() instanceof EvriVoActivity) {
            EvriVoActivity activity = (EvriVoActivity)this.getActivity();
            activity.appStatus = WifiChecker.getWifiCheckResult(activity);
            activity.needsVpnWarning = !RiskChecker.isVpnSafe();
            activity.timerHelper.refresh();
        } else if (this.getActivity() instanceof EvriVoShortCutActivity) {
            EvriVoShortCutActivity activity = (EvriVoShortCutActivity)this.getActivity();
            activity.appStatus = WifiChecker.getWifiCheckResult(activity);
            activity.needsVpnWarning = !RiskChecker.isVpnSafe();
            activity.timerHelper.refresh();
        }
    }

    /**
     * Builds one card from its included layout. It sets the title, gives the grid a
     * GridLayoutManager with the current spanCount plus a spacing decoration, and attaches a new
     * adapter over dataList. The card layout must contain tv_card_name and id_evrivo_app_launcher,
     * or the lookups return null and setText or setLayoutManager fails.
     */
    public final LauncherCardHolder createCardHolder(
        int cardId,
        FrameLayout fl_content,
        int cardResId,
        int titleResId,
        ArrayList dataList
    ) {
        View cardView = fl_content.findViewById(cardResId);
        TextView titleView = cardView.findViewById(R.id.tv_card_name);
        titleView.setText(titleResId);
        RecyclerView recyclerView = cardView.findViewById(R.id.id_evrivo_app_launcher);
        TextView editButton = cardView.findViewById(R.id.tv_card_edit);
        ImageView closeIcon = cardView.findViewById(R.id.img_card_close);
        ImageView deleteIcon = cardView.findViewById(R.id.img_app_remove);

        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), this.spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Shortcut cards take 80% of the screen width
        if (this.isShortcut) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // On a 1080px-wide screen at density 3, where 40dp is 120px, the shortcut width is
            // 1080 * 0.8 - 120 = 744px and the normal width below is 960px. The height of 60dp is
            // 180px.
            int width = (int)((double)displayMetrics.widthPixels * 0.8 - (double)AppUtils.dpToPx(this.getContext(), 40.0f));
            int height = AppUtils.dpToPx(this.getContext(), 60.0f);
            GridSpacingItemDecoration spacingDecoration = new GridSpacingItemDecoration(width, height);
            recyclerView.addItemDecoration(spacingDecoration);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels - AppUtils.dpToPx(this.getContext(), 40.0f);
            int height = AppUtils.dpToPx(this.getContext(), 60.0f);
            GridSpacingItemDecoration spacingDecoration = new GridSpacingItemDecoration(width, height);
            recyclerView.addItemDecoration(spacingDecoration);
        }

        FragmentActivity activity = this.getActivity();
        // Also stored in the cardAdapter field, so each call replaces the adapter held there.
        this.cardAdapter = new LauncherCardAdapter(this, activity, dataList);
        // The same DataCollectWrapper instance serves as the adapter's listener and is passed into
        // the holder.
        DataCollectWrapper dataCollectWrapper = new DataCollectWrapper(this, 3);
        this.cardAdapter.listener = dataCollectWrapper;
        recyclerView.setAdapter(this.cardAdapter);

        LauncherCardHolder launcherCardHolder = new LauncherCardHolder(
                this,
                cardId,
                cardView,
                recyclerView,
                this.cardAdapter,
                dataCollectWrapper,
                titleView,
                editButton,
                closeIcon,
                deleteIcon
        );
        return launcherCardHolder;
    }

    /**
     * Takes a fresh list from the data manager. An empty list only hides the card and leaves the
     * adapter's items as they were. Otherwise the card is shown, and the adapter is pointed at the
     * new list and redrawn.
     */
    public final void refreshFinance() {
        this.financeList = LauncherDataManager.getInstance().getFinanceCards();
        if (this.financeList.size() == 0) {
            this.financeCard.cardView.setVisibility(View.GONE);
        } else {
            this.financeCard.cardView.setVisibility(View.VISIBLE);
            this.financeCard.adapter.items = this.financeList;
            this.financeCard.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as refreshFinance, applied to the shopping card.
     */
    public final void refreshShopping() {
        this.shoppingList = LauncherDataManager.getInstance().getShoppingCards();
        if (this.shoppingList.size() == 0) {
            this.shoppingCard.cardView.setVisibility(View.GONE);
        } else {
            this.shoppingCard.cardView.setVisibility(View.VISIBLE);
            this.shoppingCard.adapter.items = this.shoppingList;
            this.shoppingCard.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as refreshFinance, applied to the others card.
     */
    public final void refreshOthers() {
        this.othersList = LauncherDataManager.getInstance().getOthersCards();
        if (this.othersList.size() == 0) {
            this.othersCard.cardView.setVisibility(View.GONE);
        } else {
            this.othersCard.cardView.setVisibility(View.VISIBLE);
            this.othersCard.adapter.items = this.othersList;
            this.othersCard.adapter.notifyDataSetChanged();
        }
    }

    // In shortcut mode, switch between 3 and 4 columns depending on how many apps a card holds
    public final void updateSpanCount() {
        if (this.isShortcut) {
            // The counts come from the adapters, which the refresh methods update only for
            // non-empty lists.
            int financeItemCount = this.financeCard.adapter.getItemCount();
            int shoppingItemCount = this.shoppingCard.adapter.getItemCount();
            int otherItemCount = this.othersCard.adapter.getItemCount();

            // With 3 columns, any card holding 10 or more items switches the grids to 4. With 4
            // columns, all cards at 9 or fewer switch them back to 3.
            if (this.spanCount == 3) {
                if (financeItemCount > 9 ||
                    shoppingItemCount > 9 ||
                    otherItemCount > 9
                ) {
                    this.spanCount = 4;
                }
            } else if (this.spanCount == 4 &&
                financeItemCount <= 9 &&
                shoppingItemCount <= 9 &&
                otherItemCount <= 9
            ) {
                this.spanCount = 3;
            }
            // In shortcut mode every call installs new layout managers and redraws all adapters,
            // even when the count stays the same.
            this.financeCard.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), this.spanCount));
            this.shoppingCard.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), this.spanCount));
            this.othersCard.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), this.spanCount));
            this.financeCard.adapter.notifyDataSetChanged();
            this.shoppingCard.adapter.notifyDataSetChanged();
            this.othersCard.adapter.notifyDataSetChanged();
        }
    }
}
