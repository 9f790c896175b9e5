/*
 * Estimates how much battery each part of the device and each app uid has used, from counters read
 * through a BatteryStatsProxy and per-component current values from a PowerProfileWrapper. Each
 * estimate becomes a BatterySipperExtend row, and every row adds to the shared totalPower and
 * maxAppPower. computeUidPower builds per-uid rows and routes them into the app, Wi-Fi or
 * Bluetooth lists. computeDevicePower then adds hardware rows, folding the Wi-Fi and Bluetooth uid
 * rows into theirs, so it must run after computeUidPower for those rows to include app data.
 * collectMemoryInfo should run first so rows get a memory map, and clearSippers empties the lists
 * between passes.
 */
package app.power;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import app.misc2.CrossPromotionUtils;
import app.valrirex.ValriRexUtils;

import com.pelsavio.mpa.datacollect.battery.BatterySipperExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the inputs, the produced row lists and the running totals for one estimation pass;
 * batteryStats must be assigned by the caller before either compute method runs, since the
 * constructor leaves it null.
 */
public final class BatteryPowerEstimator {
    /**
     * Tag for all debug and verbose logging, which is emitted only when the CrossPromotionUtils
     * logging flags are set.
     */
    public static final String TAG = ValriRexUtils.getLogTag(BatteryPowerEstimator.class);

    /**
     * Static, so it is shared by every instance and reset by each constructor call;
     * computeUidPower compares uids against it to route rows into bluetoothSippers.
     */
    public static int bluetoothUid;
    public final Context context;
    public final SensorManager sensorManager;
    public BatteryStatsProxy batteryStats;
    public final PowerProfileWrapper powerProfile;
    /**
     * Passed unchanged as the selector argument to every batteryStats, process, timer and uid
     * query, so all counters come from the same selection.
     */
    public final int userId = 3;
    /**
     * Receives both the ordinary uid rows from computeUidPower and every hardware row made by
     * addSipper.
     */
    public final ArrayList<BatterySipperExtend> appSippers = new ArrayList();
    public final ArrayList<BatterySipperExtend> bluetoothSippers = new ArrayList();
    public final boolean isEnabled = true;
    /**
     * Filled by computeDevicePower with one time per signal bin, five per pass, each rounded down
     * to a multiple of 1000.
     */
    public final ArrayList<Long> phoneSignalBins;
    /**
     * Filled by computeDevicePower with one time per screen brightness bin, five per pass, each
     * rounded down to a multiple of 1000.
     */
    public final ArrayList<Long> screenBinTimes;
    /**
     * Only ever cleared here; no method in this class adds to it.
     */
    public final ArrayList<BatterySipperExtend> otherSippers = new ArrayList();
    public final ArrayList<BatterySipperExtend> wifiSippers = new ArrayList();

    /**
     * Summed over all uids in computeUidPower and subtracted from the global Wi-Fi running time in
     * computeDevicePower to get idle time.
     */
    public long appWifiTime;
    public long bluetoothOnTime;
    public long bluetoothPingCount;
    public long cellularUptime;
    public long cpuTime;
    public long gpsTime;
    public long globalWifiRunningTime;
    public long phoneOnTime;
    public long phoneScanningTime;
    public long radioDataUptime;
    public long screenOnTime;
    public long screenUptime;
    /**
     * Start time handed to every timer and Wi-Fi running time query; it stays 0 unless changed
     * from outside.
     */
    public long statsStartTime = 0L;
    public long totalSipperTime;
    public long unusedTotalTime;
    public long wifiOnTime;
    public double bluetoothAppPower;
    public double bluetoothPower;
    /**
     * Starts at 1.0 and is only ever raised, so it never drops below 1 even when every row is
     * smaller.
     */
    public double maxAppPower = 1.0D;
    public double totalPower;
    public double wifiAppPower;
    public double wifiPower;
    /**
     * Null until collectMemoryInfo runs; every row created before that receives null as its memory
     * map.
     */
    public HashMap processMemory;
    public BatterySipperExtend batterySipper;

    /**
     * Wires up the power profile and sensor service from the context; the stats proxy is not set
     * here.
     */
    public BatteryPowerEstimator(Context context) {
        this.screenBinTimes = new ArrayList();
        this.phoneSignalBins = new ArrayList();
        this.context = context;
        this.powerProfile = new PowerProfileWrapper(context);
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        bluetoothUid = 1002;
    }

    /**
     * Adds the hardware rows (voice calls, screen, Wi-Fi, Bluetooth, cell standby) to appSippers,
     * each through addSipper so totalPower and maxAppPower grow with them.
     */
    public final void computeDevicePower() {
        // Elapsed realtime is in milliseconds, so multiplying by 1000 gives the finer unit that
        // the stats proxy is queried with.
        long _uSecUptime = SystemClock.elapsedRealtime() * 1000L;
        long uSecUptime = this.batteryStats.batteryUptime(this.userId, _uSecUptime);

        if (CrossPromotionUtils.debugLogging) {
            Log.d(TAG, "Uptime since last unplugged = " + (uSecUptime / 1000L));
        }

        // Dividing then multiplying by 1000 drops the low three digits, so 12,345,678 is stored as
        // 12,345,000.
        this.phoneOnTime = this.batteryStats.getPhoneOnTime(uSecUptime, this.userId) / 1000L * 1000L;
        double callPower = this.powerProfile.averagePowerOf("radio.active") * (this.phoneOnTime / 1000L) / 1000.0D;
        this.addSipper("Voice calls", 3, callPower);

        // The screen power starts with the base on-current times on-time; the brightness bins
        // below add to it.
        double power = this.batteryStats.screenOnTime(this.userId, uSecUptime) / 1000L;
        double screenPower = this.powerProfile.averagePowerOf("screen.on") * power + 0.0D;
        double averageScreenPower = this.powerProfile.averagePowerOf("screen.full");

        int i;
        // Each of the five bins is charged the midpoint of its slice of full-screen current; with
        // screen.full at 100 the bins cost 10, 30, 50, 70 and 90.
        for (i = 0; i < 5; ++i) {
            double p = (i + 0.5F) * averageScreenPower / 5.0D;
            long brightnessTime = this.batteryStats.getScreenBrightnessTime(i, uSecUptime, this.userId) / 1000L;
            screenPower += (double) (brightnessTime * (p));
            this.screenBinTimes.add(1000L * brightnessTime);

            if (CrossPromotionUtils.debugLogging) {
                Log.d(TAG, "Screen bin power = " + (int) p + ", time = " + brightnessTime);
            }
        }

        // The bin sums and the base term are divided by 1000 together, so both share one scale.
        screenPower /= 1000.0D;
        this.addSipper("Screen", 6, screenPower);

        this.wifiOnTime = this.batteryStats.getWifiOnTime(uSecUptime, this.userId);
        long wifiOnTime = this.wifiOnTime / 1000L;
        this.globalWifiRunningTime = this.batteryStats.getGlobalWifiRunningTime(uSecUptime, this.userId);
        long globalWifiRunningTime = this.globalWifiRunningTime / 1000L;

        if (CrossPromotionUtils.debugLogging) {
            Log.d(TAG, "WIFI runningTime=" + globalWifiRunningTime + " app runningTime=" + this.appWifiTime);
        }

        // App Wi-Fi time from computeUidPower can exceed the global running time, so the
        // difference is clamped to zero instead of producing negative power.
        long wifiIdleTime = globalWifiRunningTime - this.appWifiTime;
        if (wifiIdleTime < 0L) {
            wifiIdleTime = 0L;
        }

        double wifiPower = wifiOnTime * (0L) * this.powerProfile.averagePowerOf("wifi.on") +
                wifiIdleTime * this.powerProfile.averagePowerOf("wifi.on");
        wifiPower /= 1000.0D;

        if (CrossPromotionUtils.debugLogging) {
            Log.d(TAG, "WIFI power=" + wifiPower + " from procs=" + this.wifiAppPower);
        }

        // The row's power includes the Wi-Fi uid power gathered in computeUidPower, and
        // aggregateSippers then adds those uid rows' CPU, GPS and TCP counters to it.
        BatterySipperExtend bs = this.addSipper("Wi-Fi", 4, wifiPower + this.wifiAppPower);
        aggregateSippers(bs, this.wifiSippers);
        this.wifiPower = wifiPower + this.wifiAppPower;
        this.bluetoothOnTime = this.batteryStats.getBluetoothOnTime(uSecUptime, this.userId);
        long btOnTime = this.bluetoothOnTime / 1000L;
        // Bluetooth cost has two parts: on-current times on-time, plus a per-ping cost times the
        // ping count; uid power from the Bluetooth uid is added when the row is made.
        double btPower = this.powerProfile.averagePowerOf("bluetooth.on") * btOnTime / 1000.0D;
        this.bluetoothPingCount = this.batteryStats.getBluetoothPingCount();
        btPower += this.powerProfile.averagePowerOf("bluetooth.at") *
                bluetoothPingCount / 1000.0D;
        BatterySipperExtend bluetoothPowerSipper = addSipper("Bluetooth", 5, bluetoothAppPower + btPower);
        aggregateSippers(bluetoothPowerSipper, this.bluetoothSippers);
        this.bluetoothPower = bluetoothAppPower + btPower;
        long scanTime = 0L;
        double signalPower = 0.0D;

        // Each of the five signal bins is charged the radio.on current for that bin index, and the
        // bin times are also summed into scanTime.
        for (i = 0; i < 5; ++i) {
            long strenghtTime = this.batteryStats.phoneSignalTime(i, uSecUptime, userId) / 1000L;
            this.phoneSignalBins.add(1000L * strenghtTime);
            signalPower += this.powerProfile.averagePowerAt(i, "radio.on") * (strenghtTime / 1000L);
            scanTime += strenghtTime;
        }

        this.phoneScanningTime = this.batteryStats.getPhoneSignalScanningTime(uSecUptime, this.userId);
        // Scanning time is divided by 1000 twice to bring it to the same scale as the bin times
        // above.
        signalPower += this.powerProfile.averagePowerOf("radio.scanning") * (this.phoneScanningTime / 1000L / 1000L);
        // Screen-off time is uptime minus screen-on time, charged at the CPU idle current and
        // added to the signal and scanning power for the standby row.
        double screenOffTime = (uSecUptime - this.batteryStats.screenOnTime(this.userId, uSecUptime)) / 1000L;
        this.addSipper("Cell standby(Idle)", 2,
                this.powerProfile.averagePowerOf("cpu.idle") * screenOffTime / 1000.0D + signalPower);

        if (scanTime != 0L) {
            // The time of signal bin 0 is read but not used.
            long noSignalTime = this.batteryStats.phoneSignalTime(0, uSecUptime, this.userId) / 1000L;
        }
    }

    /**
     * Builds one row per uid from its processes, wakelocks, network bytes, Wi-Fi running time and
     * sensors, and sums their power into totalPower, wifiAppPower or bluetoothAppPower by uid.
     */
    public final void computeUidPower() {
        double[] cpuSpeedPowers = new double[this.powerProfile.speedStepCount()];

        for (int wifiCost = 0; wifiCost < cpuSpeedPowers.length; ++wifiCost) {
            cpuSpeedPowers[wifiCost] = this.powerProfile.averagePowerAt(wifiCost, "cpu.active");
        }

        // Active currents are divided by 3600 to turn an hourly figure into a per-second one
        // before per-byte costs are derived.
        double wifiActive = this.powerProfile.averagePowerOf("wifi.active") / 3600.0D;
        double mobileActive = this.powerProfile.averagePowerOf("radio.active") / 3600.0D;
        // wifiBytes holds the mobile receive plus transmit count; the other traffic is derived in
        // totalBytes below.
        long wifiBytes = this.batteryStats.mobileRxBytes(this.userId) + this.batteryStats.mobileTxBytes(this.userId);
        long totalBytes = this.batteryStats.totalNetworkBytes(this.userId);
        // Adds the Wi-Fi byte count and removes the mobile bytes, so totalBytes and wifiBytes
        // together make totalPackets.
        totalBytes += this.batteryStats.wifiNetworkBytes(this.userId) - wifiBytes;
        long totalPackets = wifiBytes + totalBytes;
        this.radioDataUptime = this.batteryStats.getRadioDataUptime();
        long mobileBytes = this.radioDataUptime / 1000L;
        // Turns the mobile byte count into bits per second over the radio data uptime; 1,000,000
        // bytes over 4000 gives 2,000,000, and zero uptime falls back to 200000.
        mobileBytes = mobileBytes != 0L ? wifiBytes * 8L * 1000L / mobileBytes : 200000L;
        // Bytes per second is the rate divided by 8; a rate below 8 would give zero, so 25000 is
        // used instead to avoid dividing by zero.
        double mobileCostPerByte = mobileActive / (mobileBytes / 8L != 0L ? mobileBytes / 8L : 200000L / 8L);
        double wifiCostPerByte = wifiActive / 125000.0D;
        // A byte-weighted average of the two per-byte costs; with 300 mobile and 700 other bytes
        // it is (0.7 × Wi-Fi cost + 0.3 × mobile cost), and no traffic at all gives 0.
        double perByteScale = totalPackets != 0L ? (wifiCostPerByte * totalBytes + mobileCostPerByte * wifiBytes) / totalPackets : 0.0D;

        SparseArray uidStats = this.batteryStats.getUidStats();
        BatterySipperExtend highestDrainPackage = null;
        long totalWakelockTime = 0L;
        int uid;

        // Each pass produces exactly one row, whether or not the uid has processes, wakelocks or
        // sensors.
        for (uid = 0; uid < uidStats.size(); ++uid) {
            UidWrapper uidStatsEntry = (UidWrapper) uidStats.valueAt(uid);
            HashMap processStats = uidStatsEntry.getProcessStats();
            HashMap cpuSpeedTimesByProcess = new HashMap();
            double maxDrainPower = 0.0D;
            double powerMs = 0.0D;
            long cpuTimeMs = 0L;
            long cpuFgTimeMs = 0L;
            int wakeupAlarms = 0;
            String topApp = null;
            Iterator processIterator = processStats.entrySet().iterator();

            while (processIterator.hasNext()) {
                Map.Entry e = (Map.Entry) processIterator.next();
                ProcWrapper ps = (ProcWrapper) e.getValue();
                String processName = (String) e.getKey();
                // Process times are multiplied by 10 before use, and the user and system parts
                // make the process CPU time.
                long userTimeMs = ps.getUserTime(this.userId) * 10L;
                long systemTimeMs = ps.getSystemTime(this.userId) * 10L;
                long fgTimeMs = ps.getForegroundTime(this.userId) * 10L;
                cpuFgTimeMs += fgTimeMs;
                long procCpuTimeMs = userTimeMs + systemTimeMs;
                wakeupAlarms += ps.getStarts(this.userId);
                long[] cpuSpeedTimes = new long[cpuSpeedPowers.length];
                ArrayList timesList = new ArrayList();
                int totalCpuTime = 0;

                // The per-step times are kept in timesList under the process name, and these lists
                // end up in the row's extraInfo.
                for (int cost = 0; cost < cpuSpeedPowers.length; ++cost) {
                    cpuSpeedTimes[cost] = ps.getTimeAtCpuSpeedStep(cost, this.userId);
                    timesList.add(cpuSpeedTimes[cost]);
                    totalCpuTime = (int) (totalCpuTime + cpuSpeedTimes[cost]);
                }

                cpuSpeedTimesByProcess.put(processName, timesList);
                double cpuRatio = 0.0D;

                // The process CPU time is split by each step's share of step time and weighted by
                // that step's current; with currents 100 and 200, step times 30 and 10 and 1000
                // CPU time, the result is 75000 + 50000 = 125000.
                for (int drain = 0; drain < cpuSpeedPowers.length; ++drain) {
                    // Without per-step times the CPU time is spread evenly over the speed steps.
                    double ratio = totalCpuTime == 0 ? 1.0D / cpuSpeedPowers.length :
                            (double) cpuSpeedTimes[drain] / totalCpuTime;
                    cpuRatio += ratio * procCpuTimeMs * cpuSpeedPowers[drain];
                }

                cpuTimeMs += procCpuTimeMs;
                powerMs += cpuRatio;
                // The first process becomes topApp; a later one replaces it if topApp starts with
                // "*", or if it drains more and its own name does not start with "*", so unstarred
                // names are preferred as the row label.
                if (topApp == null || topApp.startsWith("*") || maxDrainPower < cpuRatio && !processName.startsWith("*")) {
                    maxDrainPower = cpuRatio;
                    topApp = (String) e.getKey();
                }
            }

            if (!processStats.isEmpty() && CrossPromotionUtils.verboseLogging) {
                Log.v(TAG, "Max drain of " + maxDrainPower + " by " + topApp);
            }

            // CPU time is raised to the foreground time when the foreground time is larger, so it
            // is never below it.
            if (cpuFgTimeMs > cpuTimeMs) {
                cpuTimeMs = cpuFgTimeMs;
            }

            double cpuPower = powerMs / 1000.0D;
            HashMap ws = uidStatsEntry.getWakelockStats();
            Iterator wakelockIterator = ws.entrySet().iterator();
            long wakelockTime = 0L;

            // Only wake timer 0 of each wakelock is summed; wakelocks without that timer add
            // nothing.
            while (wakelockIterator.hasNext()) {
                WakelockWrapper wakelock = (WakelockWrapper) ((Map.Entry) wakelockIterator.next()).getValue();
                TimerWrapper wakeTimer = wakelock.getWakeTime(0);
                if (wakeTimer != null) {
                    wakelockTime += wakeTimer.totalTimeMs(this.userId, this.statsStartTime);
                }
            }

            wakelockTime /= 1000L;
            totalWakelockTime += wakelockTime;
            // Wakelock time is charged at the CPU awake current on top of the CPU power.
            double uidPower = this.powerProfile.averagePowerOf("cpu.awake") * wakelockTime / 1000.0D + cpuPower;
            long tcpBytesReceived = uidStatsEntry.getTcpBytesReceived(this.userId);
            long tcpBytesSent = uidStatsEntry.getTcpBytesSent(this.userId);
            // TCP bytes in both directions are charged at the averaged per-byte cost worked out
            // before the loop.
            uidPower = (tcpBytesReceived + tcpBytesSent) * perByteScale + uidPower;
            long wifiRunningTime = uidStatsEntry.getWifiRunningTime(this.statsStartTime, this.userId) / 1000L;
            // This sum is what computeDevicePower later subtracts from the global Wi-Fi running
            // time.
            this.appWifiTime += wifiRunningTime;
            uidPower += this.powerProfile.averagePowerOf("wifi.on") * wifiRunningTime / 1000.0D;
            HashMap sensorStats = uidStatsEntry.getSensorStats();
            Iterator sensorIterator = sensorStats.entrySet().iterator();
            long sensorTime1 = 0L;
            long sensorTime2 = 0L;
            long sensorTime3 = 0L;
            long sensorTime4 = 0L;
            long sensorTime5 = 0L;
            long sensorTime6 = 0L;
            long sensorTime7 = 0L;
            long sensorTime8 = 0L;
            long sensorTime9 = 0L;
            long sensorTime10 = 0L;
            long sensorTime11 = 0L;
            long sensorTime12 = 0L;
            long sensorTime13 = 0L;
            long sensorTime14 = 0L;
            long sensorTime15 = 0L;
            long sensorTime16 = 0L;
            long sensorTime17 = 0L;
            long gpsTimeMs = 0L;

            while (sensorIterator.hasNext()) {
                Map.Entry sensorEntry = (Map.Entry) sensorIterator.next();
                SensorWrapper sensor = (SensorWrapper) sensorEntry.getValue();
                int handle = sensor.getHandle();
                TimerWrapper sensorTimer = sensor.sensorTime();
                if (sensorTimer != null) {
                    long sensorTimeMs = sensorTimer.totalTimeMs(this.userId, this.statsStartTime) / 1000L;
                    double sensorPower = 0.0D;
                    // Only the GPS case and the default case set sensorPower; cases 1 to 17 record
                    // the time in their own variable and add no power.
                    switch (handle) {
                        // -10000 is the GPS pseudo-sensor
                        case -10000:
                            gpsTimeMs = sensorTimeMs;
                            sensorPower = this.powerProfile.averagePowerOf("gps.on");
                            break;
                        case 1:
                            sensorTime1 = sensorTimeMs;
                            break;
                        case 2:
                            sensorTime2 = sensorTimeMs;
                            break;
                        case 3:
                            sensorTime3 = sensorTimeMs;
                            break;
                        case 4:
                            sensorTime4 = sensorTimeMs;
                            break;
                        case 5:
                            sensorTime5 = sensorTimeMs;
                            break;
                        case 6:
                            sensorTime6 = sensorTimeMs;
                            break;
                        case 7:
                            sensorTime7 = sensorTimeMs;
                            break;
                        case 8:
                            sensorTime8 = sensorTimeMs;
                            break;
                        case 9:
                            sensorTime9 = sensorTimeMs;
                            break;
                        case 10:
                            sensorTime10 = sensorTimeMs;
                            break;
                        case 11:
                            sensorTime11 = sensorTimeMs;
                            break;
                        case 12:
                            sensorTime12 = sensorTimeMs;
                            break;
                        case 13:
                            sensorTime13 = sensorTimeMs;
                            break;
                        case 14:
                            sensorTime14 = sensorTimeMs;
                            break;
                        case 15:
                            sensorTime15 = sensorTimeMs;
                            break;
                        case 16:
                            sensorTime16 = sensorTimeMs;
                            break;
                        case 17:
                            sensorTime17 = sensorTimeMs;
                            break;
                        // Other handles are looked up through the sensor service and charged its
                        // reported power; if no sensor comes back, power stays 0 and the time is
                        // dropped.
                        default:
                            Sensor defaultSensor = this.sensorManager.getDefaultSensor(handle);
                            if (defaultSensor != null) {
                                sensorPower = defaultSensor.getPower();
                                if (CrossPromotionUtils.debugLogging) {
                                    Log.d(TAG, "Got sensor " + defaultSensor.getName() +
                                            " with power = " + sensorPower);
                                }
                            }
                    }

                    uidPower += sensorPower * sensorTimeMs / 1000.0D;
                }
            }

            if (CrossPromotionUtils.debugLogging) {
                Log.d(TAG, "UID " + uidStatsEntry.uid() + ": power=" + uidPower);
            }

            // The label is the chosen topApp, which stays null when the uid has no processes; type
            // 7 marks uid rows, while addSipper rows use 2 to 6.
            BatterySipperExtend uidSipper = new BatterySipperExtend(this.context, topApp, 7, uidStatsEntry, uidPower, this.processMemory);
            uidSipper.cpuTime = cpuTimeMs;
            uidSipper.gpsTime = gpsTimeMs;
            uidSipper.cpuFgTime = cpuFgTimeMs;
            uidSipper.tcpBytesReceived = tcpBytesReceived;
            uidSipper.tcpBytesSent = tcpBytesSent;
            uidSipper.starts = wakeupAlarms;
            SipperBreakdown sipper = uidSipper.stats;
            sipper.sensorTime1 = sensorTime1;
            sipper.sensorTime13 = sensorTime13;
            sipper.sensorTime9 = sensorTime9;
            sipper.sensorTime4 = sensorTime4;
            sipper.sensorTime5 = sensorTime5;
            sipper.sensorTime10 = sensorTime10;
            sipper.sensorTime2 = sensorTime2;
            sipper.sensorTime3 = sensorTime3;
            sipper.sensorTime6 = sensorTime6;
            sipper.sensorTime8 = sensorTime8;
            sipper.sensorTime12 = sensorTime12;
            sipper.sensorTime11 = sensorTime11;
            sipper.sensorTime17 = sensorTime17;
            sipper.sensorTime7 = sensorTime7;
            sipper.sensorTime16 = sensorTime16;
            sipper.sensorTime14 = sensorTime14;
            sipper.sensorTime15 = sensorTime15;
            uidSipper.extraInfo.putAll(cpuSpeedTimesByProcess);
            // UID 1010 is the Wi-Fi system uid
            Object top = this.appSippers;
            if (uidStatsEntry.uid() == 1010) {
                top = this.wifiSippers;
            } else if (uidStatsEntry.uid() == bluetoothUid) {
                top = this.bluetoothSippers;
            }

            ((ArrayList) top).add(uidSipper);
            // The row for uid 0 is kept so unaccounted awake time can be charged to it after the
            // loop.
            if (uidStatsEntry.uid() == 0) {
                highestDrainPackage = uidSipper;
            }

            // Wi-Fi and Bluetooth uid power is kept apart from totalPower and maxAppPower here; it
            // reaches totalPower later through their rows in computeDevicePower.
            if (uidStatsEntry.uid() == 1010) {
                this.wifiAppPower += uidPower;
            } else if (uidStatsEntry.uid() == bluetoothUid) {
                this.bluetoothAppPower += uidPower;
            } else {
                if (uidPower > this.maxAppPower) {
                    this.maxAppPower = uidPower;
                }

                this.totalPower += uidPower;
            }

            // CPU time is summed for every uid, including the Wi-Fi and Bluetooth ones.
            this.cpuTime += cpuTimeMs;
            if (CrossPromotionUtils.debugLogging) {
                Log.d(TAG, "Added power = " + uidPower);
            }
        }

        // Awake time not covered by wakelocks is charged to the uid 0 sipper.
        if (highestDrainPackage != null) {
            long uptimeUs = SystemClock.uptimeMillis() * 1000L;
            long batteryUptime = this.batteryStats.computeBatteryUptime(uptimeUs, this.userId);
            // Untracked time is uptime minus wakelock time net of screen-on time; with 10000
            // uptime, 3000 wakelock and 1000 screen-on it is 10000 - 2000 = 8000.
            long untrackedTime = batteryUptime / 1000L -
                    (totalWakelockTime - this.batteryStats.screenOnTime(this.userId, SystemClock.elapsedRealtime() * 1000L) / 1000L);
            if (untrackedTime > 0L) {
                double untrackedPower = this.powerProfile.averagePowerOf("cpu.awake") * untrackedTime / 1000.0D;
                highestDrainPackage.power += untrackedPower;
                if (highestDrainPackage.power > this.maxAppPower) {
                    this.maxAppPower = highestDrainPackage.power;
                }

                this.totalPower += untrackedPower;
            }
        }
    }

    /**
     * Creates a row with no uid, adds it to appSippers, and updates totalPower and maxAppPower;
     * the row is returned so callers can fold uid rows into it.
     */
    public final BatterySipperExtend addSipper(String sipperName, int type, double power) {
        if (power > this.maxAppPower) {
            this.maxAppPower = power;
        }

        this.totalPower += power;
        // The memory map passed here is whatever collectMemoryInfo last built, or null if it has
        // not run.
        BatterySipperExtend sipper = new BatterySipperExtend(this.context, sipperName, type, null, power, this.processMemory);
        this.appSippers.add(sipper);
        return sipper;
    }

    /**
     * Adds CPU, GPS, foreground CPU and TCP counters of each row in the list into bs; power is not
     * summed because the caller already put it in bs.
     */
    public static void aggregateSippers(BatterySipperExtend bs, ArrayList sippers) {
        for (int i = 0; i < sippers.size(); ++i) {
            BatterySipperExtend pws = (BatterySipperExtend) sippers.get(i);
            if (CrossPromotionUtils.debugLogging) {
                Log.d(TAG, " adding sipper " + pws + ": cpu=" + pws.cpuTime);
            }
            bs.cpuTime += pws.cpuTime;
            bs.gpsTime += pws.gpsTime;
            bs.cpuFgTime += pws.cpuFgTime;
            bs.tcpBytesReceived += pws.tcpBytesReceived;
            bs.tcpBytesSent += pws.tcpBytesSent;
        }
    }

    /**
     * Builds a fresh process-name map of memory figures for each running app process; a later
     * process with the same name replaces an earlier entry.
     */
    public final void collectMemoryInfo() {
        this.processMemory = new HashMap();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        Iterator processIterator = appProcesses.iterator();

        while (processIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) processIterator.next();
            // Memory is queried one pid at a time, and processes returning no info are skipped.
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{process.pid});
            if (memoryInfoArray != null && memoryInfoArray.length > 0) {
                UsageTimes usageTime = new UsageTimes();
                // The private and shared dirty figures are multiplied by 1024, while the PSS
                // figure is stored unscaled.
                usageTime.foregroundTime = memoryInfoArray[0].getTotalPrivateDirty() * 1024;
                usageTime.backgroundTime = memoryInfoArray[0].getTotalSharedDirty() * 1024;
                usageTime.wakeTime = memoryInfoArray[0].getTotalPss();
                this.processMemory.put(process.processName, usageTime);
            }
        }

    }

    /**
     * Empties all six lists so a new pass starts without old rows; the scalar totals such as
     * totalPower, maxAppPower and appWifiTime are left as they are, so a new pass adds onto them.
     */
    public final void clearSippers() {
        if (this.phoneSignalBins != null) {
            this.phoneSignalBins.clear();
        }

        if (this.screenBinTimes != null) {
            this.screenBinTimes.clear();
        }

        if (this.appSippers != null) {
            this.appSippers.clear();
        }

        if (this.otherSippers != null) {
            this.otherSippers.clear();
        }

        if (this.wifiSippers != null) {
            this.wifiSippers.clear();
        }

        if (this.bluetoothSippers != null) {
            this.bluetoothSippers.clear();
        }
    }
}
