package com.pelsavio.landedor_sdk.database;

import android.app.Application;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Delete and insert never do their work on the main thread: called from the main looper they run
 * one at a time, in call order, on one background thread; from any other thread they run inline.
 */
public class MsgRepository {
    private static final Executor writer = Executors.newSingleThreadExecutor();
    private MsgDao mMsgDao;

    public MsgRepository(Application application){
        MsgDataBase db=MsgDataBase.getDatabase(application);
        mMsgDao=db.MsgDao();
    }

    public void deleteMsgByType(final int type){
        // Looper.myLooper() is null on a thread without a looper, so such threads also take the
        // inline branch.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            writer.execute(() -> internalDeleteMsgByType(type));
        }else{
            internalDeleteMsgByType(type);
        }
    }

    private  void internalDeleteMsgByType(final int type){
        mMsgDao.deleteMsgByType(type);
    }

    public void deleteMsgByTypeId(final int type, final String id){
        if(Looper.myLooper() == Looper.getMainLooper()) {
            writer.execute(() -> internalDeleteMsgByTypeId(type, id));
        }else{
            internalDeleteMsgByTypeId(type, id);
        }
    }

    private void internalDeleteMsgByTypeId(final int type, final String id){
        mMsgDao.deleteMsgByTypeId(type, id);
    }

    /**
     * Reads go straight to the DAO on the calling thread, with no main-thread check.
     */
    public List<MsgEntry> getAllMsgs(){
        return mMsgDao.getAllMsgs();
    }

    public MsgEntry getMsgBySeq(final String seq){
        return mMsgDao.getMsgBySeq(seq);
    }

    public List<MsgEntry> getMsgsByType(final int type){
        return mMsgDao.getMsgsByType(type);
    }

    public void insert(final MsgEntry msgEntry){

        if(Looper.myLooper() == Looper.getMainLooper()) {
            writer.execute(() -> internalInsert(msgEntry));
        }else{
            internalInsert(msgEntry);
        }

    }

    private void internalInsert(final MsgEntry msgEntry){
        // A message without an id gets a random UUID string before it is stored. An id that is
        // already set is kept.
        if( msgEntry.getId()== null)
            msgEntry.setId(UUID.randomUUID().toString());
        // The write runs on the calling thread, which is never the main thread here, so the row is
        // stored before any later call from the same thread.
        doInsert(msgEntry);
    }

    public static void handleInsertEntry(MsgRepository repository, MsgEntry newInsert){
        repository.doInsert(newInsert);
    }

    private void doInsert(MsgEntry newInsert){
        mMsgDao.insert(newInsert);
    }

}
