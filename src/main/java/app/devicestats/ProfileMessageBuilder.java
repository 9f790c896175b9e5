/*
 * Assembles an EventReport through the protobuf lite builder: each setter first calls copyOnWrite
 * so the change lands in a private copy of the message, then hands the value to a static
 * EventReport setter.
 */
package app.devicestats;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ProfileMessageBuilder extends GeneratedMessageLite.Builder<EventReport, ProfileMessageBuilder> implements MessageLiteOrBuilder {
    public ProfileMessageBuilder() {
        super(EventReport.getDefaultInstance());
    }

    public final void setData(ByteString byteString) {
        copyOnWrite();
        EventReport.setData((EventReport) this.instance, byteString);
    }

    /**
     * The sub-builder is built at call time, so any edits made to it afterwards do not reach this
     * report.
     */
    public final void setSection(ProductInfoBuilder productInfoBuilder) {
        copyOnWrite();
        EventReport.setProduct((EventReport) this.instance, (ProductInfo) productInfoBuilder.build());
    }

    public final void setEntry(TimeInfoBuilder timeInfoBuilder) {
        copyOnWrite();
        EventReport.setTime((EventReport) this.instance, (TimeInfo) timeInfoBuilder.build());
    }

    public final void setItem(UserInfoBuilder userInfoBuilder) {
        copyOnWrite();
        EventReport.setUser((EventReport) this.instance, (UserInfo) userInfoBuilder.build());
    }
}
