/*
 * A text view for a first and last name. When the view has a line-count limit and the name does
 * not fit on one line, it rewrites the text as two lines. Any name that alone still needs more
 * than one line is shortened and given an ellipsis. setNameList stores the names and sets the
 * combined text. onTextChanged copies that text into fullText and marks the view stale. The next
 * measure or draw then calls resetText to fit it. The programmaticChange flag stops resetText's
 * own setText from counting as new input.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import at.talrerix.ts.utils.Utils;

import java.lang.reflect.Field;
import java.util.List;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class FullNameTextView extends TsTextView {
    /**
     * Unshortened text last set from outside. resetText works from this rather than from the
     * displayed, possibly shortened text.
     */
    public String fullText;
    public String firstName;
    public String lastName;
    /**
     * True when fullText has changed and the displayed text has not yet been refitted.
     */
    public boolean isStale;
    /**
     * Line spacing is kept here because createWorkingLayout needs it to build a StaticLayout that
     * matches the view.
     */
    public float lineSpacingMultiplier;
    public float lineAdditionalVerticalPadding;
    /**
     * True only while resetText calls setText, so onTextChanged does not take the fitted text as a
     * new full text.
     */
    public boolean programmaticChange;

    public FullNameTextView(Context context) {
        super(context);
        isStale = true;
        lineSpacingMultiplier = 1;
        lineAdditionalVerticalPadding = 0;
    }

    public FullNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isStale = true;
        lineSpacingMultiplier = 1;
        lineAdditionalVerticalPadding = 0;
    }

    public FullNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isStale = true;
        lineSpacingMultiplier = 1;
        lineAdditionalVerticalPadding = 0;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (isInEditMode()) return;
        // Text set by resetText, and any text while no first name is known, is not treated as a
        // name to fit.
        if (programmaticChange || Utils.isNullOrEmpty(firstName)) {
            isStale = false;
        } else {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Refits before measuring so the measured height matches a possibly two-line text. Fitting
        // is skipped when both names are empty.
        if (isStale && !isInEditMode() && !(Utils.isNullOrEmpty(firstName) && Utils.isNullOrEmpty(lastName))) {
            resetText();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Checked again here for text changed between measure and draw.
        if (isStale && !isInEditMode() && !(Utils.isNullOrEmpty(firstName) && Utils.isNullOrEmpty(lastName))) {
            resetText();
        }
        super.onDraw(canvas);
    }

    /**
     * Reads TextView's private max-mode, maximum and LINES fields by reflection. It returns the
     * maximum when the limit is set as a line count. It returns -1 when there is no line-count
     * limit or reflection fails.
     */
    private int getMaxLineNumber() {
        try {
            Field mMaxMode = TextView.class.getDeclaredField("mMaxMode");
            mMaxMode.setAccessible(true);
            int maxMode = mMaxMode.getInt(this);
            Field mMaximum = TextView.class.getDeclaredField("mMaximum");
            mMaximum.setAccessible(true);
            int maximum = mMaximum.getInt(this);
            Field LINES = TextView.class.getDeclaredField("LINES");
            LINES.setAccessible(true);
            int LINESVALUE = LINES.getInt(this);
            return maxMode == LINESVALUE ? maximum : -1;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Fits fullText into the current width when a line limit exists. If the whole name wraps, the
     * text becomes the first name and, when present, the last name on separate lines. For example,
     * a full name that wraps but whose parts each fit one line is shown as those two parts one per
     * line. The shortened names overwrite the fields, so they stay shortened until setNameList
     * supplies new ones.
     */
    public final void resetText() {
        int maxLines = getMaxLineNumber();
        String workText = fullText;
        // With no text yet, or zero width before the first layout, nothing changes and the view
        // stays stale, so a later measure or draw retries.
        if (workText == null || getWidth() == 0) {
            return;
        }
        // Without a line-count limit the full text is shown unchanged.
        if (maxLines != -1) {
            Layout layout = createWorkingLayout(workText.trim());
            if (layout.getLineCount() > 1) {
                layout = createWorkingLayout(firstName.trim());
                if (layout.getLineCount() > 1) {
                    // Removes two characters per step, trimming spaces, until the name with an
                    // ellipsis fits on one line, then appends the ellipsis.
                    while (createWorkingLayout(" ..." + firstName).getLineCount() > 1) {
                        firstName = firstName.substring(0, firstName.length() - 2).trim();
                    }
                    firstName += " ...";
                }
                if (!Utils.isNullOrEmpty(lastName) && createWorkingLayout(lastName.trim()).getLineCount() > 1) {
                    while (createWorkingLayout(" ..." + lastName).getLineCount() > 1) {
                        lastName = lastName.substring(0, lastName.length() - 2).trim();
                    }
                    lastName += " ...";
                }
                if (!Utils.isNullOrEmpty(lastName)) {
                    workText = firstName+"\n"+lastName;
                } else workText = firstName;
            }
        }
        // Comparing with the current text avoids a setText, and the layout it triggers, when
        // nothing changed. The finally block clears the flag even if setText throws.
        if (!workText.equals(getText())) {
            programmaticChange = true;
            try {
                setText(workText);
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;
    }

    @SuppressWarnings("deprecation")
    public final Layout createWorkingLayout(String workingText) {
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
                - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineAdditionalVerticalPadding, false);
    }

    /**
     * Needs at least two entries, first name then last name. The text is set to both names joined
     * by a space, or to whichever one is non-empty. If both are empty the text stays as it was.
     */
    public void setNameList(List<String> nameList) {
        if (nameList == null) {
            return;
        }
        firstName = nameList.get(0);
        lastName = nameList.get(1);
        // Cleared so the following setText is taken in onTextChanged as the new full text.
        programmaticChange = false;
        if (!Utils.isNullOrEmpty(nameList.get(0)) && !Utils.isNullOrEmpty(nameList.get(1))) {
            setText(nameList.get(0) + " " + nameList.get(1));
        } else if (!Utils.isNullOrEmpty(nameList.get(0))) {
            setText(nameList.get(0));
        } else if (!Utils.isNullOrEmpty(nameList.get(1))) {
            setText(nameList.get(1));
        }
    }

    public static class FullNameTextViewBinding implements
            ViewBinding<FullNameTextView> {
        @Override
        public void mapBindingAttributes(
                BindingAttributeMappings<FullNameTextView> mappings) {
            mappings.mapOneWayProperty(UpdateNameAttribute.class, "updateName");
        }
    }

    public static class UpdateNameAttribute implements
            OneWayPropertyViewAttribute<FullNameTextView, List<String>> {
        @Override
        public void updateView(FullNameTextView view,
                               List<String> newValue) {
            // Lists rejected by Utils.isNullOrEmpty never reach setNameList, so the current name
            // stays.
            if (!Utils.isNullOrEmpty(newValue))
                view.setNameList(newValue);
        }
    }
}
