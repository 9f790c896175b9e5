/*
 * Supplies shared repository objects built on the singleton EvriVoDataBase, one for payments and
 * one for scans. Each provider fetches the database through the application context, takes the
 * needed dao, then creates the repository's static instance only if it is still null and returns
 * it. Creation happens under the repository class monitor plus its LOCK object, so concurrent
 * callers of the same provider get one object. The static block makes loading this class also call
 * TaskExecutors.getInstance().
 */
package evrivo;

import android.content.Context;

import app.Utils;
import app.renbezo.ApprovedAppDao;
import app.renbezo.ScanDao;
import app.worker.TaskExecutors;

import com.pelsavio.billingsecurity.database.EvriVoDataBase;

import payment.PaymentDao;
import payment.PaymentRepository;

public abstract class RepositoryProvider {

    static {
        TaskExecutors.getInstance();
    }

    /**
     * The database and dao are fetched on every call, but the dao is used only by the first call
     * that finds instance null; later calls return the stored instance and ignore it.
     */
    public static PaymentRepository providePaymentRepository(Context context) {
        EvriVoDataBase database = EvriVoDataBase.getInstance(context.getApplicationContext());
        context.getApplicationContext();
        PaymentDao dao = database.paymentDao();
        Object repositoryLock = PaymentRepository.LOCK;
        PaymentRepository repository;
        synchronized (PaymentRepository.class) {
            Utils.logSevereTagged("d", "Getting the repository");
            if (PaymentRepository.instance == null) {
                synchronized (PaymentRepository.LOCK) {
                    PaymentRepository.instance = new PaymentRepository(dao);
                    Utils.logSevereTagged("d", "Made new repository");
                }
            }
            repository = PaymentRepository.instance;
        }
        return repository;
    }

    /**
     * Same lazy pattern as providePaymentRepository, keyed on ApprovedAppDao.instance and logged
     * under ApprovedAppDao.TAG; the returned object wraps the ScanDao taken from the first call.
     */
    public static ApprovedAppDao provideScanRepository(Context context) {
        EvriVoDataBase database = EvriVoDataBase.getInstance(context.getApplicationContext());
        context.getApplicationContext();
        ScanDao dao = database.scanDao();
        String tag = ApprovedAppDao.TAG;
        ApprovedAppDao repository;
        synchronized (ApprovedAppDao.class) {
            String logTag = ApprovedAppDao.TAG;
            Utils.logSevereTagged(logTag, "Getting the repository");
            if (ApprovedAppDao.instance == null) {
                synchronized (ApprovedAppDao.LOCK) {
                    ApprovedAppDao.instance = new ApprovedAppDao(dao);
                    Utils.logSevereTagged(logTag, "Made new repository");
                }
            }
            repository = ApprovedAppDao.instance;
        }
        return repository;
    }
}
