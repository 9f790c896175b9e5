package persistence;

/**
 * The web guard DAO of WtpDataBase (history, block and allow lists, rating cache); its Room
 * implementation is app.database.WtpDao.
 */
public interface WtpDaoBase {
}
