// Lines cut from src/pending/java/approvedlist/StateHolder.java (first commit, unchanged).
// The decompiler merged unrelated roles into StateHolder. Kept: the mdm_approved_list DAO, the seven-field
// holder, the report menu popup and the AppAuth request holder. Cut: Lottie's image asset manager
// constructor (wk.i_2, z2.b_2 logger) and a Firebase Crashlytics AutoValue device builder (build(): p0_2);
// nothing in the program creates those roles.
import app.url.p0_2;

    /**
     * After construction, clientId and view are empty maps and subjectToken is ".ttf", but
     * grantType is null. A build call right away therefore throws, reporting " ramUsed", or "
     * orientation ramUsed" when menu stayed null.
     */
    public StateHolder(Drawable.Callback callback) {
        Object objContext;
        this.context = new wk.i_2(2);
        this.clientId = new HashMap();
        this.view = new HashMap();
        this.subjectToken = ".ttf";
        this.grantType = null;
        // Without a View there is no AssetManager, so menu stays null.
        if (callback instanceof View) {
            // The view's context supplies the AssetManager that is stored in menu.
            objContext = ((View) callback).getContext().getAssets();
        } else {
            z2.b_2.b("LottieDrawable must be inside of a view for images to work.");
            objContext = null;
        }
        this.menu = objContext;
    }

    /**
     * context is never checked, so a null context reaches the Double cast. Each null field appends
     * its name. For example, null clientId and menu give "Missing required properties:
     * batteryVelocity orientation".
     */
    public final p0_2 build() {
        // Names are appended in check order, each with a leading space, so the message lists them
        // in the order of the checks below.
        String missing = "";
        Object batteryVelocity = this.clientId;
        if (batteryVelocity == null) {
            missing = " batteryVelocity";
        }
        Object proximityOn = this.view;
        if (proximityOn == null) {
            missing = missing.concat(" proximityOn");
        }
        Object orientation = this.menu;
        if (orientation == null) {
            missing = kotlinx.serialization.json.internal.a_2.n(missing, " orientation");
        }
        Object ramUsed = this.grantType;
        if (ramUsed == null) {
            missing = kotlinx.serialization.json.internal.a_2.n(missing, " ramUsed");
        }
        Object diskUsed = this.subjectToken;
        if (diskUsed == null) {
            missing = kotlinx.serialization.json.internal.a_2.n(missing, " diskUsed");
        }
        if (missing.isEmpty()) {
            // Arguments go in the order context, clientId, view, menu, grantType, subjectToken,
            // cast to Double, Integer, Boolean, Integer, Long and Long.
            return new p0_2((Double) this.context, (Integer) this.clientId, (Boolean) this.view, (Integer) this.menu, (Long) this.grantType, (Long) this.subjectToken);
        }
        // With only grantType null, the message is "Missing required properties: ramUsed".
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

