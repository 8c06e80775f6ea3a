/*
 * Inflates a label, an edit field and a delete icon, and forwards text access and listeners to the
 * inner EditText. The label is shown only while the field holds text. When the clear-icon
 * attribute is set, the delete icon animates in when text appears and out when the field empties,
 * and tapping it clears the field and focuses it. Label and hint strings from the attributes pass
 * through Wording.getString before being displayed.
 */
package at.talrerix.ts.views.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.wording.Wording;

/**
 * A label above a text-edit.
 *
 */
@Deprecated
public class LabeledTextEdit extends LinearLayout {

    public android.widget.TextView mLabelView;
    public android.widget.EditText mEditText;
	public ImageView mDeleteView;

    public String mHintText;
    public String mLabelText;
	public boolean mShowClearIcon;

    /**
     * Neither reads attributes nor calls init, so the child views are not inflated and the view
     * fields stay null.
     */
    public LabeledTextEdit(Context context) {
        super(context);
    }

    public LabeledTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);

		init();
    }

    public LabeledTextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttrs(attrs);

		init();
    }

	public LabeledTextEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttrs(attrs);

		init();
	}

	/**
	 * In edit mode the layout is not inflated, so the view fields stay null there.
	 */
	public final void init() {

		if(isInEditMode()) { return; }

		inflate(getContext(), R.layout.view_labeled_text_edit, this);

		mLabelView = findViewById(R.id.label);
		mEditText = findViewById(R.id.text_input);
		mDeleteView = findViewById(R.id.btn_delete);

		mLabelView.setText(Wording.getString(mLabelText));
		mEditText.setHint(Wording.getString(mHintText));
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				boolean isEmpty = TextUtils.isEmpty(s);
				// INVISIBLE keeps the label's space, so the edit field does not shift when the
				// label appears.
				mLabelView.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
				if(mShowClearIcon) {
					if (isEmpty) {
						// Skipped when the icon is already hidden, so typing into an empty field
						// does not start another fade.
						if (mDeleteView.getVisibility() != INVISIBLE) {
							mDeleteView.animate().alpha(0).scaleX(0).scaleY(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									mDeleteView.clearAnimation();
									mDeleteView.setVisibility(INVISIBLE);
									// Alpha and scale are reset after hiding, leaving the icon
									// ready for the next show, which starts from zero explicitly.
									mDeleteView.setAlpha(1f);
									mDeleteView.setScaleX(1);
									mDeleteView.setScaleY(1);
								}
							});
						}
					} else {
						if (mDeleteView.getVisibility() != VISIBLE) {
							mDeleteView.clearAnimation();
							mDeleteView.setVisibility(VISIBLE);
							// Starting from zero alpha and scale makes the overshoot interpolator
							// grow the icon from nothing.
							mDeleteView.setAlpha(0);
							mDeleteView.setScaleX(0);
							mDeleteView.setScaleY(0);
							mDeleteView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(500).setInterpolator(new AnticipateOvershootInterpolator()).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									mDeleteView.clearAnimation();
								}
							});
						}
					}
				} else {
					// With the icon turned off, it stays GONE and takes no space.
					mDeleteView.setVisibility(GONE);
				}
			}
		});

		// Starts INVISIBLE, keeping its space, when enabled. The watcher then shows it once text
		// is entered.
		mDeleteView.setVisibility(mShowClearIcon ? INVISIBLE : GONE);
		mDeleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
				mEditText.requestFocus();
			}
		});
	}

    /**
     * Attributes are read by index from R.styleable.LabeledTextEdit. The clear icon defaults to
     * off.
     */
    public final void readAttrs(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.LabeledTextEdit, 0, 0);
        mHintText = a.getString(0);
        mLabelText = a.getString(1);
	    mShowClearIcon = a.getBoolean(2, false);
        a.recycle();
    }

    /**
     * These methods forward to mEditText, so they work only after init has inflated the layout.
     */
    public void addTextChangedListener(TextWatcher watcher){
        mEditText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher){
        mEditText.removeTextChangedListener(watcher);
    }
    public void setOnEditorActionListener(android.widget.TextView.OnEditorActionListener l){
        mEditText.setOnEditorActionListener(l);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setText(char[] text, int start, int len) {
        mEditText.setText(text, start, len);
    }

    public void setText(int resid) {
        mEditText.setText(resid);
    }

    public void setText(int resid, android.widget.TextView.BufferType type) {
        mEditText.setText(resid, type);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text, android.widget.TextView.BufferType type) {
        mEditText.setText(text, type);
    }



}
