/*
 * An empty RoboBinding presentation model that relies wholly on BaseCompositionModel.
 */
package at.talrerix.ts.viewmodel;

import at.talrerix.ts.core.BaseCompositionModel;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class StreamingPresentationModel extends BaseCompositionModel {
}
