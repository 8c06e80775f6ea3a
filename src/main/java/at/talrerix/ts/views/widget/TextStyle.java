/*
 * Keeps one typeface per style, loaded by init from the app's assets at ts_fonts/<name>.otf. init
 * must run before any getTypeface call, or getTypeface throws IllegalStateException. The loaded
 * typefaces live in the enum constants, so every user shares them.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.graphics.Typeface;

public enum TextStyle {
	Regular("FrutigerNextPro-Regular"),
	Light("FrutigerNextPro-Light"),
	Bold("FrutigerNextPro-Bold");

	public final String mName;

	public Typeface mTypeface;

	TextStyle(String name) {
		mName = name;
	}

	public Typeface getTypeface() {
		if (mTypeface == null) {
			throw new IllegalStateException(
					"TextStyles not initialized yet! please call init() first!");
		}
		return mTypeface;
	}

	public static final void init(Context context) {
		for (TextStyle ts : TextStyle.values()) {
			ts.mTypeface = Typeface.createFromAsset(context.getAssets(),
					"ts_fonts/" + ts.mName + ".otf");
		}
	}
}
