/*
 * A compound search box made of an EditText and a clear button that shows only while there is
 * text. Text changes go to one outside TextWatcher set through setTextWatcher, except the change
 * made by setText, which ignoreNextChange hides from it. Clicks on the whole layout go to the
 * listener given to setClickListener.
 */
package com.ralsadex.tcast.onlinevideo.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class SearchButton extends LinearLayout {

	private EditText editText;
	private TextWatcher textWatcher;
	private ImageButton clearIcon;
	private OnClickListener clickListener;
	/**
	 * setText sets this flag. beforeTextChanged and onTextChanged skip forwarding while it is set,
	 * and afterTextChanged clears it without forwarding, so one whole change is hidden. The flag
	 * is cleared only while an outside watcher is set.
	 */
	private boolean ignoreNextChange = false;

	public SearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.searchbutton, this);
		clearIcon = (ImageButton)findViewById(R.id.clear_icon);
		clearIcon.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				// This goes through the forwarded path, so the outside watcher sees the box become
				// empty.
				editText.setText("");
			}
		});
		editText = (EditText)findViewById(R.id.edittext);
		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {				
				if (textWatcher != null) {
					if (ignoreNextChange) {
						ignoreNextChange = false;
					} else {
						textWatcher.afterTextChanged(s);
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (textWatcher != null) {
					if (!ignoreNextChange) {
						textWatcher
						.beforeTextChanged(s, start, count, after);
					}
				}
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon follows the text length on every change, including changes hidden
				// from the outside watcher.
				clearIcon.setVisibility(editText.getText().length()>0?View.VISIBLE:View.GONE);
				if (textWatcher != null) {
					if (!ignoreNextChange) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}	
			}
		});
		// A click on the layout itself goes to whatever listener setClickListener last stored, or
		// nowhere if none.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}

	public void setClickListener(OnClickListener c) {
		clickListener = c;
	}

	public void setText(String text){
		ignoreNextChange = true;
		editText.setText(text);
	}
	public void setOnEditorActionListener(TextView.OnEditorActionListener c){
		editText.setOnEditorActionListener(c);
	}
	public void setTextWatcher(TextWatcher c) {
		textWatcher = c;
	}
	public String getEditText(){
		// Returns the current text as a String, which is empty when the box is clear.
		return editText.getText().toString();
	}
}
