/*
 * Turns single taps on RecyclerView rows into item-click callbacks. onInterceptTouchEvent finds
 * the row under the touch and feeds the event to a GestureDetector that signals only a completed
 * single tap. It then uses getAllChildren to check whether the row, or any view inside it, has its
 * own click listener. The OnItemClickListener is called with the row and its adapter position only
 * when none does.
 */
package at.talrerix.ts.views.recyclerview.v2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerItemClickListener implements androidx.recyclerview.widget.RecyclerView.OnItemTouchListener {

    public GestureDetector mGestureDetector;
    public OnItemClickListener mListener;

    public interface OnItemClickListener{
    	/**
    	 * This method catches clicks for items. It should return true if the click 
    	 * is absorbed by the clicked view or its children.
    	 */
        public boolean onItemClick(View view, int position);
     
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        // Because onSingleTapUp returns true, mGestureDetector.onTouchEvent returns true on the up
        // event of a tap, not on down or move events.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override 
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override 
    public boolean onInterceptTouchEvent(androidx.recyclerview.widget.RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector only sees events that land on a row while a
        // listener is set.
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
        	boolean isClickableView = false;
        	
        	// Views with their own click listener handle the tap themselves
        	for (View singleChildView : getAllChildren(childView)) {
        		isClickableView = singleChildView.hasOnClickListeners();
        		if(isClickableView) {
        			break;
        		}
        	}
        	
        	if(!isClickableView) {
        		// The position is -1 (NO_POSITION) when the row has no adapter position, and the
        		// listener's return value becomes the intercept result.
        		return mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        	}
            
        }
        return false;
    }

    @Override 
    public void onTouchEvent(androidx.recyclerview.widget.RecyclerView view, MotionEvent motionEvent) { }
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
	
	/**
	 * Walks the tree breadth-first and includes v itself; for example, a row holding a TextView
	 * and a Button yields [row, TextView, Button].
	 */
	public final List<View> getAllChildren(View v) {

	    if (!(v instanceof ViewGroup)) {
	        List<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);

	        return viewArrayList;
	    }

	    List<View> result = new ArrayList<View>();

	    ViewGroup vg = (ViewGroup)v;
	    List<View> viewArrayList = new ArrayList<View>();
	    viewArrayList.add(vg);


	    while (!viewArrayList.isEmpty()) {

	        View child = viewArrayList.remove(0);

	        result.add(child);

	        if (!(child instanceof ViewGroup)) continue;
	        vg = (ViewGroup)child;

	        int sizeOfVg = vg.getChildCount();
	        for (int i=0; i<sizeOfVg; i++) {
	            viewArrayList.add(vg.getChildAt(i));
	        }

	    }

	    return result;
	}  
}
