/*
 * Binds entity objects to Room INSERT OR REPLACE statements for three tables, with the table
 * chosen by kind. Kind 0 writes WtpHistory from a SettingEntity, kind 1 writes WtpBWList from an
 * AlertEntity, and any other kind writes WtpCache from a NoticeEntity. createQuery and bind must
 * agree on the kind, because bind casts obj to that kind's entity type and fills the placeholders
 * by position. Passing another entity type throws ClassCastException. Because of OR REPLACE, a row
 * that conflicts on a unique key replaces the stored one instead of failing.
 */
package app.database;

import androidx.sqlite.db.SupportSQLiteStatement;
import com.pelsavio.tmmssuite.wtp.database.WtpDataBase;

import entities.AlertEntity;
import entities.NoticeEntity;
import entities.SettingEntity;


public final class WtpInsertAdapter extends androidx.room.EntityInsertionAdapter {

  public final int kind;

  public WtpInsertAdapter(WtpDataBase wtpDataBase, int kind) {
    super(wtpDataBase);
    this.kind = kind;
  }

  @Override
  public final String createQuery() {
    switch (kind) {
      case 0:
        // Eight placeholders, filled 1 to 8 by the case 0 branch of bind.
        return "INSERT OR REPLACE INTO `WtpHistory` (`_id`,`URL`,`PkgName`,`Type`,`Category`,`Level`,`DateCreated`,`Purged`) VALUES (?,?,?,?,?,?,?,?)";
      case 1:
        return "INSERT OR REPLACE INTO `WtpBWList` (`_id`,`URL`,`Name`,`Type`) VALUES (?,?,?,?)";
      default:
        return "INSERT OR REPLACE INTO `WtpCache` (`_id`,`URL`,`Type`,`Category`,`Level`,`Score`,`WildcardLevel`,`TTL`,`DateCreated`) VALUES (?,?,?,?,?,?,?,?,?)";
    }
  }

  /**
   * Placeholder indexes are 1-based and follow the column list that createQuery returns for the
   * same kind.
   */
  @Override
  public final void bind(SupportSQLiteStatement sqliteStatementHandle, Object obj) {
    switch (kind) {
      case 0:
        SettingEntity settingEntity = (SettingEntity) obj;
        String str = settingEntity.id;
        // A null string is bound as SQL NULL, since SupportSQLiteStatement.bindString rejects
        // null.
        if (str == null) {
          sqliteStatementHandle.bindNull(1);
        } else {
          sqliteStatementHandle.bindString(1, str);
        }
        String str2 = settingEntity.url;
        if (str2 == null) {
          sqliteStatementHandle.bindNull(2);
        } else {
          sqliteStatementHandle.bindString(2, str2);
        }
        String str3 = settingEntity.pkgName;
        if (str3 == null) {
          sqliteStatementHandle.bindNull(3);
        } else {
          sqliteStatementHandle.bindString(3, str3);
        }
        // Int fields widen to long for binding; SQLite stores integers as up to 64-bit values.
        sqliteStatementHandle.bindLong(4, settingEntity.type);
        sqliteStatementHandle.bindLong(5, settingEntity.category);
        sqliteStatementHandle.bindLong(6, settingEntity.level);
        sqliteStatementHandle.bindLong(7, settingEntity.dateCreated);
        sqliteStatementHandle.bindLong(8, settingEntity.purged);
        return;
      case 1:
        AlertEntity alertEntity = (AlertEntity) obj;
        String str4 = alertEntity.id;
        if (str4 == null) {
          sqliteStatementHandle.bindNull(1);
        } else {
          sqliteStatementHandle.bindString(1, str4);
        }
        String str5 = alertEntity.url;
        if (str5 == null) {
          sqliteStatementHandle.bindNull(2);
        } else {
          sqliteStatementHandle.bindString(2, str5);
        }
        String str6 = alertEntity.name;
        if (str6 == null) {
          sqliteStatementHandle.bindNull(3);
        } else {
          sqliteStatementHandle.bindString(3, str6);
        }
        sqliteStatementHandle.bindLong(4, alertEntity.type);
        return;
      default:
        // Binds Score, then WildcardLevel, then TTL, matching the insert column list rather than
        // the NoticeEntity constructor order used when reading.
        NoticeEntity noticeEntity = (NoticeEntity) obj;
        String str7 = noticeEntity.id;
        if (str7 == null) {
          sqliteStatementHandle.bindNull(1);
        } else {
          sqliteStatementHandle.bindString(1, str7);
        }
        String str8 = noticeEntity.url;
        if (str8 == null) {
          sqliteStatementHandle.bindNull(2);
        } else {
          sqliteStatementHandle.bindString(2, str8);
        }
        sqliteStatementHandle.bindLong(3, noticeEntity.type);
        sqliteStatementHandle.bindLong(4, noticeEntity.category);
        sqliteStatementHandle.bindLong(5, noticeEntity.level);
        sqliteStatementHandle.bindLong(6, noticeEntity.score);
        sqliteStatementHandle.bindLong(7, noticeEntity.wildcardLevel);
        sqliteStatementHandle.bindLong(8, noticeEntity.ttl);
        sqliteStatementHandle.bindLong(9, noticeEntity.dateCreated);
        return;
    }
  }
}
