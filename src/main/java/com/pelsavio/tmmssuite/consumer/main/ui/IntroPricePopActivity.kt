package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.AppContextHolder
import billing2.BillingManager
import billing2.IntroPriceChecker
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import events.CoroutineScopes
import databinding.IntroPricePopBinding
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import dialog.AlertDialogBuilder
import ui.ViewUtils
import util.UiUtils

class IntroPricePopActivity : TrackedActivity(), IntroPriceView {
    lateinit var binding: IntroPricePopBinding
    /**
     * One job per activity instance; it is passed to the presenter and cancelled in onDestroy, so
     * presenter work cannot outlive the screen.
     */
    val job: CompletableJob = CoroutineScopes.newJob()
    val presenter = PurchaseJobHolder(this, job)
    var progressDialog: ProgressDialog? = null
    var isDialogShown = false
    var isCountdownActive = true
    var startTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // From Android M on, the translucent flag is swapped for a fullscreen layout with a
        // transparent, app-drawn status bar. Older versions keep the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        binding = IntroPricePopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Subscribes the presenter to the billing events
        presenter.init()
        UiUtils.hideSoftKeys(this)
        supportActionBar?.hide()
        actionBar?.hide()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(false)

        val statusBarHeight = ViewUtils.getInternalDimensionSize(resources, "status_bar_height")
        // Insets apply only when the status bar height was found. For example, a 72 px bar pushes
        // buyNow down 72 px, and header down 90 px if dpToPx(6F) yields 18. Reassigning
        // layoutParams makes the view lay out again with the new margin.
        if (statusBarHeight > 0) {
            binding.header.apply {
                (layoutParams as ViewGroup.MarginLayoutParams).run {
                    topMargin = UiUtils.dpToPx(6F) + statusBarHeight
                    layoutParams = this
                }
            }
            binding.buyNow.apply {
                (layoutParams as ViewGroup.MarginLayoutParams).run {
                    topMargin = statusBarHeight
                    layoutParams = this
                }
            }
        }

        // Assigning flags replaces every existing paint flag, which is why anti-aliasing is turned
        // back on right after.
        binding.seeFeaturesList.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }

        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The current year is formatted into the string, then newlines become spaces so it fits
        // one line, and "(c)" becomes the © symbol.
        val copyrightText = getString(R.string.copyright_text, year)
            .replace("\n", " ")
            .replace("(c)", "©")
        
        binding.copyright.text = copyrightText

        val context = AppContextHolder.context
        // True only when the app context exists and its first locale's language is Japanese. A
        // null context or any exception gives false, which keeps the layout's default title.
        val isJapanese = try {
            if (context != null) {
                val configuration = context.resources.configuration
                val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.locales[0]
                } else {
                    configuration.locale
                }
                locale.language == Locale("ja").language
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        if (isJapanese) {
            val text = getString(R.string.intro_price_pop_title_premium_features)
            binding.premiumFeatures.text = text
        }

        binding.buyNow.setOnClickListener(IntroPricePopClickListener(this, 2))
        binding.seeFeaturesList.setOnClickListener(IntroPricePopClickListener(this, 1))
        binding.close.setOnClickListener { onBackPressed() }

        // The stored start time is read, and if it is 0 the current time is saved, so the first
        // showing of the offer sets its start. If the store is null, nothing is written.
        val startTime = IntroPriceChecker.getSpecialOfferStartTime()
        if (startTime == 0L) {
            val time = System.currentTimeMillis()
            IntroPriceChecker.store?.encode("specialOfferStartTime", time)
        }

        showProgressDialog(true)
        // The first lambda runs on a successful connection and the trailing one on error. Either
        // way the progress dialog opened just above is either followed by the SKU query or
        // dismissed before the error dialog appears.
        BillingManager.connectBillingClient(presenter.toString(), {
            presenter.querySkuDetails()
        }) { error ->
            dismissProgressDialog()
            showErrorDialog(error.toString())
        }
    }

    fun setDiscountText(discount: String?) {
        // A null or empty discount hides the label. Otherwise, with a value such as "50%", it is
        // put into the discount string and uppercased as a whole.
        if (discount.isNullOrEmpty()) {
            binding.discount.visibility = View.GONE
            return
        }
        binding.discount.visibility = View.VISIBLE
        val text = String.format(
            getString(R.string.discount),
            discount
        ).uppercase()
        binding.discount.text = text
    }

    fun showProgressDialog(cancelable: Boolean) {
        try {
            // Any earlier dialog is dismissed first so only one is on screen. A cancelable dialog
            // closes the whole activity when cancelled, for example with back.
            progressDialog?.dismiss()
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.wait))
                isIndeterminate = true
                setCancelable(cancelable)
                if (cancelable) {
                    setOnCancelListener {
                        finish()
                    }
                } else {
                    setOnCancelListener(null)
                }
            }
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showErrorDialog(message: String?) {
        try {
            val builder = AlertDialogBuilder(this).apply {
                setTitle(R.string.unable_contact_tm)
                // The error text is appended after a blank line behind the #ERROR_CODE# marker.
                this.message = "${getString(R.string.download_failure_toast)}\n\n#ERROR_CODE# $message"
                cancelable = true
                setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
                onKeyListener = DialogInterface.OnKeyListener { dialog, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                        dialog.dismiss()
                        finish()
                        true
                    } else {
                        false
                    }
                }
            }
            builder.create().show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        isCountdownActive = false
        super.onDestroy()
        // The progress dialog is dismissed while the activity is being destroyed so its window
        // does not outlive the activity.
        dismissProgressDialog()
        CoroutineScopes.cancel(job)
    }

    override fun onBackPressed() {
        // The dismissal is tracked before finishing, both for the back key and for the close
        // button, which calls this method.
        FireBaseTracker.getInstance(this).trackIntroPricePopDismissed()
        finish()
    }

    override fun onResume() {
        isCountdownActive = true
        super.onResume()
    }

    override fun onPause() {
        isCountdownActive = false
        super.onPause()
    }

    /** Seconds left on the offer, as last shown by the countdown. */
    @Volatile
    var countdownSeconds = 0L

    /** Set once the page-shown event has been sent. */
    var tracked = false

    /** Remaining seconds reported with a purchase tap. */
    val priceMicros: Long
        get() = countdownSeconds

    fun getNumberDrawableRes(number: Char): Int = Companion.getNumberDrawableRes(this, number)

    companion object {
        const val DEFAULT_CODE = 0
        const val requestCode = 0

        @JvmStatic
        fun getNumberDrawableRes(context: IntroPricePopActivity, number: Char): Int {
            // Maps a digit character to its number image. Any other character, such as ':', falls
            // back to the zero image, so the result is never an invalid resource.
            return when (number) {
                '0' -> R.drawable.img_number_0
                '1' -> R.drawable.img_number_1
                '2' -> R.drawable.img_number_2
                '3' -> R.drawable.img_number_3
                '4' -> R.drawable.img_number_4
                '5' -> R.drawable.img_number_5
                '6' -> R.drawable.img_number_6
                '7' -> R.drawable.img_number_7
                '8' -> R.drawable.img_number_8
                '9' -> R.drawable.img_number_9
                else -> R.drawable.img_number_0
            }
        }
    }
}
