package app.devicestats;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class EventReport extends GeneratedMessageLite<EventReport, ProfileMessageBuilder> implements MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 4;
    private static final EventReport DEFAULT_INSTANCE;
    private static volatile Parser<EventReport> PARSER = null;
    public static final int PRODUCT_FIELD_NUMBER = 2;
    public static final int TIME_FIELD_NUMBER = 1;
    public static final int USER_FIELD_NUMBER = 3;
    private int bitField0_;
    private ByteString data_ = ByteString.EMPTY;
    private ProductInfo product_;
    private byte memoizedIsInitialized = 2;
    private TimeInfo time_;
    private UserInfo user_;

    public static void setTime(EventReport eventReport, TimeInfo timeinfo) {
        eventReport.getClass();
        timeinfo.getClass();
        eventReport.time_ = timeinfo;
        eventReport.bitField0_ |= 1;
    }

    public static void setProduct(EventReport deviceEvent, ProductInfo profileEventBuilder) {
        deviceEvent.getClass();
        profileEventBuilder.getClass();
        deviceEvent.product_ = profileEventBuilder;
        deviceEvent.bitField0_ |= 2;
    }

    public static void setUser(EventReport deviceEvent, UserInfo profileEventBuilder) {
        deviceEvent.getClass();
        profileEventBuilder.getClass();
        deviceEvent.user_ = profileEventBuilder;
        deviceEvent.bitField0_ = deviceEvent.bitField0_ | 4;
    }

    public static void setData(EventReport eventReport, ByteString byteString) {
        eventReport.getClass();
        byteString.getClass();
        eventReport.bitField0_ |= 8;
        eventReport.data_ = byteString;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        int i = 1;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new EventReport();
            case NEW_BUILDER:
                return new ProfileMessageBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = new Object[]{"bitField0_", "time_", "product_", "user_", "data_"};
                return newMessageInfo( DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0003\u0001\u1509\u0000\u0002\u1509\u0001\u0003\u1009\u0002\u0004\u150a\u0003", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (EventReport.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser( DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : i);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        EventReport eventReport = new EventReport();
        DEFAULT_INSTANCE = eventReport;
        GeneratedMessageLite.registerDefaultInstance(EventReport.class, eventReport);
    }

    public static EventReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProfileMessageBuilder newBuilder() {
        return (ProfileMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
