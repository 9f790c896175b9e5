// First-commit lines of src/pending/java/fingerprint/cert/CertificatePinCallback.java moved here unchanged (see src/left-out/README.md).
import app.ui.decor.AppUtil;
import collection.CapacityMap;
import com.woxthebox.draglistview.DragListView;
import engine.ResourceHolder;
import font.FontInfo;
import logging.LockReporter;
import memory.MemorySnapshot;
import memory.MemoryUsage;
import okhttp3.Route;
import options.TranscodeOptions;
import resource.AnimatedDrawableResource;
import transcode.Transcoder;
public final class CertificatePinCallback implements Transcoder, AppUtil, Callback {
    public static CertificatePinCallback instance;
    public CertificatePinCallback(){
        LockReporter reporter = LockReporter.INSTANCE;
        this.value = reporter;

        // Walk down from VERBOSE+5 to find the lowest level that is not loggable
        int level = 7;
        do {
            if( !Log.isLoggable("AppAuth", level)) break;
            level--;
        }while(level >= 2);

        // The loop leaves level on the first non-loggable level, or on 1 if every level down to 2
        // is loggable. One is added, so level becomes the lowest severity log prints. If only 4
        // and up are loggable, it stops at 3 and sets 4 (INFO).
        this.level = level + 1;
    }

    public final void log(int severity, Exception throwable, String message, Object... args){
        // Severities below the threshold are dropped before any formatting work.
        if(this.level <= severity){
            // Format only when arguments exist, so a bare message containing '%' is printed as
            // written.
            if(args.length >= 1)
                message = String.format(message, args);
            if(throwable != null){
                StringBuilder temp = DebugLog.builder(message, "\n");
                temp.append(Log.getStackTraceString(throwable));
                message = temp.toString();
            }
            Log.println(severity, "AppAuth", message);
        }
    }
    public static CertificatePinCallback create(){
        // Type 6 stores MemoryUsage.DEFAULT and leaves level at 0, as buildSnapshot expects.
        return new CertificatePinCallback(6);
    }

    public static void debug(String message, Object... args){
        getInstance().log(Log.DEBUG, null, message, args);
    }

    /**
     * Lazy singleton. The lock keeps two first callers from each building an instance.
     */
    public static synchronized CertificatePinCallback getInstance(){
        if(instance == null)
            instance = new CertificatePinCallback();
        return instance;
    }

    public static void warn(String message, Object... args){
        getInstance().log(Log.WARN, null, message, args);
    }

    public CertificatePinCallback(int type){
        initByType(type);
    }

    public final MemorySnapshot buildSnapshot(){
        // Needs value to be a MemoryUsage, as set by the type 6 path.
        return new MemorySnapshot(level, (MemoryUsage)value);
    }

    public final int valueAt(int index){
        // Reads are offset by level. With the int-array constructor, new (10, 0) gives level 5, so
        // valueAt(0) reads index 5.
        return ((int[])value)[index + level];
    }

    public final boolean hasNext(){
        // level is the cursor into the Route list.
        return level < ((List<Route>)value).size();
    }

    public final Route next(){
        if(!hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Returns the current Route, then advances the cursor.
            return ((List<Route>)value).get(level++);
        }
    }

    public CertificatePinCallback(DragListView view){
        value = view;
    }

    public CertificatePinCallback(Object value, int level){
        initFields(value, level);
    }

    public CertificatePinCallback(int level, FontInfo[] family){
        this.level = level;
        value = family;
    }

    public CertificatePinCallback(ArrayList target){
        value = target;
    }

    public CertificatePinCallback(int level, int type){
        // Any type other than 7 allocates an int array of the given length and starts level at
        // half of it.
        if(type != 7){
            value = new int[level];
            this.level = level / 2;

        } else {
            this.level = level;
            value = new CapacityMap(this, l0_2.d(level, 4, 3, 1));
        }
    }

    public final synchronized void putPattern(Object key, Pattern value){
        ((LinkedHashMap<Object, Pattern>)this.value).put(key, value);
    }

    @Override
    public final ResourceHolder transcode(ResourceHolder resource, TranscodeOptions options){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap)resource.get()).compress((Bitmap.CompressFormat)value, level, stream);
        // The source resource is recycled once its bytes are written; only the byte copy is
        // returned.
        resource.recycle();
        return new AnimatedDrawableResource(stream.toByteArray());
    }

    private void initByType(int type){
        // Type 6 stores MemoryUsage.DEFAULT and type 8 sets nothing. Any other type means JPEG at
        // quality 100.
        if(type != 6){
            if(type != 8)
                initFields(Bitmap.CompressFormat.JPEG, 100);
        } else
            value = MemoryUsage.DEFAULT;
    }

    private void initFields(Object target, int level){
        value = target;
        this.level = level;
    }
