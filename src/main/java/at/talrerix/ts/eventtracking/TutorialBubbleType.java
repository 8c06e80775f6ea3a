/*
 * Each constant also carries an optional PlaceholderReplacement and two optional button actions.
 * The constant's name() builds both the wording keys and the tracked event names, so renaming a
 * constant changes the wordings it reads and the events it fires. getTitle() and getText() go
 * through the replacement when one is set, and otherwise straight to Wording. The overloads that
 * take names format the wording directly.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.wording.Wording;

/**
 * Tutorial bubbles: the event that may show one (if its rule is fulfilled), the event that hides
 * it, and its wordings under "#start.tutorialbubble.&lt;name&gt;.*". Show and dismiss are
 * tracked as events of their own.
 */
public enum TutorialBubbleType {
    /**
     * Several constants share one show event; each has its own rule instance.
     */
    TB0002(EventType.SHOW_SCREEN_02, null, new TutorialBubbleDisplayRule02()),
    TB0003(EventType.SHOW_SCREEN_02, null, new TutorialBubbleDisplayRule03()),
    TB0004(EventType.SHOW_SCREEN_02, null, new TutorialBubbleDisplayRule04()),
    TB0005(EventType.SHOW_SCREEN_02, null, new TutorialBubbleDisplayRule05()),
    TB0006(EventType.SHOW_SCREEN_04_BASIC, null, new TutorialBubbleDisplayRule06()),
    TB0007(EventType.SHOW_SCREEN_04_BASIC, null, new TutorialBubbleDisplayRule07()),
    TB0008(EventType.SHOW_SCREEN_04_BASIC, null, new TutorialBubbleDisplayRule08()),
    TB0009(EventType.SHOW_SCREEN_04_BASIC, null, new TutorialBubbleDisplayRule09()),
    TB0010(EventType.SHOW_SCREEN_04_BASIC, null, new TutorialBubbleDisplayRule10()),
    TB0011(EventType.SHOW_SCREEN_04_CONNDATA, null, new TutorialBubbleDisplayRule11()),
    TB0012(EventType.SHOW_SCREEN_04_BASIC, EventType.HEADER_PERSON_SELECT, new TutorialBubbleDisplayRule12(), NameReplacementMeTraveler.getInstance()),
    TB0013(EventType.SHOW_SCREEN_05_BASIC, null, new TutorialBubbleDisplayRule13()),
    TB0014(EventType.SHOW_SCREEN_05_BASIC, null, new TutorialBubbleDisplayRule14()),
    TB0015(EventType.SHOW_SCREEN_05_BASIC, EventType.HEADER_PERSON_SELECT, new TutorialBubbleDisplayRule15()),
    TB0016(EventType.SHOW_SCREEN_05_BASIC, null, new TutorialBubbleDisplayRule16()),
    TB0017(EventType.SHOW_SCREEN_05_BASIC, null, new TutorialBubbleDisplayRule17()),
    TB0020(EventType.SHOW_SCREEN_05_BASIC, EventType.HEADER_PERSON_SELECT, new TutorialBubbleDisplayRule20(), NameReplacementMeTraveler.getInstance()),
    TB0021(EventType.SHOW_SCREEN_P, null, new TutorialBubbleDisplayRule21()),
    TB0022(EventType.SHOW_SCREEN_P, EventType.PASSENGERSTRIPE_DELETE, new TutorialBubbleDisplayRule22()),
    TB0023(EventType.SHOW_SCREEN_05_ALLDATA, null, new TutorialBubbleDisplayRule23()),
    /**
     * The only constant with buttons, so its wordings need buttonOne and buttonTwo keys. Its
     * replacement is null, so title and text come straight from Wording.
     */
    TB0025(EventType.SHOW_SCREEN_01, null, new TutorialBubbleDisplayRule25(), null,
            new TutorialBubble25ButtonOneAction(), new TutorialBubble25ButtonTwoAction());

    public final EventType triggeringEventTypeShow;
    public final EventType triggeringEventTypeHide;
    /**
     * Rule instances are created once per constant and shared by every use of that constant.
     */
    public final Rule showRule;
    public final PlaceholderReplacement placeholderReplacement;
    public final TutorialBubbleButtonAction buttonOneAction;
    public final TutorialBubbleButtonAction buttonTwoAction;

    /**
     * The shorter constructors chain to the full one with null for the missing parts.
     */
    TutorialBubbleType(EventType show, EventType hide, Rule showRule) {
        this(show, hide, showRule, null);
    }

    TutorialBubbleType(EventType show, EventType hide, Rule showRule, PlaceholderReplacement placeholderReplacement) {
        this(show, hide, showRule, placeholderReplacement, null, null);
    }

    TutorialBubbleType(EventType show, EventType hide, Rule showRule, PlaceholderReplacement placeholderReplacement,
                       TutorialBubbleButtonAction buttonOneAction, TutorialBubbleButtonAction buttonTwoAction) {
        this.triggeringEventTypeShow = show;
        this.triggeringEventTypeHide = hide;
        this.showRule = showRule;
        this.placeholderReplacement = placeholderReplacement;
        this.buttonOneAction = buttonOneAction;
        this.buttonTwoAction = buttonTwoAction;
    }

    /**
     * Example: TB0025 and "title" give "#start.tutorialbubble.TB0025.title". The name keeps its
     * case here, unlike in the event names.
     */
    public final String wordingKey(String part) {
        return "#start.tutorialbubble." + name() + "." + part;
    }

    public EventType getTriggeringEventTypeShow() {
        return triggeringEventTypeShow;
    }

    public EventType getTriggeringEventTypeHide() {
        return triggeringEventTypeHide;
    }

    public Rule getShowRule() {
        return showRule;
    }

    /**
     * Example: TB0012 gives "show_tb0012", and getDismissEventName gives "tb0012_dismiss".
     */
    public String getShowEventName() {
        return "show_" + name().toLowerCase();
    }

    public String getDismissEventName() {
        return name().toLowerCase() + "_dismiss";
    }

    public void fireShowEvent() {
        EventTracking.fireEvent(getShowEventName());
    }

    public void fireDismissEvent() {
        EventTracking.fireEvent(getDismissEventName());
    }

    public String getTitle() {
        // The replacement gets the wording key, not the text, so it does its own lookup; getText
        // instead hands it text already looked up.
        return placeholderReplacement != null ? placeholderReplacement.doGetTitle(wordingKey("title")) : Wording.getString(wordingKey("title"));
    }

    /** Title with {0} = first name and {1} = last name. */
    public String getTitle(String firstName, String lastName) {
        // Ignores placeholderReplacement; the caller supplies the names.
        return Wording.getString(wordingKey("title"), firstName, lastName);
    }

    public String getText() {
        String text = Wording.getString(wordingKey("text"));
        return placeholderReplacement != null ? placeholderReplacement.doGetText(text) : text;
    }

    /** Text with {0} = the name. */
    public String getText(String name) {
        return Wording.getString(wordingKey("text"), name);
    }

    public boolean hasButtonOne() {
        return buttonOneAction != null;
    }

    public boolean hasButtonTwo() {
        return buttonTwoAction != null;
    }

    public String getButtonOneText() {
        // Null when the button has no action, so a button's text and action are always present
        // together.
        return hasButtonOne() ? Wording.getString(wordingKey("buttonOne")) : null;
    }

    public String getButtonTwoText() {
        return hasButtonTwo() ? Wording.getString(wordingKey("buttonTwo")) : null;
    }

    public TutorialBubbleButtonAction getButtonOneAction() {
        return buttonOneAction;
    }

    public TutorialBubbleButtonAction getButtonTwoAction() {
        return buttonTwoAction;
    }

    /** Decides whether a bubble is shown when its triggering event occurs. */
    public abstract static class Rule {
        public abstract boolean isFulfilled();
    }

    /** Fills placeholders of a bubble's title (given as wording key) and text (given as text). */
    public abstract static class PlaceholderReplacement {
        /**
         * Receives the title's wording key and returns the finished title.
         */
        public abstract String doGetTitle(String wording);

        /**
         * Receives the text already looked up and returns it with its placeholders filled.
         */
        public abstract String doGetText(String wording);
    }
}
