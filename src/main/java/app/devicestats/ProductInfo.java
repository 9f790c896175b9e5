package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ProductInfo extends GeneratedMessageLite<ProductInfo, ProductInfoBuilder> implements MessageLiteOrBuilder {
    public static final int CODE_FIELD_NUMBER = 1;
    private static final ProductInfo DEFAULT_INSTANCE;
    public static final int LPID_FIELD_NUMBER = 3;
    private static volatile Parser<ProductInfo> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 2;
    public static final int VID_FIELD_NUMBER = 4;
    private int bitField0_;
    private String code_ = "";
    private String lpid_ = "";
    private String version_ = "";
    private String vid_ = "";

    public static void setVid(ProductInfo productInfo, String str) {
        productInfo.getClass();
        str.getClass();
        productInfo.bitField0_ |= 8;
        productInfo.vid_ = str;
    }

    public static void setVersion(ProductInfo productInfo, String str) {
        productInfo.getClass();
        str.getClass();
        productInfo.bitField0_ |= 2;
        productInfo.version_ = str;
    }

    public static void setLpid(ProductInfo productInfo, String str) {
        productInfo.getClass();
        str.getClass();
        productInfo.bitField0_ |= 4;
        productInfo.lpid_ = str;
    }

    public static void setCode(ProductInfo productInfo, String str) {
        productInfo.getClass();
        str.getClass();
        productInfo.bitField0_ |= 1;
        productInfo.code_ = str;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ProductInfo();
            case NEW_BUILDER:
                return new ProductInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = new Object[]{"bitField0_", "code_", "version_", "lpid_", "vid_"};
                return newMessageInfo( DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u1008\u0000\u0002\u1008\u0001\u0003\u1008\u0002\u0004\u1008\u0003", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ProductInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser( DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ProductInfo productInfo = new ProductInfo();
        DEFAULT_INSTANCE = productInfo;
        GeneratedMessageLite.registerDefaultInstance(ProductInfo.class, productInfo);
    }

    public static ProductInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProductInfoBuilder newBuilder() {
        return (ProductInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
