package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppUtils
import app.recycler.snap.PageSnapHelper
import app.recycler.snap.SnapPositionListener
import app.ui.click2.DebouncedClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.ABTest

/**
 * The "try a feature" strip under the dashboard cards: a horizontally paged list of demo cards
 * (R.array.main_ui_demo_features: image, title, demo type 1..5), ordered by the remote config
 * "feature_item_order", with page dots when the cards do not fit on the screen. A tap opens the
 * demo (FooterCardClickListener).
 */
class MainUIDemoFooter(context: Context) : LinearLayout(context) {

    /** One demo card: image, title and the demo type (1 pre-install ... 5 pay guard). */
    class DemoCard(val imageResId: Int, val title: String, val type: Int)

    /** Read once; without Chrome the safe-browser demo is left out. */
    val isChromeInstalled: Boolean = AppUtils.isPackageInstalled(context, "com.android.chrome")

    val cards: List<DemoCard>
    val list: HorizontalScrollOptimizedRecyclerView
    val indicators: LinearLayout

    /** True when the cards are wider than the screen, so the page dots are shown. */
    private val cardsOverflow: Boolean

    /** Told when a horizontal drag starts (false) and ends (true), so the page can stop scrolling. */
    var touchCallback: BooleanCallback? = null
        set(value) {
            field = value
            list.callback = value
        }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.footer_main_ui_demo, this, true)
        list = findViewById<HorizontalScrollOptimizedRecyclerView>(R.id.footer_main_ui_demo_list)!!
        indicators = findViewById<LinearLayout>(R.id.main_ui_footer_card_indicators)!!

        cards = loadCards(context).sortedWith(FunctionComparator(MapValueComparator(0, ABTest.getFeatureItemOrder()), 0))

        cardsOverflow = resources.getDimensionPixelSize(R.dimen.main_ui_demo_card_width) * 1.8f +
            AppUtils.dpToPx(context, 28.0f) >= AppUtils.getScreenWidth(context)
        indicators.visibility = if (cardsOverflow) View.VISIBLE else View.GONE

        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(FooterItemDecoration(AppUtils.dpToPx(context, 8.0f)))
        list.adapter = CardAdapter(cards)
        PageSnapHelper(80.0f, AppUtils.dpToPx(context, 8.0f), 2).apply {
            attachToRecyclerView(list)
            // Keeps the highlighted dot in step with the page the snap helper settles on.
            listener = SnapPositionListener { setIndicatorIndex(it) }
        }
        setIndicatorIndex(DEFAULT_INDEX)
    }

    private fun loadCards(context: Context): List<DemoCard> {
        val res = context.resources
        val result = ArrayList<DemoCard>()
        val list = res.obtainTypedArray(R.array.main_ui_demo_features)
        try {
            for (index in 0 until list.length()) {
                val entry = res.obtainTypedArray(list.getResourceId(index, 0))
                try {
                    val card = DemoCard(entry.getResourceId(0, 0), entry.getString(1) ?: "", entry.getInt(2, -1))
                    if (card.type == 2 && !isChromeInstalled) continue
                    result.add(card)
                } finally {
                    entry.recycle()
                }
            }
        } finally {
            list.recycle()
        }
        return result
    }

    /** Rebuilds the dots; an out-of-range index leaves all dots light. */
    private fun setIndicatorIndex(index: Int) {
        if (!cardsOverflow) return
        indicators.removeAllViews()
        val size = AppUtils.dpToPx(context, 6.0f)
        for (idx in cards.indices) {
            val params = FrameLayout.LayoutParams(size, size)
            params.leftMargin = size
            val dot = View(context)
            dot.layoutParams = params
            dot.setBackgroundResource(if (idx == index) R.drawable.dot_dark_grey else R.drawable.dot_light_grey)
            indicators.addView(dot)
        }
    }

    /** The card list; each row is holder_footer_main_ui_demo bound by FooterCardViewHolder. */
    class CardAdapter(private val cards: List<DemoCard>) : RecyclerView.Adapter<CardAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val views = FooterCardViewHolder().also { it.bindView(view) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.holder_footer_main_ui_demo, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val card = cards[position]
            holder.views.image.setImageResource(card.imageResId)
            holder.views.title.text = card.title
            val context = holder.itemView.context
            holder.itemView.setOnClickListener(DebouncedClickListener(FooterCardClickListener(context, card.type)))
        }

        override fun getItemCount(): Int = cards.size
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
