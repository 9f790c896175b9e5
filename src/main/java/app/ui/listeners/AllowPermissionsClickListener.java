package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;

/**
 * Opens AllowPermissionsActivity with "is_source" set to the parental-control web-filter value;
 * the key and value are compared as plain strings. The fragment is the parental-control screen.
 */
public final class AllowPermissionsClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public AllowPermissionsClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), AllowPermissionsActivity.class);
        intent.putExtra("is_source", "from_parental_control_web_filter");
        this.fragment.startActivity(intent);
    }
}
