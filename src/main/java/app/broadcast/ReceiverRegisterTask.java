/*
 * Registers broadcast receivers at runtime from a list of receiver descriptions. For each entry it
 * merges all of the entry's intent filters into one, leaving out blocked actions. It then loads
 * and instantiates the receiver class by name and hands the receiver to the registrar. Receivers
 * the registrar accepts are collected, and after the loop the list is stored on the MainService
 * reached through the host's owner, and its size is logged.
 */
package app.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.recyclerview.widget.k0_2;

import app.Utils;
import load.LoadTask;
import com.pelsavio.android.base.util.PackageListReceiver;
import com.pelsavio.tmmssuite.consumer.MainService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReceiverRegisterTask implements Runnable {
   public final LoadTask host;
   public final List infos;
   public final ReceiverFilter filter;
   public final ReceiverRegistrar registrar;
   public final List receivers;

   @Override
   public final void run() {
      Iterator iterator = this.infos.iterator();

      while (iterator.hasNext()) {
         ReceiverInfo info = (ReceiverInfo) iterator.next();
         // One merged filter per receiver: actions, categories and data parts from all of its
         // source filters are added, so the receiver matches their union.
         IntentFilter merged = new IntentFilter();

         for (Iterator sources = info.filters.iterator(); sources.hasNext(); ) {
            IntentFilter source = (IntentFilter) sources.next();
            int i = 0;

            int count;
            for (count = source.countActions(); i < count; ++i) {
               String action = source.getAction(i);
               // Blocked actions are skipped; if every action is blocked, the merged filter has
               // none and the registrar turns it down.
               if (!this.filter.isBlockedAction(action)) {
                  merged.addAction(action);
               }
            }

            i = 0;

            for (count = source.countCategories(); i < count; ++i) {
               merged.addCategory(source.getCategory(i));
            }

            i = 0;

            for (count = source.countDataSchemes(); i < count; ++i) {
               merged.addDataScheme(source.getDataScheme(i));
            }

            i = 0;

            for (count = source.countDataAuthorities(); i < count; ++i) {
               // getPort returns an int while addDataAuthority takes the port as a string, hence
               // the concatenation with an empty string.
               merged.addDataAuthority(source.getDataAuthority(i).getHost(), source.getDataAuthority(i).getPort() + "");
            }

            i = 0;

            for (count = source.countDataPaths(); i < count; ++i) {
               merged.addDataPath(source.getDataPath(i).getPath(), source.getDataPath(i).getType());
            }

            i = 0;

            for (count = source.countDataSchemeSpecificParts(); i < count; ++i) {
               merged.addDataSchemeSpecificPart(source.getDataSchemeSpecificPart(i).getPath(), source.getDataSchemeSpecificPart(i).getType());
            }

            // Priority is overwritten for each source, so the merged filter ends with the last
            // source's priority; with no source filters it keeps the default.
            merged.setPriority(source.getPriority());
         }

         Class receiverClass = null;

         try {
            // A class that cannot be found leaves receiverClass null, and the entry is skipped
            // without logging.
            receiverClass = Class.forName(info.info.name);
         } catch (ClassNotFoundException e) {
         }

         BroadcastReceiver receiver = null;
         if (receiverClass != null) {
            try {
               // newInstance needs an accessible no-argument constructor; failures are swallowed
               // and the entry is skipped.
               receiver = (BroadcastReceiver) receiverClass.newInstance();
            } catch (InstantiationException e) {
               receiver = null;
            } catch (IllegalAccessException e) {
               receiver = null;
            }
         }

         if (receiver != null) {
            Class actualClass = receiver.getClass();
            // PackageListReceiver instances are never registered here, even when they appear in
            // the list.
            if (PackageListReceiver.class != actualClass) {
               Application application = (Application) this.host.application;
               // The registrar may reject the receiver because the filter disallows its component
               // or no actions remain; only accepted receivers are kept.
               if (this.registrar.register(application, receiver, merged, info.info)) {
                  this.receivers.add(receiver);
               }
            }
         }
      }

      ((MainService) ((k0_2) this.host.owner).a).registeredReceivers = this.receivers;
      Utils.logDiagnosticTagged("MainService", "register receivers success: count = " + this.receivers.size());
   }

   public ReceiverRegisterTask(LoadTask host, ArrayList infos, ReceiverFilter filter, ReceiverRegistrar registrar, ArrayList receivers) {
      this.host = host;
      this.infos = infos;
      this.filter = filter;
      this.registrar = registrar;
      this.receivers = receivers;
   }
}
