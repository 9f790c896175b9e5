package com.pelsavio.tmmssuite.consumer.main.ui.permissions

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.PermissionsRepository
import app.onboarding.permission.ComboPermissionsViewModel
import app.onboarding.permission.PermissionRequester
import app.onboarding.permission.requestComboPermissions
import app.permission.CallBlockPermissionHost
import app.permission.PermissionsItem
import app.permission.SymeNixPermissionHost
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import evrivo.GsonBodyConverter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The onboarding's combined permission screen: lists the permission groups of the flow
 * (extra "k_from") and asks for them one by one (ComboPermissionsViewModel polls the pending
 * group every 700 ms and requests it). Result code 10 carries the granted permissions; the
 * completion animation closes the screen.
 * Extras: k_from (flow), k_show_back (up button), k_oot_skip (forwarded flag).
 */
class ComboPermissionsActivity : AppCompatActivity(), SymeNixPermissionHost, CallBlockPermissionHost {
    lateinit var binding: ComboPermissionsBinding
    lateinit var mViewModel: ComboPermissionsViewModel
    lateinit var adapter: ComboPermissionsAdapter
    lateinit var layoutManager: LinearLayoutManager
    var flowType: String? = null
    var showBack = false
    var ootSkip = false

    /** A permission page shown over the list (fraud buster / call block consent). */
    var permissionFragment: Fragment? = null

    var fragment: Fragment?
        get() = permissionFragment
        set(value) {
            permissionFragment = value
        }

    val viewModel: ComboPermissionsViewModel
        get() = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flowType = intent.getStringExtra("k_from")
        showBack = intent.getBooleanExtra("k_show_back", false)
        ootSkip = intent.getBooleanExtra("k_oot_skip", false)

        val root = layoutInflater.inflate(R.layout.activity_combo_permissions, null, false) as FrameLayout
        binding = ComboPermissionsBinding(root)
        setContentView(root)
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)

        mViewModel = ViewModelProvider(this)[ComboPermissionsViewModel::class.java]
        mViewModel.flowType = flowType
        mViewModel.activity = this
        mViewModel.repository = PermissionsRepository()
        mViewModel.cbLogic = PermissionRequester()

        adapter = ComboPermissionsAdapter(this)
        layoutManager = LinearLayoutManager(this)
        binding.list.layoutManager = layoutManager
        binding.list.adapter = adapter
        binding.fallbackButton.setOnClickListener {
            binding.fallbackButton.visibility = View.GONE
            mViewModel.skipPendingGroup()
        }

        if (mViewModel.stateFlow.value.permissionsItems.isEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val groups = GsonBodyConverter(13).getPermissionItems(false) as List<PermissionsItem>
            mViewModel.stateFlow.update { it.copy(permissionsItems = groups) }
        }
        binding.icon.setImageResource(mViewModel.stateFlow.value.pageIcon)

        lifecycleScope.launch {
            mViewModel.stateEvents.collect { state ->
                if (state.pageDescription.isNotEmpty()) {
                    binding.permissionDesc.text = state.pageDescription
                }
                adapter.submit(state.permissionsItems)
                val pending = mViewModel.findPendingGroup()
                val index = if (pending != null) state.permissionsItems.indexOf(pending) else -1
                if (index >= 0) layoutManager.scrollToPosition(index)
            }
        }
        requestComboPermissions()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.activity = this
    }

    override fun onDestroy() {
        if (mViewModel.activity === this) {
            mViewModel.activity = null
        }
        super.onDestroy()
    }

    /** Lets the user go on without the group being asked for (it is skipped). */
    fun showFallback() {
        binding.fallbackButton.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
