/*
 * Holds one collected record (version code, timestamp, package identifier) tagged with a type
 * number that decides how it is printed. Type 2 records round-trip through JSON: the String
 * constructor reads the three keys and toString writes them back under the same keys. Types 0 and
 * 1 fall back to Object.toString. The StorageSpace constructors set type 1 and keep that object in
 * packageName, so only type 2 reads packageName as a String.
 */
package app.collect;

import androidx.emoji2.text.StorageSpace;

import org.json.JSONException;
import org.json.JSONObject;

public final class CollectInfo {
    public int versionCode;
    public long timeStamp;
    /**
     * Holds a StorageSpace for type 1 records and a String or null for type 2 records.
     */
    public Object packageName;
    public int type;

    public CollectInfo() {
        this.type = 0;
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 2:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mpa_versionCode", this.versionCode);
                    // Type 2 constructors store only a String or null here, so this cast holds
                    // unless the public field was reassigned.
                    jsonObject.put("product_packageName", (String) this.packageName);
                    jsonObject.put("collect_timeStamp", this.timeStamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject.toString();
            default:
                return super.toString();
        }
    }

    /**
     * The marker argument is ignored; the result is the same as the no-argument constructor, with
     * type 0.
     */
    public CollectInfo(int marker) {
        this();
    }

    public CollectInfo(long timestamp, int id, StorageSpace path) {
        this.type = 1;
        this.timeStamp = timestamp;
        this.versionCode = id;
        this.packageName = path;
    }

    /**
     * The marker is ignored; the record is the same type 1 record as the three-argument form.
     */
    public CollectInfo(long timestamp, int id, StorageSpace path, int marker) {
        this(timestamp, id, path);
    }

    public CollectInfo(String jsonStr) {
        this.type = 2;
        // Preset to null so that a parse failure leaves it null; fields read before the failure
        // keep their values. For example, JSON without product_packageName still sets versionCode
        // and timeStamp.
        this.packageName = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.versionCode = jsonObject.getInt("mpa_versionCode");
            this.timeStamp = jsonObject.getLong("collect_timeStamp");
            this.packageName = jsonObject.getString("product_packageName");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CollectInfo(long timestamp, String prePackage) {
        this.type = 2;
        // The version code is fixed at 6, whatever the caller passes.
        this.versionCode = 6;
        this.packageName = prePackage;
        this.timeStamp = timestamp;
    }
}
