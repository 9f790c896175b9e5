/*
 * Binds a list of address strings to rows of item_secondary_email, one row per list entry, each
 * with a label and a single button. getView inflates a row only when the list view offers none to
 * recycle. It caches the row's two views in an EmailRowViews tag, so recycled rows skip the view
 * lookups. Blank entries show the empty-slot text and the add caption, and other entries show the
 * address and the edit caption. In both cases the button's listener gets this adapter and the
 * row's own string.
 */
package emaillist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.ArrayList;

import prefs.EmailStore;
import settings.email.EditEmailClickListener;
import settings.email.EmailRowViews;

/**
 * Rows of the secondary email screen: a stored address with an edit button, or an empty slot
 * with an add button. Both open ManualAddEmailAddress for that slot.
 */
public final class EmailListAdapter extends BaseAdapter {
    public final Context context;
    public final Object activity;
    public final ArrayList<String> emails;

    /**
     * The list is held, not copied, and positions map straight onto its indices, so changes to it
     * show once the list view redraws.
     */
    public EmailListAdapter(Context context, Object activity, ArrayList<String> emails) {
        this.context = context;
        this.activity = activity;
        this.emails = emails;
    }

    @Override
    public int getCount() {
        return emails.size();
    }

    @Override
    public Object getItem(int position) {
        return emails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an entry's id changes when entries before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmailRowViews row;
        // convertView is null when no row can be recycled; a recycled row always carries the
        // EmailRowViews tag set in this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_secondary_email, parent, false);
            row = new EmailRowViews();
            row.label = (TextView) convertView.findViewById(R.id.tv_email);
            row.button = (Button) convertView.findViewById(R.id.btn_email);
            convertView.setTag(row);
        } else {
            row = (EmailRowViews) convertView.getTag();
        }
        String email = emails.get(position);
        if (EmailStore.isBlank(email)) {
            row.label.setText(R.string.secondary_email_empty_slot);
            row.button.setText(R.string.add_email);
        } else {
            row.label.setText(email);
            row.button.setText(R.string.edit_email);
        }
        // A new listener is set on every bind, because a recycled button still holds the listener
        // of the row it showed before.
        row.button.setOnClickListener(new EditEmailClickListener(this, email));
        return convertView;
    }
}
