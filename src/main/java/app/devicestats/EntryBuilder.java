/*
 * Builds a MacAddressRecord: setName stores the MAC address and addItem appends one ConnectionSpan
 * through the record's static mutators.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class EntryBuilder extends GeneratedMessageLite.Builder<MacAddressRecord, EntryBuilder> implements MessageLiteOrBuilder {
    public final void addItem(ConnectionSpan connectionSpan) {
        // copyOnWrite comes first because the static mutator writes straight into instance, which
        // may be the shared default.
        copyOnWrite();
        MacAddressRecord.addTime((MacAddressRecord) this.instance, connectionSpan);
    }

    public final void setName(String str) {
        copyOnWrite();
        MacAddressRecord.setMacAddress((MacAddressRecord) this.instance, str);
    }

    public EntryBuilder() {
        super(MacAddressRecord.getDefaultInstance());
    }
}
