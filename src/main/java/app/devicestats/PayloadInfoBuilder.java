/*
 * Builder for ProcessCpuStats; both setters call copyOnWrite, then forward to a static
 * ProcessCpuStats method.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PayloadInfoBuilder extends GeneratedMessageLite.Builder<ProcessCpuStats, PayloadInfoBuilder> implements MessageLiteOrBuilder {
    public PayloadInfoBuilder() {
        super(ProcessCpuStats.getDefaultInstance());
    }

    public final void setPayload(CpuSpeedStepTime cpuSpeedStepTime) {
        copyOnWrite();
        // setPayload passes the value to addCpuSpeedStepTime, not to a set method.
        ProcessCpuStats.addCpuSpeedStepTime((ProcessCpuStats) this.instance, cpuSpeedStepTime);
    }

    public final void setTag(String str) {
        copyOnWrite();
        // setTag stores the string through setProcessName.
        ProcessCpuStats.setProcessName((ProcessCpuStats) this.instance, str);
    }
}
