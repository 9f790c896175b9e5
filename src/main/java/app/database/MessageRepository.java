/*
 * Owns the web guard DAO, an executor for its work and the compiled approved/blocked lists.
 * getInstance builds the single repository and queues ensureLoaded, which fills the lists from the
 * database once; addRule then queues each new rule's row and adds it to the lists at once.
 * bwListCache is the lock for every change to those lists.
 */
package app.database;

import android.content.Context;

import app.AppContextHolder;
import app.Utils;
import app.data.store.DaoWriteTask;
import app.worker.TaskExecutors;

import com.pelsavio.tmmssuite.wtp.database.WtpDataBase;

import entities.AlertEntity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import web.urlfilter.UrlMatcher;
import web.urlfilter.UrlPatternRegistry;

/**
 * The web guard repository: the DAO of WtpDataBase and the executor its writes run on, one at a
 * time. The user's approved and blocked URLs (WtpBWList) are also kept compiled in bwListCache,
 * one list per list type, which the URL checks read.
 */
public final class MessageRepository {
    private static volatile MessageRepository instance;
    private static final Object LOCK = new Object();

    /** The compiled approved/blocked lists by list type (see UrlMatcher). */
    public static final UrlPatternRegistry bwListCache = UrlMatcher.getInstance().registry;

    public final WtpDao dao;
    /**
     * The same DAO object as dao, under a second name.
     */
    public final WtpDao wtpDao;
    public final Executor executor;

    public MessageRepository(WtpDao dao, Executor executor) {
        this.dao = dao;
        this.wtpDao = dao;
        this.executor = executor;
    }

    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    Context context = AppContextHolder.context;
                    WtpDao dao = (WtpDao) WtpDataBase.getInstance(context).getWtpDao();
                    MessageRepository repository = new MessageRepository(dao, TaskExecutors.getInstance().singleExecutor);
                    // Queued before the instance is published, so it is this repository's first
                    // task on the executor; until it runs, the lists lack the stored rules.
                    repository.execute(repository::ensureLoaded);
                    instance = repository;
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Adds an approved or blocked URL to list type, in the database and in the compiled list. */
    public void addRule(int type, String url, String name) {
        // One random id goes to both the row and the compiled pattern.
        AlertEntity entity = new AlertEntity(UUID.randomUUID().toString(), url, name, type);
        execute(new DaoWriteTask(1, this, entity));
        // The database write is only queued, while the list changes now, so checks may match the
        // rule before its row exists; a type with no list updates the database only.
        List list = bwListCache.getPatterns(type);
        if (list != null) {
            synchronized (bwListCache) {
                list.add(UrlPatternRegistry.compile(url, entity.id));
            }
        }
        Utils.logSevere("WtpBWListCache", "BWItem added, id: " + entity.id + ", type: " + type);
    }

    private boolean loaded;

    /** Fills the compiled lists from the database once; call it off the main thread. */
    public synchronized void ensureLoaded() {
        // loadBwListCache appends without clearing, so going through this flag keeps rows from
        // being added twice.
        if (!loaded) {
            loaded = true;
            loadBwListCache();
        }
    }

    /** Fills the compiled lists from the rows of WtpBWList. */
    public void loadBwListCache() {
        // Read before taking the lock, so the lock is held only while patterns are compiled.
        List<AlertEntity> rows = dao.getAllBwList();
        synchronized (bwListCache) {
            for (AlertEntity row : rows) {
                List list = bwListCache.getPatterns(row.type);
                if (list != null) {
                    list.add(UrlPatternRegistry.compile(row.url, row.id));
                }
            }
        }
    }
}
