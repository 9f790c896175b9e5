// Lines of src/pending/java/app/weltetec/MessageHandler.java left out (first commit, unchanged): handler type 0,
// androidx LocalBroadcastManager's own pending-broadcast delivery (its manager, BroadcastRecord and ReceiverRecord
// renamed MemoryUsage / PowerSipper / SipperBreakdown). The real library does this; nothing makes a type-0 handler.

            case 0:
                /**
                 * Only what == 1 runs the delivery loop below. Any other value goes to the base
                 * Handler's handleMessage.
                 */
                if (msg.what != 1) {
                    super.handleMessage(msg);
                    break;
                }
                PowerSipper[] pendingArray;
                // Repeats until the pending list is found empty under the lock, so entries added
                // while earlier ones are being delivered are still delivered in this same message.
                while (true) {
                    // count and i are declared outside the synchronized block because the delivery
                    // loops read them after the lock is released.
                    int count;
                    int i;
                    // The pending list is copied and cleared while holding the lock, and receivers
                    // run after the lock is released. A receiver can therefore add to the list
                    // without blocking on the lock this loop holds.
                    synchronized (((MemoryUsage)this.target).lock) {
                        count = ((MemoryUsage)this.target).pendingList.size();
                        if (count <= 0) {
                            // This break leaves the while (true) loop, not the switch. The break
                            // after the loop then ends the case.
                            break;
                        }
                        pendingArray = new PowerSipper[count];
                        ((MemoryUsage)this.target).pendingList.toArray(pendingArray);
                        ((MemoryUsage)this.target).pendingList.clear();
                        i = 0;
                    }
                    // Records are delivered in the order they were queued, and each record's
                    // entries in list order. For example, two records with two and one enabled
                    // entries give three onReceive calls: first record entry 0, first record entry
                    // 1, then second record entry 0.
                    while (i < count) {
                        PowerSipper sipper = pendingArray[i];
                        // The entry count is read once per record, before any of its receivers
                        // run.
                        int subCount = sipper.entries.size();
                        int j = 0;
                        while (j < subCount) {
                            SipperBreakdown breakdown = (SipperBreakdown) sipper.entries.get(j);
                            // Disabled entries stay in their sipper but are skipped. Only the
                            // enabled ones get the intent.
                            if (!breakdown.disabled) {
                                // Every receiver gets the manager's stored context, not a context
                                // of its own.
                                breakdown.receiver.onReceive(((MemoryUsage)this.target).context, (Intent) sipper.intent);
                            }
                            ++j;
                        }
                        ++i;
                    }
                }
                break;
