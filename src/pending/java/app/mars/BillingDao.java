package app.mars;

/**
 * Room DAO of mars_record (MarsDataBase.billingDao), the privacy results of installed apps.
 */
public interface BillingDao {
}
