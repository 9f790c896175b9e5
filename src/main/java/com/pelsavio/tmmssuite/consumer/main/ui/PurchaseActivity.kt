/*
 * Shows the purchase plans and routes every tap to handlers. onCreate wires the buttons through
 * bind, each with an action code for PurchaseClickListener, subscribes PurchaseActionHandler to
 * IntroHolder events on clickBus, then creates the presenter with the force_oot extra. The
 * presenter calls back into the show and finish methods. It calls showLoading while waiting and
 * showSkuList with the plans; an error method blanks the page and shows a dialog instead. The page
 * holds only one progress dialog at a time and dismisses it before each new screen state and in
 * onDestroy.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.click2.DebouncedClickListener
import com.airbnb.epoxy.EpoxyController
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import events.CoroutineScopes
import events.EventBus

/**
 * The purchase page: the plans that the licence server offers and Google Play prices, shown as
 * cards; tapping one starts the Play purchase of its SKU. PurchasePresenter fetches and picks the
 * plans; extra "force_oot" shows the trial plans, "from" tells where the user came from.
 */
class PurchaseActivity : TrackedActivity(), PurchaseView {

    /**
     * Created in onCreate; its active flag stays true from then until onDestroy sets it false.
     */
    lateinit var presenter: PurchasePresenter

    /** Cards post the tapped plan here (an IntroHolder). */
    val clickBus = EventBus()
    /**
     * Given to the clickBus subscription and cancelled in onDestroy.
     */
    private val clickJob = CoroutineScopes.newJob()

    private var progressDialog: ProgressDialog? = null
    private lateinit var loadingView: View
    private lateinit var contentView: View
    private lateinit var skuList: RecyclerView
    /**
     * Entries may be null. buildModels skips them but keeps counting, so a card's id is its index
     * in the full list: for [a, null, b], b gets id 2.
     */
    private var items: List<PurchaseActivitySkuItem?> = emptyList()

    private val controller = object : EpoxyController() {
        override fun buildModels() {
            items.forEachIndexed { index, item ->
                if (item != null) {
                    PurchaseSkuViewModel().apply {
                        id(index.toLong())
                        skuItem = item
                        clickBus = this@PurchaseActivity.clickBus
                    }.addTo(this)
                }
            }
        }
    }

    companion object {
        /** The request code of the sign-in started from this page. */
        const val requestCode = 5100

        @JvmStatic
        fun showMessageDialog(
            activity: PurchaseActivity,
            message: String,
            onPositive: (DialogInterface) -> Unit,
            onCancel: (DialogInterface) -> Unit
        ) {
            // The OK button calls onPositive, and a cancel such as the back key calls onCancel.
            // Both error dialogs pass PurchaseActionHandler kinds 1 and 2.
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok) { dialog, _ -> onPositive(dialog) }
                .setOnCancelListener { dialog -> onCancel(dialog) }
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        supportActionBar?.hide()
        // The !! makes a missing view fail here rather than at first use.
        loadingView = findViewById(R.id.purchase_loading)!!
        contentView = findViewById(R.id.purchase_content)!!
        skuList = findViewById(R.id.rv_purchase_sku)!!
        skuList.layoutManager = SkuLayoutManager(this)
        skuList.adapter = controller.adapter
        // The action codes 0 to 6 tell PurchaseClickListener which control was tapped.
        bind(R.id.iv_purchase_close, 3)
        bind(R.id.tv_purchase_privacy, 0)
        bind(R.id.tv_purchase_eula, 1)
        bind(R.id.tv_purchase_not_now, 2)
        bind(R.id.tv_purchase_all_features, 4)
        bind(R.id.tv_purchase_more_options, 5)
        bind(R.id.btn_purchase_buy_now, 6)
        clickBus.subscribe(clickJob, IntroHolder::class.java, PurchaseActionHandler(this, 0))

        // force_oot defaults to false when the extra is missing.
        presenter = PurchasePresenter(this, intent.getBooleanExtra("force_oot", false), this)
        presenter.active = true
        PurchasePresenter.applyDisplayMode(presenter, intent)
    }

    private fun bind(id: Int, action: Int) {
        // Every one of the seven controls goes through the same DebouncedClickListener wrapper.
        findViewById<View>(id)!!.setOnClickListener(DebouncedClickListener(PurchaseClickListener(this, action)))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.active = false
        CoroutineScopes.cancel(clickJob)
        // The dialog is dismissed here so it does not outlive the activity's window.
        dismissProgress()
    }

    /** Waiting for the plans; fromCache tells a cached list from a new request. */
    fun showLoading(fromCache: Boolean) {
        // fromCache does not change what is shown: the loading view replaces the content either
        // way.
        loadingView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
    }

    fun setContentVisible(visible: Boolean) {
        loadingView.visibility = View.GONE
        // Loading is hidden in both cases, so false leaves a blank page under the error dialogs.
        contentView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showSkuList(list: List<PurchaseActivitySkuItem?>) {
        dismissProgress()
        // buildModels reads items, so items must be set before requestModelBuild.
        items = list
        controller.requestModelBuild()
        setContentVisible(true)
    }

    /** No plan can be shown: the error code is shown and the page returns to the main screen. */
    fun showPurchaseError(code: Int) {
        // With code 7, the dialog shows the download failure text, a blank line, then #ERROR_CODE#
        // 7.
        dismissProgress()
        setContentVisible(false)
        showMessageDialog(
            this,
            getString(R.string.download_failure_toast) + "\n\n#ERROR_CODE# " + code,
            PurchaseActionHandler(this, 1),
            PurchaseActionHandler(this, 2)
        )
    }

    /** Google Play could not be reached (no Play Store, or Play refused). */
    fun showBillingUnreachable(code: Int) {
        dismissProgress()
        setContentVisible(false)
        showMessageDialog(
            this,
            getString(R.string.in_app_billing_service_unreach_msg) + "\n\n#ERROR_CODE# " + code,
            PurchaseActionHandler(this, 1),
            PurchaseActionHandler(this, 2)
        )
    }

    fun showProgressDialog(cancelable: Boolean) {
        // Any earlier dialog is dismissed first, so progressDialog always refers to the one on
        // screen; with cancelable false the back key does not close it.
        dismissProgress()
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.wait))
            isIndeterminate = true
            setCancelable(cancelable)
            show()
        }
    }

    fun dismissProgress() {
        // Does nothing when no dialog is held; clearing the field keeps a later call from
        // dismissing the same dialog twice.
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** Leaves the page for the main screen; purchased tells it the licence changed. */
    fun finishToMain(purchased: Boolean) {
        dismissProgress()
        // purchase_done carries purchased to the main screen, and finish removes this page so back
        // does not return to it.
        startActivity(Intent(this, TmmsSuiteComMainEntry::class.java).putExtra("purchase_done", purchased))
        finish()
    }

    fun onNotNow() {
        // Leaving without buying passes false.
        finishToMain(false)
    }
}
