/*
 * Click handlers for WelcomeActivity that open policy or legal pages in an external viewer through
 * an ACTION_VIEW intent. The type chosen at construction picks the address: three come from helper
 * calls on the activity and one is a fixed web address. When no app can handle the intent, the
 * exception is caught and printed, so the click has no visible effect.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;

public final class PolicyLinkClickListener implements View.OnClickListener {
    public final int type;
    public final WelcomeActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        WelcomeActivity welcomeActivity = this.activity;
        switch (i) {
            case 0:
                int i5 = WelcomeActivity.DEFAULT_VALUE;
                welcomeActivity.getClass();
                // Types 0, 1 and 3 build the address through helper calls on the activity, and
                // only types 1 and 3 pass extra string arguments.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(com.bumptech.glide.c_2.B(welcomeActivity)));
                try {
                    welcomeActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e10) {
                    e10.printStackTrace();
                    return;
                }
            case 1:
                int i7 = WelcomeActivity.DEFAULT_VALUE;
                welcomeActivity.getClass();
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(com.bumptech.glide.c_2.C(welcomeActivity, "Full", "LGLPriv")));
                try {
                    welcomeActivity.startActivity(intent2);
                    return;
                } catch (ActivityNotFoundException e11) {
                    e11.printStackTrace();
                    return;
                }
            case 2:
                int i10 = WelcomeActivity.DEFAULT_VALUE;
                welcomeActivity.getClass();
                Intent intent3 = new Intent("android.intent.action.VIEW");
                // Type 2 is the only branch whose address is a fixed string rather than derived
                // from the activity.
                intent3.setData(Uri.parse("https://www.privacy-vendor.example/ja_jp/about/legal/privacy-policy/handling.html"));
                try {
                    welcomeActivity.startActivity(intent3);
                    return;
                } catch (ActivityNotFoundException e12) {
                    e12.printStackTrace();
                    return;
                }
            default:
                int i11 = WelcomeActivity.DEFAULT_VALUE;
                welcomeActivity.getClass();
                Intent intent4 = new Intent("android.intent.action.VIEW");
                // The default branch serves type 3 and any other unlisted type.
                intent4.setData(Uri.parse(com.bumptech.glide.c_2.C(welcomeActivity, "GDPR", "LGLDataCollect")));
                try {
                    welcomeActivity.startActivity(intent4);
                    return;
                } catch (ActivityNotFoundException e13) {
                    e13.printStackTrace();
                    return;
                }
        }
    }

    public PolicyLinkClickListener(WelcomeActivity welcomeActivity, int i) {
        this.type = i;
        this.activity = welcomeActivity;
    }
}
