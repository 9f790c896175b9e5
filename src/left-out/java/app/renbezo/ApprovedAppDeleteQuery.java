/*
 * One SharedSQLiteStatement class serves three delete statements on EvriVoApprovedApp, chosen by
 * queryType at construction.
 */
package app.renbezo;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.billingsecurity.database.EvriVoDataBase;

public final class ApprovedAppDeleteQuery extends SharedSQLiteStatement {

	public final int queryType;

	public ApprovedAppDeleteQuery(EvriVoDataBase __db, int queryType) {
		super(__db);
		this.queryType = queryType;
	}

	@Override
	public final String createQuery() {
		// A queryType of 0 deletes all rows and 1 deletes rows older than the bound date. Any
		// other value, for example 2, deletes by package name.
		return queryType == 0 ? "DELETE FROM EvriVoApprovedApp" : queryType == 1 ? "DELETE FROM EvriVoApprovedApp where ApprovedDate < ?" : "DELETE FROM EvriVoApprovedApp where PackageName = ?";
	}
}
