/*
 * Draws a month's day numbers and colours each one by whether a DateTimeValidator accepts that
 * day. The enabled flags sit in mValidityCache, guarded by a read-write lock, because a dedicated
 * HandlerThread writes them while drawing reads them. When the year or month changes,
 * refreshEnabledStates computes the flags inline or asks ValidationHandler to compute them on that
 * thread after a 500 ms delay. Partial results are published at each Sunday and the complete array
 * at the end, and results for a month the view no longer shows are discarded. A null validator or
 * a null cache means every day is enabled.
 */
package com.codetroopers.betterpickers.calendardatepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.codetroopers.betterpickers.R;
import com.codetroopers.betterpickers.validator.DateTimeValidator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDateTime;
import org.joda.time.MutableDateTime;

public class SimpleMonthView extends MonthView implements CalculateEnabledStateHandler {

	public final int mSelectableDayTextColor;
	public final int mSelectedDayTextColor;
	public final int mSundayTextColor;
	public final int mDisabledDayTextColor;
	public final int mDisabledSundayTextColor;
	public final int mDisabledToDayTextColor;

	public final Paint mDisabledDayPaint;

	/**
	 * Indexed by day minus one; null means all days are enabled.
	 */
	public boolean[] mValidityCache;

	public final DateTimeValidator mDateTimeValidator;
	public final ValidationHandler mValidationHandler;
	/**
	 * Each view owns one looper thread, ended in onDetachedFromWindow.
	 */
	public final HandlerThread mHandlerThread;

	public final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
	public final Lock mReadLock = mReadWriteLock.readLock();
	public final Lock mWriteLock = mReadWriteLock.writeLock();


	public interface OnProgressListener
	{
		void onUpdateProgress(final boolean[] pValidityCache);
	}

	public SimpleMonthView(final Context context, final DateTimeValidator pDateTimeValidator) {
		super(context);

		mDateTimeValidator = pDateTimeValidator;

		final Resources res = context.getResources();

		mSelectableDayTextColor = res.getColor(R.color.calendar_selectable_day_text);
		mSelectedDayTextColor = res.getColor(R.color.calendar_selected_day_bubble_text);

		mDisabledDayPaint = new Paint();
		mDisabledDayTextColor = res.getColor(R.color.calendar_disabled_day_text);
		mDisabledDayPaint.setColor(mDisabledDayTextColor);

		mSundayTextColor = res.getColor(R.color.calendar_sunday_text);
		mDisabledSundayTextColor = res.getColor(R.color.calendar_disabled_sunday_text);

		mDisabledToDayTextColor = res.getColor(R.color.calendar_disabled_today_text);

		mHandlerThread = new HandlerThread("SimpleMonth date validation thread");
		mHandlerThread.start();
		// Bound to that thread's looper, so handleMessage and the validation it triggers run off
		// the UI thread.
		mValidationHandler = new ValidationHandler(mHandlerThread.getLooper(), this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Each view starts its own validation thread; it ends with the view, so opening the picker
		// again does not leave the old threads running.
		mHandlerThread.quit();
	}

	public final boolean isEnabled(final int pDayNumber)
	{
		mReadLock.lock();
		try
		{
			// Day 1 maps to index 0.
			return mValidityCache == null || this.mValidityCache[pDayNumber - 1];
		}
		finally
		{
			mReadLock.unlock();
		}
	}

	@Override
	public void reuse() {
		super.reuse();
		// Drops queued validations so a reused view does not compute a month it no longer shows.
		mValidationHandler.removeAllPendingValidityUpdateRequests();
	}

	@Override
	public void setMonthParams(HashMap<String, Integer> pParams) {
		//refresh validations if year month has been changed.
		final int month = pParams.get("month").intValue();
		// Must be computed before super.setMonthParams overwrites mYear and mMonth; the same year
		// and month as before means no refresh.
		final boolean shouldUpdateEnableDateCache =
				!(pParams.get("year").intValue() == this.mYear &&
						month == this.mMonth);

		super.setMonthParams(pParams);

		if (shouldUpdateEnableDateCache)
		{
			// Runs after super so mYear, mMonth and mNumCells already describe the new month.
			refreshEnabledStates();
		}
	}

	public final void refreshEnabledStates() {
		if (mDateTimeValidator == null)
		{
			mWriteLock.lock();
			this.mValidityCache = null;
			mWriteLock.unlock();
		}
		else
		{
			mWriteLock.lock();
			try
			{
				// An all-false placeholder draws every day as disabled until validation results
				// arrive.
				this.mValidityCache = new boolean[mNumCells];
			}
			finally
			{
				mWriteLock.unlock();
			}
			// The validator decides per month whether to compute on the background thread.
			if (mDateTimeValidator.shouldQueryInBackgroundThread(this.mYear, this.mMonth))
			{
				mValidationHandler.requestValidityUpdate(this.mYear, this.mMonth);
			}
			else
			{
				// Synchronous path: computed on the calling thread and published as completed.
				refreshEnabledStates(calculateEnabledStateDays(null), true);
			}
		}
	}

	@Override
	public void refreshEnabledStates(final boolean[] pValidityCache, boolean pCompleted)
	{
		mWriteLock.lock();
		this.mValidityCache = pValidityCache;
		mWriteLock.unlock();
		// postInvalidate is used because this can run on the validation thread, not only the UI
		// thread.
		postInvalidate();
	}

	@Override
	public int getMonth()
	{
		return this.mMonth;
	}

	@Override
	public int getYear()
	{
		return this.mYear;
	}

	@Override
	public boolean[] calculateEnabledStateDays(final OnProgressListener pListener) {
		final int year = mYear;
		final int month = mMonth;
		// mMonth is 0-based while Joda months are 1-based, so mMonth 1 builds a date in February.
		MutableDateTime tempDateTime = new MutableDateTime(year, month + 1, 1, 0, 0, 0, 0);
		// Days in that month, for example 28 or 29 for February.
		final int numCells = tempDateTime.dayOfMonth().getMaximumValue();
		final boolean[] validityCache = new boolean[numCells];

		for (int i = 0; i < numCells; i++) {
			tempDateTime.setDayOfMonth(i + 1);
			validityCache[i] = mDateTimeValidator.isValidDay(tempDateTime);

			//update the UI for every week
			if (pListener != null && tempDateTime.getDayOfWeek() == DateTimeConstants.SUNDAY)
			{
				pListener.onUpdateProgress(validityCache);
			}

		}

		return validityCache;
	}

	@Override
	public void drawMonthDay(final Canvas canvas, final int year, final int month, final int day,
							 final int x, final int y, final int startX, final int stopX, final int startY, final int stopY, final boolean isDayInRange) {

		final boolean isSelectedDay = (mSelectedDay == day);
		// Sunday is checked through Joda with the same +1 month shift.
		final boolean isSunday = (new LocalDateTime(year, month + 1, day, 0, 0).getDayOfWeek() == DateTimeConstants.SUNDAY);
		// Each drawn day takes the read lock once.
		final boolean isEnabled = isEnabled(day);

		if (isSelectedDay) {
			canvas.drawCircle(x, y - (MINI_DAY_NUMBER_TEXT_SIZE / 3), DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
		}

		// Colour precedence is selected, then today, then Sunday, then a regular day; each except
		// the selected day has a disabled variant.
		if (isSelectedDay) {
			mMonthNumPaint.setColor(mSelectedDayTextColor);
		} else if (mHasToday && mToday == day) {
			if (isEnabled)
			{
				mMonthNumPaint.setColor(mTodayNumberColor);
			}
			else
			{
				mMonthNumPaint.setColor(mDisabledToDayTextColor);
			}
		} else if (isSunday) {
			if (isEnabled)
			{
				mMonthNumPaint.setColor(mSundayTextColor);
			}
			else
			{
				mMonthNumPaint.setColor(mDisabledSundayTextColor);
			}

		} else {
			if (isEnabled)
			{
				mMonthNumPaint.setColor(mSelectableDayTextColor);
			}
			else
			{
				mMonthNumPaint.setColor(mDisabledDayTextColor);
			}
		}

		// A fixed locale makes the digit formatting independent of the device locale.
		canvas.drawText(String.format(Locale.GERMAN, "%d", day), x, y, mMonthNumPaint);

	}

	public static class ValidationHandler extends Handler
	{

		/**
		 * The weak reference keeps a queued message from holding the view alive.
		 */
		public final WeakReference<CalculateEnabledStateHandler> mEnabledStateHandler;

		public ValidationHandler(final Looper pLooper, final CalculateEnabledStateHandler pEnabledStateHandler) {
			super(pLooper);
			mEnabledStateHandler = new WeakReference<>(pEnabledStateHandler);
		}

		private static final int REQUEST_UPDATE_VALIDITY_CACHE = 3;

		@Override
		public void handleMessage(final Message pMsg) {
			super.handleMessage(pMsg);

			switch (pMsg.what) {
				case REQUEST_UPDATE_VALIDITY_CACHE: {
					// arg1 and arg2 carry the year and month that were requested.
					final int year = pMsg.arg1;
					final int month = pMsg.arg2;
					final CalculateEnabledStateHandler simpleMonthView = mEnabledStateHandler.get();

					if (simpleMonthView != null)
					{
						final boolean[] resultDays = simpleMonthView
								.calculateEnabledStateDays(new OnProgressListener() {

									@Override
									public void onUpdateProgress(final boolean[] pValidityCache) {
										// A partial update is applied only if the view still shows
										// the requested month.
										if (simpleMonthView.getYear() == year && simpleMonthView.getMonth() == month)
										{
											simpleMonthView.refreshEnabledStates(pValidityCache, false);
										}
									}
								});

						if (simpleMonthView.getYear() == year && simpleMonthView.getMonth() == month)
						{
							// Publishes the full array, marked completed.
							simpleMonthView.refreshEnabledStates(resultDays, true);
						}
					}
				}
				break;
			}
		}

		public void requestValidityUpdate(final int year, final int month)
		{
			// Only the latest request survives, so several month changes within 500 ms compute
			// just the last month.
			removeAllPendingValidityUpdateRequests();

			final Message msg = Message.obtain(this, REQUEST_UPDATE_VALIDITY_CACHE,
					year, month);
			sendMessageDelayed(msg, 500);
		}

		public void removeAllPendingValidityUpdateRequests()
		{
			removeMessages(REQUEST_UPDATE_VALIDITY_CACHE);
		}
	}

}
