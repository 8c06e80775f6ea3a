/*
 * Draws a connection's sections as a horizontal strip of coloured blocks, each with an icon or its
 * category name and a coloured stripe along the bottom. setConnection stores the connection and
 * the reference duration and requests layout; onMeasure records the width in maxSize and calls
 * recalculateConnectionData, which derives minSize, maxElementSize and maxDuration. onDraw then
 * calls redrawContent, which places sections left to right through drawSectionView, records each
 * section's x-range in sectionGraphicalList and draws a shadow when sections run past the width.
 * Icons missing from CacheManager are fetched through a static map of pending observables shared
 * by every instance. The nested attribute classes let RoboBinding layouts set the connection
 * state, the shadow flag and the connection-page flag.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import at.talrerix.ts.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.core.CacheElement;
import at.talrerix.ts.core.CacheManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewVehiclesView extends View {
    public static final String TAG = NewVehiclesView.class.getSimpleName();

    //margin between vehicles
    public static final Integer SECTION_MARGIN = 3;

    /**
     * Bitmaps which are interesting in this view.
     */

    public int bottomStripeHeight;
    /**
     * Set in init from 3 dp and 4 dp; iconPadding is the gap above and below an icon, so an icon
     * is the view height minus twice this value tall.
     */
    public int iconPadding;
    /**
     * Shared by all instances: decoded once in init while still null, then stretched along the
     * right edge by drawShadow.
     */
    public static Bitmap shadow;

    /**
     * Fallback bar and font colour when the section's category supplies none.
     */
    public final int defaultColor = Color.parseColor("#ffffff");
    /**
     * Fallback section background when the category has no background colour.
     */
    public final int defaultBgColor = Color.parseColor("#f0f0f0");

    //paints
    public final Paint textPaint = new Paint();
    /**
     * paint fills backgrounds and bottom stripes, textPaint draws category names; both are reused
     * across draws, so every use sets its colour first.
     */
    public final Paint paint = new Paint();

    /**
     * Pending icon downloads keyed by icon id, shared by every instance so concurrent requests for
     * one icon subscribe to the same observable; entries leave on success or failure.
     */
    public static final Map<String, Observable<Drawable>> sLoadingIcons
            = Collections.synchronizedMap(new HashMap<String, Observable<Drawable>>());

    /**
     * When null, onMeasure skips recalculation and onDraw draws nothing.
     */
    public Connection connection;
    /**
     * Available width in pixels from the measured width; null or 0 means the view has not been
     * measured with a usable size yet.
     */
    public Integer maxSize;

    /**
     * Duration that maps to the full width in getTotalSpaceToUse: with maxSize 600 and this value
     * 120, a connection lasting 60 gets 300 px.
     */
    public long maxConnectionSize;
    /**
     * Notified with the section list whenever a redraw changes any recorded section range.
     */
    public VehicleRecalculate callback;
    /**
     * Switches the past test in redrawContent to the departure time of the whole connection.
     */
    public boolean isRTF;
    /**
     * When true every section is drawn disabled, and the date and scope checks are skipped.
     */
    public boolean isGrey;
    /**
     * Cleared by redrawContent once a section starts beyond maxSize while the shadow is enabled.
     */
    public boolean areAllFragmentsVisible = true;
    /**
     * Minimum section width, 20 dp; recalculateConnectionData raises it to 40 dp when a section's
     * icon id is "taxi".
     */
    public Integer minSize = ViewHelper.getPixelFromDp(getContext(), 20);

    // optimisation
    public int height = 0;
    /**
     * width and height are refreshed from the real size in onDraw; drawSectionView uses height for
     * rectangle bottoms and text size.
     */
    public int width = 0;

    /**
     * One x-range per section, index matching connection.getSections(); cleared by
     * setConnection(Connection, long) and filled or updated in redrawContent.
     */
    public final List<SectionGraphicalElement> sectionGraphicalList = new ArrayList<>();

    //when connection isn't null maxDuration has to be 0
    public int maxElementSize = 0;
    /**
     * Longest section duration, the denominator in calculateWidthSize.
     */
    public int maxDuration = 0;
    /**
     * Pixel gap added after each section in redrawContent.
     */
    public int margin = 0;

    /**
     * Stays true until tryResetVehiclesLayout invalidates with a nonzero width; afterwards that
     * method does nothing.
     */
    public boolean refreshConnection = true;

    /**
     * When false, overflowing sections get neither the shadow nor the onSegmentHidden
     * notification.
     */
    public Boolean drawShadowEnabled =  Boolean.TRUE;
    /**
     * on the connection page, sections are greyed out only depending on the connection being past
     * and the section being part of the reduction scope
     * */
    public boolean isFromConnectionPage = false;

    /**
     * Single listener for all instances; every read and write in this class happens while holding
     * STATIC_LISTENER_LOCK.
     */
    public static Listener staticListener;
    public static final Object STATIC_LISTENER_LOCK = new Object();


    /**
     * Every constructor runs init.
     */
    public NewVehiclesView(Context context) {
        super(context);
        init();
    }

    public NewVehiclesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewVehiclesView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Replaces the listener for every instance; passing null stops notifications.
     */
    public static void setListener(final Listener listener) {
        synchronized (STATIC_LISTENER_LOCK) {
            staticListener = listener;
        }
    }

    public boolean areAllFragmentsVisible() {
        return areAllFragmentsVisible;
    }

    /**
     * In edit mode it returns before the shadow is decoded, leaving the stripe height and padding
     * at 0.
     */
    public final void init() {
        if (isInEditMode()) {
            return;
        }
        bottomStripeHeight = (int) SystemUtils.convertDpToPixel(3);
        iconPadding = (int) SystemUtils.convertDpToPixel(4);
        if (shadow == null) {
            shadow = BitmapFactory.decodeResource(getResources(), R.drawable.shadow_top);
        }
    }

    public List<SectionGraphicalElement> getSectionGraphicalList() {
        return sectionGraphicalList;
    }

    /**
     * Returns null instead of throwing for an index below 0 or not below the list size.
     */
    public SectionGraphicalElement getSectionGraphicalElementAt(int index) {
        if (sectionGraphicalList != null && -1 < index && index < sectionGraphicalList.size()) {
            return sectionGraphicalList.get(index);
        }
        return null;
    }

    private String getLogTag() {
        return TAG;
    }

    /**
     * Resetting maxDuration and clearing the recorded ranges makes the next measure and draw
     * rebuild them; requestLayout leads to onMeasure, which recalculates.
     */
    public void setConnection(Connection connection, long duration) {
        this.connection = connection;
        this.maxConnectionSize = duration;

        maxDuration = 0;
        sectionGraphicalList.clear();
        requestLayout();
    }

    @Deprecated
    public void setConnection(Connection connection) {
        this.connection = connection;
        this.maxConnectionSize = connection.getDuration();

        maxDuration = 0;
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (connection != null) {
            tryResetVehiclesLayout();
        }
    }

    /**
     * With a known width it invalidates at once; otherwise it measures with 0 specs and reads the
     * width in a posted runnable, clearing refreshConnection only when that width is nonzero so a
     * later call can retry.
     */
    public final void tryResetVehiclesLayout() {
        if (!refreshConnection) {
            return;
        }
        // check for maxSize == 0 first!
        if(maxSize == null || maxSize == 0) {
            //measure view again and if maxSize is not still != 0 - do not invalidate it
            measure(0, 0);
            post(new Runnable() {
                @Override
                public void run() {
                    // Read after the posted delay, when the measure call above has completed.
                    maxSize = getMeasuredWidth();

                    if (maxSize != 0) {
                        invalidate();
                        refreshConnection = false;
                    }
                }
            });
        } else {
            invalidate();
            refreshConnection = false;
        }
    }
    /**
     * sections whose share of the duration is not bigger than the share of minSize in the available space keep minSize,
     * the rest of the space is partitioned again among the remaining sections by their duration.
     * Returns the width of the longest remaining section, but at least minSize.
     */
    public final int getMaxElementSize(Connection connections, int space, int minSize) {
        // A connection without sections is logged and yields 0.
        if (connections.getSections() == null || connections.getSections().size() == 0) {
            L.error(getLogTag(), "getMaxElementSize","connections null. epic fail. this should never happen");
            return 0;
        }
        //remove margins
        int validSpace = space - (connections.getSections().size() - 1) * ViewHelper.getPixelFromDp(getContext(), SECTION_MARGIN);
        //minimal percentages
        int minimalPercentage;
        //fix sized sections
        List<Section> fixedSiseSections = new ArrayList<>();
        //percentages sections. they will calculate with maxElement size
        List<Section> percentageSections = new ArrayList<>();
        int connectionDuration = 0;
        for (Section section : connections.getSections()) {
            connectionDuration += section.getDuration();
        }
        // Example: if the margin is 3 px, space 300 with three sections leaves 294; minSize 20
        // gives round(2000 / 294) = 7 percent. A total duration of 0 makes each share NaN, which
        // rounds to 0 and marks every section fixed.
        minimalPercentage = Math.round((float) minSize * 100 / (float) validSpace);
        //split the sections into fixed size and percentage sections
        for (Section section : connections.getSections()) {
            // Durations 5, 60 and 35 give shares 5, 60 and 35 percent, so only the first is fixed
            // at 7 percent or less.
            long fragmentPct = Math.round(((float) (section.getDuration()) * 100) / (float) connectionDuration);
            if (fragmentPct <= minimalPercentage) {
                fixedSiseSections.add(section);
            } else {
                percentageSections.add(section);
            }
        }

        // Each fixed section reserves exactly minSize: in the example 294 - 20 = 274 px remain.
        int newValidSpace = validSpace - (fixedSiseSections.size() * minSize);
        //space for section is too small
        if (newValidSpace <= 0) {
            return minSize;
        }
        int percentageDenominator = 0;
        int maxDuration = 0;
        for (Section section : percentageSections) {
            percentageDenominator += section.getDuration();
            if (section.getDuration() > maxDuration) {
                maxDuration = section.getDuration();
            }
        }
        // Reached when no section is proportional or all proportional durations are 0.
        if (percentageDenominator == 0) {
            return minSize;
        }

        //width of the longest percentage section
        int maxPct = Math.round(newValidSpace / 100f * (maxDuration * 100f / (float) percentageDenominator));
        if (maxPct > minSize) {
            return maxPct;
        }
        return minSize;
    }

    /**
     * maxSize must be set. A maxConnectionSize of 0 makes the float division infinite or NaN,
     * which Math.round turns into Integer.MAX_VALUE or 0.
     */
    public final int getTotalSpaceToUse(long duration) {
        return Math.round((float)maxSize * duration / (float)maxConnectionSize);
    }

    /**
     * The rectangle ends at maxSize and reaches 30 px above and 55 px below the view; any drawing
     * error is printed and reported through ErrorLoggingManager, so the rest of the draw still
     * runs.
     */
    public final void drawShadow(Canvas canvas) {
        try {
            canvas.drawBitmap(shadow, null, new Rect(maxSize - shadow.getWidth() + 20, -30, maxSize, height + 55), null);
        }catch (Exception e){
            e.printStackTrace();
            ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while drawing shadow in NewVehiclesView class",null,e,false);
        }
    }

    /**
     * The first request for an icon creates the download and stores it in sLoadingIcons; later
     * requests reuse that observable and subscribe to it again.
     */
    public final void fetchIcon(final String iconName) {
        Observable<Drawable> observable = sLoadingIcons.get(iconName);
        if (observable == null) {
            final Observable<Drawable> newObservable = DownloadServiceImpl.getInstance().loadTransportVehiclesIcon(iconName)
                    .observeOn(AndroidSchedulers.mainThread());
            observable = newObservable;
            sLoadingIcons.put(iconName, observable);
        }
        observable.subscribe(new Action1<Drawable>() {
                @Override
                public void call(final Drawable drawable) {
                    // Stores the icon in CacheManager keyed by the hash of its name, then drops
                    // the pending entry.
                    CacheManager.storeInCache(iconName.hashCode(), new CacheElement<BitmapDrawable>((BitmapDrawable)drawable));
                    sLoadingIcons.remove(iconName);
                    // Invalidating only when no downloads remain gives one redraw per batch of
                    // icons.
                    if (sLoadingIcons.size() == 0) {
                        L.error(getLogTag(), "all icons are loaded");
                        //keep this invalidate() here! we need to redraw puzzles
                        invalidate();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {
                    // On failure the pending entry is removed, so a later call for this icon
                    // starts a new download.
                    sLoadingIcons.remove(iconName);
                    L.error(getLogTag(), "Could not load Icon");
                }
            });
    }

    /**
     * A single section gets maxElementSize outright; otherwise width scales with duration against
     * the longest section and is floored. Example: duration 30, longest 60, maxElementSize 173
     * gives floor(86.5) = 86, and anything at or below minSize becomes minSize.
     */
    public final int calculateWidthSize(int duration, int maxConnectionDuration, int maxElementSize, int sectionListSize) {
        if (sectionListSize == 1) {
            return maxElementSize;
        }

        int elementSize = (int) Math.floor(((double)duration * (double)maxElementSize / (double)maxConnectionDuration));
        return elementSize <= minSize ? minSize : elementSize;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }

        maxSize =  getMeasuredWidth();

        if(connection != null) recalculateConnectionData();
    }

    /**
     * Takes effect on the next draw; no invalidate is issued here.
     */
    public void setIsRTF() {
        isRTF = true;
    }

    /**
     * Only a change of state triggers a redraw.
     */
    public void setVehicleToGrey(boolean toGrey) {
        if (isGrey == toGrey) {
            return;
        }
        isGrey = toGrey;
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (maxSize == null || getHeight() == 0 || getWidth() == 0 ||  connection == null) {
            return;
        }
        if (getWidth() != width || getHeight() != height) {
            height = getHeight();
            width = getWidth();
        }

        redrawContent(canvas);
    }

    /**
     * maxElementSize is computed with the current minSize before the loop may raise it to 40 dp,
     * so the raised value feeds calculateWidthSize in this pass and getMaxElementSize in the next.
     * Any exception is printed and swallowed, leaving the fields partly updated.
     */
    public final void recalculateConnectionData(){
        try {
            margin = ViewHelper.getPixelFromDp(getContext(), SECTION_MARGIN);
            int validSpace = getTotalSpaceToUse(connection.getDuration());
            maxElementSize = getMaxElementSize(connection, validSpace, minSize);
            if(connection.getSections() == null){
                L.error(getLogTag(), "recalculateConnectionData" ,"connections null. epic fail. this should never happen");
                return;
            }
            boolean hasRuftaxi = false;
            for (Section section : connection.getSections()) {
                if (section.getCategory() == null || section.getCategory().getIconId() == null) {
                    // no category icon to check
                } else if (!hasRuftaxi && "taxi".equals(section.getCategory().getIconId())) {
                    hasRuftaxi = true;
                    minSize = ViewHelper.getPixelFromDp(getContext(), 40);
                }
                // maxDuration only grows here; it returns to 0 only through setConnection.
                if (maxDuration == 0 || (maxDuration > 0 && maxDuration < section.getDuration())) {
                    maxDuration = section.getDuration();
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Each section is classed past or current, drawn at the running x position, and its range
     * recorded; overflow past maxSize is tracked for the shadow and listener.
     */
    public final void redrawContent(Canvas canvas) {
        if(connection == null || connection.getSections() == null){
            L.error(getLogTag(), "redrawContent", "connections null. epic fail. this should never happen");
            return;
        }
        int currentSectionX = 0;
        boolean fuckUp =false;
        boolean allFragmentsVisible = true;
        int sectionIndex = 0;
        boolean newFragmentGraphs = false;
        for (Section fragment : connection.getSections()){
            boolean isPast = false;

            if(!isGrey) {
                // Here a section counts as past when the whole connection is past or the section
                // lies outside the reduction scope.
                if(isFromConnectionPage){
                    /**
                     * for the connection page we just take the color if is is greyed (past) or not
                     */
                    if(!ConnectionHelper.isPastConnection(connection)
                            && ConnectionHelper.reductionScopeIsIncluded(connection, fragment)){
                        isPast = false;
                    }else{
                        isPast = true;
                    }
                }
                else {
                    boolean isPastNotValidFragment = false;

                    /**for RTF, sections count as past once the departure time has passed*/
                    if (isRTF) {
                        // A section counts as past once the departure, delayed if a delay date
                        // exists, is less than one second after now.
                        boolean inPast;
                        DateTime originDate = StationInfoHelper.getDepartureDelayDate(connection.getFrom()) != null ? StationInfoHelper.getDepartureDelayDate(connection.getFrom())
                                : StationInfoHelper.getDepartureDate(connection.getFrom());

                        DateTime dateTimeNow = DateUtils.getNow();
                        inPast = originDate.minusSeconds(1).isBefore(dateTimeNow);
                        isPastNotValidFragment = inPast;
                    } else {
                        // otherwise the date check is done via actual arrival date
                        if (DateUtils.isInPast(StationInfoHelper.getActualArrivalDate(fragment.getTo())) || !isTicketValidForSection(fragment)) {
                            isPastNotValidFragment = true;
                        }
                    }
                    // A section counts as past when it lies outside the reduction scope or
                    // isPastNotValidFragment is set.
                    if ((ConnectionHelper.isPastConnection(connection) && isPastNotValidFragment)
                            || !ConnectionHelper.reductionScopeIsIncluded(connection, fragment)
                            || isPastNotValidFragment) {
                        isPast = true;
                    }
                 }
            }

            // isGrey forces every section disabled regardless of isPast.
            final int currentConnectionWidth = drawSectionView(canvas, currentSectionX, fragment, (isGrey ? true : isPast), maxDuration, maxElementSize, connection.getSections().size());

            // A stored range is replaced only when its bounds differ, and an index with no entry
            // yet is appended; either change sets newFragmentGraphs.
            if (!sectionGraphicalList.isEmpty() && sectionIndex < sectionGraphicalList.size()) {
                SectionGraphicalElement sectionGraphicalElement = sectionGraphicalList.get(sectionIndex);
                if(sectionGraphicalElement == null) {
                    sectionGraphicalList.add(new SectionGraphicalElement(currentSectionX, currentSectionX + currentConnectionWidth));
                    newFragmentGraphs = true;
                } else if (sectionGraphicalElement.getStartX() != currentSectionX || sectionGraphicalElement.getEndX() != currentSectionX + currentConnectionWidth) {
                    sectionGraphicalList.set(sectionIndex, new SectionGraphicalElement(currentSectionX, currentSectionX + currentConnectionWidth));
                    newFragmentGraphs = true;
                }
            } else {
                sectionGraphicalList.add(new SectionGraphicalElement(currentSectionX, currentSectionX + currentConnectionWidth));
                newFragmentGraphs = true;
            }

            // Example with maxSize 300: a section from 290 to 330 overflows but stays partly
            // visible; the next, starting at 333, lies wholly outside and marks a hidden segment.
            if (currentSectionX + currentConnectionWidth > maxSize) {
                // some of the Vehicles are hidden (vehicle % x overflows)
                if (currentSectionX > maxSize) {
                    allFragmentsVisible = false;
                }
                fuckUp = true;
            }

            // The margin follows every section, including the last.
            currentSectionX += currentConnectionWidth + margin;
            sectionIndex++;
        }

        if (fuckUp && drawShadowEnabled) {
            drawShadow(canvas);
            if (!allFragmentsVisible) {
                areAllFragmentsVisible = false;
                synchronized (STATIC_LISTENER_LOCK) {
                    if (staticListener != null) {
                        staticListener.onSegmentHidden();
                    }
                }
            }
        }

        // Unchanged redraws do not notify the callback.
        if (callback != null && newFragmentGraphs) {
            callback.widthUpdated(connection.getSections());
        }

        synchronized (STATIC_LISTENER_LOCK) {
            // Called at the end of every draw that reaches this point, on the drawing thread.
            if (staticListener != null) {
                staticListener.onConnectionDrawn(connection);
            }
        }
    }
    /**
     * Gets the reductionScope list of the connection and compares every fragment from,to section indexes with the current section
     * If there is a match, it means that the fragment is valid!
     */
    public final boolean isTicketValidForSection(final Section section) {
        boolean isValid = false;
        // With no reduction scope every section is valid.
        if (!Utils.isNullOrEmpty(ConnectionUiData.getReductionScope(connection))) {
            for (Offers.Scope scope : ConnectionUiData.getReductionScope(connection)) {
                int fragIndexFrom = scope.getFrom().getSectionIdx();
                int fragIndexTo = scope.getTo().getSectionIdx();
                // Scope indices past the end of the section list are skipped, and sections are
                // matched by identity, so the argument must be an element of
                // connection.getSections().
                for (int i = fragIndexFrom; i <= fragIndexTo; i++) {
                    if (connection.getSections().size() <= i) {
                        continue;
                    }
                    if (connection.getSections().get(i) == section) {
                        isValid = true;
                        break;
                    }
                }
            }
            return isValid;
        }
        return true;
    }

    /**
     * draws a view which simulates a train
     */
    public final int drawSectionView(Canvas canvas, int left, Section section, boolean isDisabled, int maxDuration, int maxElementSize, int sectionListSize) {
        // The section's category must be non-null. Disabled sections use the disabled bar colour,
        // or the category background when that is null, for both font and stripe, and switch to
        // the "-disabled" icon variant unless the id is "walk" or already has that suffix.
        Integer barColor =  defaultColor;
        Integer backgroundColor = defaultBgColor;
        String iconId = null;

        if(section.getCategory().getBackgroundColor() != null){
            backgroundColor = section.getCategory().getBackgroundColor();
        }

        final Integer barDisabledColor = section.getCategory().getBarColorDisabled();
        Integer fontColor = defaultColor;
        final Integer backgroundColorDisabled = section.getCategory().getBackgroundColor();
        if (isDisabled) {
            fontColor = barDisabledColor != null ? barDisabledColor : backgroundColorDisabled;
            if (section.getCategory().getIconId() != null && (section.getCategory().getIconId().equals("walk") || section.getCategory().getIconId().contains("-disabled"))) {
                iconId = section.getCategory().getIconId();
            } else {
                iconId =  section.getCategory().getIconId() + "-disabled";
            }
            barColor = fontColor;
        } else {
            if(section.getCategory().getBarColor() != null) {
                barColor = section.getCategory().getBarColor();
            }

            if(section.getCategory().getFontColor() != null){
                fontColor = section.getCategory().getFontColor();
            }

            iconId = section.getCategory().getIconId();
        }

        // Width comes from calculateWidthSize, scaled against maxDuration and maxElementSize.
        int currentWidth = calculateWidthSize(section.getDuration() , maxDuration, maxElementSize, sectionListSize);

        //draw background
        paint.setColor(backgroundColor);
        canvas.drawRect(left, 0, left + currentWidth, height, paint);

        if(!Utils.isNullOrEmpty(section.getCategory().getIconId())) {
            //draw icon
            final BitmapDrawable disabledBitmapDrawable = (BitmapDrawable) CacheManager.getCacheData(iconId);
            if (disabledBitmapDrawable == null) {
                fetchIcon(iconId);
            } else {
                // The icon keeps its aspect ratio and is centred. Example: view height 48, padding
                // 4 and a 60x30 bitmap give 40 px tall and 80 px wide, and in a 100 px section it
                // starts 10 px in.
                int puzzleWidth = ((getHeight() - iconPadding * 2) * disabledBitmapDrawable.getIntrinsicWidth() / disabledBitmapDrawable.getIntrinsicHeight());
                int left1 = (currentWidth-puzzleWidth) / 2;
                canvas.drawBitmap(disabledBitmapDrawable.getBitmap(), null, new Rect(left1 + left, iconPadding, puzzleWidth + left1 + left, getHeight() - iconPadding), null);
            }
        }
        else{
            textPaint.setColor(fontColor);
            // Text is half the view height, centred horizontally with x clamped at -4 so long
            // names start at most 4 px left of the section; y centres the glyphs by averaging
            // ascent and descent.
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(height/2);

            String displayName = section.getCategory().getDisplayName();
            float textWidth = textPaint.measureText(displayName);

            int x = (currentWidth - (int)textWidth) / 2;
            x = Math.max(-4, x);
            int y = (int) (getHeight()/2 - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

            canvas.drawText(displayName, x + left, y, textPaint);
        }

        //draw bottom divider
        paint.setColor(barColor);
        // The stripe covers the bottom bottomStripeHeight pixels across the section width.
        canvas.drawRect(left, height-bottomStripeHeight, left + currentWidth, height, paint);
        return currentWidth;
    }

    public void setCallback(final VehicleRecalculate callback) {
        this.callback = callback;
    }

    /**
     * The section ranges themselves are read through getSectionGraphicalList.
     */
    public interface VehicleRecalculate {
        public void widthUpdated(List<Section> sections);
    }

    /**
     * if connection draw would be finished, listener gets instance of Connection in method onConnectionDrawn(Connection conn)
     * if some segments/categories cannot be drawn, listener method onSegmentHidden() is triggered
     */
    public interface Listener {
        public void onConnectionDrawn(Connection conn);
        public void onSegmentHidden();
    }

    /**
     * Passes the state's connection and duration to setConnection and clears the state's redraw
     * flag; a null pair or null state is ignored.
     */
    public static class ConnectionStateAttribute implements OneWayPropertyViewAttribute<NewVehiclesView, Pair<ConnectionState, Long>> {
        @Override
        public void updateView(final NewVehiclesView view, final Pair<ConnectionState, Long> value) {
            if(value != null && value.first != null){
                view.setConnection(value.first.getConnection(), value.second);
                value.first.setNeedToRedraw(false);
            }
        }
    }

    /**
     * Only sets the flag; the next draw applies it.
     */
    public static class ShadowAttribute implements OneWayPropertyViewAttribute<NewVehiclesView, Boolean> {
        @Override
        public void updateView(final NewVehiclesView view, final Boolean value) {
            view.drawShadowEnabled = value;
        }
    }

    /**
     * Only sets the flag; the next draw uses it to choose the past test.
     */
    public static class FromConnectionPageAttribute implements OneWayPropertyViewAttribute<NewVehiclesView, Boolean> {
        @Override
        public void updateView(final NewVehiclesView view, final Boolean value) {
            view.isFromConnectionPage = value;
        }
    }

    /**
     * Maps the layout attribute names connectionState, drawShadow and isFromConnectionPage to
     * their attribute classes.
     */
    public static class VehiclesViewBinding implements ViewBinding<NewVehiclesView> {
        @Override
        public void mapBindingAttributes(final BindingAttributeMappings<NewVehiclesView> mappings) {
            mappings.mapOneWayProperty(ConnectionStateAttribute.class, "connectionState");
            mappings.mapOneWayProperty(ShadowAttribute.class, "drawShadow");
            mappings.mapOneWayProperty(FromConnectionPageAttribute.class, "isFromConnectionPage");
        }
    }
}
