/*
 * Root layout of the call-check result popup window. onTouchEvent hides the hint view on any
 * touch, dismisses the popup on a touch outside it, and passes every other event to handleDrag. On
 * down, handleDrag records the window position and the pointer's screen position. On each move, it
 * shifts the window by the pointer's travel, applies the new layout params through the popup's
 * WindowManager, and saves the new x and y to MMKV so the popup reopens in the same place.
 */
package app.callblock.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.Utils;

import app.callblock.CallBlockStore;

import com.tencent.mmkv.MMKV;
import com.pelsavio.callblock.ui.CallCheckResultPopupView;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class DraggablePopupLayout extends FrameLayout {
    /**
     * Window position recorded at touch-down; each move adds the pointer travel to it.
     */
    public int startX;
    public int startY;
    /**
     * Screen coordinates at touch-down. Raw values are used because the window itself moves, so
     * view-local coordinates would shift during the drag.
     */
    public float downRawX;
    public float downRawY;
    public final CallCheckResultPopupView popupView;

    public DraggablePopupLayout(CallCheckResultPopupView callCheckResultPopupView, Context context) {
        super(context);
        this.popupView = callCheckResultPopupView;
        View.inflate(getContext(), R.layout.view_call_check_result_popup, this);
    }

    public final void handleDrag(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        CallCheckResultPopupView callCheckResultPopupView = this.popupView;
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; all other actions are
        // ignored.
        if (action == 0) {
            Utils.logSevereTagged("com.pelsavio.callblock.ui.CallCheckResultPopupView", "Action Down");
            WindowManager.LayoutParams layoutParams = callCheckResultPopupView.layoutParams;
            this.startX = layoutParams.x;
            this.startY = layoutParams.y;
            this.downRawX = motionEvent.getRawX();
            this.downRawY = motionEvent.getRawY();
            return;
        }
        if (action != 1) {
            if (action != 2) {
                return;
            }
            Utils.logSevereTagged("com.pelsavio.callblock.ui.CallCheckResultPopupView", "Action Move");
            // For example, with the window at (50,80) and the pointer down at (100,200), moving to
            // (130,190) places the window at (80,70).
            callCheckResultPopupView.layoutParams.x = this.startX + ((int) (motionEvent.getRawX() - this.downRawX));
            WindowManager.LayoutParams movedParams = callCheckResultPopupView.layoutParams;
            movedParams.y = this.startY + ((int) (motionEvent.getRawY() - this.downRawY));
            callCheckResultPopupView.windowManager.updateViewLayout(callCheckResultPopupView.popupLayout, movedParams);
            int x = movedParams.x;
            // Remember the popup position for next time
            MMKV mmkv = CallBlockStore.store;
            // Saves on every move event, so the stored position always matches the last step of
            // the drag.
            mmkv.putInt("callDialog_position_x", x);
            mmkv.putInt("callDialog_position_y", movedParams.y);
            return;
        }
        Utils.logSevereTagged("com.pelsavio.callblock.ui.CallCheckResultPopupView", "Action Up");
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        CallCheckResultPopupView callCheckResultPopupView = this.popupView;
        View view = callCheckResultPopupView.hintView;
        // 0 is VISIBLE; the hint disappears on the first touch of any kind.
        if (view != null && view.getVisibility() == 0) {
            callCheckResultPopupView.hintView.setVisibility(View.GONE);
        }
        // A down outside the view's bounds is still handled as the start of a drag.
        if (motionEvent.getAction() == 0 && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
            handleDrag(motionEvent);
            return true;
        }
        // Action 4 is ACTION_OUTSIDE, a touch outside the popup window, which dismisses the popup.
        if (motionEvent.getAction() == 4) {
            callCheckResultPopupView.dismiss();
            return true;
        }
        handleDrag(motionEvent);
        // Returns true in every path, so the layout consumes all touch events it receives.
        return true;
    }
}
