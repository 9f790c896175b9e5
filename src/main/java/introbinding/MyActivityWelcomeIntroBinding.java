/*
 * Binds the welcome intro layout: inflate builds the view tree and passes it to bind, which looks
 * up each required child by id and throws as soon as one is missing. The binding then exposes the
 * root and the children as final fields.
 */
package introbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** Views of my_activity_welcome_intro: the intro cards list and the button that goes on. */
public final class MyActivityWelcomeIntroBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView btnGoNext;
    public final RecyclerView featuresList;

    private MyActivityWelcomeIntroBinding(LinearLayout rootView, TextView btnGoNext, RecyclerView featuresList) {
        this.rootView = rootView;
        this.btnGoNext = btnGoNext;
        this.featuresList = featuresList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MyActivityWelcomeIntroBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the layout params of the XML root are not resolved against
        // any container and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static MyActivityWelcomeIntroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and attaches by hand afterwards, so bind gets the layout's own
        // root rather than the parent. attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.my_activity_welcome_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyActivityWelcomeIntroBinding bind(View rootView) {
        // id is reassigned before each lookup so the exception names the first child not found.
        // For example, a layout that lacks features_list throws naming that id.
        int id = R.id.btn_go_next;
        TextView btnGoNext = ViewBindings.findChildViewById(rootView, id);
        if (btnGoNext != null) {
            id = R.id.features_list;
            RecyclerView featuresList = ViewBindings.findChildViewById(rootView, id);
            if (featuresList != null) {
                // The cast requires the layout root to be a LinearLayout; any other root type
                // throws ClassCastException.
                return new MyActivityWelcomeIntroBinding((LinearLayout) rootView, btnGoNext, featuresList);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
