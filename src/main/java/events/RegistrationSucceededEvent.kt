package events

/**
 * Posted on the app-wide bus when the server accepted this device's push registration id (the
 * failure is posted as app.result.ParsedCode with the server's code).
 */
class RegistrationSucceededEvent
