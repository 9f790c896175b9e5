package com.pelsavio.mpa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.a_2;
import com.google.firebase.messaging.MpaPreferenceStore;
import com.pelsavio.mpa.datacollect.DataCollectManager;
import com.pelsavio.mpa.datacollect.SdCardUtils;
import com.pelsavio.mpa.datacollect.WifiMacCollector;
import com.pelsavio.mpa.feedback.FeedbackManager;
import com.pelsavio.mpa.feedback.FeedbackSender;

import app.misc2.CrossPromotionUtils;
import app.feature.DataCollectWrapper;
import app.valrirex.ValriRexUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reacts to system and self-scheduled broadcasts, but only while the "is_started" flag is set.
 * Each action updates timestamps and intervals kept in the data-collection preferences, or wakes
 * the feedback sender.
 */
public class MpaBroadcastReceiver extends BroadcastReceiver {
  public static final String TAG = ValriRexUtils.logTag(MpaBroadcastReceiver.class);
  
  public Context appContext;
  public MpaPreferenceStore storage;

  /**
   * Returns early on a null intent, context or action. The application context is used so no
   * receiver-scoped context is held in the fields.
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent == null || context == null) return;
    
    appContext = context.getApplicationContext();
    storage = new MpaPreferenceStore(appContext, 1);
    
    String action = intent.getAction();
    if (action == null) {
      if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(TAG, "Action is null. Do nothing, just return.");
      return;
    }
    
    if (CrossPromotionUtils.scamCheckEnabled) Log.d(TAG, "Action:".concat(String.valueOf(action)));
    
    // Nothing below runs until "is_started" is true, including the alarms this receiver scheduled
    // itself.
    boolean started = storage.b.getBoolean("is_started", false);
    if (!started) {
      Log.d(TAG, "MPA is not started. Do nothing, just return.");
      return;
    }
    
    // Boot complete
    if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
      if (CrossPromotionUtils.scamCheckEnabled) Log.d(TAG, "Mpa BOOT_COMPLETED received");
      
      DataCollectManager d = DataCollectManager.getInstance(appContext);
      DataCollectWrapper w = d.prefs;
      if (isStarted(w)) {
        long t = System.currentTimeMillis();
        SharedPreferences prefs = (SharedPreferences) w.prefs;
        a_2.r(prefs, "last_boot_complete_time", t);
        
        String s = prefs.getString("system_boot_timestamps", "");
        StringBuilder sb = new StringBuilder();
        // The boot history is a ':'-joined list of millisecond times. Once it exceeds 1000
        // characters it restarts with only the current boot, so the preference stays bounded.
        if (TextUtils.isEmpty(s) || s.length() > 1000)
          sb.append(t);
        else {
          sb.append(s);
          sb.append(":");
          sb.append(t);
        }
        a_2.s(prefs, "system_boot_timestamps", sb.toString());
        
        // Default limit 172800000 ms is 48 hours. If no collection is recorded (last <= 0), the
        // first start time is the reference instead.
        long last = prefs.getLong("last_collect_data_rtc_time", -1L);
        long interval = prefs.getLong("not_data_collection_limit_interval", 172800000L);
        long firstStart = prefs.getLong("fist_start_time_stamp", -1L);
        // A stored first start of -1 makes t - firstStart huge, so with no record at all an alarm
        // is always scheduled.
        if ((last > 0 && t - last >= interval) || (last <= 0 && t - firstStart >= interval)) {
          t = System.currentTimeMillis();
          long delay = prefs.getLong("next_run_delay_time", w.getMaxDataCollectionInterval());
          long nextTime = t + delay;
          
          if (CrossPromotionUtils.scamCheckEnabled) {
            sb = new StringBuilder("set next data collection, to be ");
            sb.append(nextTime);
            sb.append("(");
            sb.append(c_2.A(nextTime));
            sb.append(")");
            Log.d(DataCollectManager.TAG, sb.toString());
          }
          
          intent = new Intent(d.context, MpaBroadcastReceiver.class);
          intent.setAction("com.pelsavio.mpa.ALARM_DATA_COLLECT");
          // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated boots
          // replace the alarm rather than add more. FLAG_IMMUTABLE is required for PendingIntents
          // on recent Android versions.
          PendingIntent i = PendingIntent.getBroadcast(d.context, 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT |
              (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                  ? PendingIntent.FLAG_IMMUTABLE : 0));
          
          AlarmManager a = (AlarmManager) d.context.getSystemService("alarm");
          a.set(AlarmManager.RTC_WAKEUP, nextTime, i);
        }
      }
      else if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(DataCollectManager.TAG, "Data collection is disable, not started");
      
      // A Wi-Fi connection from before the reboot never gets a disconnect broadcast. Clearing it
      // stops the next disconnect from stamping an old cache entry.
      WifiMacCollector c = WifiMacCollector.getInstance(appContext);
      w = c.prefs;
      setLastConnectedWifi(w, null);
      setLastWifiConnectTime(w, 0L);
    }
    // Time change
    else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
      if (CrossPromotionUtils.scamCheckEnabled) Log.d(TAG, "Mpa TIME_CHANGED received");
      
      // Time change use network, just return
      if (SystemClock.elapsedRealtime() < 120000) {
        // Within the first 120000 ms (2 minutes) after boot, with automatic time on, the change is
        // taken as the network time sync and ignored.
        int autoTime;
        try {
          autoTime = Settings.System.getInt(appContext.getContentResolver(), "auto_time");
        } catch (Settings.SettingNotFoundException e) {
          e.printStackTrace();
          autoTime = 0;
        }
        if (autoTime == 1) {
          if (CrossPromotionUtils.scamCheckEnabled) {
            String prefix = "SystemClock.elapsedRealtime:" + c_2.z(SystemClock.elapsedRealtime()) +
                "--Auto update date use network:";
            int autoTimeAgain;
            try {
              autoTimeAgain = Settings.System.getInt(appContext.getContentResolver(), "auto_time");
            } catch (Settings.SettingNotFoundException e) {
              e.printStackTrace();
              autoTimeAgain = 0;
            }
            Log.d(TAG, prefix + (autoTimeAgain == 1));
            Log.d(TAG, "Do not handle time change, Time change use network");
          }
          return;
        }
      }
      
      if (CrossPromotionUtils.scamCheckEnabled) Log.d(TAG, "Handle time change action");
      
      DataCollectManager d = DataCollectManager.getInstance(appContext);
      DataCollectWrapper w = d.prefs;
      if (isStarted(w)) {
        long t = System.currentTimeMillis();
        SharedPreferences prefs = (SharedPreferences) w.prefs;
        // first start time lies in the future
        long first = prefs.getLong("fist_start_time_stamp", -1L);
        // A first start time in the future would make t - firstStart negative and block the
        // boot-time check above.
        if (first > t)
          a_2.r(prefs, "fist_start_time_stamp", System.currentTimeMillis());
        
        // clock was set back before the last boot or unplug
        long boot = prefs.getLong("last_boot_complete_time", -1L);
        long unplug = prefs.getLong("last_unplugged_time_stamp", -1L);
        long latest = unplug > boot ? unplug : boot;
        // If the clock was set back to or before the latest boot or unplug, these stamps can no
        // longer be compared with the current time. All are reset to -1, meaning "not recorded".
        if (t <= latest) {
          a_2.r(prefs, "last_collect_data_rtc_time", -1L);
          a_2.r(prefs, "last_collect_meta_data_time", -1L);
          a_2.r(prefs, "last_boot_complete_time", -1L);
          a_2.r(prefs, "last_plugged_time_stamp", -1L);
          a_2.r(prefs, "last_unplugged_time_stamp", -1L);
        }
      }
      else if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(DataCollectManager.TAG, "Data collection is disable, not started");
      
      FeedbackManager f = FeedbackManager.getInstance(appContext);
      FeedbackSender s = f.scheduler;
      if (s.getState() == 2) {
        if (CrossPromotionUtils.scamCheckEnabled) Log.d(FeedbackSender.TAG, "Time changed, reset alarm");
        
        long t = System.currentTimeMillis();
        MpaPreferenceStore store = s.store;
        // Default feedback interval 86400000 ms is one day. The alarm is only moved earlier, when
        // the stored time from store.c() is later than now plus that interval.
        long next = t + store.b.getLong("feedback_interval", 86400000L);
        long latest = store.c();
        if (latest > next)
          s.setAlarmAt(next);
      }
    }
    // Power connected
    else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
      if (CrossPromotionUtils.scamCheckEnabled) Log.d(TAG, "Mpa POWER_CONNECTED received");
      
      DataCollectManager d = DataCollectManager.getInstance(appContext);
      DataCollectWrapper w = d.prefs;
      if (isStarted(w)) {
        long t = System.currentTimeMillis();
        SharedPreferences prefs = (SharedPreferences) w.prefs;
        a_2.r(prefs, "last_plugged_time_stamp", t);
        
        String s = prefs.getString("usb_plug_status", "");
        StringBuilder sb = new StringBuilder();
        // Same bounded history as the boot list, with entries tagged "P" for plugged and "U" for
        // unplugged, e.g. "P1000:U5000:P9000".
        if (TextUtils.isEmpty(s))
          sb.append("P").append(t);
        else if (s.length() > 1000)
          sb.append("P").append(t);
        else
          sb.append(s).append(":").append("P").append(t);
        setUsbPlugStatus(w, sb.toString());
      }
      else if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(DataCollectManager.TAG, "Data collection is disable, not started");
      
      d = DataCollectManager.getInstance(appContext);
      if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(DataCollectManager.TAG, "Data collection is triggered by Plugged");
      
      w = d.prefs;
      if (!isStarted(w)) {
        if (CrossPromotionUtils.scamCheckEnabled)
          Log.d(DataCollectManager.TAG, "Data collection is disable, not started");
        return;
      }
      
      if (!d.isCollectDelayElapsed()) return;
      
      if (!SdCardUtils.isExternalStorageMounted()) {
        if (CrossPromotionUtils.abTestEnabled) Log.e(DataCollectManager.TAG, "Sd card is not avaiable!");
        return;
      }
      
      SharedPreferences prefs = (SharedPreferences) w.prefs;
      // first time to collect data, collect immediately
      boolean startServerNow = false;
      // The flag is committed before collection starts, so only the very first plug skips the
      // interval check.
      if (prefs.getBoolean("first_time_to_collect_data", true)) {
        if (CrossPromotionUtils.scamCheckEnabled)
          Log.d(DataCollectManager.TAG, "Is Fisrtly collect data");
        prefs.edit().putBoolean("first_time_to_collect_data", false).commit();
        startServerNow = true;
      }
      else {
        //check the data collect interval
        long prevInterval = getDataCollectionInterval(w);
        long lastBoot = prefs.getLong("last_boot_complete_time", -1L);
        long lastUnplugged = prefs.getLong("last_unplugged_time_stamp", -1L);
        long lastPlugged = prefs.getLong("last_plugged_time_stamp", -1L);
        // Time on battery is plug time minus the later of the last unplug and the last boot. If
        // neither is recorded, time since boot stands in, e.g. unplug at 10:00, boot at 08:00 and
        // plug at 15:00 give 5 hours.
        long interval = lastBoot <= 0 && lastUnplugged <= 0 ? SystemClock.elapsedRealtime() :
          (lastUnplugged >= lastBoot) ? lastPlugged - lastUnplugged : lastPlugged - lastBoot;
        
        //Cache latest plug intervals
        String s = prefs.getString("latest_plug_interval", "");
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(s))
          sb.append(interval);
        else {
          // Keeps at most the three latest intervals. With three or more stored, the oldest is
          // dropped before appending, e.g. "a:b:c" becomes "b:c:d".
          String[] split = s.split(":");
          sb.append(split != null && split.length >= 3 ? s.substring(s.indexOf(":") + 1) : s)
              .append(":").append(interval);
        }
        a_2.s(prefs, "latest_plug_interval", sb.toString());
        
        if (CrossPromotionUtils.scamCheckEnabled) {
          sb = new StringBuilder("checkEffectiveCollectDataInterval, last Unplugged Time(");
          sb.append(c_2.A(lastUnplugged)).append("), ").append("the current time(");
          sb.append(c_2.A(System.currentTimeMillis())).append("),  sinsceLast interval time (");
          sb.append(c_2.z(interval)).append(")  dataCollectionInterval(");
          sb.append(c_2.z(prevInterval)).append(")");
          Log.d(DataCollectManager.TAG, sb.toString());
        }
        
        if (interval >= prevInterval) {
          startServerNow = true;
          
          //increase in steps of a sixth of the max interval
          if (prevInterval < w.getMaxDataCollectionInterval()) {
            long max = w.getMaxDataCollectionInterval();
            long minInterval = prefs.getLong("data_collection_min_interval", 7200000L);
            // The interval grows in steps of max/6 and never exceeds max. Below 3 steps it falls
            // back to the minimum (default 7200000 ms, 2 hours). For example, with max 12 h the
            // step is 2 h, and 9 h on battery gives 8 h.
            long inc = max/6;
            
            if (interval >= max)
              setDataCollectionInterval(w, max);
            else if (interval >= (5 * inc))
              setDataCollectionInterval(w, 5 * inc);
            else if (interval >= (4 * inc))
              setDataCollectionInterval(w, 4 * inc);
            else if (interval >= (3 * inc))
              setDataCollectionInterval(w, 3 * inc);
            else
              setDataCollectionInterval(w, minInterval);
            
            if (CrossPromotionUtils.scamCheckEnabled)
              Log.d(DataCollectManager.TAG, "Increase Collect Data Interval is: " + c_2.z(getDataCollectionInterval(w)));
          }
        }
      }
      
      if (!startServerNow) {
        //decrease the interval
        if (getDataCollectionInterval(w) > prefs.getLong("data_collection_min_interval", 7200000L)) {
          // count is read before the increment, so the shrink below first happens on the third
          // plug that does not trigger collection.
          int count = prefs.getInt("not_collect_data_plugged_count", 0);
          setNotCollectDataPluggedCount(w, count+1);
          if (CrossPromotionUtils.scamCheckEnabled) Log.d(DataCollectManager.TAG, "Not data collection, the plug count:" + count);
          
          // The count is reset after shrinking, so the next shrink needs another three plugs
          // without collection.
          if (count >= 2) {
            long max = w.getMaxDataCollectionInterval();
            long minInterval = prefs.getLong("data_collection_min_interval", 7200000L);
            
            String s = prefs.getString("latest_plug_interval", "");
            ArrayList<Long> arr = null;
            // Any non-numeric item throws inside the loop, which discards the whole list and falls
            // back to the minimum interval.
            try {
              if (!TextUtils.isEmpty(s)) {
                String[] split = s.split(":");
                if (split != null && split.length > 0) {
                  arr = new ArrayList<>();
                  for (String item : split)
                    arr.add(Long.valueOf(item));
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
              arr = null;
            }
            
            if (arr != null && arr.size() > 0) {
              //round the longest latest interval down to a multiple of max/6
              long latest = 0L;
              for (Long l : arr) {
                if (CrossPromotionUtils.scamCheckEnabled)
                  Log.d(DataCollectManager.TAG, "Latest Interval is: " + c_2.z(l));
                if (l > latest) latest = l;
              }
              if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(DataCollectManager.TAG, "Latest the max Interval is: " + c_2.z(latest));
              
              if (latest >= max)
                setDataCollectionInterval(w, max);
              else if (latest > minInterval) {
                // Rounds the longest recent interval down to a whole number of max/6 steps. For
                // example, with max 12 h and a longest interval of 7.5 h, times is 3 and the new
                // interval is 6 h.
                long dec4 = max/6;
                long times = latest / dec4;
                setDataCollectionInterval(w, times * dec4);
              }
              else
                setDataCollectionInterval(w, minInterval);
            }
            else
              setDataCollectionInterval(w, minInterval);
            
            if (CrossPromotionUtils.scamCheckEnabled)
              Log.d(DataCollectManager.TAG, "Decrease Collect Data Interval is: " + c_2.z(getDataCollectionInterval(w)));
            
            setNotCollectDataPluggedCount(w, 0);
          }
        }
      }
      else {
        // The skip counter is cleared on every collection, so only consecutive skipped plugs count
        // toward shrinking.
        d.onCollectTriggered();
        if (prefs.getInt("not_collect_data_plugged_count", 0) > 0)
          setNotCollectDataPluggedCount(w, 0);
        if (d.isOnlyMpa()) {
          Context c = d.context;
          MpaIntentService.start(c, "data_collect", false);
        }
        else if (CrossPromotionUtils.scamCheckEnabled)
          Log.d(DataCollectManager.TAG, "Has other MPA exist!");
      }
    }
    // Power disconnected
    else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
      if (CrossPromotionUtils.scamCheckEnabled) Log.d(TAG, "Mpa POWER_DISCONNECTED received");
      
      DataCollectManager d = DataCollectManager.getInstance(appContext);
      DataCollectWrapper w = d.prefs;
      if (isStarted(w)) {
        long t = System.currentTimeMillis();
        a_2.r((SharedPreferences) w.prefs, "last_unplugged_time_stamp", t);

        String s = ((SharedPreferences) w.prefs).getString("usb_plug_status", "");
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(s))
          sb.append("U").append(t);
        else if (s.length() > 1000)
          sb.append("U").append(t);
        else
          sb.append(s).append(":").append("U").append(t);
        setUsbPlugStatus(w, sb.toString());
      }
      else if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(DataCollectManager.TAG, "Data collection is disable, not started");
    }
    // Boot alarm
    else if (action.equals("com.pelsavio.mpa.ALARM_DATA_COLLECT")) {
      DataCollectManager d = DataCollectManager.getInstance(appContext);
      if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(DataCollectManager.TAG, "Data collection is triggered by Boot Alarm");
      
      DataCollectWrapper w = d.prefs;
      if (!isStarted(w)) {
        if (CrossPromotionUtils.scamCheckEnabled)
          Log.d(DataCollectManager.TAG, "Data collection is disable, not started");
        return;
      }
      
      if (!d.isCollectDelayElapsed()) return;
      
      if (!SdCardUtils.isExternalStorageMounted()) {
        if (CrossPromotionUtils.abTestEnabled) Log.e(DataCollectManager.TAG, "Sd card is not avaiable!");
        return;
      }

      if (d.isOnlyMpa()) {
        try {
          // If starting the service throws IllegalStateException, this alarm's collection is
          // dropped rather than letting the receiver fail.
          MpaIntentService.start(d.context, "data_collect", true);
        } catch (IllegalStateException ignore) {}
      }
    }
    // Feedback alarm
    else if (action.equals("com.pelsavio.mpa.ALARM_FEEDBACK")) {
      FeedbackManager f = FeedbackManager.getInstance(appContext);
      FeedbackSender s = f.scheduler;
      if (s.getState() == 2) {
        if (CrossPromotionUtils.scamCheckEnabled)
          Log.d(FeedbackSender.TAG, "Feedback Alarm works, feedback now");
        s.startSendIfReady();
      }
    }
    // Network change
    else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
      ConnectivityManager c = (ConnectivityManager) appContext.getSystemService("connectivity");
      NetworkInfo info = c.getActiveNetworkInfo();
      if (info != null) {
        if (info.isConnected()) {
          FeedbackManager f = FeedbackManager.getInstance(appContext);
          FeedbackSender s = f.scheduler;
          // State 4 is woken on any connection, state 5 only when the active network is Wi-Fi.
          if (s.getState() == 4) {
            if (CrossPromotionUtils.scamCheckEnabled)
              Log.d(FeedbackSender.TAG, "Network resumed, feedback now");
            s.startSendIfReady();
          }
          if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            f = FeedbackManager.getInstance(appContext);
            s = f.scheduler;
            if (s.getState() == 5) {
              if (CrossPromotionUtils.scamCheckEnabled)
                Log.d(FeedbackSender.TAG, "Wifi resumed, feedback now");
              s.startSendIfReady();
            }
          }
        }
      }
      
      WifiMacCollector collector = WifiMacCollector.getInstance(appContext);
      Context ctx = collector.context;
      NetworkInfo activeInfo = ((ConnectivityManager) ctx.getSystemService("connectivity")).getActiveNetworkInfo();
      if (activeInfo != null && activeInfo.isConnected()) {
        FeedbackSender s = FeedbackManager.getInstance(ctx).scheduler;
        if (s.getState() == 4) {
          if (CrossPromotionUtils.scamCheckEnabled)
            Log.d(FeedbackSender.TAG, "Network resumed, feedback now");
          s.startSendIfReady();
        }
        if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          if (CrossPromotionUtils.scamCheckEnabled)
            Log.d("MPA.CollectWifiMacAddressTask", "WI-FI connected.");
          if (CrossPromotionUtils.scamCheckEnabled)
            Log.d("MPA.CollectWifiMacAddressTask", "add Connected WIFI mac address");
          
          WifiInfo wifiInfo = ((WifiManager) ctx.getSystemService("wifi")).getConnectionInfo();
          if (wifiInfo == null) {
            if (CrossPromotionUtils.scamCheckEnabled)
              Log.d("MPA.CollectWifiMacAddressTask", "WifiInfo is null");
            return;
          }
          
          String mac = wifiInfo.getMacAddress();
          String macHash = WifiMacCollector.hashMacAddress(mac);
          if (CrossPromotionUtils.scamCheckEnabled)
            Log.d("MPA.CollectWifiMacAddressTask", "localMacAddress:" + mac + ", hash:" + macHash);
          
          DataCollectWrapper w = collector.prefs;
          SharedPreferences prefs = (SharedPreferences) w.prefs;
          if (macHash != null)
            a_2.s(prefs, "local_mac_address", macHash);
          
          // first six hex digits of the local mac address
          String oui = "";
          if (mac == null)
            oui = null;
          else {
            String upper = mac.toUpperCase(Locale.getDefault());
            int count = 0;
            // Keeps the first six hex digits of the local MAC, skipping separators, e.g.
            // "aa:bb:cc:dd:ee:ff" gives "AABBCC". Fewer digits are kept if the address has fewer.
            for (int i = 0; i < upper.length(); i++) {
              char ch = upper.charAt(i);
              if (ch >= 'A' && ch <= 'F' || ch >= '0' && ch <= '9') {
                oui = oui + ch;
                // Counting happens after the append, so the loop stops once the sixth digit is
                // added.
                if (++count > 5) break;
              }
            }
          }
          if (oui != null)
            a_2.s(prefs, "local_mac_oui", oui);
          
          String bssid = wifiInfo.getBSSID();
          String wifiHash = WifiMacCollector.hashMacAddress(bssid);
          if (bssid == null) {
            if (CrossPromotionUtils.scamCheckEnabled)
              Log.d("MPA.CollectWifiMacAddressTask", "BSSID is null");
            return;
          }
          if (wifiHash == null) {
            if (CrossPromotionUtils.scamCheckEnabled)
              Log.d("MPA.CollectWifiMacAddressTask", "wifiMacAddressHash is null");
            return;
          }
          if (CrossPromotionUtils.scamCheckEnabled)
            Log.d("MPA.CollectWifiMacAddressTask", "connected wifi mac address:" + bssid + ", hash:" + wifiHash +
                ", ssid:" + wifiInfo.getSSID());
          
          // Connectivity broadcasts repeat for one connection. Matching the stored hash avoids
          // adding a second connect entry for the same network.
          if (wifiHash.equals(prefs.getString("last_connected_wifi", null))) {
            if (CrossPromotionUtils.scamCheckEnabled)
              Log.d("MPA.CollectWifiMacAddressTask", "Duplicate wifi broadcast, ignore");
            return;
          }
          
          try {
            String cache = prefs.getString("wifi_mac_address_cache", null);
            JSONObject obj;
            if (TextUtils.isEmpty(cache))
              obj = new JSONObject();
            else {
              try {
                obj = new JSONObject(cache);
              } catch (JSONException e) {
                if (CrossPromotionUtils.abTestEnabled)
                  Log.e("MPA.CollectWifiMacAddressTask", "Failed to parse json", e);
                obj = new JSONObject();
              }
            }
            // The cache maps each BSSID hash to a list of {connect_time, disconnect_time} objects.
            // An unreadable cache is replaced by an empty one rather than kept.
            JSONArray arr = obj.optJSONArray(wifiHash);
            if (arr == null) {
              arr = new JSONArray();
              obj.put(wifiHash, arr);
            }
            JSONObject entry = new JSONObject();
            long t = System.currentTimeMillis();
            entry.put("connect_time", t);
            arr.put(entry);
            // The connect time is saved so the later disconnect can find this exact entry by equal
            // connect_time.
            setLastWifiConnectTime(w, t);
            setLastConnectedWifi(w, wifiHash);
            setWifiMacAddressCache(w, obj.toString());
            if (CrossPromotionUtils.scamCheckEnabled) {
              Log.d("MPA.CollectWifiMacAddressTask", "added Connected WIFI mac address hash(" + wifiHash + ", " + t + ")");
              Log.d("MPA.CollectWifiMacAddressTask", "Cache:" + obj.toString());
            }
          } catch (JSONException e) {
            if (CrossPromotionUtils.abTestEnabled)
              Log.e("MPA.CollectWifiMacAddressTask", "Failed to parse json", e);
            // If the entry could not be built, the last network is cleared so a disconnect does
            // not look for an entry that was never written.
            setLastConnectedWifi(w, null);
            setLastWifiConnectTime(w, 0L);
          }
          return;
        }
        if (CrossPromotionUtils.scamCheckEnabled)
          Log.d("MPA.CollectWifiMacAddressTask", "Mobile Network connected.");
      }
      else if (CrossPromotionUtils.scamCheckEnabled)
        Log.d("MPA.CollectWifiMacAddressTask", "No network.");
      
      // record the disconnect time of the last connected wifi
      if (CrossPromotionUtils.scamCheckEnabled)
        Log.d("MPA.CollectWifiMacAddressTask", "setDisconnectTime");
      
      DataCollectWrapper w = collector.prefs;
      SharedPreferences prefs = (SharedPreferences) w.prefs;
      String last = prefs.getString("last_connected_wifi", null);
      long connectTime = prefs.getLong("last_wifi_connect_time", 0L);
      if (TextUtils.isEmpty(last) || connectTime <= 0L) {
        if (CrossPromotionUtils.scamCheckEnabled)
          Log.d("MPA.CollectWifiMacAddressTask", "no wifi or connect time info");
        return;
      }
      
      // Cleared before the cache is read, so a missing or unreadable cache still ends the pairing
      // and later broadcasts do not retry it.
      setLastConnectedWifi(w, null);
      setLastWifiConnectTime(w, 0L);
      try {
        String cache = prefs.getString("wifi_mac_address_cache", null);
        if (TextUtils.isEmpty(cache)) {
          if (CrossPromotionUtils.scamCheckEnabled)
            Log.d("MPA.CollectWifiMacAddressTask", "no wifi mac address cache");
          return;
        }
        JSONObject obj;
        try {
          obj = new JSONObject(cache);
        } catch (JSONException e) {
          if (CrossPromotionUtils.abTestEnabled)
            Log.e("MPA.CollectWifiMacAddressTask", "Failed to parse json", e);
          return;
        }
        JSONArray arr = obj.optJSONArray(last);
        if (arr == null) {
          if (CrossPromotionUtils.abTestEnabled)
            Log.d("MPA.CollectWifiMacAddressTask", "No connect info of mac address hash:" + last);
          return;
        }
        for (int i = 0; i < arr.length(); i++) {
          JSONObject entry = arr.getJSONObject(i);
          // Only the entry whose connect_time equals the stored time is stamped. If none matches,
          // the cache is left unchanged.
          if (entry.optLong("connect_time") == connectTime) {
            entry.put("disconnect_time", System.currentTimeMillis());
            setWifiMacAddressCache(w, obj.toString());
            if (CrossPromotionUtils.scamCheckEnabled) {
              Log.d("MPA.CollectWifiMacAddressTask", "Set disconnect time " + connectTime + " for " + last);
              Log.d("MPA.CollectWifiMacAddressTask", "Cache:" + obj.toString());
            }
            return;
          }
        }
      } catch (JSONException e) {
        if (CrossPromotionUtils.abTestEnabled)
          Log.e("MPA.CollectWifiMacAddressTask", "Failed to parse json", e);
      }
    }
    // External storage mounted
    else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
      FeedbackManager f = FeedbackManager.getInstance(appContext);
      FeedbackSender s = f.scheduler;
      // State 3 is woken only by a storage mount.
      if (s.getState() == 3) {
        if (CrossPromotionUtils.scamCheckEnabled) Log.d(FeedbackSender.TAG, "Sdcard mounted, feedback now");
        s.startSendIfReady();
      }
    }
    else {
      if (CrossPromotionUtils.scamCheckEnabled)
        Log.d(TAG, "No handler to ".concat(String.valueOf(action)));
    }
  }

  // The MPA preferences of a kind-5 DataCollectWrapper, under the keys the collectors read back.
  private static SharedPreferences store(DataCollectWrapper w) {
    return (SharedPreferences) w.store;
  }

  /** Data collection has been started and not stopped since (DataCollectManager). */
  private static boolean isStarted(DataCollectWrapper w) {
    return store(w).getBoolean("is_started", false);
  }

  /** The current wait between two collections, the minimum (2 hours by default) until one is set. */
  private static long getDataCollectionInterval(DataCollectWrapper w) {
    SharedPreferences sp = store(w);
    return sp.getLong("data_collection_interval", sp.getLong("data_collection_min_interval", 7200000L));
  }

  private static void setDataCollectionInterval(DataCollectWrapper w, long interval) {
    store(w).edit().putLong("data_collection_interval", interval).apply();
  }

  private static void setLastConnectedWifi(DataCollectWrapper w, String ssid) {
    store(w).edit().putString("last_connected_wifi", ssid).apply();
  }

  private static void setLastWifiConnectTime(DataCollectWrapper w, long time) {
    store(w).edit().putLong("last_wifi_connect_time", time).apply();
  }

  private static void setUsbPlugStatus(DataCollectWrapper w, String status) {
    store(w).edit().putString("usb_plug_status", status).apply();
  }

  private static void setNotCollectDataPluggedCount(DataCollectWrapper w, int count) {
    store(w).edit().putInt("not_collect_data_plugged_count", count).apply();
  }

  private static void setWifiMacAddressCache(DataCollectWrapper w, String cache) {
    store(w).edit().putString("wifi_mac_address_cache", cache).apply();
  }
}
