// First-commit lines of src/pending/java/app/lock3/NotificationHelper.java moved here unchanged (see src/left-out/README.md).
import receivers.AntiTheftReceiver;
    /**
     * Registers the receiver on the given context so it receives broadcasts matching the filter.
     */
    public static void registerAntiTheftReceiver(Context context, AntiTheftReceiver receiver, IntentFilter intentFilter) {
        // The flags argument 2 is passed to registerReceiver unchanged.
        context.registerReceiver(receiver, intentFilter, 2);
    }

