/*
 * One listener class serving both a pattern-completion and a switch interface, with behaviour
 * chosen by kind and the owner's type.
 */
package pattern

import app.ui.listeners.AppLockFragment
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.AppLockScreenView
import com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen.ApplockScreenViewOIDC
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher
import com.pelsavio.tmmssuite.util.PatternView

/**
 * Listeners of the app lock's views, told apart by kind: 27 and 28 check a pattern drawn on the
 * lock screen (AppLockScreenView, ApplockScreenViewOIDC); 29 is the on/off switch of the app lock
 * page (AppLockFragment).
 */
class SimStateListener(private val owner: Any, private val kind: Int) :
    PatternView.OnCompleteListener, Switcher.OnSwitchListener {

    /**
     * Kind 27 goes to the pin controller. Every other kind, not only 28, is cast to
     * ApplockScreenViewOIDC, so an owner of the wrong type throws ClassCastException.
     */
    override fun onComplete(pattern: String) {
        when (kind) {
            27 -> (owner as AppLockScreenView).pinController.checkPassword(pattern)
            else -> (owner as ApplockScreenViewOIDC).presenter.checkPassword(pattern)
        }
    }

    /**
     * Ignores kind and always casts owner to AppLockFragment.
     */
    override fun onSwitch(checked: Boolean) {
        (owner as AppLockFragment).onSwitchChanged(checked)
    }
}
