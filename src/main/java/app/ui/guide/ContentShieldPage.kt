/*
 * Backs a RecyclerView of apps for one web guard report category, building each row in code as an
 * icon, a label and a blocked-page count. The page fills items and countMap, then calls
 * updateItems, which rebuilds packageNames and installedPackages from items and redraws every row.
 * A tap opens no screen itself: it only records selectedPackage, pendingItem and needsReload for
 * the page to act on. reloadItem redraws that row afterwards.
 */
package app.ui.guide

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.MainThreadHandler
import androidx.recyclerview.widget.RecyclerView
import app.model.AppDetail
import app.recycle.CollectionRecycler

/**
 * Rows of the web guard report page ([pageType] 4 browsers, 5 e-mail, 6 social, 9 other apps):
 * one per app with how many pages web guard blocked in it. Tapping a row selects its package for
 * per-app protection ([selectedPackage]); the page reloads the protection state on return
 * ([needsReload]).
 */
class ContentShieldPage(
    @JvmField val context: Context,
    @JvmField val pageType: Int,
    @JvmField val helper: MainThreadHandler,
    @JvmField val viewModel: CollectionRecycler
) : RecyclerView.Adapter<ContentShieldPage.Row>() {

    /** The apps shown, sorted by the page. */
    @JvmField
    var items: ArrayList<AppDetail> = ArrayList()

    /** Blocked pages per package. */
    @JvmField
    var countMap: HashMap<String, Int>? = null

    @JvmField var needsReload = false
    @JvmField var needsRefresh = false
    @JvmField var selectedPackage: String = ""
    /** The packages of the rows. */
    @JvmField var packageNames: ArrayList<String> = ArrayList()
    /**
     * Starts as the same list object as packageNames, so it follows updateItems as long as neither
     * field is reassigned.
     */
    @JvmField var packages: ArrayList<String> = packageNames
    /** Packages installed on the device among the rows. */
    @JvmField var installedPackages: HashSet<String> = HashSet()
    /**
     * Starts as the same set object as installedPackages. updateItems clears and refills that set
     * in place, so the two stay in step.
     */
    @JvmField var knownPackages: HashSet<String> = installedPackages
    /** Packages whose protection is on. */
    @JvmField var checkedPackages: HashSet<String> = HashSet()
    /** The row a permission flow is pending for. */
    @JvmField var pendingItem: AppDetail? = null
    @JvmField val handler = Handler(Looper.getMainLooper())

    class Row(val root: LinearLayout, val icon: ImageView, val label: TextView, val count: TextView) :
        RecyclerView.ViewHolder(root)

    /** Rebuilds the package sets from [items]. */
    fun updateItems() {
        packageNames.clear()
        installedPackages.clear()
        val pm = context.packageManager
        for (item in items) {
            // An item without a package name still gets a row, but stays out of both package sets.
            val pkg = item.packageName ?: continue
            packageNames.add(pkg)
            try {
                // getPackageInfo throws when the package is absent, so reaching the add means the
                // package is installed.
                pm.getPackageInfo(pkg, 0)
                installedPackages.add(pkg)
            } catch (e: Exception) {
                // Not installed (any more).
            }
        }
        notifyDataSetChanged()
    }

    /** Refreshes one row after its protection changed. */
    fun reloadItem(item: AppDetail?) {
        // indexOf compares with equals, and a null or unknown item falls back to redrawing the
        // whole list.
        val index = if (item != null) items.indexOf(item) else -1
        if (index >= 0) notifyItemChanged(index) else notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        // Sizes are in dp scaled by density: at 2.0 the padding is 24 px and the icon is 80 px
        // square.
        val density = parent.resources.displayMetrics.density
        val root = LinearLayout(parent.context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * density).toInt()
        root.setPadding(pad, pad, pad, pad)
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val icon = ImageView(parent.context)
        val size = (40 * density).toInt()
        root.addView(icon, LinearLayout.LayoutParams(size, size))
        val label = TextView(parent.context)
        label.setPadding(pad, 0, pad, 0)
        // Width 0 with weight 1 lets the label take the space between the icon and the count.
        root.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val count = TextView(parent.context)
        root.addView(count)
        return Row(root, icon, label, count)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.icon.setImageDrawable(item.icon)
        holder.label.text = item.label ?: item.packageName
        // A countMap entry wins. With no map, or no entry for the package, the item's score is
        // shown, so a count of 7 in the map shows 7 whatever the score is.
        holder.count.text = (countMap?.get(item.packageName) ?: item.score).toString()
        holder.root.setOnClickListener {
            selectedPackage = item.packageName ?: ""
            pendingItem = item
            needsReload = true
        }
    }
}
