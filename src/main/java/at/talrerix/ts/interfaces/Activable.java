package at.talrerix.ts.interfaces;

/**
 * Something that follows a model's activation lifecycle, see BaseViewModel#bindToActivation(Activable).
 */
public interface Activable {

    void activate(boolean firstActivation);

    boolean deactivate();
}
