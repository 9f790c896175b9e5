/*
 * Builds a DeviceProfile protobuf message field by field: every setter first calls copyOnWrite,
 * then writes through DeviceProfile's static setter into the builder's instance. The fields cover
 * the device's identity, memory, per-component power figures, and the CPU speed and activity
 * lists. Setters return nothing, so calls can't be chained, and the message itself comes from the
 * inherited build method.
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Fills a DeviceProfile one field at a time; each setter copies the shared instance before writing,
 * so messages already built stay unchanged.
 */
public final class DeviceProfileBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      DeviceProfile, DeviceProfileBuilder> implements
    MessageLiteOrBuilder {
  /**
   * Starts from the shared default instance; the first setter replaces it with a private copy
   * before any write.
   */
  public DeviceProfileBuilder() {
    super(DeviceProfile.getDefaultInstance());
  }

  /**
   * Each setter overwrites its field, so calling it twice keeps the second value.
   */
  public final void setManufacturer(String value) {
    // copyOnWrite copies instance only while it is still shared, as the default or an already
    // built message; later setters in a row write to that copy, so earlier results stay unchanged.
    copyOnWrite();
    // The static setter takes the instance to write into, which after copyOnWrite is the builder's
    // own copy.
    DeviceProfile.setManufacturer(instance, value);
  }

  public final void setModel(String value) {
    copyOnWrite();
    DeviceProfile.setModel(instance, value);
  }

  /**
   * An int field; the memory fields further down take long.
   */
  public final void setSdkVersionCode(int value) {
    copyOnWrite();
    DeviceProfile.setSdkVersionCode(instance, value);
  }

  /**
   * Country and language codes are stored as given; no format is checked here.
   */
  public final void setCountryCode(String value) {
    copyOnWrite();
    DeviceProfile.setCountryCode(instance, value);
  }

  public final void setLanguageCode(String value) {
    copyOnWrite();
    DeviceProfile.setLanguageCode(instance, value);
  }

  /**
   * Network and SIM operator are separate fields, each set by its own call.
   */
  public final void setNetworkOperator(String value) {
    copyOnWrite();
    DeviceProfile.setNetworkOperator(instance, value);
  }

  public final void setSimOperator(String value) {
    copyOnWrite();
    DeviceProfile.setSimOperator(instance, value);
  }

  /**
   * Memory figures are long values, passed through without scaling or checks.
   */
  public final void setMemoryClass(long value) {
    copyOnWrite();
    DeviceProfile.setMemoryClass(instance, value);
  }

  public final void setMemoryThreshold(long value) {
    copyOnWrite();
    DeviceProfile.setMemoryThreshold(instance, value);
  }

  public final void setTotalMemory(long value) {
    copyOnWrite();
    DeviceProfile.setTotalMemory(instance, value);
  }

  /**
   * A single CPU model name string, apart from the CpuSpeed list added at the end.
   */
  public final void setCpuModelName(String value) {
    copyOnWrite();
    DeviceProfile.setCpuModelName(instance, value);
  }

  /**
   * From here on, the component power figures are doubles, passed through unchanged.
   */
  public final void setBatteryCapacity(double value) {
    copyOnWrite();
    DeviceProfile.setBatteryCapacity(instance, value);
  }

  public final void setScreenOnPower(double value) {
    copyOnWrite();
    DeviceProfile.setScreenOnPower(instance, value);
  }

  public final void setScreenFullPower(double value) {
    copyOnWrite();
    DeviceProfile.setScreenFullPower(instance, value);
  }

  public final void setBluetoothOnPower(double value) {
    copyOnWrite();
    DeviceProfile.setBluetoothOnPower(instance, value);
  }

  public final void setBluetoothATPower(double value) {
    copyOnWrite();
    DeviceProfile.setBluetoothATPower(instance, value);
  }

  public final void setBluetoothActivePower(double value) {
    copyOnWrite();
    DeviceProfile.setBluetoothActivePower(instance, value);
  }

  public final void setWifiOnPower(double value) {
    copyOnWrite();
    DeviceProfile.setWifiOnPower(instance, value);
  }

  public final void setWifiScanPower(double value) {
    copyOnWrite();
    DeviceProfile.setWifiScanPower(instance, value);
  }

  public final void setWifiActivePower(double value) {
    copyOnWrite();
    DeviceProfile.setWifiActivePower(instance, value);
  }

  public final void setDspAudioPower(double value) {
    copyOnWrite();
    DeviceProfile.setDspAudioPower(instance, value);
  }

  public final void setDspVideoPower(double value) {
    copyOnWrite();
    DeviceProfile.setDspVideoPower(instance, value);
  }

  /**
   * Radio power is kept per signal level in five fields, level 0 to 4, each set by its own call.
   */
  public final void setRadioOnLevel0(double value) {
    copyOnWrite();
    DeviceProfile.setRadioOnLevel0(instance, value);
  }

  public final void setRadioOnLevel1(double value) {
    copyOnWrite();
    DeviceProfile.setRadioOnLevel1(instance, value);
  }

  public final void setRadioOnLevel2(double value) {
    copyOnWrite();
    DeviceProfile.setRadioOnLevel2(instance, value);
  }

  public final void setRadioOnLevel3(double value) {
    copyOnWrite();
    DeviceProfile.setRadioOnLevel3(instance, value);
  }

  public final void setRadioOnLevel4(double value) {
    copyOnWrite();
    DeviceProfile.setRadioOnLevel4(instance, value);
  }

  public final void setRadioScanningPower(double value) {
    copyOnWrite();
    DeviceProfile.setRadioScanningPower(instance, value);
  }

  public final void setRadioActivePower(double value) {
    copyOnWrite();
    DeviceProfile.setRadioActivePower(instance, value);
  }

  public final void setGpsOnPower(double value) {
    copyOnWrite();
    DeviceProfile.setGpsOnPower(instance, value);
  }

  public final void setCpuIdlePower(double value) {
    copyOnWrite();
    DeviceProfile.setCpuIdlePower(instance, value);
  }

  public final void setCpuAwakePower(double value) {
    copyOnWrite();
    DeviceProfile.setCpuAwakePower(instance, value);
  }

  /**
   * The sensor power fields take float, narrower than the double component fields above.
   */
  public final void setSensorAccelerometerPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorAccelerometerPower(instance, value);
  }

  public final void setSensorMagneticFieldPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorMagneticFieldPower(instance, value);
  }

  public final void setSensorOrientationPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorOrientationPower(instance, value);
  }

  public final void setSensorGyroscopePower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorGyroscopePower(instance, value);
  }

  public final void setSensorLightPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorLightPower(instance, value);
  }

  public final void setSensorPressurePower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorPressurePower(instance, value);
  }

  public final void setSensorTemperaturePower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorTemperaturePower(instance, value);
  }

  public final void setSensorProximityPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorProximityPower(instance, value);
  }

  public final void setSensorGravityPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorGravityPower(instance, value);
  }

  public final void setSensorLinearAccelerationPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorLinearAccelerationPower(instance, value);
  }

  public final void setSensorRotationVectorPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorRotationVectorPower(instance, value);
  }

  public final void setSensorRelativeHumidityPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorRelativeHumidityPower(instance, value);
  }

  public final void setSensorAmbientTemperaturePower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorAmbientTemperaturePower(instance, value);
  }

  public final void setSensorUncalibratedMagneticFieldPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorUncalibratedMagneticFieldPower(instance, value);
  }

  public final void setSensorUncalibratedRotationVectorPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorUncalibratedRotationVectorPower(instance, value);
  }

  /** The game rotation vector sensor is stored in the uncalibrated rotation vector field. */
  public final void setSensorGameRotationVectorPower(float value) {
    // Writes the uncalibrated rotation vector field: after
    // setSensorUncalibratedRotationVectorPower(1.5f) and then this with 0.8f, the profile holds
    // 0.8f, so whichever of the two runs last wins.
    copyOnWrite();
    DeviceProfile.setSensorUncalibratedRotationVectorPower(instance, value);
  }

  /**
   * Each remaining sensor setter writes its own field, unlike the game rotation vector setter
   * above.
   */
  public final void setSensorUncalibratedGyroscopePower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorUncalibratedGyroscopePower(instance, value);
  }

  public final void setSensorSignificantMotionPower(float value) {
    copyOnWrite();
    DeviceProfile.setSensorSignificantMotionPower(instance, value);
  }

  /**
   * Repeated field: each call appends, so adding the same CpuSpeed twice stores two entries, and
   * nothing here removes one.
   */
  public final void addCpuSpeeds(CpuSpeed value) {
    copyOnWrite();
    DeviceProfile.addCpuSpeeds(instance, value);
  }

  /**
   * Appends to its own list like addCpuSpeeds; the two lists are not paired or checked against
   * each other here.
   */
  public final void addCpuActives(CpuActive value) {
    copyOnWrite();
    DeviceProfile.addCpuActives(instance, value);
  }
}
