package com.pelsavio.mars.marssdk.update;

/**
 * Result of one pattern update. Codes: 0 fatal error, 1 success, 2 wrong MD5, 3 updating, 4 already
 * latest, 5 network error, 6 no more space, 7 load pattern error, 8 convert pattern error, 9 no
 * pattern found, 10 engine stopped, 20 signal stopped, 100 cancelled.
 */
public final class UpdateResult {
    private int resultCode;
    private final String networkErrorMsg;
    private final String patternInfo;

    public UpdateResult(int resultCode, String networkErrorMsg, String patternInfo) {
        this.resultCode = resultCode;
        this.networkErrorMsg = networkErrorMsg;
        this.patternInfo = patternInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getNetworkErrorMsg() {
        return networkErrorMsg;
    }

    public String getPatternInfo() {
        return patternInfo;
    }

    @Override
    public String toString() {
        return "UpdateResult(resultCode=" + resultCode + ", networkErrorMsg=" + networkErrorMsg
                + ", patternInfo=" + patternInfo + ")";
    }
}
