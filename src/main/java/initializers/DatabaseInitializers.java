/*
 * Holds three functions, each building a Room database on the application context when invoked.
 * Every invocation builds a new instance with its own connection, so the result has to be built
 * once and kept.
 */
package initializers;

import androidx.room.Room;

import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase;
import com.pelsavio.tmmssuite.scan.internal.database.updatedb.UpdateDataBase;
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase;

import app.AppContextHolder;
import kotlin.jvm.functions.Function0;

/**
 * Builders of the scan history, update log and detected-virus databases, run once by the lazies
 * that hold them.
 */
public final class DatabaseInitializers {
    /**
     * Queries are allowed on the main thread. The listed migrations must cover every schema step
     * from the oldest installed version to the current one, or Room cannot open an older file.
     */
    public static final Function0<ScanDataBase> SCAN_DATABASE = () ->
            Room.databaseBuilder(AppContextHolder.getContext(), ScanDataBase.class, "scan.db")
                    .allowMainThreadQueries()
                    .addMigrations(ScanDataBase.migration13, ScanDataBase.migration14,
                            ScanDataBase.migration15, ScanDataBase.migration16)
                    .build();

    /**
     * Same pattern for the update database, with its own file name and its single migration.
     */
    public static final Function0<UpdateDataBase> UPDATE_DATABASE = () ->
            Room.databaseBuilder(AppContextHolder.getContext(), UpdateDataBase.class, "update.db")
                    .allowMainThreadQueries()
                    .addMigrations(UpdateDataBase.migration17)
                    .build();

    /**
     * Same pattern for the virus database, with its own file name and three migrations.
     */
    public static final Function0<VirusDataBase> VIRUS_DATABASE = () ->
            Room.databaseBuilder(AppContextHolder.getContext(), VirusDataBase.class, "virus.db")
                    .allowMainThreadQueries()
                    .addMigrations(VirusDataBase.migration18, VirusDataBase.migration19,
                            VirusDataBase.migration20)
                    .build();

    /**
     * Private, so the class only serves its constants and is never instantiated.
     */
    private DatabaseInitializers() {
    }
}
