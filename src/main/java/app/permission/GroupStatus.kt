/*
 * Only three values exist, so code that branches on this must handle all three.
 */
package app.permission

/**
 * Answer of one permission group of the onboarding: not answered yet, granted, or skipped.
 */
enum class GroupStatus {
    NONE,
    GRANTED,
    SKIPPED
}
