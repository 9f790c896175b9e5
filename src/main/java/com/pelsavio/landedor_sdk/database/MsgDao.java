/*
 * Room data access for chat messages: it inserts and deletes rows and reads them all, by type, by
 * sequence, or through getSelfMediaMsg.
 */
package com.pelsavio.landedor_sdk.database;

import java.util.List;

/**
 * Queries of msg_table (MsgDao_Impl holds the SQL).
 */
public interface MsgDao {
    void insert(MsgEntry msgEntry);

    void deleteAll();

    void deleteMsgByType(int type);

    void deleteMsgByTypeId(int type, String _id);

    List<MsgEntry> getAllMsgs();

    MsgEntry getMsgBySeq(String sequence);

    List<MsgEntry> getMsgsByType(int type);

    List<MsgEntry> getSelfMediaMsg();
}
