package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class BootInfo extends
    com.google.protobuf.GeneratedMessageLite<
        BootInfo, BootInfoBuilder> implements
    MessageLiteOrBuilder {

  public static final int BOOTTIMESTAMP_FIELD_NUMBER = 1;
  private static volatile Parser<BootInfo> PARSER;
  private long bootTimestamp_;
  public static void setBootTimestamp(BootInfo message, long value) {
    message.bitField0_ |= 0x00000001;
    message.bootTimestamp_ = value;
  }
  public static BootInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static BootInfoBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new BootInfo();
      }
      case NEW_BUILDER: {
        return new BootInfoBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "bootTimestamp_",
          };
          // Field layout read by the protobuf lite runtime
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1002\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<BootInfo> parser = PARSER;
        if (parser == null) {
          synchronized (BootInfo.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<BootInfo>(
                          DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
  }
  throw new UnsupportedOperationException();
  }


  private static final BootInfo DEFAULT_INSTANCE;
  static {
    BootInfo defaultInstance = new BootInfo();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      BootInfo.class, defaultInstance);
  }

  private int bitField0_;
}
