package com.pelsavio.tmmssuite.consumer.main.ui.permission;

/**
 * One entry of AllowPermissionsActivity's list: the permission type and its state, 1 when it is
 * missing and 2 when it is granted.
 */
public final class SensorStatsWrapper {
    public final int type;
    public int state = 1;

    public SensorStatsWrapper(int type) {
        this.type = type;
    }
}
