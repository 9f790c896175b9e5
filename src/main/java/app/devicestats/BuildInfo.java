package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class BuildInfo extends GeneratedMessageLite<BuildInfo, BuildInfoBuilder> implements MessageLiteOrBuilder {
    public static final int CODE_FIELD_NUMBER = 3;
    private static final BuildInfo DEFAULT_INSTANCE;
    public static final int GUID_FIELD_NUMBER = 5;
    private static volatile Parser<BuildInfo> PARSER;
    public static final int VERSION_FIELD_NUMBER = 4;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    private String code_ = "";
    private String version_ = "";
    private String guid_ = "";

    public static BuildInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BuildInfoBuilder newBuilder() {
        return (BuildInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        BuildInfo buildInfo = new BuildInfo();
        DEFAULT_INSTANCE = buildInfo;
        GeneratedMessageLite.registerDefaultInstance(BuildInfo.class, buildInfo);
    }

    public static void setCode(BuildInfo buildInfo, String code) {
        buildInfo.getClass();
        code.getClass();
        buildInfo.bitField0_ |= 1;
        buildInfo.code_ = code;
    }

    public static void setVersion(BuildInfo buildInfo, String version) {
        buildInfo.getClass();
        version.getClass();
        buildInfo.bitField0_ |= 2;
        buildInfo.version_ = version;
    }

    public static void setGuid(BuildInfo buildInfo, String guid) {
        buildInfo.getClass();
        guid.getClass();
        buildInfo.bitField0_ |= 4;
        buildInfo.guid_ = guid;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new BuildInfo();
            case NEW_BUILDER:
                return new BuildInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = {"bitField0_", "code_", "version_", "guid_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0003\u0005\u0003\u0000\u0000\u0003\u0003\u1508\u0000\u0004\u1508\u0001\u0005\u1508\u0002", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BuildInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (BuildInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
