package billing2

/** The licence changed after a purchase or its confirmation: purchase pages close. */
class AccountEvent

/** The purchase page's waiting dialog may close. */
class PageDismissEvent

/** Play accepted the purchase but it is still pending: the user must wait for it to complete. */
class PurchaseFailEvent

/** A purchase was made while no account is signed in: the account setup page should open. */
class SetupAccountEvent
