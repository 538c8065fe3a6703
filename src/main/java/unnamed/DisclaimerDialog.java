/*
 * Shows a themed dialog with the text_dialog layout, and builds for callers a tips string in which
 * the user_terms2 phrase and the trailing private_policy2 phrase are coloured with red_bg and made
 * clickable. Each click span carries a listener that starts CommonWebViewActivity with a title and
 * a URL joined from ApiUrls. buildLinkedText only returns the string; putting it into a view is
 * left to the caller.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsadex.tcast.appinstall.CommonWebViewActivity;
import com.ralsadex.tvremote.R;

/**
 * 
 * Dialog whose tips text links the user terms and the privacy policy to
 * their web pages.
 * 
 */

public class DisclaimerDialog extends Dialog {
	/**
	 * Kept for the click listeners, which use it at click time to build and start their intents.
	 */
	private Context context;

	public DisclaimerDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.context = context;
		View menuView = android.view.View.inflate(
				context, R.layout.text_dialog, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.setContentView(menuView, layoutParams);
	}

	public SpannableString buildLinkedText(Context context) {
		SpannableString linkedText = new SpannableString(context.getResources()
				.getString(R.string.userinfotips));
		ForegroundColorSpan termsColor = new ForegroundColorSpan(context
				.getResources().getColor(R.color.red_bg));
		ForegroundColorSpan privacyColor = new ForegroundColorSpan(context
				.getResources().getColor(R.color.red_bg));

		// The tips string must contain user_terms2; otherwise indexOf returns -1 and setSpan
		// rejects the negative start.
		int termsStart = linkedText.toString().indexOf(
				context.getResources().getString(R.string.user_terms2));
		int termsEnd = termsStart
				+ context.getResources().getString(R.string.user_terms2)
						.length();
		// The privacy policy text is expected at the end, followed by one character
		int privacyStart = linkedText.length()
				- context.getResources().getString(R.string.private_policy2)
						.length() - 1;
		// The privacy range runs to the end, so it covers the phrase plus the one trailing
		// character; e.g. length 50 and a 10-character phrase give 39 to 50.
		int privacyEnd = linkedText.length();
		Log.i("MyDialog", "111-start=" + termsStart + ";end=" + termsEnd + ";start2="
				+ privacyStart + ";end2=" + privacyEnd);
		linkedText.setSpan(termsColor, termsStart, termsEnd,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		linkedText.setSpan(privacyColor, privacyStart, privacyEnd,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// Colour and click spans share the same ranges, so the coloured words are exactly the
		// tappable ones.
		NoUnderlineClickSpan termsClick = new NoUnderlineClickSpan(disclaimerListener);
		NoUnderlineClickSpan privacyClick = new NoUnderlineClickSpan(privacyListener);

		linkedText.setSpan(termsClick, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkedText.setSpan(privacyClick, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return linkedText;
	}

	
	/**
	 * Listeners use the context from the constructor, not the one passed to buildLinkedText.
	 */
	private View.OnClickListener disclaimerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent webViewIntent = new Intent(context, CommonWebViewActivity.class);
			webViewIntent.putExtra("TITLE", context.getString(R.string.disclaimer));
			webViewIntent.putExtra("URL", ApiUrls.htmlBaseUrl + ApiUrls.termsPath);
			context.startActivity(webViewIntent);

		}
	};
	
	private View.OnClickListener privacyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent webViewIntent = new Intent(context, CommonWebViewActivity.class);
			webViewIntent.putExtra("TITLE", context.getString(R.string.privacy));
			webViewIntent.putExtra("URL", ApiUrls.htmlBaseUrl + ApiUrls.privacyPolicyPath);
			context.startActivity(webViewIntent);

		}
	};

	@Override
	public void show() {
		super.show();
	}

}
