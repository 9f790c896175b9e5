package com.pelsavio.tmmssuite.consumer.vpn.provider;

import androidx.room.RoomDatabase;

import lazyinit.DispatcherHolder;
import lazyinit.LazyFactory;

import lambdas.SharedLambdas;

import vpnstate.VpnStateDao;

public abstract class VpnDataBase extends RoomDatabase {
    /**
     * Shared database holder, created lazily through LazyFactory on first access.
     */
    public static final DispatcherHolder databaseLazy = LazyFactory.create(SharedLambdas.DATABASE_INITIALIZER);

    public abstract VpnStateDao getVpnStateDao();
}
