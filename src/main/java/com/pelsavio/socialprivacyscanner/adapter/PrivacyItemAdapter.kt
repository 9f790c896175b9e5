/*
 * Shows a list of ScanItem privacy settings in a RecyclerView, each row with its title and the
 * label of its current value. Binding builds a PrivacyItemData list for each row from
 * possibleValueMap and attaches a debounced DispatchClickListener of kind 0, which calls
 * onItemClicked to open a CustomAlertDialog over that list. On confirm, if the first option's
 * currentValue changed, a message with the item id and the chosen option id goes to the Handler
 * passed in. Cancel and the back key write the value saved at open back into every option. A map
 * whose values contain the literal "null" is shown as an on/off switch using the turn-on and
 * turn-off strings.
 */
package com.pelsavio.socialprivacyscanner.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.ui.click2.DebouncedClickListener
import util.AppUtils

import com.pelsavio.socialprivacyscanner.core.model.ScanItem
import com.pelsavio.socialprivacyscanner.model.PrivacyItemData
import com.pelsavio.socialprivacyscanner.view.CustomAlertDialog
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * mRiskList is read by position and never changed here. mPageType 0 selects dialog mode 1 and adds
 * an empty password to the result; any other value selects mode 3.
 */
class PrivacyItemAdapter(
    private val mActivity: FragmentActivity,
    handler: Handler,
    private val mRiskList: List<ScanItem>,
    private var mPageType: Int
) : RecyclerView.Adapter<PrivacyItemAdapter.PrivacyViewHolder>() {

    private val mContext: Context = mActivity.applicationContext
    private val mHandler: Handler
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Assigned by initAnim from init, which runs after the property initializers above it, so
     * mContext is already set.
     */
    private lateinit var mAlphaInAnim: ObjectAnimator
    private lateinit var mAlphaOutAnim: ObjectAnimator
    private val mSwitchOffStr: String = mContext.getString(R.string.privacy_setting_turn_off)
    private val mSwitchOnStr: String = mContext.getString(R.string.privacy_setting_turn_on)
    private lateinit var mPushUpAnim: ObjectAnimator

    override fun getItemCount(): Int {
        return mRiskList.size
    }

    init {
        mHandler = handler
        initAnim()
    }

    /**
     * Each map entry adds one item. For "null" values, only ids 0 and 1 are filled in; any other
     * id adds an item with only singlePrivacyTitle set. For example, map {0:"null",1:"null"} with
     * current 0 gives titles off and on, both with currentValue off. A null current counts as on,
     * because null != 0.
     */
    private fun generateListDataForDialog(privacyIssue: ScanItem): List<PrivacyItemData> {
        val testData = ArrayList<PrivacyItemData>()
        // A null map yields an empty list, and showPrivacySettingDialog then returns without
        // opening a dialog.
        val optionsMap = privacyIssue.possibleValueMap ?: HashMap()
        for ((optionId, value) in optionsMap) {
            val itemData = PrivacyItemData()
            itemData.singlePrivacyTitle = privacyIssue.title ?: ""
            if (value.contentEquals("null")) {
                if (optionId == 0) {
                    itemData.optionId = optionId.toString()
                    itemData.privacyTitle = mSwitchOffStr
                    itemData.currentValue = if (privacyIssue.current?.toInt() != 0) mSwitchOnStr else mSwitchOffStr
                    itemData.isNotRecommended = privacyIssue.isRisk(optionId.toString())
                    itemData.propertyValue = ""
                } else if (optionId == 1) {
                    itemData.optionId = optionId.toString()
                    itemData.privacyTitle = mSwitchOnStr
                    itemData.currentValue = if (privacyIssue.current?.toInt() != 0) mSwitchOnStr else mSwitchOffStr
                    itemData.isNotRecommended = privacyIssue.isRisk(optionId.toString())
                    itemData.propertyValue = ""
                }
            } else {
                itemData.optionId = optionId.toString()
                itemData.privacyTitle = value
                // Every item gets the label of the current option as currentValue. For example,
                // map {0:"A",1:"B"} with current 1 gives "B" on both items; a current id missing
                // from the map gives "".
                itemData.currentValue = if (privacyIssue.current != null)
                    optionsMap[privacyIssue.current!!.toInt()] ?: ""
                else
                    ""
                itemData.isNotRecommended = privacyIssue.isRisk(optionId.toString())
                itemData.propertyValue = ""
            }
            testData.add(itemData)
        }
        return testData
    }

    override fun onBindViewHolder(holder: PrivacyViewHolder, position: Int) {
        // Skips positions outside the list.
        if (mRiskList.size > position) {
            val privacyIssue = mRiskList[position]
            val privacyTextView = holder.mPrivacyTitle
            val selectionTextView = holder.mPrivacySelection
            val privacyTitle = privacyIssue.title
            val selectedOption: String?
            selectedOption = if (privacyIssue.possibleValueMap?.values != null && privacyIssue.possibleValueMap!!.values.contains("null")) {
                if (privacyIssue.current?.toInt() != 0) mSwitchOnStr else mSwitchOffStr
            } else {
                privacyIssue.possibleValueMap?.get(privacyIssue.current?.toInt())
            }
            privacyTextView.text = privacyTitle
            selectionTextView.text = selectedOption
            // Rebuilt on every bind, so the captured option list reflects the item as of its last
            // bind.
            setOnClickListener(holder, privacyIssue)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyViewHolder {
        val view = mLayoutInflater.inflate(R.layout.item_privacy_info, parent, false)
        return PrivacyViewHolder(view)
    }

    /**
     * Returns the id of the first option whose title equals its currentValue, or "" when none
     * matches.
     */
    private fun getSelectedOption(optionDataList: List<PrivacyItemData>): String? {
        for (option in optionDataList) {
            if (option.privacyTitle.contentEquals(option.currentValue)) {
                return option.optionId
            }
        }
        return ""
    }

    /**
     * Each animator runs 300 ms. The alpha animators go 1 to 0 and 0 to 1, and the push-up moves
     * translationY from 20 dp to 0.
     */
    private fun initAnim() {
        mAlphaInAnim = ObjectAnimator()
        mAlphaInAnim.setPropertyName("alpha")
        mAlphaInAnim.setFloatValues(1f, 0f)
        mAlphaInAnim.duration = 300L
        mAlphaOutAnim = ObjectAnimator()
        mAlphaOutAnim.setPropertyName("alpha")
        mAlphaOutAnim.setFloatValues(0f, 1f)
        mAlphaOutAnim.duration = 300L
        mPushUpAnim = ObjectAnimator()
        mPushUpAnim.setPropertyName("translationY")
        mPushUpAnim.setFloatValues(AppUtils.dpToPx(mContext, 20f).toFloat(), 0f)
        mPushUpAnim.duration = 300L
    }

    /**
     * Writes one value into every option, undoing any selection made in the open dialog.
     */
    private fun resetCurrentOption(
        currentValue: String,
        mTemplateOptionBeanList: List<PrivacyItemData>
    ) {
        for (itemData in mTemplateOptionBeanList) {
            itemData.currentValue = currentValue
        }
    }

    private fun setOnClickListener(holder: PrivacyViewHolder, privacyIssue: ScanItem) {
        val optionList = generateListDataForDialog(privacyIssue)
        holder.mItemView.setOnClickListener(
            DebouncedClickListener(
                DispatchClickListener(
                    kind = 0,
                    first = this,
                    second = privacyIssue,
                    third = optionList,
                )
            )
        )
    }

    internal fun onItemClicked(
        privacyIssue: ScanItem,
        optionList: List<PrivacyItemData>,
        it: View?
    ) {
        return showPrivacySettingDialog(privacyIssue, optionList)
    }

    /**
     * Compares the first option's currentValue with the value saved when the dialog opened; an
     * empty list never triggers an update.
     */
    private fun shouldUpdate(
        optionId: String,
        optionsList: List<PrivacyItemData>
    ): Boolean {
        return if (optionsList.isEmpty()) false else optionsList[0].currentValue != optionId
    }

    private fun showPrivacySettingDialog(
        privacyIssue: ScanItem,
        optionsList: List<PrivacyItemData>
    ) {
        if (optionsList.isEmpty()) {
            return
        }
        // Saved before the dialog shows, so cancel and back can restore it. It is a label, the
        // same kind of value currentValue holds.
        val oldOptionId = optionsList[0].currentValue
        val dialog = if (mPageType == 0) CustomAlertDialog(mActivity, 1, optionsList) else CustomAlertDialog(mActivity, 3, optionsList)
        dialog.setOnDialogClickListener(object : CustomAlertDialog.OnDialogClickListener {
            override fun onCancel() {
                resetCurrentOption(oldOptionId!!, optionsList)
            }

            override fun onConfirm() {
                if (shouldUpdate(oldOptionId!!, optionsList)) {
                    val selectedOptionId = getSelectedOption(optionsList)
                    // Message 7 carries itemId and the chosen option id; mHandler decides what to
                    // do with it.
                    val message = Message.obtain()
                    message.what = 7
                    val bundle = Bundle()
                    bundle.putString("itemId", privacyIssue.itemId)
                    bundle.putString("itemValue", selectedOptionId)
                    if (mPageType == 0) {
                        bundle.putString("password", "")
                    }
                    message.data = bundle
                    mHandler.sendMessage(message)
                }
            }
        })
        dialog.setOnKeyListener { dialogInterface, i, keyEvent ->
            // Back key restores the original option and closes the dialog
            if (i == KeyEvent.KEYCODE_BACK) {
                resetCurrentOption(oldOptionId!!, optionsList)
                dialog.dismiss()
                return@setOnKeyListener true
            }
            // Other keys return false, so the dialog's default key handling still runs.
            return@setOnKeyListener false
        }
        dialog.showCustom()
    }

    inner class PrivacyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws a NullPointerException when the holder is created if the layout lacks
         * either id.
         */
        val mPrivacySelection: TextView = itemView.findViewById(R.id.tv_privacy_selection)!!
        val mPrivacyTitle: TextView = itemView.findViewById(R.id.tv_privacy_title)!!
        val mItemView: View = itemView

    }
}
