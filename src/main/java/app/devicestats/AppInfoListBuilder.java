/*
 * Builds an AppInfoList by appending AppStats entries to a working copy of the message, starting
 * from its default instance.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class AppInfoListBuilder extends GeneratedMessageLite.Builder<AppInfoList, AppInfoListBuilder> implements MessageLiteOrBuilder {
    public final void addAppinfos(AppStats appStats) {
        // Makes the held message mutable first, so the append never touches the shared default or
        // an already built list.
        copyOnWrite();
        AppInfoList.addAppinfos((AppInfoList) this.instance, appStats);
    }

    public AppInfoListBuilder() {
        super(AppInfoList.getDefaultInstance());
    }
}
