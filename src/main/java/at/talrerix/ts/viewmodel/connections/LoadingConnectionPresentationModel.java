/*
 * Supplies a loading spinner for a connection row: a rotation animation loaded once at
 * construction and a tinted spinner drawable, both read through the generated binding class.
 */
package at.talrerix.ts.viewmodel.connections;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.utils.DrawableHelper;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class LoadingConnectionPresentationModel extends BaseViewModel {
    public final Animation rotateAnimation;

    public LoadingConnectionPresentationModel() {
        // Loaded once here, so every getLoadingAnimation call returns this same object.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
    }

    public Animation getLoadingAnimation() {
        return rotateAnimation;
    }

    public Drawable getLoadingImage() {
        // Calls the helper on every read; unlike the animation, the result is not stored.
        return DrawableHelper.getDrawableByIdWithColorId(R.drawable.ic_spinner_small, R.color.misc_spinner);
    }
}
