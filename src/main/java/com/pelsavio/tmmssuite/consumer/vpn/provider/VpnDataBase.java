/*
 * Room database for VPN state, built once on the first getInstance call. It uses the context in
 * AppContextHolder, which must already be set at that point.
 */
package com.pelsavio.tmmssuite.consumer.vpn.provider;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.AppContextHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

import vpnstate.VpnStateDao;

public abstract class VpnDataBase extends RoomDatabase {
    /**
     * Shared database holder, created lazily on first access.
     */
    public static final Lazy databaseLazy = LazyKt.lazy(() ->
            Room.databaseBuilder(AppContextHolder.context, VpnDataBase.class, "vpn_state.db").build());

    public abstract VpnStateDao getVpnStateDao();

    public static VpnDataBase getInstance() {
        // Kotlin's lazy defaults to synchronized mode, so concurrent first calls still build a
        // single instance.
        return (VpnDataBase) databaseLazy.getValue();
    }
}
