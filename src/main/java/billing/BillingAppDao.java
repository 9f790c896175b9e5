package billing;

/**
 * Room DAO of mars_billing_app (MarsDataBase.recordDao); TorriLioDao is its implementation.
 */
public interface BillingAppDao {
}
