/*
 * Singleton publish bus of start-up milestones; send is a typed wrapper over sendEvent, and
 * subscribers see only events sent after they subscribe.
 */
package at.talrerix.ts.rxbus;

/**
 * Start-up milestones, e.g. the home composition being ready to handle the launch intent.
 */
public final class AppStartupBus extends GenericBus<AppStartupBus.StartupEventType> {

    public static final AppStartupBus INSTANCE = new AppStartupBus();

    public static AppStartupBus getInstance() {
        return INSTANCE;
    }

    public void send(StartupEventType eventType) {
        sendEvent(eventType);
    }

    public enum StartupEventType {
        HOME_VIEW_MODEL_COMPOSITION_READY
    }
}
