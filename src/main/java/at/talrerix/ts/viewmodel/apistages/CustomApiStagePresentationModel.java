/*
 * Holds a title and URL entered in the view, and on confirmation builds an ApiStage from them,
 * makes it the current stage through ApiCore and sends a BACK navigation event. The getters and
 * setters are the ones the binding adapter calls for titleText and urlText.
 */
package at.talrerix.ts.viewmodel.apistages;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class CustomApiStagePresentationModel extends BaseCompositionModel {

    public String titleText;
    public String urlText;

    /**
     * Both fields must be non-null and non-empty, otherwise the click does nothing. The URL is
     * checked again on the built stage, so nothing is set or sent unless the stage ends up with a
     * non-empty URL.
     */
    public void onSetCustomApiClick() {
        if (titleText != null && titleText.length() > 0 && urlText != null && urlText.length() > 0) {
            final ApiStage.Builder builder = new ApiStage.Builder();
            builder.stageName(titleText);
            builder.description("Custom stage");
            builder.url(urlText);
            final ApiStage stage = builder.build();
            if (stage.getUrl() != null && !"".equals(stage.getUrl())) {
                ApiCore.setStage(stage);
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
            }
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public String getUrlText() {
        return urlText;
    }

    public void setUrlText(String text) {
        urlText = text;
    }
}
