package at.talrerix.ts.utils

import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<out T>> {

    /**
     * The event's contentIfNotHandled is read on each change, so the callback runs only when an
     * unhandled value is returned.
     */
    override fun onChanged(event: Event<out T>?) {
        // A null event or already handled content is ignored silently.
        event?.contentIfNotHandled?.let {
            onEventUnhandledContent(it)
        }
    }
}
