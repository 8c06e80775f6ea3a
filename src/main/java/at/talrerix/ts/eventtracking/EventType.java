/*
 * Enumerates the tracked user events. Each constant carries the lowercase string under which it is
 * stored and looked up, plus a flag saying whether it counts toward tutorial bubbles. Constants
 * built with one argument default to relevant. The two-argument form sets the flag only for
 * RELEVANT, so every constant that passes NOT_RELEVANT ends up false. fromEventName maps a stored
 * string back to its constant.
 */
package at.talrerix.ts.eventtracking;

/**
 * The type of an event.
 */
public enum EventType
{
    CONN_MONITOR_NEW ("conn_monitor_new"),
    CONN_SEARCH ("conn_search"),
    HAUSZUHAUS_SELECT ("hauszuhaus_select"),
    INFOCARD_VCVERL_NO ("infocard_vcverl_no"),
    PASSENGERSTRIPE_EXPAND ("passengerstripe_expand", TutorialBubbleRelevance.NOT_RELEVANT),
    PASSENGERSTRIPE_ME_REMOVE ("passengerstripe_me_remove"),
    PASSENGERSTRIPE_NOTME_REMOVE ("passengerstripe_notme_remove"),
    PASSENGERSTRIPE_DELETE ("passengerstripe_delete"),
    RESERV_GENERAL_SELECT ("reserv_general_select"),
    RESERV_SPECIFIC_SELECT ("reserv_specific_select"),
    CONN_REMEMBER ("conn_remember"),
    SHOW_CONN_BIKE ("show_conn_bike"),
    SHOW_CONN_NAVM ("show_conn_navm"),
    SHOW_CONN_RECOMM ("show_conn_recomm"),
    SHOW_SCREEN_00 ("show_screen00"),
    SHOW_SCREEN_01 ("show_screen01"),
    SHOW_SCREEN_02 ("show_screen02"),
    SHOW_SCREEN_03 ("show_screen03"),
    SHOW_SCREEN_04_BASIC ("show_screen04_basic"),
    SHOW_SCREEN_04_CONNDATA ("show_screen04_conndata"),
    SHOW_SCREEN_04_ALLDATA ("show_screen04_alldata"),
    SHOW_SCREEN_05_BASIC ("show_screen05_basic"),
    SHOW_SCREEN_05_ALLDATA ("show_screen05_alldata"),
    SHOW_SCREEN_06 ("show_screen06"),
    SHOW_SCREEN_07 ("show_screen07"),
    SHOW_SCREEN_08 ("show_screen08"),
    SHOW_SCREEN_09 ("show_screen09"),
    SHOW_SCREEN_F ("show_screenF"),
    SHOW_SCREEN_P ("show_screenP"),
    TIMETICKET_BUY ("timeticket_buy"),
    TIMETICKET_SELECT ("timeticket_select"),
    VMKS_CANCEL ("vmks_cancel"),
    HEADER_PERSON_SELECT ("header_person_select"),
    SCREEN_P_COLOR_SELECT ("screenP_color_select", TutorialBubbleRelevance.NOT_RELEVANT),
    INFOCARD_TICKET_RBGL_SELECT ("infocard_ticket_rbgl_select", TutorialBubbleRelevance.NOT_RELEVANT),
    TRAVELACTION_DISMISS ("travelaction_dismiss", TutorialBubbleRelevance.NOT_RELEVANT),
    RESERVATION_EXTRA_SELECT ("reservationextra_select"),
    RESERVATION_EXTRA_DESELECT ("reservationextra_deselect"),
    RESERVATION_OFFER_SELECT_DIRECT ("reservationoffer_selectdirect", TutorialBubbleRelevance.NOT_RELEVANT),
    RESERVATION_OFFER_SELECT_INDIRECT ("reservationoffer_selectindirect", TutorialBubbleRelevance.NOT_RELEVANT);

    /**
     * Holds the stored event string, such as "conn_search"; it differs from the enum's built-in
     * name(), which would return "CONN_SEARCH".
     */
    public final String name;
    public final boolean relevantForTutorialBubbles;

    private EventType(final String eventType)
    {
        // A null string fails while the enum class initialises, so any later access to EventType
        // would fail with an ExceptionInInitializerError.
        if (eventType == null)
            throw new IllegalStateException("name cannot be null");

        this.name = eventType;
        this.relevantForTutorialBubbles = true;
    }

    private EventType(final String eventType, TutorialBubbleRelevance tutorialBubbleRelevance)
    {
        if (eventType == null)
            throw new IllegalStateException("name cannot be null");

        this.name = eventType;
        this.relevantForTutorialBubbles = tutorialBubbleRelevance == TutorialBubbleRelevance.RELEVANT;
    }

    /**
     * Walks all constants in declaration order and returns the first whose stored string equals
     * eventName exactly and case-sensitively. For example "conn_search" gives CONN_SEARCH, while
     * "CONN_SEARCH" or an unknown string gives null, which callers must handle.
     */
    public static EventType fromEventName(final String eventName)
    {
        if (eventName == null)
            throw new IllegalArgumentException("eventName must not be null");

        for (EventType eventType : EventType.values())
        {
            if (eventType.name.equals(eventName))
                return eventType;
        }

        return null;
    }

    /**
     * Prints the stored string and the relevance flag rather than the constant name, e.g.
     * EventType{name='vmks_cancel', relevantForTutorialBubbles=true}.
     */
    @Override
    public String toString()
    {
        return "EventType{" +
                "name='" + name + '\'' +
                ", relevantForTutorialBubbles=" + relevantForTutorialBubbles +
                '}';
    }

    public String getEventName()
    {
        return name;
    }

    public boolean isRelevantForTutorialBubbles()
    {
        return relevantForTutorialBubbles;
    }

    /**
     * Used as the second constructor argument; only RELEVANT sets the flag to true.
     */
    public static enum TutorialBubbleRelevance
    {
        RELEVANT,
        NOT_RELEVANT
    }
}
