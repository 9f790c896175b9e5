/*
 * Supplies one of two Room shared statements over smsFma_v3, chosen by the kind given at
 * construction: kind 0 sets alreadyExposed for one smsSha1, and any other kind deletes the rows
 * dated before a bound time.
 */
package app.database;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.wtp.database.SymeNixDataBase;

public final class SmsFmaAlreadyExposedQuery extends SharedSQLiteStatement {

  public final int kind;

  public SmsFmaAlreadyExposedQuery(SymeNixDataBase symeNixDataBase, int kind) {
    super(symeNixDataBase);
    this.kind = kind;
  }

  @Override
  public final String createQuery() {
    switch (kind) {
      case 0:
        return "UPDATE smsFma_v3 SET alreadyExposed = ? where smsSha1 = ?";
      default:
        return "DELETE FROM smsFma_v3 WHERE date <?";
    }
  }
}
