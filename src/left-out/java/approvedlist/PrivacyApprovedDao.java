// Lines cut from src/pending/java/approvedlist/PrivacyApprovedDao.java (first commit, unchanged).
// Besides the privacy_approved_list DAO and a view binding (kept), the decompiler merged a Firebase
// Crashlytics AutoValue frame builder (build(): o0_2) into the class; nothing in the program calls it.
import app.url.o0_2;

    /**
     * deleteAdapter is not checked and may be null. The reported names differ from the field
     * names. For example, null database and insertAdapter give " pc symbol".
     */
    public final o0_2 build() {
        // Each null required field appends a space and its reported name, so an empty string
        // afterwards means all four are set.
        String missing = "";
        Object pc = this.database;
        if (pc == null) {
            missing = " pc";
        }
        Object symbol = this.insertAdapter;
        if (symbol == null) {
            missing = missing.concat(" symbol");
        }
        Object offset = this.queryAdapter;
        if (offset == null) {
            missing = kotlinx.serialization.json.internal.a_2.n(missing, " offset");
        }
        Object importance = this.clearAdapter;
        if (importance == null) {
            missing = kotlinx.serialization.json.internal.a_2.n(missing, " importance");
        }
        if (missing.isEmpty()) {
            // Arguments go in the order database, insertAdapter, deleteAdapter, queryAdapter,
            // clearAdapter, cast to Long, String, String, Long and Integer.
            return new o0_2((Long) this.database, (String) this.insertAdapter, (String) this.deleteAdapter, (Long) this.queryAdapter, (Integer) this.clearAdapter);
        }
        // With all four required fields null, the message is "Missing required properties: pc
        // symbol offset importance".
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

