/*
 * Click handler for the parental-control fragment that opens AllowPermissionsActivity from the
 * fragment's activity, with the intent's is_source extra set to the web-filter value.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;

public final class AllowPermissionsClickListener implements View.OnClickListener {
    public final ParentalControlFragment fragment;

    public AllowPermissionsClickListener(ParentalControlFragment parentalControlFragment) {
        this.fragment = parentalControlFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), AllowPermissionsActivity.class);
        intent.putExtra("is_source", "from_parental_control_web_filter");
        this.fragment.startActivity(intent);
    }
}
