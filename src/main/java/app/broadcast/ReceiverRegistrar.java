/*
 * Registers a receiver on the application context, but only when the global filter allows its
 * component and its intent filter has at least one action. A non-null parent takes over the call,
 * so in a chain the last registrar, the one with no parent, does the actual registration and
 * returns true.
 */
package app.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.core.app.ExportedReceiverCompat;

public final class ReceiverRegistrar {
   public final ReceiverRegistrar parent;

   public ReceiverRegistrar(ReceiverRegistrar parent) {
      this.parent = parent;
   }

   public final boolean register(Application application, BroadcastReceiver receiver, IntentFilter filter, ActivityInfo info) {
      if (ControllerScopeHolder.getFilter().isAllowed(info)) {
         int actionCount = filter.countActions();
         if (actionCount != 0) {
            ReceiverRegistrar next = this.parent;
            if (next != null) {
               return next.register(application, receiver, filter, info);
            }

            // From API 33 the call goes through ExportedReceiverCompat.r; older versions use the
            // plain registerReceiver call.
            if (Build.VERSION.SDK_INT >= 33) {
               ExportedReceiverCompat.r(application, receiver, filter);
            } else {
               application.registerReceiver(receiver, filter);
            }

            return true;
         }
      }

      return false;
   }
}
