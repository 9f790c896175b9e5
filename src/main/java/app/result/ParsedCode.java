/*
 * Logs the raw string, then parses it as a decimal int. Anything unparsable, including surrounding
 * spaces, gives -1, and a null string throws from concat.
 */
package app.result;

import app.Utils;

public final class ParsedCode {
    public final int code;

    public ParsedCode(String codeStr) {
        int parsedCode;
        Utils.logNoticeTagged("RegisterDestinationIdFailEvent_ERROR", "codeStr:".concat(codeStr));
        try {
            parsedCode = Integer.parseInt(codeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            parsedCode = -1;
        }
        this.code = parsedCode;
    }
}
