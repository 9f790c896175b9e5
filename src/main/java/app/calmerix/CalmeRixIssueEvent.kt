package app.calmerix

import issue.report.AppInfo

/**
 * Posted when the real-time scan of a downloaded APK file is done, with its result.
 */
class CalmeRixIssueEvent(val appInfo: AppInfo)
