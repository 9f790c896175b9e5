/*
 * Builds, but does not show, an AlertDialog holding a feature comparison table. The dialog has a
 * header row, a RecyclerView backed by the features list and a close button that cancels it. The
 * adapter shares the features list, so callers fill that list and notify the adapter. Work on the
 * header is deferred through table.post.
 */
package premium.feature.ui

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesPurchaseActivity

import premium.FeatureItem
import app.ui.click2.DebouncedClickListener

internal class FeatureListDialog(@JvmField val activity: PremiumFeaturesPurchaseActivity) {

    private val context: Context = activity
    @JvmField val features: ArrayList<FeatureItem> = ArrayList()
    @JvmField val adapter: FeatureAdapter
    // ============ UI =============
    /** Widths of the table's free and premium header cells, measured once laid out. */
    @JvmField var freeColumnWidth = 0
    @JvmField var premiumColumnWidth = 0
    @JvmField val dialog: AlertDialog

    init {
        val layoutManager = LinearLayoutManager(activity)
        // With a null root, the attach flag has no effect, and the root's XML layout params are
        // not applied.
        val view = LayoutInflater.from(activity).inflate(
            R.layout.oot_all_feature_list,
            null,
            true
        )
        view.isFocusableInTouchMode = true
        val builder = AlertDialog.Builder(activity)
        dialog = builder.create()

        // 表格
        val table = view.findViewById<LinearLayout>(R.id.ll_table_title)!!
        // A posted runnable runs from the view's message queue, which waits until the view is
        // attached, so it runs after the code that builds the dialog.
        table.post(ActionRunnable(14, this@FeatureListDialog, table))

        // list view
        val list = view.findViewById<RecyclerView>(R.id.rv_feature_list)!!
        // The adapter holds this same ArrayList, so items added to features later are the ones it
        // draws.
        adapter = FeatureAdapter(activity, features)
        list.adapter = adapter
        list.layoutManager = layoutManager

        val imgClose = view.findViewById<ImageView>(R.id.img_close)!!
        // cancel dismisses the dialog and fires any cancel listener that has been set on it.
        imgClose.setOnClickListener(DebouncedClickListener { dialog.cancel() })

        dialog.setView(view)
    }
}
