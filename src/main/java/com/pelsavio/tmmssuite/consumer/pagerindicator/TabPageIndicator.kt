package com.pelsavio.tmmssuite.consumer.pagerindicator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.listener.RunnableTask
import tabview.TabView

/**
 * Tabs over a ViewPager: one tab per page (the adapter's page titles); tapping a tab shows its
 * page, and the selected tab is scrolled to the middle (RunnableTask case 6).
 */
class TabPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs), ViewPager.OnPageChangeListener {

    private val tabLayout = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var selectedIndex = 0

    /** The row that holds the tabs (a [TabView] per page). */
    val myTabContainer: LinearLayout
        get() = tabLayout

    /** The pending "scroll the selected tab into the middle" task. */
    @JvmField
    var tabSelector: Runnable? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        if (viewPager === pager) return
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    fun setOnPageChangeListener(pageChangeListener: ViewPager.OnPageChangeListener?) {
        listener = pageChangeListener
    }

    /** Rebuilds the tabs from the pager's adapter. */
    fun notifyDataSetChanged() {
        tabLayout.removeAllViews()
        val adapter = viewPager?.adapter ?: return
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            val tab = TabView(context)
            tab.text = adapter.getPageTitle(i) ?: ""
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, padding, padding, padding)
            tab.setOnClickListener { viewPager?.currentItem = i }
            tabLayout.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        setCurrentItem(viewPager?.currentItem ?: 0)
        requestLayout()
    }

    fun setCurrentItem(item: Int) {
        selectedIndex = item
        viewPager?.currentItem = item
        for (i in 0 until tabLayout.childCount) {
            val tab = tabLayout.getChildAt(i) as TabView
            val selected = i == item
            tab.isSelected = selected
            tab.setTextColor(if (selected) Color.rgb(21, 101, 192) else Color.GRAY)
            if (selected) animateToTab(i)
        }
    }

    /** Shows the dot on the tab at [index] (news on that page). */
    fun setBadge(index: Int, show: Boolean) {
        (tabLayout.getChildAt(index) as? TabView)?.let {
            it.showBadge = show
            it.invalidate()
        }
    }

    private fun animateToTab(position: Int) {
        val tab = tabLayout.getChildAt(position) ?: return
        tabSelector?.let { removeCallbacks(it) }
        val task = RunnableTask(6, this, tab)
        tabSelector = task
        post(task)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        setCurrentItem(position)
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
