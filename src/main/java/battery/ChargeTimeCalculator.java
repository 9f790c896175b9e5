/*
 * The init and update methods give the same linear result; each pair differs only in the point of
 * the session at which it is called.
 */
package battery;

/**
 * Time left to full charge, in milliseconds, from the level and the charger: a full charge takes
 * about 2 hours on AC and 5 hours on USB. init starts a charge session, update follows it.
 */
public class ChargeTimeCalculator {
    private static final long AC_FULL_CHARGE = 2L * 3600L * 1000L;
    private static final long USB_FULL_CHARGE = 5L * 3600L * 1000L;

    private static long remaining(long fullCharge, BatteryStatus status) {
        // Clamps before computing: a level of 150 gives 0 ms, and a level of -5 gives the full
        // charge time.
        int level = Math.max(0, Math.min(100, status.getLevel()));
        // For 40% on AC, 7,200,000 × 60 / 100 gives 4,320,000 ms, which is 72 minutes; multiplying
        // before dividing keeps the result exact to the millisecond.
        return fullCharge * (100 - level) / 100;
    }

    public long initAcTime(BatteryStatus status) {
        return remaining(AC_FULL_CHARGE, status);
    }

    public long updateAcTime(BatteryStatus status) {
        return remaining(AC_FULL_CHARGE, status);
    }

    public long initUsbTime(BatteryStatus status) {
        return remaining(USB_FULL_CHARGE, status);
    }

    public long updateUsbTime(BatteryStatus status) {
        return remaining(USB_FULL_CHARGE, status);
    }
}
