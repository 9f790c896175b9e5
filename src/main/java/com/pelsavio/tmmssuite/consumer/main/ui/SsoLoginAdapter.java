/*
 * List adapter that shows the saved SSO credentials of SsoLoginActivity as rows. Each entry is
 * read as a JSON object with an account_info object and an is_oidc flag. The row count comes from
 * credentialList while getItem reads credentialArray, so both must hold the same entries in the
 * same order. Each row gets a debounced click that logs in with that credential, plus a debounced
 * delete icon whose visibility follows hideDelete.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.Utils;
import app.ui.click2.DebouncedClickListener;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SsoLoginAdapter extends BaseAdapter implements View.OnClickListener {
    public final SsoLoginActivity activity;
    public final LayoutInflater inflater;
    /**
     * A value of 1 hides the delete icon on every row, and any other value shows it. Rows pick up
     * a change the next time getView binds them.
     */
    public int hideDelete = 1;

    public SsoLoginAdapter(SsoLoginActivity sl, Context context) {
        this.activity = sl;
        this.inflater = LayoutInflater.from(context);
    }

    @Override 
    public final int getCount() {
        return activity.credentialList.size();
    }

    @Override 
    public final Object getItem(int index) {
        try {
            return activity.credentialArray.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override 
    public final long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override 
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        View rowView = convertView;
        try {
            Utils.logSevereTagged("SsoLoginUI", "position: " + position);
            JSONObject itemJsonObject = (JSONObject) this.activity.credentialList.get(position);
            // When a recycled row is given, it is reused with its holder. Otherwise item_sso_list
            // is inflated and the new holder is stored as the view's tag.
            if (convertView == null) {
                View itemView = this.inflater.inflate(R.layout.item_sso_list, null);
                itemViewHolder = new ItemViewHolder((TextView) itemView.findViewById(R.id.title), (TextView) itemView.findViewById(R.id.credential_id), (ImageView) itemView.findViewById(R.id.iv_delete));
                itemView.setTag(itemViewHolder);
                rowView = itemView;
            } else {
                rowView = convertView;
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            if (this.hideDelete == 1) {
                itemViewHolder.deleteIcon.setVisibility(View.GONE);
            } else {
                itemViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            }
            JSONObject accountInfo = itemJsonObject.getJSONObject("account_info");
            accountInfo.optString("first_name");
            String lastName = accountInfo.optString("last_name");
            String email = accountInfo.optString("email");
            if (!TextUtils.isEmpty(lastName.trim())) {
                itemViewHolder.titleText.setText(lastName.trim());
                itemViewHolder.titleText.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(email) || !email.contains("@")) {
                itemViewHolder.titleText.setVisibility(View.GONE);
            } else {
                itemViewHolder.titleText.setText(email.substring(0, email.indexOf("@")));
                itemViewHolder.titleText.setVisibility(View.VISIBLE);
            }
            // The full email always fills the credential line, even when it is empty.
            itemViewHolder.credentialText.setText(email);
            boolean optBoolean = itemJsonObject.optBoolean("is_oidc");
            // Listeners are recreated on every bind, so a recycled row never keeps the previous
            // credential's handlers. The delete listener also receives the email and position.
            rowView.setOnClickListener(new DebouncedClickListener(new SsoCredentialLoginListener(this, itemJsonObject, optBoolean)));
            itemViewHolder.deleteIcon.setOnClickListener(new DebouncedClickListener(new SsoCredentialDeleteListener(this, itemJsonObject, email, position)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowView;
    }

    @Override 
    public void onClick(View view) {
    }

    /** The views of one account row (layout item_sso_list). */
    static final class ItemViewHolder {
        final TextView titleText;
        final TextView credentialText;
        final ImageView deleteIcon;

        ItemViewHolder(TextView titleText, TextView credentialText, ImageView deleteIcon) {
            this.titleText = titleText;
            this.credentialText = credentialText;
            this.deleteIcon = deleteIcon;
        }
    }
}
