/*
 * Top-level functions that build and read IssueInfo values for the app check, exposed to Java as
 * static methods of IssueInfos. issueOf always sets fileType 1 and keeps the level as given.
 */
@file:JvmName("IssueInfos")

package evrivo

import issue.report.IssueInfo

/** An app issue of the pay guard's app check: an installed app ([fileType] 1) found at risk. */
fun issueOf(appName: String?, pkgName: String?, level: Int): IssueInfo {
    val issue = IssueInfo(level)
    issue.appName = appName
    issue.pkgName = pkgName
    issue.fileType = 1
    return issue
}

fun pkgNameOf(issue: IssueInfo): String? = issue.pkgName
