/*
 * Gives fixed answers to several callback interfaces: most overrides do nothing or return a
 * constant, checkThreshold and createHolder throw IllegalStateException, and apply unwraps a zzhe
 * through zzc. The overrides are final. The open methods at the end hand their input back or
 * return false, so subclasses can change them. The companion holds a shared lateinit instance and
 * two string helpers.
 */
package lanrirex

import android.text.Spannable
import android.text.method.KeyListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.widget.NestedScrollView
import androidx.customview.widget.d_2
import app.applock.AppLockCallback
import app.holder.Holder
import app.power.PowerSipper
import app.task.MemoryUsage
import com.airbnb.epoxy.x0_2
import com.google.android.datatransport.Transformer
import com.google.android.gms.internal.play_billing.zzhe

open class NullCallbacks : AppLockCallback, d_2, x0_2, PowerSipper, MemoryUsage,
    Transformer<Any?, Any?>
{
    final override fun checkThreshold(value: Float) : Boolean
    {
        throw IllegalStateException("not implemented")
    }

    /**
     * A null value, or any value that is not a zzhe, fails the cast and throws.
     */
    final override fun apply(value : Any?): Any? {
        return (value as zzhe).zzc();
    }

    final override fun createHolder() : Holder? {
        throw IllegalStateException("not implemented")
    }

    final override fun isBelowThreshold(value : Float) : Boolean
    {
        return false;
    }
    final override val scale : Float
        get() = 0f

    final override fun onScrolled(view : NestedScrollView?, offset : Int)
    {
    }

    final override fun stop()
    {

    }

    final override fun onDetached()
    {

    }

    final override fun onTextChanged(text : String?)
    {

    }

    final override fun isEmpty(): Boolean {
        return true
    }

    final override fun onItemChanged(i : Int, obj : Any?)
    {
    }

    final override fun getEndScale() : Float
    {
        return 1f
    }
    companion object{
        /**
         * It must be assigned before the first read, or reading it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: NullCallbacks

        /**
         * Besides plain equality, this matches when one pair of parentheses wraps all of current
         * and the trimmed inside equals otherItemName. Only that outer pair is stripped, so
         * "((a))" does not match "a".
         */
        fun matchesWrapped(current: String, otherItemName: String?): Boolean {
            if (current == otherItemName) {
                return true
            }
            var threadPoolRequiredParentheses = false
            if (current.isNotEmpty()) {
                var depth = 0
                for ((i, c) in current.withIndex()) {
                    // A string that doesn't start with '(' can't be wrapped, so the flag stays
                    // false.
                    if (i == 0 && c != '(') {
                        break
                    }
                    when (c) {
                        '(' -> depth++
                        ')' -> {
                            depth--
                            if (depth == 0 && i != current.length - 1) {
                                break
                            }
                        }
                    }
                    if (i == current.length - 1) {
                        threadPoolRequiredParentheses = depth == 0
                    }
                }
            }

            // Example: "( abc )" against "abc" ends at depth zero on its last character, " abc "
            // trims to "abc", and the result is true. "((a)" ends at depth one and gives false.
            return if (threadPoolRequiredParentheses) {
                current.substring(1, current.length - 1).trim() == otherItemName
            } else {
                false
            }
        }

        /**
         * "users" and "INSERT" give `room_table_modification_trigger_users_INSERT`, wrapped in
         * backticks.
         */
        fun triggerTableName(tableName: String, triggerType: String): String {
            return "`room_table_modification_trigger_${
                tableName
            }_$triggerType`"
        }
    }

    /**
     * By default the listener comes back unchanged, null included.
     */
    open fun wrapKeyListener(keyListener : KeyListener?): KeyListener?
    {
        return keyListener
    }

    open fun isActive() : Boolean
    {
        return false
    }
    open fun consumeSpannable(spannable : Spannable?) : Boolean
    {
        return false
    }
    open fun wrapInputConnection(inputConnection : InputConnection?,
                            editorInfo : EditorInfo?) : InputConnection?
    {
        return inputConnection
    }
    open fun reset()
    {

    }

    open fun setEnabled(value: Boolean)
    {

    }
}
