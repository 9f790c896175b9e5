// Lines cut from src/pending/java/app/repack/ErrorReport.java (first commit, unchanged).
// Besides the vulApps DAO (kept), the decompiler merged a Firebase Crashlytics AutoValue exception builder
// into ErrorReport (build(): FeatureCardModel2, ReportList, ErrorDetail); nothing in the program calls it.
import app.url.ErrorDetail;
import app.url.FeatureCardModel2;
import app.url.ReportList;

    /**
     * Checks the required fields before building: type, frames and overflowCount must be set,
     * while message and file may be null. Each missing field adds its name to the message. For
     * example, a builder missing type and frames throws "Missing required properties: type
     * frames".
     */
    public final FeatureCardModel2 build() {
        String str = ((String) this.type) == null ? " type" : "";
        if (((ReportList) this.frames) == null) {
            str = str.concat(" frames");
        }
        if (((Integer) this.overflowCount) == null) {
            str = kotlinx.serialization.json.internal.a_2.n(str, " overflowCount");
        }
        if (str.isEmpty()) {
            return new FeatureCardModel2((String) this.type, (String) this.message, (ReportList) this.frames, (ErrorDetail) this.file, (Integer) this.overflowCount);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

