/*
 * Serves the three clickable parts of the app lock page through one listener class chosen by kind,
 * reaching the page's binding and view model through the fragment. The sort kind keeps the view
 * model, the stored preference and the icon on the same order.
 */
package app.ui.listeners

import android.content.Intent
import android.view.View
import app.lock2.AppLockStore
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity

/**
 * Clicks of the app lock page: 0 closes the first-visit hint, 1 opens the permission page, 2
 * switches the order of the list (by name / locked first).
 */
class AppLockClickHandler(private val fragment: AppLockFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                fragment.binding?.footerPopup?.layoutPopup?.visibility = View.GONE
                // Storing false records the hint as seen under app_lock_first_enter.
                AppLockStore.store.encode("app_lock_first_enter", false)
            }
            1 -> {
                val intent = Intent(fragment.activity, AllowPermissionsActivity::class.java)
                intent.putExtra("is_source", "from_parental_control")
                fragment.startActivity(intent)
            }
            else -> {
                val viewModel = fragment.getViewModel()
                // Any order other than 1 becomes 1, and 1 becomes 0. For example, from 1 the list
                // is re-sorted with 0 and the active icon is shown.
                val order = if (viewModel.sortOrder == 1) 0 else 1
                viewModel.sortOrder = order
                AppLockStore.store.encode("app_lock_list_sort", order)
                viewModel.sortAppList(order)
                fragment.binding?.imgSortLock?.setImageResource(
                    if (order == 1) R.drawable.btn_sort_lock else R.drawable.btn_sort_lock_active
                )
            }
        }
    }
}
