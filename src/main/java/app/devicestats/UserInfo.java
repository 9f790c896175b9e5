package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfoBuilder> implements MessageLiteOrBuilder {
    public static final int HASHEDACCOUNTID_FIELD_NUMBER = 5;
    public static final int HASHEDPK_FIELD_NUMBER = 4;
    public static final int HASHEDSN_FIELD_NUMBER = 3;
    public static final int LGUID_FIELD_NUMBER = 2;
    public static final int TOKEN_FIELD_NUMBER = 1;
    private static final UserInfo DEFAULT_INSTANCE;
    private static volatile Parser<UserInfo> PARSER;
    private int bitField0_;
    private String token_ = "";
    private String lguid_ = "";
    private String hashedSN_ = "";
    private String hashedPK_ = "";
    private String hashedAccountID_ = "";

    public static void setHashedAccountId(UserInfo userInfo, String str) {
        userInfo.getClass();
        str.getClass();
        userInfo.bitField0_ |= 16;
        userInfo.hashedAccountID_ = str;
    }

    public static void setHashedPk(UserInfo userInfo, String str) {
        userInfo.getClass();
        str.getClass();
        userInfo.bitField0_ |= 8;
        userInfo.hashedPK_ = str;
    }

    public static void setHashedSn(UserInfo userInfo, String str) {
        userInfo.getClass();
        str.getClass();
        userInfo.bitField0_ |= 4;
        userInfo.hashedSN_ = str;
    }

    public static void setLguid(UserInfo userInfo, String str) {
        userInfo.getClass();
        str.getClass();
        userInfo.bitField0_ |= 2;
        userInfo.lguid_ = str;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new UserInfo();
            case NEW_BUILDER:
                return new UserInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = new Object[]{"bitField0_", "token_", "lguid_", "hashedSN_", "hashedPK_", "hashedAccountID_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u1008\u0000\u0002\u1008\u0001\u0003\u1008\u0002\u0004\u1008\u0003\u0005\u1008\u0004", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (UserInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
        UserInfo userInfo = new UserInfo();
        DEFAULT_INSTANCE = userInfo;
        GeneratedMessageLite.registerDefaultInstance(UserInfo.class, userInfo);
    }

    public static UserInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UserInfoBuilder newBuilder() {
        return (UserInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
