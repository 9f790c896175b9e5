package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class TimeInfo extends GeneratedMessageLite<TimeInfo, TimeInfoBuilder> implements MessageLiteOrBuilder {
    public static final int GMT_FIELD_NUMBER = 1;
    public static final int LOCAL_FIELD_NUMBER = 2;
    private static final TimeInfo DEFAULT_INSTANCE;
    private static volatile Parser<TimeInfo> PARSER;
    private int bitField0_;
    private long gmt_;
    private long local_;

    public static void setGmt(TimeInfo timeInfo, long j) {
        timeInfo.bitField0_ |= 1;
        timeInfo.gmt_ = j;
    }

    public static void setLocal(TimeInfo timeInfo, long j) {
        timeInfo.bitField0_ |= 2;
        timeInfo.local_ = j;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new TimeInfo();
            case NEW_BUILDER:
                return new TimeInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = new Object[]{"bitField0_", "gmt_", "local_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1003\u0000\u0002\u1003\u0001", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (TimeInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        TimeInfo timeInfo = new TimeInfo();
        DEFAULT_INSTANCE = timeInfo;
        GeneratedMessageLite.registerDefaultInstance(TimeInfo.class, timeInfo);
    }

    public static TimeInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TimeInfoBuilder newBuilder() {
        return (TimeInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
