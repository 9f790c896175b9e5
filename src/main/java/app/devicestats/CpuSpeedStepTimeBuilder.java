/*
 * Builds CpuSpeedStepTime messages, writing the long step time and its presence bit into the
 * builder's working message.
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

public final class CpuSpeedStepTimeBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      CpuSpeedStepTime, CpuSpeedStepTimeBuilder> implements
    MessageLiteOrBuilder {
  public CpuSpeedStepTimeBuilder() {
    super(CpuSpeedStepTime.getDefaultInstance());
  }


  public final void setCpuSpeedStepTime(long value) {
    // Runs before the write so a message already returned by build is not changed.
    copyOnWrite();
    CpuSpeedStepTime.setCpuSpeedStepTime(instance, value);
  }
}
