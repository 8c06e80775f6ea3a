/*
 * Forces one Typeface onto the text range by setting it on the paint for both measuring and
 * drawing, so measured widths match what is drawn; these overrides do not use the family string
 * passed to the superclass.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import at.talrerix.ts.utils.TSTypeFaces;

/**
 * TypefaceSpan that draws its range in one of the app fonts (given as Typeface or as TSTypeFaces
 * number).
 */
public class TsTimeSpan extends TypefaceSpan {

	public final Typeface mTypeface;

	public TsTimeSpan(String family, Typeface typeface) {
		super(family);
		mTypeface = typeface;
	}

	public TsTimeSpan(Context context, String family, int fontNumber) {
		this(family, TSTypeFaces.getTypeFace(context, fontNumber));
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}
}
