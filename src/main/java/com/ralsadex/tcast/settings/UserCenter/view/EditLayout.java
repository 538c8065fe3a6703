/*
 * A reusable input row that inflates an EditText, a clear button and an underline, and reads the
 * hint and input type from XML attributes. All text changes pass through one internal TextWatcher.
 * That watcher shows the clear button only while there is text, and it forwards each change to at
 * most one outer watcher set with setTextWatcher. setText raises skipNextChange before changing
 * the text, so the outer watcher does not see that change, and afterTextChanged lowers the flag
 * again. Clicks on the row itself go to an optional listener set with setClickListener.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class EditLayout extends LinearLayout {
    /**
     * Kept so setHint can resolve a string resource id.
     */
    private Context context;

    private EditText editText;
    private ImageButton clearButton;
    private View lineView;

    private TextWatcher textWatcher;
    private OnClickListener clickListener;

    // set by setText so the change it causes is not forwarded to textWatcher
    private boolean skipNextChange = false;

    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.editlayout, this);
        editText = findViewById(R.id.edittext);
        if (attrs != null) {
            // Values are read by index from the inputEdit styleable: index 0 is the hint, and
            // index 1 is an int where 1 masks the input as a password. The default of 0 leaves the
            // text plain.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.inputEdit);
            String hint = a.getString(0);
            editText.setHint(hint);
            int type = a.getInt(1, 0);

            if (type == 1) {
                editText.setTransformationMethod(new PasswordTransformationMethod());
            }
            // recycle returns the TypedArray for reuse, so it must come after the last read.
            a.recycle();
        }
        clearButton = findViewById(R.id.clear_icon);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the same watcher chain as typing, so the outer
                // watcher sees an empty change.
                editText.setText("");
            }
        });
        lineView = findViewById(R.id.line);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is recomputed on every change, so hideClearButton only holds until the next
                // change that leaves text behind. For example, deleting the last character hides
                // the button and typing one shows it again.
                clearButton.setVisibility(editText.getText().length() > 0 ? VISIBLE : GONE);
                if(textWatcher != null && !skipNextChange){
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(textWatcher != null && !skipNextChange){
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is the last callback of a change, so the flag is cleared here
                // and covers exactly one change, but only while an outer watcher is set.
                if(textWatcher != null){
                    if(skipNextChange){
                        skipNextChange = false;
                    } else {
                        textWatcher.afterTextChanged(s);
                    }
                }
            }
        });

        // A null clickListener means clicks on the container are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The hint is a string resource id, not literal text.
     */
    public void setHint(int hint){
        editText.setHint(context.getString(hint));
    }

    public void setClickListener(OnClickListener listener){
        clickListener = listener;
    }

    public void setText(String text){
        skipNextChange = true;
        editText.setText(text);
    }

    public void hideLine(){
        lineView.setVisibility(GONE);
    }

    /**
     * Removing the key listener stops keyboard editing, but setText still changes the text.
     */
    public void disableInput(){
        editText.setKeyListener(null);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        editText.setOnEditorActionListener(listener);
    }

    public void setTextWatcher(TextWatcher watcher){
        this.textWatcher = watcher;
    }

    /**
     * Returns the current text untrimmed, as a new String.
     */
    public String getEditText(){
        return editText.getText().toString();
    }

    public void setTextColor(int color){
        editText.setTextColor(color);
    }

    public void hideClearButton(){
        clearButton.setVisibility(GONE);
    }
}
