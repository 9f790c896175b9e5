/*
 * Routes clicks from several screens through one View.OnClickListener: the creator picks an
 * integer kind and passes three values, and onClick casts them to the types that kind expects and
 * runs its action. Kind 0 calls back into PrivacyItemAdapter. The other kinds change which
 * categories are blocked in AppSettings, start a sign-in flow and close its popup, flip checkboxes
 * or switches, or remove a floating view and record a URL status. Because the three values are
 * untyped, a value that does not match its kind fails only at click time, with a
 * ClassCastException.
 */
package com.pelsavio.socialprivacyscanner.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import app.ui.alert.AlertAdapter
import app.ui.alert.CheckedChangeListener
import app.ui.alert.MessageItem
import app.ui.alert.SelectableViewHolder
import app.auth.CredentialUtils
import web.urlfilter.CodeTable
import app.debug.DebugMenuHolder
import com.pelsavio.socialprivacyscanner.view.DialogActionListener
import com.pelsavio.socialprivacyscanner.view.DialogEventListener
import dialog.AlertDialogBuilder
import android.app.Dialog as ProgressDialog2
import app.ui.listeners.ControlFragmentB
import progress.ProgressHelper
import app.ignore.MitaRixSignInFragment
import mitarix.MitaRixPage
import util.AppUtils

import com.pelsavio.socialprivacyscanner.core.model.ScanItem
import com.pelsavio.socialprivacyscanner.model.PrivacyItemData
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity
import com.pelsavio.tmmssuite.consumer.parentalControls.page.WebsiteFilterCategoryActivity
import com.pelsavio.tmmssuite.feedback.HandledURLDatabase
import com.pelsavio.tmmssuite.service.NetworkJobManager

import navigation.ActivityNavigator
import settings.AppSettings
import debug.DebugLog

/**
 * Shared click listener: [kind] selects the action, which runs with the three captured values.
 */
class DispatchClickListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : View.OnClickListener {
    /**
     * it is the clicked view; only kind 0 passes it on.
     */
    override fun onClick(it: View?) {
        when (kind) {
            // Passes on the scan item and the option list built at bind time, so the adapter can
            // open its selection dialog.
            0 -> (first as PrivacyItemAdapter).onItemClicked(
                second as ScanItem,
                third as List<PrivacyItemData>,
                it
            )
            1 -> {
                val textView = first as TextView
                val context = second as Context
                val dialog = third as ProgressDialog2
                // Changes the tapped text's background before closing the dialog that holds it.
                textView.setBackgroundColor(context.resources.getColor(R.color.app_lock_layout_click))
                dialog.dismiss()
            }
            2 -> {
                val this2 = first as WebsiteFilterCategoryActivity
                val cb = third as CheckBox
                // The current blocked set is backed up before anything changes, so the backup
                // holds the state from before this click.
                AppSettings.backupCategories(AppSettings.getBlockedCategories())
                val code = second as Int
                val isChecked = cb.isChecked
                // The checkbox has already toggled when onClick runs, so its new state decides
                // whether this one code is blocked.
                AppSettings.setCategoryBlocked(code, isChecked)
                this2.refreshCategoryList()

                // Stores 9 under the "pclevel" key and flags the activity so it knows a setting
                // changed.
                AppSettings.syncManager.encode("pclevel", 9)
                this2.isSettingChanged = (true)

            }
            3 -> {
                val this3 = first as ControlFragmentB
                val mainCode = second as Int
                val cb2 = third as CheckBox

                // Backs up first, in the same order as kind 2.
                AppSettings.backupCategories(AppSettings.getBlockedCategories())
                // Finds which codes under mainCode are already blocked.
                val old = CodeTable.intersectCodes(
                    AppSettings.getBlockedCategories(),
                    mainCode
                )
                val codes = CodeTable.codesFor(mainCode)
                // If any sub-code is blocked, the whole group is unblocked; otherwise every
                // sub-code is blocked. For example, with two sub-codes of which one is blocked,
                // both end up unblocked.
                val turnOff = old.isNotEmpty()

                for (code in codes) {
                    AppSettings.setCategoryBlocked(code, !turnOff)
                }

                // Resets the checkbox drawable after the group change.
                cb2.setButtonDrawable(R.drawable.cb_common)

                // Reads the filter level after the writes above, so it reflects the new blocked
                // set.
                this3.updateSetting(9, AppSettings.getFilterLevel())


                Toast.makeText(this3.activity, R.string.saved, Toast.LENGTH_SHORT).show()
            }
            4 -> {
                val fragment = first as MitaRixSignInFragment
                val context = second as Context
                val popupWindow = third as PopupWindow
                // With no network, only the error dialog is shown; the popup is still dismissed
                // below.
                if (!AppUtils.isNetworkAvailable(context)) {
                    val builder = AlertDialogBuilder(context)
                    builder.setTitle(R.string.unable_contact_tm)
                    builder.setMessage(R.string.unable_connect_internet)
                    builder.cancelable = true
                    builder.setPositiveButton(R.string.ok, DialogActionListener(15))
                    builder.dismissListener = DialogEventListener(7)
                    builder.create().show()
                } else {
                    val clientToken = CredentialUtils.getClientToken(context.applicationContext)
                    val accounts = CredentialUtils.getSsoAccounts(context.applicationContext)
                    // A stored client token takes priority: progress is shown and a credential
                    // query starts, and the string names the success action. Without a token, SSO
                    // accounts lead to SsoLoginActivity. With neither, the plain login screen
                    // opens. Both of these last two paths pass 126 as the origin page.
                    if (!clientToken.isNullOrEmpty()) {
                        ProgressHelper.showProgress(context)
                        NetworkJobManager.getInstance(context)
                            .startQueryCredentialWithClientToken(
                                clientToken,
                                "com.pelsavio.tmmssuite.QueryCredentialFromMitaRixDialog.succ"
                            )
                    } else if (accounts.isNotEmpty()) {
                        val intent = Intent(context, SsoLoginActivity::class.java)
                        intent.putExtra("from_page", 126)
                        // Started through the fragment, while kind 5 starts it from the context.
                        fragment.startActivity(intent)
                    } else {
                        ActivityNavigator.openLogin(context, 126, null)
                    }
                }
                // Runs after every branch above, so the popup always closes.
                popupWindow.dismiss()
            }
            // This does the same as kind 4 for a MitaRixPage, with dialog listener ids 16 and
            // 8, and it starts activities from the context.
            5 -> {
                val page = first as MitaRixPage
                val context = second as Context
                val popupWindow = third as PopupWindow
                if (!AppUtils.isNetworkAvailable(context)) {
                    val builder = AlertDialogBuilder(context)
                    builder.setTitle(R.string.unable_contact_tm)
                    builder.setMessage(R.string.unable_connect_internet)
                    builder.cancelable = true
                    builder.setPositiveButton(R.string.ok, DialogActionListener(16))
                    builder.dismissListener = DialogEventListener(8)
                    builder.create().show()
                } else {
                    val clientToken = CredentialUtils.getClientToken(context.applicationContext)
                    val accounts = CredentialUtils.getSsoAccounts(context.applicationContext)
                    if (!clientToken.isNullOrEmpty()) {
                        ProgressHelper.showProgress(context)
                        NetworkJobManager.getInstance(context)
                            .startQueryCredentialWithClientToken(
                                clientToken,
                                "com.pelsavio.tmmssuite.QueryCredentialFromMitaRixDialog.succ"
                            )
                    } else if (accounts.isNotEmpty()) {
                        val intent = Intent(context, SsoLoginActivity::class.java)
                        intent.putExtra("from_page", 126)
                        context.startActivity(intent)
                    } else {
                        ActivityNavigator.openLogin(context, 126, null)
                    }
                }
                popupWindow.dismiss()
            }
            6 -> {
                val holder = first as SelectableViewHolder
                val item = second as MessageItem
                val adapter = third as AlertAdapter
                val cb = holder.checkBox
                // The listener is removed first, so setting isChecked from code does not fire
                // CheckedChangeListener a second time.
                cb.setOnCheckedChangeListener(null)

                // The checkbox takes the negated item value before the item flips, so afterwards
                // both hold the same new value.
                cb.isChecked = !item.isChecked
                item.isChecked = !item.isChecked
                cb.setOnCheckedChangeListener(CheckedChangeListener(item, adapter, 1))
                // Sends message 1 through the adapter's activity only after the item state is
                // updated.
                adapter.activity.sendEmptyMessage(1)

            }
            7 -> {
                val itemView = second as View
                val toggle = third as Switch
                // When onActivityNameToggled returns false, the switch is flipped here instead.
                if (!DebugMenuHolder.onActivityNameToggled(itemView)) {
                    toggle.isChecked = !toggle.isChecked
                }
            }
            else -> {
                // Any kind outside 0 to 7 lands here and expects a WindowManager, the shown view
                // and a URL.
                val vm = first as WindowManager
                val popView = second as View
                val url = third as String
                // If removeView throws, updateStatus is skipped and the exception is only logged,
                // with its message.
                try {
                    vm.removeView(popView)
                    HandledURLDatabase.instance
                        .updateStatus(url, 2)
                } catch (e: Exception) { DebugLog.logWarning(
                    "close btn exception, ",
                    e.message,
                    "MaliciousURLFeedback"
                )
                }
            }

        }

    }
}
