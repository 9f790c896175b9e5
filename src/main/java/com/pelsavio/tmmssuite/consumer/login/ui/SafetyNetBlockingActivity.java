/*
 * Shows a blocking screen with the account ID and activation code from the launching intent, plus
 * three download buttons that each get a landing listener holding this activity. On every resume
 * it reads a stored access token from PreferenceHelper and passes it to the token client built in
 * onCreate, so onCreate must run first. Two static helpers let other code finish the screen with
 * an OK result or open a URL from it.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import app.AppContextHolder;
import app.Utils;
import app.feature.TaggedWrapper;
import app.ui2.SafetyNetCampaignLandingListener;
import app.ui2.SafetyNetLocaleLandingListener;
import app.ui2.SafetyNetPlatformLandingListener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.SafetyNetTokenClient;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

public class SafetyNetBlockingActivity extends BaseActivity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_safety_net_blocking);
    // The client is created here because Android always calls onCreate before onResume, and
    // onResume uses this client.
    tokenClient = new SafetyNetTokenClient(AppContextHolder.context);

    Intent intent = getIntent();
    // Either extra may be absent; getStringExtra then returns null, and the formatted text shows
    // the word "null".
    String accountId = intent.getStringExtra("accountID");
    String activationCode = intent.getStringExtra("license");

    TextView txtAccountId = (TextView) findViewById(R.id.txt_account_id);
    txtAccountId.setText(getString(R.string.safetynet_account_id, accountId));
    TextView txtActivationCode = (TextView) findViewById(R.id.txt_activation_code);
    txtActivationCode.setText(getString(R.string.safetynet_activation_code, activationCode));

    TextView tvTitle = (TextView) findViewById(R.id.txt_title);

    Button btnGooglePlay = (Button) findViewById(R.id.btn_download1);
    btnGooglePlay.setOnClickListener(new SafetyNetLocaleLandingListener(this));
    Button btnMSP = (Button) findViewById(R.id.btn_download2);
    btnMSP.setOnClickListener(new SafetyNetPlatformLandingListener(this));
    Button btnPartner = (Button) findViewById(R.id.btn_download3);
    btnPartner.setOnClickListener(new SafetyNetCampaignLandingListener(this));
  }

  public SafetyNetTokenClient tokenClient;

  @Override
  public final void onResume() {
    super.onResume();
    Utils.logSevereTagged("Safetynet", "onResume called");
    // The token is read again on every resume, so a value stored while the screen was in the
    // background is used when the user returns.
    String token = PreferenceHelper.getInstance(AppContextHolder.context).getSafetynetAccessTokenByReferrer();
    tokenClient.d(token, new TaggedWrapper(this,9));
  }

  /**
   * The OK result and the true "resultKey" extra are set before finish(), because the result is
   * delivered to the caller when the activity finishes.
   */
  public static void finishWithResult(SafetyNetBlockingActivity activity) {
    Utils.logSevereTagged("Safetynet", "finishAndReturnToWelcome");
    Intent data = new Intent();
    data.putExtra("resultKey", true);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

  public static void openUrl(SafetyNetBlockingActivity activity, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // resolveActivity returns null when no installed app handles the view intent; checking first
    // avoids the ActivityNotFoundException that startActivity would throw and shows a toast
    // instead.
    if(intent.resolveActivity(activity.getPackageManager()) != null) {
      activity.startActivity(intent);
    } else {
      Toast.makeText(activity, "No application can handle this request.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void onRestart() {
    super.onRestart();
    Utils.logSevereTagged("Safetynet", "onRestart called");
  }

  @Override
  public final void onStart() {
    super.onStart();
    Utils.logSevereTagged("Safetynet", "onStart called");
  }
}
