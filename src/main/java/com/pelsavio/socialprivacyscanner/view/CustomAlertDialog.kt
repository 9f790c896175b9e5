/*
 * Builds a single privacy dialog layout and reshapes it for one of five integer dialog types,
 * keeping the type, the list items and any typed text in a CustomAlertDialogPresenter.
 * Construction feeds the presenter first, then inflates and configures views, attaches the list
 * adapter and finally wires the listeners, and each step depends on the one before it. Callers
 * register an OnDialogClickListener and open the dialog through showCustom, which sizes the window
 * and installs the inflated content. For type 4, typed password text flows through a TextWatcher
 * into the presenter, is read back with getEditTextContent, and is detached again in dismiss.
 */
package com.pelsavio.socialprivacyscanner.view

import android.app.AlertDialog
import android.content.Context
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppUtils
import app.ui.click2.DebouncedClickListener
import com.pelsavio.socialprivacyscanner.adapter.PrivacyDialogAdapter
import com.pelsavio.socialprivacyscanner.model.PrivacyItemData
import com.pelsavio.socialprivacyscanner.presenter.CustomAlertDialogPresenter
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * mActivity is the one source of context here: it serves as the dialog parent, the layout
 * inflater, the resource lookup for colours, the input method service and the adapter's host.
 */
class CustomAlertDialog(private val mActivity: FragmentActivity, dialogType: Int, privacyItemData: List<PrivacyItemData>) : AlertDialog(mActivity) {

    /**
     * The presenter is shared with PrivacyDialogAdapter in initData, so the dialog and its list
     * rows read the same type and item data.
     */
    private val presenter = CustomAlertDialogPresenter()

    private lateinit var mAdapter: PrivacyDialogAdapter
    private lateinit var mBtnCancel: Button
    private lateinit var mBtnOk: Button
    private lateinit var mDividerView: View
    private lateinit var mEtPassword: EditText
    private lateinit var mImgLight: ImageView
    private lateinit var mRecycler: RecyclerView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvDesc: TextView
    private lateinit var mTvHeader: TextView
    private lateinit var mTwitterHint: TextView
    private lateinit var mInputMethodManager: InputMethodManager
    private lateinit var mContentView: View
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * When no listener is set, both buttons still dismiss the dialog because the calls use a safe
     * call.
     */
    private var mOnDialogClickListener: OnDialogClickListener? = null

    interface OnDialogClickListener {
        fun onCancel()
        fun onConfirm()
    }

    /**
     * Kept as a field so dismiss can remove the same instance that initListener added; each edit
     * overwrites the presenter's stored text, so it always holds the field's latest content.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun afterTextChanged(s: Editable) {
            presenter.setEditTextContent(s.toString())
        }
    }
    /**
     * The order is required: setupView reads presenter.dialogType and getImproveOneTitle, initData
     * needs mRecycler from initView, and initListener needs the buttons and mEtPassword.
     */
    init {
        presenter.setDialogType(dialogType)
        presenter.setPrivacyItemData(privacyItemData)
        presenter.initData()
        initView()
        initData()
        initListener()
    }

    /**
     * Uses the decor view's window token; any exception is swallowed so dismiss still reaches
     * super.dismiss.
     */
    private fun hideSoftInputFromWindow() {
        try {
            if (window != null) {
                val binder: IBinder? = window?.decorView?.windowToken
                mInputMethodManager.hideSoftInputFromWindow(binder, 0)
            }
        } catch (e: java.lang.Exception) { }
    }

    private fun initData() {
        // The adapter gets the presenter rather than the raw list, so rows come from whatever item
        // data the presenter holds.
        mAdapter = PrivacyDialogAdapter(mActivity, presenter)
        mLayoutManager = LinearLayoutManager(mActivity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        mRecycler.layoutManager = mLayoutManager
        mRecycler.adapter = mAdapter
    }

    private fun initListener() {
        // The caller's callback runs before dismiss, so type-4 callers can still read
        // getEditTextContent there.
        mBtnOk.setOnClickListener(DebouncedClickListener {
            mOnDialogClickListener?.onConfirm()
            dismiss()
        })
        mBtnCancel.setOnClickListener(DebouncedClickListener {
            mOnDialogClickListener?.onCancel()
            dismiss()
        })

        // Type 4: Twitter password input
        if (presenter.dialogType == 4) {
            mEtPassword.addTextChangedListener(textWatcher)
        }
    }

    private fun initView() {
        val mInflater = LayoutInflater.from(mActivity)
        // Inflated with no parent and not yet shown; it only becomes the dialog's content when
        // showCustom calls window.setContentView.
        mContentView = mInflater.inflate(R.layout.dialog_privacy_improve_all, null, false)
        // Every id must exist in dialog_privacy_improve_all, or the non-null assertion throws
        // during construction.
        mRecycler = mContentView.findViewById(R.id.recycler_privacy)!!
        mTvHeader = mContentView.findViewById(R.id.tv_head_title)!!
        mTvTitle= mContentView.findViewById(R.id.tv_title)!!
        mTvDesc = mContentView.findViewById(R.id.tv_desc)!!
        mEtPassword = mContentView.findViewById(R.id.edit_twitter_password)!!
        mImgLight = mContentView.findViewById(R.id.img_light)!!
        mTwitterHint = mContentView.findViewById(R.id.tv_twitter_password_hint)!!
        mBtnCancel = mContentView.findViewById(R.id.btn_cancel)!!
        mBtnOk = mContentView.findViewById(R.id.btn_ok)!!
        mDividerView = mContentView.findViewById(R.id.view_divider)!!

        setupView(presenter.dialogType)

        mInputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Types 0 and 2 keep both buttons and the list; 1 and 3 hide Cancel, relabel OK and show the
     * presenter's single-item title; 4 hides the list and divider and reveals the password field,
     * hint and icon. Any other type leaves the layout exactly as inflated, and type 2 keeps the
     * layout's own description text.
     */
    private fun setupView(dialogType: Int) {
        when (dialogType) {
            // Facebook, improve all concerns
            0 -> {
                mTvHeader.setText(R.string.facebook_scan_title)
                mTvHeader.setTextColor(mActivity.resources.getColor(R.color.color_facebook_title))
                mTvTitle.setText(R.string.improve_all_concerns)
                mTvDesc.setText(R.string.improve_all_concerns_desc)
                mEtPassword.visibility = View.GONE
                mImgLight.visibility = View.GONE
                mTwitterHint.visibility = View.GONE
            }
            // Facebook, improve one setting
            1 -> {
                mTvHeader.setText(R.string.facebook_scan_title)
                mTvHeader.setTextColor(mActivity.resources.getColor(R.color.color_facebook_title))
                mTvDesc.text = presenter.getImproveOneTitle()
                mTvTitle.setText(R.string.privacy_setting_title)
                mBtnCancel.visibility = View.GONE
                mEtPassword.visibility = View.GONE
                mImgLight.visibility = View.GONE
                mTwitterHint.visibility = View.GONE
                mBtnOk.setText(R.string.ok)
            }
            // Twitter, improve all concerns
            2 -> {
                mTvHeader.setText(R.string.twitter_scan_title)
                mTvHeader.setTextColor(mActivity.resources.getColor(R.color.color_twitter_title))
                mTvTitle.setText(R.string.improve_all_concerns)
                mEtPassword.visibility = View.GONE
                mImgLight.visibility = View.GONE
                mTwitterHint.visibility = View.GONE
            }
            // Twitter, improve one setting
            3 -> {
                mTvHeader.setText(R.string.twitter_scan_title)
                mTvHeader.setTextColor(mActivity.resources.getColor(R.color.color_twitter_title))
                mTvTitle.setText(R.string.privacy_setting_title)
                mTvDesc.text = presenter.getImproveOneTitle()
                mBtnCancel.visibility = View.GONE
                mEtPassword.visibility = View.GONE
                mImgLight.visibility = View.GONE
                mTwitterHint.visibility = View.GONE
                mBtnOk.setText(R.string.ok)
            }
            // Twitter password input
            4 -> {
                mDividerView.visibility = View.GONE
                mTvHeader.setText(R.string.twitter_scan_title)
                mTvHeader.setTextColor(mActivity.resources.getColor(R.color.color_twitter_title))
                mTvTitle.setText(R.string.confirm_twitter_password_title)
                mTvDesc.setText(R.string.confirm_twitter_password_desc)
                mRecycler.visibility = View.GONE
                mEtPassword.visibility = View.VISIBLE
                mImgLight.visibility = View.VISIBLE
                mTwitterHint.visibility = View.VISIBLE
                mBtnOk.setText(R.string.ok)
            }
            else -> {
            }
        }
    }

    /**
     * Focusability is forced on first so the input method can target the field; a failure to show
     * the keyboard is ignored.
     */
    private fun showSoftInputFromWindow() {
        mEtPassword.isFocusable = true
        mEtPassword.isFocusableInTouchMode = true
        try {
            mInputMethodManager.showSoftInput(mEtPassword, 0)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Cleanup is limited to type 4 because only that type added the watcher. Dialog.cancel from
     * the back key also routes through here, so cleanup runs even though no onCancel callback
     * fires in that case.
     */
    override fun dismiss() {
        if (presenter.dialogType == 4) {
            mEtPassword.removeTextChangedListener(textWatcher)
            hideSoftInputFromWindow()
        }
        super.dismiss()
    }

    /**
     * Only type 4 updates this value, since only that type attaches the watcher.
     */
    fun getEditTextContent(): String {
        return presenter.getEditTextContent()
    }

    fun setOnDialogClickListener(onDialogClickListener: OnDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener
    }

    /**
     * show() must come first: the window attributes and content view are applied to the live
     * window afterwards.
     */
    fun showCustom() {
        show()
        val params = window?.attributes
        // The width is 90% of the screen width, truncated; for example, a 1080 px screen gives 972
        // px.
        params?.width = (AppUtils.getScreenWidth(mActivity) * 0.9).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        // Only outside touches are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setContentView(mContentView)
        if (presenter.dialogType == 4) {
            // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text input, which
            // would keep the keyboard away from the password field installed here. ADJUST_RESIZE
            // then shrinks the window so the keyboard does not cover it.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            showSoftInputFromWindow()
        }
    }
}
