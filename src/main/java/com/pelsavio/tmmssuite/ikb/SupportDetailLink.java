/*
 * TextView that shows one string resource as an HTML link; the link movement method set in the
 * constructor lets a tap on the anchor open its href.
 */
package com.pelsavio.tmmssuite.ikb;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public class SupportDetailLink extends TextView {

	public Context context = null;

	public SupportDetailLink(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(LinkMovementMethod.getInstance());
		this.context = context;
	}

	public void setHide(boolean hide) {
		int visibility = (hide) ? GONE : VISIBLE;
		setVisibility(visibility);
	}

	public void setSupportURL(String url) {
		setLinkText(R.string.privacyscan_more_info, url);
	}
	
	public final void setLinkText(int id, String link) {
	    // For example, setSupportURL(url) yields an anchor whose text is privacyscan_more_info and
	    // whose target is the URL exactly as given.
	    String text = "<a href='" +
	            link + "'>" +
				context.getString(id) +
				"</a>";
		setText(Html.fromHtml(text));
	}
}
