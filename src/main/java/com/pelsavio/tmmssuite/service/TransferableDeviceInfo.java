package com.pelsavio.tmmssuite.service;

import java.io.Serializable;

/**
 * A device of the account whose licence may be moved to this one (ExtGetTransferLicenseListRequest).
 */
public class TransferableDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String UniqueID;
    public String Serial;
    public String LicenseGUID;
    public String PID;
    public String VID;
    public String TransferType;
    public String SalesItemSubID;
    public String DisplayName;
    /** "Android" or "iOS" for a phone or tablet; other values name computer platforms. */
    public String Platform;
    public boolean IsAvailbleSeat;
    /** When set, the licence of this device is moved on this web page instead of in the app. */
    public String URL;

    public boolean isMobileDevice() {
        return "Android".equalsIgnoreCase(Platform) || "iOS".equalsIgnoreCase(Platform);
    }

    @Override
    public String toString() {
        return "TransferableDeviceInfo(" + DisplayName + ", " + Platform + ", seat " + IsAvailbleSeat + ")";
    }
}
