package sss

/**
 * Posted after CrossResponseHandler has stored the IDS setup status.
 */
class PowerSipper
