/*
 * Epoxy model that binds one app entry, held as a string-keyed map, into an AppLockViewHolder
 * inflated from the app lock item layout. Both bind overloads route to bindAppInfo. bindAppInfo
 * turns the icon drawable into a square bitmap sized from the holder, fills in the name, picks the
 * lock checkbox image from the check state and sets a debounced click listener. equals, hashCode
 * and toString cover appInfo on top of the Epoxy base. The pre- and post-bind hooks ask Epoxy to
 * check that the model has not changed since it was added to a controller.
 */
package app.ui.listeners

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewParent
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.airbnb.epoxy.EpoxyViewHolder
import com.airbnb.epoxy.GeneratedModel
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.FooterCardClickListener
import app.ui.click2.DebouncedClickListener

class AppLockGridModel : EpoxyModelWithHolder<AppLockViewHolder>(), GeneratedModel<AppLockViewHolder> {
    /**
     * Must be set before binding. bindAppInfo reads the keys "icon" as a Drawable, "app_name" as a
     * String and "app_check_state" as an Int, and throws if the map is still null.
     */
    var appInfo: Map<String, Any>? = null

    fun bindAppInfo(holder: AppLockViewHolder) {
        val appInfo = appInfo
            ?: throw UninitializedPropertyAccessException("lateinit property appInfo has not been initialized")
        // iconSize stays 0 until the holder's bindView() has run, so a 200 px edge is used as a fallback.
        val defaultIconSize = if (holder.iconSize > 0) holder.iconSize.toInt() else 200
        val drawableIcon = appInfo["icon"] as Drawable
        // Starts from a blank bitmap at the drawable's intrinsic size, or a 1×1 bitmap when either
        // dimension is zero or negative, as it is for colour drawables that report -1.
        var bitmapIcon: Bitmap? = if (drawableIcon.intrinsicWidth > 0 && drawableIcon.intrinsicHeight > 0) {
            Bitmap.createBitmap(drawableIcon.intrinsicWidth, drawableIcon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        
        // A BitmapDrawable's own bitmap is reused and the blank one is dropped. Any other drawable
        // is drawn into the blank bitmap across its full bounds.
        if (drawableIcon is BitmapDrawable && drawableIcon.bitmap != null) {
            bitmapIcon = drawableIcon.bitmap
        } else if (bitmapIcon != null) {
            val canvas = Canvas(bitmapIcon)
            drawableIcon.setBounds(0, 0, canvas.width, canvas.height)
            drawableIcon.draw(canvas)
        } else {
            bitmapIcon = null
        }
        
        if (bitmapIcon != null) {
            // Scaled without filtering to a square of defaultIconSize. With no holder size yet, a
            // 96×48 source becomes 200×200, so non-square icons are stretched.
            val iconBitmap = Bitmap.createScaledBitmap(bitmapIcon, defaultIconSize, defaultIconSize, false)
            holder.appIcon.setImageBitmap(iconBitmap)
        } else {
            holder.appIcon.setImageBitmap(null)
        }
        holder.appName.text = appInfo["app_name"] as String
        val state = appInfo["app_check_state"] as Int
        // Only state 1 shows the selected lock box. Any other value, including the unlocked 2,
        // shows the plain one.
        val lockIconRes = if (state == 1) R.drawable.btn_check_lock_box_selected else R.drawable.btn_check_lock_box
        holder.lockIcon.setImageResource(lockIconRes)
        // The listener captures the state read at this bind, so a click carries that value until
        // the model is bound again.
        holder.layoutView.setOnClickListener(DebouncedClickListener(FooterCardClickListener(state, appInfo)))
    }

    /**
     * Nothing is released here; the next bind overwrites the image, the text and the click
     * listener.
     */
    override fun unbind(holder: AppLockViewHolder) {}

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AppLockGridModel) return false
        if (!super.equals(other)) return false
        if (appInfo != other.appInfo) return false
        return true
    }

    /**
     * Beyond the base model, only appInfo adds to the hash, which matches the field that equals
     * compares.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + (appInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppLockGridModel_{appInfo=" + appInfo + "}" + super.toString()
    }

    override fun createNewHolder(parent: ViewParent): AppLockViewHolder {
        return AppLockViewHolder()
    }

    override fun bind(holder: AppLockViewHolder, payloads: List<Any>) {
        bindAppInfo(holder)
    }

    override fun bind(holder: AppLockViewHolder) {
        bindAppInfo(holder)
    }

    /**
     * Both hooks have Epoxy report a failure, with the given message and position, if the model's
     * state differs from its state when it was added to the controller.
     */
    override fun handlePostBind(holder: AppLockViewHolder, position: Int) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position)
    }

    override fun handlePreBind(viewHolder: EpoxyViewHolder, holder: AppLockViewHolder, position: Int) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position)
    }

    override fun id(id: Long): EpoxyModel<AppLockViewHolder> {
        super.id(id)
        return this
    }

    override fun getDefaultLayout(): Int {
        return R.layout.parental_controls_app_lock_item
    }

    override fun addTo(controller: EpoxyController) {
        super.addTo(controller)
        addWithDebugValidation(controller)
    }
}
