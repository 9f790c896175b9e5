package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class MacAddressRecord extends
    com.google.protobuf.GeneratedMessageLite<
        MacAddressRecord, EntryBuilder> implements
    MessageLiteOrBuilder {

  public static final int MACADDRESS_FIELD_NUMBER = 1;
  private static volatile Parser<MacAddressRecord> PARSER;
  public static final int TIME_FIELD_NUMBER = 2;

  private int bitField0_;
  private byte memoizedIsInitialized = 2;

  @SuppressWarnings("serial")
  private java.lang.String macAddress_ = "";
  public static void setMacAddress(MacAddressRecord message,
      java.lang.String value) {
    value.getClass();
  message.bitField0_ |= 0x00000001;
  message.macAddress_ = value;
}

  @SuppressWarnings("serial")
  private com.google.protobuf.Internal.ProtobufList<ConnectionSpan> time_ =
      emptyProtobufList();
  public static void addTime(MacAddressRecord message,
      ConnectionSpan value) {
    value.getClass();
  com.google.protobuf.Internal.ProtobufList<ConnectionSpan> time = message.time_;
  // The list is copied before the first change
  if (!time.isModifiable()) {
    message.time_ = mutableCopy(time);
  }
  message.time_.add(value);
}

public static MacAddressRecord getDefaultInstance() {
  return DEFAULT_INSTANCE;
}

public static EntryBuilder newBuilder() {
  return (EntryBuilder) DEFAULT_INSTANCE.createBuilder();
}

  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MacAddressRecord();
      }
      case NEW_BUILDER: {
        return new EntryBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "macAddress_",
            "time_",
            ConnectionSpan.class,
          };
          // Field layout read by the protobuf lite runtime
          String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0001\u0001\u1508\u0000" +
              "\u0002\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<MacAddressRecord> parser = PARSER;
        if (parser == null) {
          synchronized (MacAddressRecord.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<MacAddressRecord>(
                          DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return memoizedIsInitialized;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
      return null;
    }
  }
  throw new UnsupportedOperationException();
  }


  private static final MacAddressRecord DEFAULT_INSTANCE;
  static {
    MacAddressRecord defaultInstance = new MacAddressRecord();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      MacAddressRecord.class, defaultInstance);
  }
}
