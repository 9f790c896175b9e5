// Lines of src/pending/java/app/binding/SocialScanUpdater.kt left out (first commit, unchanged): the scam-pattern
// half of SocialScanUpdater.updateValriRex (nothing calls it). It needs an update client (client.currentVersion,
// client.runUpdate()) and app.valrirex.PatternStore that the tree does not have.

import app.valrirex.PatternStore

            // Locking on the ValriRexUtils class makes concurrent callers share one lazily
            // created engine and keeps two updates from running at once.
            synchronized(ValriRexUtils::class.java) {
                // START and END entries bracket every run, with END carrying the update result.
                Utils.logSevere("Special Update (START) - Scam Pattern")
                // The engine is created only on the first call, and later calls reuse it with its
                // stored download path.
                if (ValriRexUtils.scanEngine == null) {
                    val defaultValue = Defaults.value
                    // The download lands in scam_tmp.zip under the pattern directory.
                    val localPath = ValriRexUtils.patternPathFullname + "/scam_tmp.zip"
                    // The client version string is set once, at creation.
                    ValriRexUtils.scanEngine = WelleNiaRequest(localPath).also { it.client.version = "17.1.0" }
                }
                var isSuccess = false
                try {
                    // The installed version is refreshed before every run, because the engine is
                    // reused across calls.
                    ValriRexUtils.scanEngine!!.client.currentVersion = ValriRexUtils.readPatternVersion()
                    // Only this result decides whether the pattern is deployed below.
                    isSuccess = ValriRexUtils.scanEngine!!.client.runUpdate()
                    // Logged on success and failure alike, with the version read again after the
                    // run.
                    Utils.logDiagnosticTagged(
                        "UpdateValriRexAgent",
                        "Current Pattern: ${ValriRexUtils.readPatternVersion()}"
                    )
                    // Deployment and the recorded version change only on success. On failure or
                    // exception, the previous entry stays and the END log reports false.
                    if (isSuccess) {
                        PatternStore.deploy(ValriRexUtils.appContext)
                        // The version is read after deploy and recorded under the "Scam Pattern"
                        // key.
                        patternVersions["Scam Pattern"] = ValriRexUtils.readPatternVersion()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Utils.logSevere("Special Update (END) - Scam Pattern, $isSuccess")
            }
