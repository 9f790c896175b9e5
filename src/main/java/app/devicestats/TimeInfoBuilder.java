/*
 * Builder for TimeInfo's two long fields; each setter copies on write, then stores the value and
 * sets its presence bit: gmt 1, local 2.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class TimeInfoBuilder extends GeneratedMessageLite.Builder<TimeInfo, TimeInfoBuilder> implements MessageLiteOrBuilder {
    public TimeInfoBuilder() {
        super(TimeInfo.getDefaultInstance());
    }

    public final void setGmt(long j) {
        copyOnWrite();
        // Any long, zero included, marks gmt as present.
        TimeInfo.setGmt((TimeInfo) this.instance, j);
    }

    public final void setLocal(long j) {
        copyOnWrite();
        TimeInfo.setLocal((TimeInfo) this.instance, j);
    }
}
