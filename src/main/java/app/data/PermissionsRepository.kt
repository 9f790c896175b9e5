package app.data

/**
 * Source of the onboarding's permission groups.
 */
class PermissionsRepository
