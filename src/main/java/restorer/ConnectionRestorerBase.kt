package restorer

/**
 * Something that puts a connection back the way it was (see app.chatbot.AppUtils.restore).
 */
interface ConnectionRestorerBase
