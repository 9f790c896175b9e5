/*
 * Builds a footer of horizontally paged feature demo cards. A lazily built array of cards is read
 * from nested typed-array resources, and the safe browser card is dropped when Chrome is missing.
 * The init block sorts that same array in place by the A/B test order, fills the list adapter from
 * it and decides whether page dots are shown. A snap helper reports the current page to
 * setIndicatorIndex, which redraws the dots.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.epoxy.t_2
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.a_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.ABTest
import app.database.DataHolder
import sellerel.FeatureDemoItem
import app.recycler.snap.PageSnapHelper
import utils.Utils

class MainUIDemoFooter(context: Context) :
    LinearLayout(context) {

    /**
     * This is declared before the init block, so it is already set when the lazy card list is
     * first read there.
     */
    private val chromeInstalled: Boolean = Utils.isPackageInstalled(context, "com.android.chrome")

    // Feature cards read from resources; the safe browser card is dropped when Chrome is not installed
    private val features: Array<FeatureDemoItem> by lazy {
        val list = context.resources.obtainTypedArray(R.array.main_ui_demo_features)
        val features = Array<FeatureDemoItem>(list.length()) { index ->
            val id = list.getResourceId(index, -1)
            context.resources.obtainTypedArray(id)
                .let {
                    FeatureDemoItem(
                        it.getResourceId(0, -1),
                        it.getString(1) ?: "",
                        it.getInt(2, -1)
                    )
                }
        }.run {
            toMutableList().also {
                // The safe browser card is found by comparing its title with the string resource,
                // not by its type.
                it.removeIf { item -> !chromeInstalled && item.title == context.getString(R.string.main_ui_demo_safe_browser) }
            }.toTypedArray()
        }

        features

    }

    private val binding: DataHolder

    private val featuresArray: Array<FeatureDemoItem>
        get() = features

    private val cardsVisible: Boolean

    var touchCallback: BooleanCallback? = null
        set(value) {
            field = value
            // Passes the callback on to the list each time it is set after construction.
            binding.mainUiFooterList.setCallback(value)
        }

    companion object {
        const val defaultIndex = 0
    }

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.footer_main_ui_demo, this, false)
        addView(view)
        // i holds the last ID looked up, so the exception names whichever required view was
        // missing first.
        var i: Int = R.id.footer_main_ui_demo_list
        val recyclerView = e_2.c(i, view) as HorizontalScrollOptimizedRecyclerView?
        var linearLayout: LinearLayout? = null
        if (recyclerView != null) {
            i = R.id.main_ui_footer_card_indicators
            linearLayout = e_2.c(i, view) as LinearLayout?
        }
        if (recyclerView == null || linearLayout == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(i))
        }
        binding = DataHolder(view as LinearLayout, recyclerView, linearLayout)
        val sequenceArray = ABTest.getFeatureItemOrder()
        val features = featuresArray


        // sort array
        val comparator = FunctionComparator(FeatureOrder(0, sequenceArray), 0)
        // Sorts the lazily built array in place. The lazy delegate keeps that one instance, so the
        // adapter models and dots built later follow the sorted order.
        features.sortWith(comparator)
        // Page indicators are only needed when the cards do not all fit on the screen
        cardsVisible = resources!!.getDimensionPixelSize(R.dimen.main_ui_demo_card_width) * 1.8f + Utils.dpToPx(context, 28.0f) >= Utils.getScreenWidth(context)
        if (cardsVisible) {
            binding.mainUiFooterCardIndicators.setVisibility(View.VISIBLE)
        } else {
            binding.mainUiFooterCardIndicators.setVisibility(View.GONE)
        }
        binding.mainUiFooterList.addItemDecoration(FooterItemDecoration(context, this))
        binding.mainUiFooterList.setLayoutManager(LinearLayoutManager(
            /* context = */ context,
            /* orientation = */  LinearLayoutManager.HORIZONTAL,
            /* reverseLayout = */  false
        ))
        val adapter: t_2 = FooterEpoxyModel(this).also {
            binding.mainUiFooterList.setAdapter(it)
        }
        PageSnapHelper(
            80.0f,
            Utils.dpToPx(context, 8.0f),
            2
        ).apply {
            this.attachToRecyclerView(binding.mainUiFooterList)
            // Each reported snap position redraws the dots with that card highlighted.
            this.listener = {
                setIndicatorIndex(it)
            }

        }

        val epoxyList = adapter.i
        // Models are rebuilt from scratch, one per card in sorted order, each carrying its image,
        // title and a value computed from its type.
        epoxyList.clear()
        (0 until featuresArray.size).forEach { i ->
            val model = MainFooterCardModel().apply {
                this.n(i)
                featuresArray[i].imageResId.let {
                    this.p()
                    this.imageResId = it
                }
                featuresArray[i].title.let {
                    this.p()
                    this.title = it
                }
                a_2.f(featuresArray[i].type).let {
                    this.p()
                    this.type = (it)
                }
            }
            epoxyList.add(model)
        }
        adapter.j()
        // Highlights the first card's dot before any snap has happened.
        setIndicatorIndex(0)

        touchCallback?.let { binding.mainUiFooterList.setCallback(it) }
    }

    private fun setIndicatorIndex(index: Int) {
        // Without overflow the dot row is hidden, so nothing is drawn.
        if (!cardsVisible) return
        // Every call removes and recreates one 6dp dot per card with a 6dp left margin. An index
        // outside the card range leaves all dots light grey.
        binding.mainUiFooterCardIndicators.removeAllViews()
        (0 until featuresArray.size).forEach { idx ->
            val w = Utils.dpToPx(context, 6.0f)
            val param = FrameLayout.LayoutParams(w, w)
            var dot = View(context).apply {
                layoutParams = param
            }
            param.leftMargin = Utils.dpToPx(context, 6.0f)
            dot.setBackgroundResource(if (idx == index) R.drawable.dot_dark_grey else R.drawable.dot_light_grey)
            binding.mainUiFooterCardIndicators.addView(dot)
        }
    }
}
