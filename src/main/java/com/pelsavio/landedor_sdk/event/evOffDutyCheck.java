/*
 * Carries one flag; the empty constructor gives false, which reads as support being on duty.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Answer to evDetectAvailability: whether support is off duty now.
 */
public class evOffDutyCheck {
    private boolean offDuty;

    public evOffDutyCheck() {
    }

    public evOffDutyCheck(boolean offDuty) {
        this.offDuty = offDuty;
    }

    public boolean isOffDuty() {
        return offDuty;
    }
}
