/*
 * Fills a DeviceUsageStats protobuf-lite message one field at a time. Every method calls
 * copyOnWrite, then passes the builder's instance and its argument to a static DeviceUsageStats
 * mutator. Scalar methods overwrite a field, while the BootInfo, PlugEvent and MacAddressRecord
 * methods and two long methods go to add mutators. Methods may be called in any order, but they
 * return nothing, so calls cannot be chained. In every method the copyOnWrite call has to come
 * before the mutator call.
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Method names here do not follow the DeviceUsageStats setters they call, so go by the called
 * method. Each one copies the shared instance before writing, which leaves messages already built
 * unchanged.
 */
public final class DeviceUsageStatsBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      DeviceUsageStats, DeviceUsageStatsBuilder> implements
    MessageLiteOrBuilder {
  public DeviceUsageStatsBuilder() {
    // Starts from the shared default instance, so fields never written keep its values. The first
    // copyOnWrite gives this builder its own copy before anything is written.
    super(DeviceUsageStats.getDefaultInstance());
  }



  /**
   * Values pass through unchecked: setForegroundTime(5000) stores 5000 in the mobile TCP
   * bytes-sent field. The matching received field is written by setDeviceUptime.
   */
  public final void setForegroundTime(long value) {
    copyOnWrite();
    DeviceUsageStats.setMobileTcpBytesSent(instance, value);
  }

  /**
   * Calls setMobileTxBytes, while this class's own setMobileTxBytes calls
   * setTotalPhoneDataConnectionTime.
   */
  public final void setBatteryLevel(long value) {
    copyOnWrite();
    DeviceUsageStats.setMobileTxBytes(instance, value);
  }

  /**
   * Both phone time fields are set by screen and wake-lock methods: phone-on time here, and
   * signal-scanning time by setWakeLockTime.
   */
  public final void setScreenOffTime(long value) {
    copyOnWrite();
    DeviceUsageStats.setPhoneOnTime(instance, value);
  }

  public final void setWakeLockTime(long value) {
    copyOnWrite();
    DeviceUsageStats.setPhoneSignalScanningTime(instance, value);
  }

  /**
   * The radio data uptime and screen-on time fields are written by the two Wi-Fi byte methods, not
   * by any radio or screen method.
   */
  public final void setWifiRxBytes(long value) {
    copyOnWrite();
    DeviceUsageStats.setRadioDataUptime(instance, value);
  }

  public final void setWifiTxBytes(long value) {
    copyOnWrite();
    DeviceUsageStats.setScreenOnTime(instance, value);
  }

  /**
   * Calls setTimeSinceBoot; setMobileRxBytes is reached through setRamUsage.
   */
  public final void setMobileRxBytes(long value) {
    copyOnWrite();
    DeviceUsageStats.setTimeSinceBoot(instance, value);
  }

  public final void setMobileTxBytes(long value) {
    copyOnWrite();
    DeviceUsageStats.setTotalPhoneDataConnectionTime(instance, value);
  }

  /**
   * Total rx and tx bytes come from setUptimeSeconds and setThermalEvents, and total TCP received
   * and sent from setBootCount and setCrashCount.
   */
  public final void setUptimeSeconds(long value) {
    copyOnWrite();
    DeviceUsageStats.setTotalRxBytes(instance, value);
  }

  /**
   * External and internal total space are written by setIdleTime and setSleepTime. The matching
   * available space is written by setStorageFree and setProcessCount.
   */
  public final void setIdleTime(long value) {
    copyOnWrite();
    DeviceUsageStats.setTotalSpaceExternal(instance, value);
  }

  public final void setSleepTime(long value) {
    copyOnWrite();
    DeviceUsageStats.setTotalSpaceInternal(instance, value);
  }

  public final void setBootCount(long value) {
    copyOnWrite();
    DeviceUsageStats.setTotalTcpBytesReceived(instance, value);
  }

  public final void setCrashCount(long value) {
    copyOnWrite();
    DeviceUsageStats.setTotalTcpBytesSent(instance, value);
  }

  public final void setThermalEvents(long value) {
    copyOnWrite();
    DeviceUsageStats.setTotalTxBytes(instance, value);
  }

  /**
   * The two Wi-Fi time fields come from setNetworkLatency (on time) and setFrameCount (running
   * time).
   */
  public final void setNetworkLatency(long value) {
    copyOnWrite();
    DeviceUsageStats.setWifiOnTime(instance, value);
  }

  public final void setFrameCount(long value) {
    copyOnWrite();
    DeviceUsageStats.setWifiRunningTime(instance, value);
  }

  /**
   * Calls an add method, not a setter, as do the next three methods and setMacRecord.
   */
  public final void setBootInfo(BootInfo value) {
    copyOnWrite();
    DeviceUsageStats.addBootTimestamps(instance, value);
  }

  public final void setPlugEvent(PlugEvent value) {
    copyOnWrite();
    DeviceUsageStats.addChargingTimes(instance, value);
  }

  /**
   * Takes a long for addPhoneSignalStrengthTimes, unlike the message-typed adders around it.
   */
  public final void setTotalMemory(long value) {
    copyOnWrite();
    DeviceUsageStats.addPhoneSignalStrengthTimes(instance, value);
  }
  /**
   * Like setTotalMemory, this passes a long to a list adder, here for the screen brightness times.
   */
  public final void setFreeMemory(long value) {
    copyOnWrite();
    DeviceUsageStats.addScreenBrightnessTimes(instance, value);
  }

  public final void setMacRecord(MacAddressRecord value) {
    copyOnWrite();
    DeviceUsageStats.addWifiMacAddresses(instance, value);
  }

  /**
   * The field written here is available memory, not storage.
   */
  public final void setStorageTotal(long value) {
    copyOnWrite();
    DeviceUsageStats.setAvailableMemory(instance, value);
  }

  public final void setStorageFree(long value) {
    copyOnWrite();
    DeviceUsageStats.setAvailableSpaceExternal(instance, value);
  }

  public final void setProcessCount(long value) {
    copyOnWrite();
    DeviceUsageStats.setAvailableSpaceInternal(instance, value);
  }

  /**
   * The two Bluetooth fields take the thread count and CPU tick values: on time here, and ping
   * count in setCpuTimeTicks.
   */
  public final void setThreadCount(long value) {
    copyOnWrite();
    DeviceUsageStats.setBluetoothOnTime(instance, value);
  }

  public final void setCpuTimeTicks(long value) {
    copyOnWrite();
    DeviceUsageStats.setBluetoothPingCount(instance, value);
  }

  /**
   * The four double setters write the power fields bluetooth, screen, total and wifi, in that
   * order.
   */
  public final void setCpuLoad(double value) {
    copyOnWrite();
    DeviceUsageStats.setConsumedBluetoothPower(instance, value);
  }

  public final void setCpuTemperature(double value) {
    copyOnWrite();
    DeviceUsageStats.setConsumedScreenPower(instance, value);
  }

  public final void setBatteryTemperature(double value) {
    copyOnWrite();
    DeviceUsageStats.setConsumedTotalPower(instance, value);
  }

  public final void setVoltage(double value) {
    copyOnWrite();
    DeviceUsageStats.setConsumedWifiPower(instance, value);
  }

  /**
   * The only boolean method; its value lands in the low-memory flag.
   */
  public final void setCharging(boolean value) {
    copyOnWrite();
    DeviceUsageStats.setLowMemory(instance, value);
  }

  /**
   * Both string setters write MAC fields: this one calls setMacAddress, and setLocale calls
   * setMacOrgUniqId.
   */
  public final void setCarrierName(java.lang.String value) {
    copyOnWrite();
    DeviceUsageStats.setMacAddress(instance, value);
  }
  public final void setLocale(java.lang.String value) {
    copyOnWrite();
    DeviceUsageStats.setMacOrgUniqId(instance, value);
  }

  public final void setRamUsage(long value) {
    copyOnWrite();
    DeviceUsageStats.setMobileRxBytes(instance, value);
  }

  /**
   * Writes the received TCP byte count, the counterpart of setForegroundTime.
   */
  public final void setDeviceUptime(long value) {
    copyOnWrite();
    DeviceUsageStats.setMobileTcpBytesReceived(instance, value);
  }
}
