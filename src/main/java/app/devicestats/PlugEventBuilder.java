/*
 * Builds PlugEvent messages: the plug type is stored as the ChargeState's number and the timestamp
 * as a long, each with its own presence bit.
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

public final class PlugEventBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      PlugEvent, PlugEventBuilder> implements
    MessageLiteOrBuilder {
  public PlugEventBuilder() {
    super(PlugEvent.getDefaultInstance());
  }


  public final void setPlugType(ChargeState value) {
    // A null ChargeState throws when the static setter reads its number.
    copyOnWrite();
    PlugEvent.setPlugType(instance, value);
  }

  public final void setTimeStamp(long value) {
    copyOnWrite();
    PlugEvent.setTimeStamp(instance, value);
  }
}
