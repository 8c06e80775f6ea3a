package at.talrerix.ts.views.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.widget.validation.ValidatableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment mit ValidView-Elementen
 */
public class ValidatableFragment extends Fragment {

    public int mOverscrollOffset;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Converts a 50 dp margin to pixels once the activity exists, because the density comes
        // from the activity; until then the offset stays 0.
        mOverscrollOffset = ViewHelper.getPixelFromDp(getActivity(), 50);
    }

    /**
     * Prüft die eigabewerte auf validität
     * Bricht mit focus auf das erste invalide element ab
     * @return true, wenn validierung ok, sonst false
     */
    public boolean validateInputAndFocusInvalidsView() {
        
        // Only views that are shown count, so hidden fields never block validation.
        List<ValidatableView> validView = findValidateableViews();
        
        for(ValidatableView v : validView) {
            // Stops at the first invalid view in layout order; the views after it are not
            // validated, so their errors stay unchanged.
            if(!v.validateInputAndFocusInvalidView(false)) {
                final View view = (View) v;
                // Scrolling is delayed by 100 ms, presumably so layout after the error display
                // settles first; the method returns false before the scroll runs.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Grows the view's rectangle by the offset above and below. With 50 dp at
                        // density 2, a 40 px high view asks for top -100 and bottom 140.
                        Rect viewOffset = new Rect(0, mOverscrollOffset * -1, view.getWidth(), view.getHeight() + mOverscrollOffset );
                        view.requestRectangleOnScreen(viewOffset, false);
                    }
                }, 100);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Erstelle eine Liste mit allen Views die das Validatable Interface implementieren
     * @return Liste von ValidView
     */
    public final List<ValidatableView> findValidateableViews() {
        List<ValidatableView> validableViews = new ArrayList<ValidatableView>();
        // Starts at the fragment's root view; before onCreateView or after the view is destroyed
        // that root is null, and the search then adds nothing.
        findValidateableViews(getView(), validableViews);
        return validableViews;
    }
    
    /**
     * startet eine rekursive suche nach Views die das Validatable Interface implementieren
     * @param baseView Startpunkt der Suche
     * @param foundViews Liste mit Views
     */
    public final void findValidateableViews(View baseView, List<ValidatableView> foundViews) {
        // A matching view is not searched further, so validatable views nested inside another
        // validatable view are never collected.
        if(baseView instanceof ValidatableView && baseView.isShown()) {
            foundViews.add((ValidatableView)baseView);
        }
        else if (baseView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) baseView;
            for(int i=0; i<parent.getChildCount(); i++) {
                findValidateableViews(parent.getChildAt(i), foundViews);
            }
        }
            
    }
}
