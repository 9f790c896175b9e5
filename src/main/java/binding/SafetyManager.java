/*
 * Each instance is one Room Migration. Its migrate maps the case to a database kind and rebuilds
 * that kind's tables through AppLockCallback's static methods. The one-argument constructor
 * derives startVersion from startOf and always steps by one version, while the three-argument
 * constructor takes both versions as given.
 */
package binding;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The schema migrations of the app's databases, by case. Every migration brings the tables to the
 * current schema by dropping and making them again (see AppLockCallback): the data of the older
 * schema is not kept. Cases: 8 usage 2-3; 9..12 Mars to 104; 13..16 scan history (81..85);
 * 17 update log 1-2; 18..20 virus (1..4); 22..25 SymeNix (1..5); 26..28 web guard (to 11, 12).
 */
public final class SafetyManager extends Migration {

    public final int kind;

    public SafetyManager(int startVersion, int endVersion, int kind) {
        super(startVersion, endVersion);
        this.kind = kind;
    }

    /** A single-step migration whose versions follow from its case. */
    public SafetyManager(int kind) {
        // For case 14, startOf gives 81 + 1 = 82, so the migration runs from 82 to 83; case 19
        // gives 2 to 3.
        this(startOf(kind), startOf(kind) + 1, kind);
    }

    public SafetyManager(int kind, Object unused) {
        this(kind);
    }

    public SafetyManager(int kind, int unused) {
        this(kind);
    }

    private static int startOf(int kind) {
        switch (kind) {
            case 13:
            case 14:
            case 15:
            case 16:
                return 81 + (kind - 13);
            case 17:
                return 1;
            case 18:
            case 19:
            case 20:
                return 1 + (kind - 18);
            case 22:
            case 23:
            case 24:
            case 25:
                return 1 + (kind - 22);
            // Every case not listed, including 8, 9..12 and 26..28, starts at 1.
            default:
                return 1;
        }
    }

    /** The database (AppLockCallback kind) a migration case belongs to. */
    private static int databaseOf(int kind) {
        if (kind == 8) {
            return 4;
        }
        if (kind >= 9 && kind <= 12) {
            return 10;
        }
        if (kind >= 13 && kind <= 16) {
            return 11;
        }
        if (kind == 17) {
            return 12;
        }
        if (kind >= 18 && kind <= 20) {
            return 13;
        }
        if (kind >= 22 && kind <= 25) {
            return 15;
        }
        // Any case outside the ranges above, 21 included, maps to 16.
        return 16;
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        int database = databaseOf(kind);
        // Dropping must come first: the create statements use IF NOT EXISTS, so creating first
        // would leave the old-schema tables unchanged.
        AppLockCallback.dropTables(db, database);
        AppLockCallback.createTables(db, database);
    }
}
