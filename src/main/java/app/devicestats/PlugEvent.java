package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class PlugEvent extends
    com.google.protobuf.GeneratedMessageLite<
        PlugEvent, PlugEventBuilder> implements
    MessageLiteOrBuilder {

  private static volatile Parser<PlugEvent> PARSER;
  public static final int PLUGTYPE_FIELD_NUMBER = 1;
  private int plugType_;
  public static void setPlugType(PlugEvent message, ChargeState value) {
    message.plugType_ = value.number;
    message.bitField0_ |= 0x00000001;
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 2;
  private long timeStamp_;
  public static void setTimeStamp(PlugEvent message, long value) {
    message.bitField0_ |= 0x00000002;
    message.timeStamp_ = value;
  }
  public static PlugEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static PlugEventBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PlugEvent();
      }
      case NEW_BUILDER: {
        return new PlugEventBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "plugType_",
            ChargeStateVerifier.INSTANCE,
            "timeStamp_",
          };
          // Field layout read by the protobuf lite runtime
          String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u100c\u0000" +
              "\u0002\u1002\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PlugEvent> parser = PARSER;
        if (parser == null) {
          synchronized (PlugEvent.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<PlugEvent>(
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


  private static final PlugEvent DEFAULT_INSTANCE;
  static {
    PlugEvent defaultInstance = new PlugEvent();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PlugEvent.class, defaultInstance);
  }

  private int bitField0_;
}
