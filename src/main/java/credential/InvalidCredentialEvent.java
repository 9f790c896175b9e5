package credential;

/** Posted on the app event bus when a web page of the account service reports an invalid credential. */
public final class InvalidCredentialEvent {
}
