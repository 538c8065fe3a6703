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
	private Context context;

	/**
	 * Inflates text_dialog as the content view, sized to wrap its content.
	 */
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

	/**
	 * Both names must occur in userinfotips: if user_terms2 is absent, indexOf gives -1 and
	 * setSpan throws.
	 */
	public SpannableString buildLinkedText(Context context) {
		SpannableString spanstr = new SpannableString(context.getResources()
				.getString(R.string.userinfotips));
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
				.getResources().getColor(R.color.red_bg));
		ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context
				.getResources().getColor(R.color.red_bg));

		int start = spanstr.toString().indexOf(
				context.getResources().getString(R.string.user_terms2));
		int end = start
				+ context.getResources().getString(R.string.user_terms2)
						.length();
		// The privacy policy text is expected at the end, followed by one character
		int start2 = spanstr.length()
				- context.getResources().getString(R.string.private_policy2)
						.length() - 1;
		int end2 = spanstr.length();
		Log.i("MyDialog", "111-start=" + start + ";end=" + end + ";start2="
				+ start2 + ";end2=" + end2);
		// Each span range gets a color span and a click span, so the linked words are both colored
		// and tappable.
		spanstr.setSpan(colorSpan, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanstr.setSpan(colorSpan2, start2, end2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		NoUnderlineClickSpan span1 = new NoUnderlineClickSpan(disclaimerListener);
		NoUnderlineClickSpan span2 = new NoUnderlineClickSpan(privacyListener);

		spanstr.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanstr.setSpan(span2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanstr;
	}

	
	/**
	 * Opens the terms page in CommonWebViewActivity with the disclaimer title; it starts from the
	 * dialog's context.
	 */
	private View.OnClickListener disclaimerListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent webViewintent = new Intent(context, CommonWebViewActivity.class);
			webViewintent.putExtra("TITLE", context.getString(R.string.disclaimer));
			webViewintent.putExtra("URL", ApiUrls.htmlBaseUrl + ApiUrls.termsPath);
			context.startActivity(webViewintent);

		}
	};
	
	/**
	 * Opens the privacy policy page the same way, with the privacy title.
	 */
	private View.OnClickListener privacyListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent webViewintent = new Intent(context, CommonWebViewActivity.class);
			webViewintent.putExtra("TITLE", context.getString(R.string.privacy));
			webViewintent.putExtra("URL", ApiUrls.htmlBaseUrl + ApiUrls.privacyPolicyPath);
			context.startActivity(webViewintent);

		}
	};

	@Override
	public void show() {
		super.show();
	}

}
