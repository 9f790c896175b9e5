/*
 * Adapts the platform fingerprint callback onto an n_2 instance, forwarding errors, help messages
 * and rejected fingers with their codes and text unchanged. On success the result's crypto object
 * is converted to a CryptoHolder before it is handed on.
 */
package fingerprint.auth;

import android.hardware.fingerprint.FingerprintManager;

import biometric.AuthResult;

import com.google.gson.internal.n_2;

public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    public final n_2 callback;
    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString){
        callback.L(errorCode, errString);
    }
    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result){
        // The holder is null when authentication ran without a crypto object.
        callback.O(new AuthResult(FingerprintCompat.toCryptoHolder(FingerprintCompat.getCryptoObject(result)), 7));
    }
    @Override
    public final void onAuthenticationFailed(){
        callback.M();
    }
    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString){
        callback.N(helpCode, helpString);
    }

    public FingerprintAuthCallback(n_2 callback){
        this.callback = callback;
    }
}
