package events

/** The scam-alert contacts were saved (posted on the greenrobot bus). */
class ContactsChangedEvent
