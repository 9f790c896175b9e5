/*
 * Policy consulted when registering receivers: which receiver components may register and which
 * actions are left out of their filters.
 */
package app.broadcast;

import android.content.pm.ActivityInfo;

public interface ReceiverFilter {
   boolean isAllowed(ActivityInfo info);

   boolean isBlockedAction(String action);
}
