/*
 * Serializable pairing of a receiver component's info with its intent filters, read as
 * IntentFilter objects during registration.
 */
package app.broadcast;

import android.content.pm.ActivityInfo;

import java.io.Serializable;
import java.util.List;

public final class ReceiverInfo implements Serializable {
   public ActivityInfo info;
   public List filters;
}
