/*
 * Bundles a Room database with the insertion adapter and two delete statements that the update log
 * jobs and repository use. All four are held as Object and cast where they are used. The
 * no-argument constructor leaves all four null.
 */
package app.updatelog;

import adapters.UpdateLogInsertAdapter;

import com.pelsavio.tmmssuite.scan.internal.database.updatedb.UpdateDataBase;

public final class UpdateLogStatements
{
    public Object database;
    public Object deleteAllQuery;
    public Object deleteOneQuery;
    public Object helper;

    public UpdateLogStatements() {
    }

    /**
     * Argument order is database, helper, deleteAllQuery, deleteOneQuery.
     */
    public UpdateLogStatements(final Object database, final Object helper, final Object deleteAllQuery, final Object deleteOneQuery) {
        this.database = database;
        this.helper = helper;
        this.deleteAllQuery = deleteAllQuery;
        this.deleteOneQuery = deleteOneQuery;
    }
    
    public UpdateLogStatements(final UpdateDataBase updateDataBase) {
        this.database = updateDataBase;
        this.helper = new UpdateLogInsertAdapter(this, updateDataBase, 26);
        // Mode 0 builds delete-all, and mode 1 builds delete-by-id.
        this.deleteAllQuery = new DeleteUpdateLogQuery(updateDataBase, 0);
        this.deleteOneQuery = new DeleteUpdateLogQuery(updateDataBase, 1);
    }
}
