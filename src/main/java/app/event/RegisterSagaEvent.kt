package app.event

/** The account changed: the call-block (SAGA) registration should be made for it. */
class RegisterSagaEvent
