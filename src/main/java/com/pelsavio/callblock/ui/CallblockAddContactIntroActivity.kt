/*
 * Shows an intro screen whose title, description, image and buttons depend on whether any
 * emergency contacts are stored. With none, only the add button is visible; otherwise only review
 * and later are visible. Add and review both open the scam alert list and close this screen, while
 * later just closes it. Every onClick call then writes false to the
 * should_show_callblock_intro_flow flag.
 */
package com.pelsavio.callblock.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmspersonal.jp.googleplayversion.databinding.ActivityCallblockAddContactIntroBinding
import com.pelsavio.tmmssuite.tracker.BaseActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import app.Utils.logSevereTagged
import app.callblock.CallBlockStore

class CallblockAddContactIntroActivity : BaseActivity() {
    /**
     * Assigned in onCreate, so it must not be read before onCreate runs.
     */
    lateinit var binding: ActivityCallblockAddContactIntroBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate and setContentView, because Android only accepts window
        // features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        binding = ActivityCallblockAddContactIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The screen variant rests only on whether the loaded emergency contact list is empty.
        if (CallBlockStore.loadEmergencyContacts().isEmpty()) {
            // The analytics screen name is replaced so the tracked path matches the variant shown.
            FireBaseTracker.replaceActivityName(
                "CallblockAddContactIntroActivity",
                "/MainUi/SymeNix/Calls/AddFirstContact"
            )
            binding.tvTitle.setText(R.string.callblock_add_contact_intro_title1);
            binding.tvDesc.setText(R.string.callblock_add_contact_intro_desc1);
            binding.ivKeyImage.setImageResource(2131231539)
            binding.btnAdd.visibility = View.VISIBLE
            binding.btnReview.visibility = View.GONE
            binding.btnLater.visibility = View.GONE
        } else {
            FireBaseTracker.replaceActivityName(
                "CallblockAddContactIntroActivity",
                "/MainUi/SymeNix/Calls/AddContact"
            )
            binding.tvTitle.setText(R.string.callblock_add_contact_intro_title2);
            binding.tvDesc.setText(R.string.callblock_add_contact_intro_desc2);
            binding.ivKeyImage.setImageResource(2131231540)
            // Exactly one of the two button sets is visible, so only the matching click branches
            // can be reached from the layout.
            binding.btnAdd.visibility = View.GONE
            binding.btnReview.visibility = View.VISIBLE
            binding.btnLater.visibility = View.VISIBLE
        }

    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add -> {
                val intent = Intent(this, CallblockScamAlertListActivity::class.java)
                startActivity(intent)
                finish()
            }

            // Leads to the same screen as btn_add; only the visible button and the screen text
            // differ.
            R.id.btn_review -> {
                val intent = Intent(this, CallblockScamAlertListActivity::class.java)
                startActivity(intent)
                finish()
            }

            R.id.btn_later -> {
                finish()
            }
        }
        // Sits after the when, so it runs for any view, including ids not matched above and after
        // finish() has been called.
        CallBlockStore.store.putBoolean(
            "should_show_callblock_intro_flow",
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        logSevereTagged("CallblockAddContactIntroActivity", "onDestroy")
    }
}
