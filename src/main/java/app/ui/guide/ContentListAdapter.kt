/*
 * Supplies a RecyclerView with one of four row kinds, chosen once by the constructor and kept in
 * adapterType: a Context-only variant with no rows (0), feature guide cards for a
 * FeaturesGuideView (1), a list of strings (2), and key/value entries for MoreDebugActivity (3).
 * Every override branches on adapterType and casts mContent and mSource to what that variant's
 * constructor stored, so those fields are only valid when paired with the matching adapterType.
 * For cards, the constructor orders data, onCreateViewHolder sizes each card from the guide view,
 * and onBindViewHolder draws a rounded background and attaches a click handler.
 */
package app.ui.guide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.e_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.FunctionComparator
import com.pelsavio.tmmssuite.consumer.main.ui.MapValueComparator
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView
import com.pelsavio.tmmssuite.debug.MoreDebugActivity
import com.pelsavio.tmmssuite.tracker.ABTest
import app.ui.ContentHolder
import app.debug.KeyValueRowHolder
import app.notify.SettingsClickListener
import app.ui.click2.DebouncedClickListener
import app.remoteconfig.RemoteConfigManager
import app.config.AppUtils
import app.Utils
import sellerel.FeatureDemoItem
import sellerel.DemoItemClickListener
import sellerel.FeatureCardViewHolder
import databinding.CardItemBinding

class ContentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Which of the four list variants this adapter serves
     */
    val adapterType: Int

    /**
     * The context, or the entry list of the debug screen
     */
    var mContent: Any? = null

    /**
     * Per variant: a LayoutInflater (0), the FeaturesGuideView (1), a copy of the string list (2),
     * or the MoreDebugActivity (3).
     */
    var mSource: Any? = null

    /**
     * The data of demo card to be displayed
     */
    var data: Array<FeatureDemoItem> = emptyArray()

    /**
     * Card variant: the items from ABTest.getFeatureItemOrderArray are sorted with a comparator
     * built from ABTest.getFeatureItemOrder, with the remote feature_item_order value and the item
     * count logged along the way.
     */
    constructor(source: FeaturesGuideView) {
        this.adapterType = 1
        this.mSource = source
        Utils.logNotice("FeaturesGuideView ListCardAdapter init : " + RemoteConfigManager.getValue("feature_item_order"))
        val items: Array<FeatureDemoItem> = ABTest.getFeatureItemOrderArray().toTypedArray()
        // data keeps the same array that sortWith reorders in place below, so assigning it before
        // the sort still leaves data sorted.
        this.data = items
        Utils.logNotice("FeaturesGuideView data size before getFeatureItemOrder " + items.size)
        val featureItemOrder = ABTest.getFeatureItemOrder()
        Utils.logNotice("FeaturesGuideView data size before sort " + items.size)
        items.sortWith(FunctionComparator(MapValueComparator(2, featureItemOrder), 2))
        Utils.logNotice("FeaturesGuideView data size after sort " + items.size)
    }

    /**
     * This variant keeps a context and an inflater but reports zero rows from getItemCount.
     */
    constructor(context: Context) {
        this.adapterType = 0
        this.mContent = context
        this.mSource = LayoutInflater.from(context)
    }

    constructor(context: Context, contents: java.util.ArrayList<String>) {
        this.adapterType = 2
        this.mContent = context
        // The copy keeps later changes to the caller's list out of this adapter; only the copy is
        // counted and bound.
        this.mSource = java.util.ArrayList(contents)
    }

    /**
     * Here the list is stored in mContent and the activity in mSource, the reverse of the other
     * variants, and getItemCount and onBindViewHolder read mContent.
     */
    constructor(activity: MoreDebugActivity, list: java.util.ArrayList<*>) {
        this.adapterType = 3
        this.mSource = activity
        this.mContent = list
    }

    /**
     * Variant 0 gives type 0 directly; the rest fall back to RecyclerView's default of 0, so
     * layouts are chosen by adapterType, not by view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (adapterType) {
            0 -> {
                0
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    /**
     * Every inflate passes attachToRoot false because RecyclerView adds the returned row to parent
     * on its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (adapterType) {
            2 -> {
                return ContentHolder(LayoutInflater.from(mContent as Context).inflate(R.layout.recycler_item_notification_scan_alert, parent, false))
            }
            0 -> {
                // Variant 0 reports no items (see getItemCount), so no holder is ever asked for.
                throw IllegalStateException("no rows in variant 0")
            }
            1 -> {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.holder_features_guide_tip, parent, false)
                // Children are looked up in order and missingId tracks the current id, so the
                // first null result is the one named in the exception after the chain.
                var missingId = R.id.features_guide_card_bg
                val cardBg: ImageView? = e_2.c(R.id.features_guide_card_bg, inflate) as ImageView?
                if (cardBg != null) {
                    missingId = R.id.features_guide_card_image
                    val cardImage: ImageView? = e_2.c(R.id.features_guide_card_image, inflate) as ImageView?
                    if (cardImage != null) {
                        missingId = R.id.features_guide_card_image_container
                        val cardImageContainer: FrameLayout? = e_2.c(R.id.features_guide_card_image_container, inflate) as FrameLayout?
                        if (cardImageContainer != null) {
                            missingId = R.id.features_guide_card_selected
                            val cardSelected: ImageView? = e_2.c(R.id.features_guide_card_selected, inflate) as ImageView?
                            if (cardSelected != null) {
                                missingId = R.id.features_guide_card_title
                                val cardTitle: TextView? = e_2.c(R.id.features_guide_card_title, inflate) as TextView?
                                if (cardTitle != null) {
                                    val cardItemBinding = CardItemBinding(inflate as LinearLayout, cardBg, cardImage, cardImageContainer, cardSelected, cardTitle)
                                    val featureCardViewHolder = FeatureCardViewHolder(cardItemBinding)

                                    // Width comes from the guide view's dotCount and height from
                                    // selectedPosition, in pixels, and the params are reassigned
                                    // so the view applies them.
                                    val cardParams: ViewGroup.LayoutParams = featureCardViewHolder.imageContainer.layoutParams
                                    cardParams.width = (mSource as FeaturesGuideView).dotCount
                                    cardParams.height = (mSource as FeaturesGuideView).selectedPosition
                                    featureCardViewHolder.imageContainer.layoutParams = cardParams
                                    return featureCardViewHolder
                                }
                            }
                        }
                    }
                }
                // Only reached after a null lookup; getResourceName turns the id in missingId into
                // its full package:type/entry name.
                throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(missingId)))
            }
            else -> {
                // The debug variant, and any adapterType not listed above, inflates the key/value
                // row layout.
                var view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_debug, parent, false)
                return KeyValueRowHolder(view)
            }
        }
    }

    /**
     * Variant 0 always counts 0; variant 2 counts the copied strings in mSource, variant 1 counts
     * data, and the debug variant counts the list in mContent.
     */
    override fun getItemCount(): Int {
        when (adapterType) {
            2 -> {
                return (mSource as ArrayList<*>).size
            }
            0 -> {
                return 0
            }
            1 -> {
                Utils.logNotice("FeaturesGuideView getItemCount ".plus(data.size))
                return data.size
            }
            else -> {
                return (mContent as List<*>).size
            }
        }
    }

    /**
     * Each branch casts the holder to the type its own variant created in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (adapterType) {
            2 -> {
                val holder = holder as ContentHolder

                // Positions past the end of the copied list are skipped, and a null element is
                // left unbound by the ?.let.
                if (position < (mSource as ArrayList<*>).size) {

                    (mSource as ArrayList<String>)[position]?.let {
                        holder.content.setText(it)
                    }
                }
            }
            0 -> {
            }
            1 -> {
                val featureCardViewHolder: FeatureCardViewHolder = holder as FeatureCardViewHolder
                // The background resource is decoded fresh on each bind and masked into a new
                // bitmap of the same dimensions.
                val background = BitmapFactory.decodeResource((mSource as FeaturesGuideView).resources, 2131231593)
                // The corner radius is 3dp converted to pixels for the guide view's context.
                val mRadius: Float = AppUtils.dpToPxFloat((mSource as FeaturesGuideView).context, 3.0f)
                val rounder = Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(rounder)
                val paint = Paint()
                paint.isAntiAlias = true
                val rect = Rect(0, 0, background.width, background.height)
                // The anti-aliased round rect is painted first, before any transfer mode, so it
                // marks which pixels the background may keep.
                canvas.drawRoundRect(RectF(rect), mRadius, mRadius, paint)
                // With SRC_IN the background lands only on pixels the round rect already covered,
                // which rounds its corners; without it the corners would stay square.
                val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                paint.setXfermode(xfermode)
                canvas.drawBitmap(background, rect, rect, paint)

                featureCardViewHolder.background.setImageBitmap(rounder)
                featureCardViewHolder.image.setImageResource(data[position].imageResId)
                featureCardViewHolder.title.setText(data[position].title)
                // Half alpha is reapplied on every bind because recycled holders may still carry
                // full alpha from an earlier highlighted card.
                featureCardViewHolder.itemView.alpha = 0.5f
                // The first card is brought to full alpha and shown once; setting animating on the
                // guide view stops later rebinds of position 0 from repeating this.
                if (position == 0 && (mSource as FeaturesGuideView).animating == false) {
                    (mSource as FeaturesGuideView).animating = true
                    featureCardViewHolder.itemView.alpha = 1.0f
                    featureCardViewHolder.show()
                }
                // The listener is rebuilt on each bind from this adapter, the current position and
                // the guide view, so a recycled holder reports the position it now shows.
                featureCardViewHolder.imageContainer.setOnClickListener(DebouncedClickListener(DemoItemClickListener(this, position, (mSource as FeaturesGuideView))))
            }
            else -> {
                val holder = holder as KeyValueRowHolder
                // A list element that is not a string-to-string entry raises a ClassCastException
                // here.
                val entry = (mContent as List<Map.Entry<String, String>>)[position]
                holder.keyText.text = entry.key
                holder.valueText.text = entry.value
                // Every debug row gets a listener with the same fixed argument and no position.
                holder.itemView.setOnClickListener(SettingsClickListener(6))
            }
        }
    }
}
