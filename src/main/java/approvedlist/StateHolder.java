/*
 * Reuses six untyped fields for three roles, chosen by the constructor: the MDM approved-list
 * statements of a ScanDataBase, a popup menu anchored to a view, and the parts of a token-exchange
 * request. dismiss works only in the menu role and toParams only in the request role, because each
 * casts the fields to that role's types.
 */
package approvedlist;

import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenuDismissListener;
import androidx.appcompat.widget.PopupMenuCallback;

import adapter.ApprovedInsertionAdapter;

import net.openid.appauth.AuthorizationServiceConfiguration;

import com.appsflyer.R;
import com.google.gson.internal.n_2;
import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase;

import java.util.HashMap;

public final class StateHolder {
    public Object context;
    public Object view;
    public Object clientId;
    public Object menu;
    public Object subjectToken;
    public Object grantType;

    public StateHolder(ScanDataBase scanDataBase) {
        this.context = scanDataBase;
        // clientId holds an insertion adapter. view, menu, grantType and subjectToken hold
        // MdmApprovedDeleteQuery kinds 0 through 3, the last of which falls to the delete-all
        // default.
        this.clientId = new ApprovedInsertionAdapter(this, scanDataBase, 24);
        this.view = new MdmApprovedDeleteQuery(scanDataBase, 0);
        this.menu = new MdmApprovedDeleteQuery(scanDataBase, 1);
        this.grantType = new MdmApprovedDeleteQuery(scanDataBase, 2);
        this.subjectToken = new MdmApprovedDeleteQuery(scanDataBase, 3);
    }

    /**
     * variant is ignored, and each value is stored in the field of the same name.
     */
    public StateHolder(Object context, Object clientId, Object view, Object menu, Object grantType, Object subjectToken, int variant) {
        this.context = context;
        this.clientId = clientId;
        this.view = view;
        this.menu = menu;
        this.grantType = grantType;
        this.subjectToken = subjectToken;
    }

    public StateHolder(ContextWrapper contextWrapper, View view) {
        this.context = contextWrapper;
        this.view = view;
        MenuBuilder menuBuilder = new MenuBuilder(contextWrapper);
        this.clientId = menuBuilder;
        menuBuilder.setCallback(new PopupMenuCallback(this, 3));
        // Builds a non-overflow popup for the menu, anchored at view and styled by the
        // popupMenuStyle attribute.
        MenuPopupHelper popupHelper = new MenuPopupHelper(contextWrapper, (MenuBuilder) this.clientId, view, false, R.attr.popupMenuStyle, 0);
        this.menu = popupHelper;
        // 8388613 is the value of Android's Gravity.END.
        popupHelper.setGravity(8388613);
        popupHelper.setOnDismissListener(new PopupMenuDismissListener(this));
    }

    public StateHolder(AuthorizationServiceConfiguration authConfig) {
        // subjectToken gets a fresh map before the configuration is checked. A null configuration
        // then throws before anything else is stored.
        this.subjectToken = new HashMap();
        if (authConfig == null) {
            throw new NullPointerException("configuration cannot be null");
        }
        this.context = authConfig;
        // A random token from MpaUtils is stored in menu, and a null token is stored as it is.
        String state = MpaUtils.generateRandomToken();
        if (state != null) {
            n_2.m(state, "state must not be empty");
        }
        this.menu = state;
    }

    public StateHolder(AuthorizationServiceConfiguration authConfig, String clientId, String grantType, String subjectTokenType, String requestedTokenType, String subjectToken) {
        // Arguments shift by field. With clientId "c", grantType "g", subjectTokenType "t" and
        // requestedTokenType "r", view holds "g", menu "t" and grantType "r", so toParams yields
        // client_id=c, grant_type=g, subject_token_type=t, requested_token_type=r.
        this(authConfig, clientId, grantType, subjectTokenType, requestedTokenType, subjectToken, 9);
    }

    /**
     * Dismisses only a popup that is showing, so calling it before show, or twice, does nothing.
     */
    public final void dismiss() {
        MenuPopupHelper popupHelper = (MenuPopupHelper) this.menu;
        if (popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
    }

    /**
     * Needs String values in the fields; any other type throws ClassCastException. subject_token
     * is left out when the token is null, while the other four keys are always present, even with
     * null values.
     */
    public final HashMap toParams() {
        HashMap map = new HashMap();
        map.put("client_id", (String) this.clientId);
        map.put("grant_type", (String) this.view);
        map.put("subject_token_type", (String) this.menu);
        map.put("requested_token_type", (String) this.grantType);
        String token = (String) this.subjectToken;
        if (token != null) {
            map.put("subject_token", token.toString());
        }
        return map;
    }

    /**
     * flags is ignored, and it builds the same popup as the two-argument constructor.
     */
    public StateHolder(ContextWrapper contextWrapper, View view, int flags) {
        this(contextWrapper, view);
    }

    /**
     * Leaves every field null.
     */
    public StateHolder(int variant) {
    }
}
