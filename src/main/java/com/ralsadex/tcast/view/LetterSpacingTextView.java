package com.ralsadex.tcast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class LetterSpacingTextView extends AppCompatTextView {

    /**
     * Spaces are scaled by (spacing+1)/10, so the default 0 gives 0.1 and 9 gives a normal-width
     * space.
     */
    private float spacing = 0;
    private CharSequence text;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * Indicates the spacing between each letter.
     */
    public float getSpacing() {
        return spacing;
    }

    /**
     * Loads the XML attributes specified in attrs.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
        // Index 1 is the text attribute and index 0 the spacing; these must follow the order in
        // the LetterSpacingTextView styleable. Without the text attribute the standard one stays.
        if (typedArray.hasValue(1)) {
            text=typedArray.getString(1);
        }
        setSpacing(typedArray.getFloat(0, 0));
        typedArray.recycle();
    }

    /**
     * Sets the spacing between each letter.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    /**
     * Stores the text and shows it with the spacing applied.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Runs during the superclass constructor too; text has no initializer, so the value
        // stored then is kept.
        this.text = text;
        applySpacing();
    }

    /**
     * Returns the text without the added spacing.
     */
    @Override
    public CharSequence getText() {
        // Callers get the raw text, not the spaced string actually displayed.
        return text;
    }

    /**
     * Applies the specified spacing between every character in the TextView.
     */
    private void applySpacing() {

        // If any of the parameters is not ready, we stop.
        if (this == null || text == null)
            return;

        // A StringBuilder to construct the final string.
        StringBuilder builder = new StringBuilder();

        // For every character in the text.
        for (int i = 0; i < text.length(); i++) {

            // Append the current character.
            builder.append(text.charAt(i));

            // If it's not the last character, we append a non-breaking space.
            if (i+1 < text.length())
                builder.append("\u00A0");

        }

        // We create a SpannableString out of our builder.
        SpannableString finalText  = new SpannableString(builder.toString());

        // If the text has at least some length.
        if (builder.toString().length() > 1) {

            // We apply the specified spacing to every inserted space.
            for (int i = 1; i < builder.toString().length(); i += 2)
                finalText.setSpan(new ScaleXSpan((spacing+1)/10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // We call the super and give it the modified string.
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
