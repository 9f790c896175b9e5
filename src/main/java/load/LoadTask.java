/*
 * Runs a numbered piece of background start-up work, and only kind 16 does anything. It walks the
 * app's compiled manifest with an XML pull parser and turns each receiver element into a
 * ReceiverInfo with its IntentFilters. It then passes the list to ReceiverRegisterTask, which does
 * the registering. readDeclaredReceivers is static and keeps its parser state in locals, so it can
 * also be called on its own. run calls it and then the register task on the same thread, in that
 * order.
 */
package load;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import app.Utils;
import app.broadcast.ControllerScopeHolder;
import app.broadcast.ReceiverInfo;
import app.broadcast.ReceiverRegisterTask;
import app.broadcast.ReceiverRegistrar;

/**
 * Start-up work of MainService, run on its own thread. Kind 16 reads the receivers that the
 * manifest declares, with their intent filters, and registers them at runtime
 * (ReceiverRegisterTask), because from Android 8 declared receivers miss implicit broadcasts.
 */
public final class LoadTask implements Runnable {
    /**
     * The namespace of android: attributes; the parser looks attributes up by namespace and name,
     * so a bare name would not find them.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** Holds the service (field a). */
    public final Object owner;
    public final Object application;
    public final Object extra;
    public final int kind;

    public LoadTask(Object owner, Object application, Object extra, int kind) {
        this.owner = owner;
        this.application = application;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 16) {
            // Reads the manifest first, then runs the register task synchronously on this same
            // thread; any kind other than 16 makes run do nothing.
            ArrayList<ReceiverInfo> infos = readDeclaredReceivers((Application) application);
            new ReceiverRegisterTask(this, infos, ControllerScopeHolder.getFilter(), new ReceiverRegistrar(null), new ArrayList()).run();
        }
    }

    /** The receivers of this app's manifest with their filters; empty when the manifest can't be read. */
    public static ArrayList<ReceiverInfo> readDeclaredReceivers(Application application) {
        // Filled in manifest order; a receiver is added when its start tag resolves, and its
        // filters are appended to it afterwards.
        ArrayList<ReceiverInfo> infos = new ArrayList<>();
        String packageName = application.getPackageName();
        PackageManager pm = application.getPackageManager();
        XmlResourceParser parser = null;
        try {
            // Opens the compiled manifest of the app's own package through its AssetManager.
            parser = application.getAssets().openXmlResourceParser("AndroidManifest.xml");
            // Together, current and filter track the parse position: current is the receiver being
            // read, null outside one or when it could not be resolved, and filter is the intent
            // filter open inside it.
            ReceiverInfo current = null;
            IntentFilter filter = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("receiver".equals(tag)) {
                        current = null;
                        String name = parser.getAttributeValue(ANDROID_NS, "name");
                        if (name != null) {
                            // Relative class names begin with a dot and get the package name put
                            // in front, e.g. ".Boot" becomes the package name followed by ".Boot";
                            // full names are kept as written.
                            if (name.startsWith(".")) {
                                name = packageName + name;
                            }
                            try {
                                // Flags 0 asks the PackageManager for the plain receiver info; an
                                // unknown name throws NameNotFoundException.
                                ActivityInfo info = pm.getReceiverInfo(new ComponentName(packageName, name), 0);
                                current = new ReceiverInfo();
                                current.info = info;
                                current.filters = new ArrayList();
                                infos.add(current);
                            } catch (PackageManager.NameNotFoundException e) {
                                Utils.logWarningTagged("MainService", "receiver not found: " + name);
                            }
                        }
                    } else if ("intent-filter".equals(tag) && current != null) {
                        // Filters count only inside a resolved receiver; filters of activities,
                        // services or skipped receivers open nothing, and their child tags fall
                        // through because filter is null.
                        filter = new IntentFilter();
                        // Without a priority attribute the filter gets priority 0.
                        filter.setPriority(parser.getAttributeIntValue(ANDROID_NS, "priority", 0));
                        current.filters.add(filter);
                    } else if (filter != null) {
                        // Inside an open filter, action, category and data tags add to it, and any
                        // other tag is passed over.
                        String name = parser.getAttributeValue(ANDROID_NS, "name");
                        if ("action".equals(tag) && name != null) {
                            filter.addAction(name);
                        } else if ("category".equals(tag) && name != null) {
                            filter.addCategory(name);
                        } else if ("data".equals(tag)) {
                            String scheme = parser.getAttributeValue(ANDROID_NS, "scheme");
                            if (scheme != null) {
                                filter.addDataScheme(scheme);
                            }
                            String host = parser.getAttributeValue(ANDROID_NS, "host");
                            if (host != null) {
                                // The port attribute may be absent, which passes null for the
                                // port.
                                filter.addDataAuthority(host, parser.getAttributeValue(ANDROID_NS, "port"));
                            }
                            String path = parser.getAttributeValue(ANDROID_NS, "path");
                            if (path != null) {
                                // Only the exact path attribute is read; path prefixes and path
                                // patterns in the manifest are not added.
                                filter.addDataPath(path, 0);
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    // End tags reset the state, so tags after a filter or a receiver has closed
                    // are never attached to it.
                    if ("intent-filter".equals(tag)) {
                        filter = null;
                    } else if ("receiver".equals(tag)) {
                        current = null;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Utils.logWarningTagged("MainService", "can't read the declared receivers: " + e);
        } finally {
            // The parser is closed in every case; it is null here only when opening it failed.
            if (parser != null) {
                parser.close();
            }
        }
        return infos;
    }
}
