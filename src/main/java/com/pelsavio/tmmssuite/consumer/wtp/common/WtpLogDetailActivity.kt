/*
 * Shows one history entry passed in as extras by WtpHistoryActivity: time, category, URL, risk
 * level and, when present, the app package. Every value arrives already formatted except
 * riskLevel, which indexes RISK_TYPE_NAMES. The options menu offers delete and cancel. Delete
 * queues a repository delete of itemId and closes the screen; cancel just closes it.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common

import app.Utils
import app.config.AppUtils
import util.AppUtil
import database.RepositoryTask
import app.database.MessageRepository
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

class WtpLogDetailActivity : TrackedActivity() {
    var itemId: String? = null
    var blockTime: String? = null
    var blockUrl: String? = null
    var pkgName: String? = null
    var category: String? = null
    var riskLevel = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wtp_log_item_detail)
        getSupportActionBar()!!.setTitle(R.string.details)

        AppUtil.setupActivity(this)

        // Without extras, the method returns here and the layout keeps its default texts.
        val bundle = getIntent().getExtras() ?: return

        itemId = bundle.getString("itemid")
        blockTime = bundle.getString("blocktime")
        blockUrl = bundle.getString("blockurl")
        pkgName = bundle.getString("pkgname")
        category = bundle.getString("category")
        riskLevel = bundle.getInt("risklevel", 0)
        // Clamps the level to 0..3 because RISK_TYPE_NAMES has four entries. For example, 5 or -1
        // becomes 0 instead of an out-of-range index.
        if (riskLevel >= 4 || riskLevel < 0) {
            riskLevel = 0
        }

        val tvBlockTime = findViewById<TextView>(R.id.wtp_log_time)!!
        val tvBlockType = findViewById<TextView>(R.id.wtp_log_type)!!
        val tvBlockUrl = findViewById<TextView>(R.id.wtp_log_url)!!
        val tvRiskLevel = findViewById<TextView>(R.id.wtp_log_level)!!

        tvBlockTime.text = blockTime
        tvBlockUrl.text = blockUrl
        tvRiskLevel.setText(RISK_TYPE_NAMES[riskLevel])
        tvBlockType.text = category

        // The app row is made visible only when a package name was passed in.
        if (!TextUtils.isEmpty(pkgName)) {
            findViewById<View>(R.id.ly_app)!!.setVisibility(View.VISIBLE)
            val tvPkgName = findViewById<TextView>(R.id.wtp_app)!!
            val appName = AppUtils.getAppName(pkgName)
            // Shows "name (package)" when a different, non-empty app name was found, for example
            // "Foo (com.example.foo)". Otherwise it shows the package alone.
            tvPkgName.setText(if (!TextUtils.isEmpty(appName) && appName != pkgName) String.format("%s (%s)", appName, pkgName) else pkgName)
        }
    }

    public override fun onCreateDialog(id: Int): Dialog? {
        when (id) {
            // Builds an indeterminate progress dialog that cannot be cancelled. Any other id
            // returns null.
            DIALOG_DELETING -> {
                val dialog = ProgressDialog(this)
                dialog.setMessage(this.getString(R.string.wait))
                dialog.setIndeterminate(true)
                dialog.setCancelable(false)
                return dialog
            }
        }
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Utils.logSevereTagged(TAG, "onOptionsItemSelected: " + item.getItemId())
        if (item.getItemId() == MENU_DELETE_ITEM) {
            val holder = MessageRepository.getInstance()
            // Queues the delete with op code 0, the same one the list screen uses, then shows the
            // toast and closes.
            holder.execute(RepositoryTask(holder, itemId, 0))
            Toast.makeText(this.applicationContext, R.string.deleted, Toast.LENGTH_SHORT).show()
            AppUtil.closeActivity(this@WtpLogDetailActivity)

            return true
        } else if (item.getItemId() == MENU_CANCEL) {
            AppUtil.closeActivity(this@WtpLogDetailActivity)

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val subMenu = menu.addSubMenu(R.string.delete)
        subMenu.add(0, MENU_DELETE_ITEM, 0, R.string.delete)
        subMenu.add(0, MENU_CANCEL, 0, R.string.cancel)
        // The submenu's own item is the action bar icon. It is always shown and opens the delete
        // and cancel choices.
        subMenu.getItem().setIcon(R.drawable.btn_action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
    }

    companion object {
        private const val TAG = "WtpLogDetailActivity"

        private const val MENU_DELETE_ITEM = 10

        private const val MENU_CANCEL = 12

        private const val DIALOG_DELETING = 263

        /**
         * Indexed by riskLevel, which onCreate keeps within 0..3.
         */
        @JvmField
        val RISK_TYPE_NAMES = intArrayOf(
            R.string.risk_type_name_0,
            R.string.risk_type_name_1,
            R.string.risk_type_name_2,
            R.string.risk_type_name_3
        )
    }
}
