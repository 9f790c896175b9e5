/*
 * Builds BuildInfo messages: it starts from the shared default instance, and each setter calls
 * copyOnWrite before passing the string to a BuildInfo static setter, which marks the field
 * present and stores it.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class BuildInfoBuilder extends GeneratedMessageLite.Builder<BuildInfo, BuildInfoBuilder> implements MessageLiteOrBuilder {
    public BuildInfoBuilder() {
        super(BuildInfo.getDefaultInstance());
    }

    public final void setCode(String code) {
        copyOnWrite();
        BuildInfo.setCode((BuildInfo)instance, code);
    }

    public final void setVersion(String version) {
        copyOnWrite();
        BuildInfo.setVersion((BuildInfo)instance, version);
    }

    public final void setGuid(String guid) {
        copyOnWrite();
        BuildInfo.setGuid((BuildInfo)instance, guid);
    }
}
