package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class AppInfoList extends GeneratedMessageLite<AppInfoList, AppInfoListBuilder> implements MessageLiteOrBuilder {
    public static final int APPINFOS_FIELD_NUMBER = 1;
    private static final AppInfoList DEFAULT_INSTANCE;
    private static volatile Parser<AppInfoList> PARSER = null;
    private Internal.ProtobufList<AppStats> appinfos_ = emptyProtobufList();
    private byte memoizedIsInitialized = 2;

    public static void addAppinfos(AppInfoList appInfoList, AppStats appStats) {
        appInfoList.getClass();
        appStats.getClass();
        Internal.ProtobufList<AppStats> protobufList = appInfoList.appinfos_;
        if (!protobufList.isModifiable()) {
            appInfoList.appinfos_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
        appInfoList.appinfos_.add(appStats);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new AppInfoList();
            case NEW_BUILDER:
                return new AppInfoListBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\0\0\u0001\u0001\u0001\0\u0001\u0001\u0001\u041b", new Object[]{"appinfos_", AppStats.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AppInfoList> parser = PARSER;
                if (parser == null) {
                    synchronized (AppInfoList.class) {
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

    public static AppInfoList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AppInfoListBuilder newBuilder() {
        return (AppInfoListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final AppStats getAppinfos(int i) {
        return this.appinfos_.get(i);
    }

    public final int getAppinfosCount() {
        return this.appinfos_.size();
    }

    static {
        AppInfoList appInfoList = new AppInfoList();
        DEFAULT_INSTANCE = appInfoList;
        GeneratedMessageLite.registerDefaultInstance(AppInfoList.class, appInfoList);
    }
}
