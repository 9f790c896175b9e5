/*
 * Pairs a success flag with an int result code; the constructor passes the code to a_2.p before
 * storing it.
 */
package app.result;

public final class ResultCode {
    public final boolean success;
    public final int resultCode;

    public ResultCode(boolean success2, int resultCode2) {
        com.google.android.gms.internal.measurement.a_2.p(resultCode2, "resultCode");
        this.success = success2;
        this.resultCode = resultCode2;
    }
}
