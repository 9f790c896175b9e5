/*
 * Opens the account-creation form from the login screen, or shows a dialog when there is no
 * network. Login's source page, activation key and over-seat flag, plus its incoming product
 * extras, are copied onto the new intent so the creation flow keeps the same context.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;

public final class CreateAccountClickListener implements View.OnClickListener {
    public final Login login;

    public CreateAccountClickListener(Login login) {
        super();
        this.login = login;
    }

    @Override
    public void onClick(View view) {
        Login login = this.login;
        // With no connection, dialog 1017 is shown and nothing is started.
        if (!login.isNetworkConnected(login)) {
            login.showDialog(1017);
        } else {
            Intent intent = new Intent();
            intent.setClass(login, CreateAccountBaseInfoPageActivity.class);
            intent.putExtra("from_page", login.fromPage);
            intent.putExtra("input_ak", login.inputAk);
            intent.putExtra("isOverSeat", login.overSeat);
            // Product ID and type come straight from the intent that launched Login; if either is
            // absent, getStringExtra yields null and null is forwarded.
            intent.putExtra("productID", login.getIntent().getStringExtra("productID"));
            intent.putExtra("productType", login.getIntent().getStringExtra("productType"));
            login.startActivity(intent);
        }

    }
}
