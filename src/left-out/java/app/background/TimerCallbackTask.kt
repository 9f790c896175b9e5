// First-commit lines of src/pending/java/app/background/TimerCallbackTask.kt moved here unchanged (see src/left-out/README.md).
    constructor(viewHolder: AppLockScreenFingerprintView, b: Boolean) : this(1, viewHolder, b)
            /**
             * Case 1 is the kind the two-argument constructor selects, with an
             * AppLockScreenFingerprintView as target.
             */
            1 -> {
                val view = target as AppLockScreenFingerprintView
                var screenLocked = true
                // Polls the keyguard on each timer run.
                if (!view.keyguardManager.isKeyguardLocked()) {
                    screenLocked = false
                }
                // While the keyguard is locked, return without cancelling, so a repeating schedule
                // checks again on the next tick.
                if (screenLocked) return
                // Keyguard is unlocked: update the view on the main thread and stop the timer.
                n_2.c().launch(Dispatchers.Main.immediate) {
                    // Main.immediate runs this at once when already on the main thread, so the
                    // view can update before the cancel below.
                    view.onKeyguardUnlocked(flag)
                }
                // The timer is cancelled right after the launch, so the view may be updated after
                // this point.
                view.timer?.cancel()
            }
