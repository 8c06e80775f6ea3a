/*
 * Adapts RoboBinding item models to the base view model: the final updateData simply forwards each
 * item and its context to onUpdateData, which subclasses implement.
 */
package at.talrerix.ts.core;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public abstract class BaseItemPresentationModel<T> extends BaseViewModel implements ItemPresentationModel<T> {


    @Override
    final public void updateData(T data, ItemContext itemContext) {
        onUpdateData(data, itemContext);
    }

    public abstract void onUpdateData(T data, ItemContext itemContext);

}
