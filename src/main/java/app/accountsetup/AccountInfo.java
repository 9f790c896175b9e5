/*
 * Serializable holder of account fields that the password screen reads to build its registration
 * request.
 */
package app.accountsetup;

import java.io.Serializable;

public final class AccountInfo implements Serializable {
    public String accountName;
    public String countryCode;
    public String birthday;
    public String phoneNumber;
    public String secondaryEmail;
}
