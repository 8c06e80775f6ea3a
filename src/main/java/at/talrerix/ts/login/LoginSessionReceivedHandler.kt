/*
 * Runs when a session arrives. The session value itself is not read: the dialog's running flag is
 * reset, and the dialog resubscribes with the same context, progress group and credentials held in
 * this handler.
 */
package at.talrerix.ts.login

import android.content.Context

import androidx.constraintlayout.widget.Group

import at.talrerix.ts.api.core.model.ApiSession

import rx.functions.Action1

class LoginSessionReceivedHandler(
    private val dialog: LoginDialog,
    private val context: Context,
    private val progressBarContainer: Group?,
    private val username: String,
    private val password: String
) : Action1<ApiSession> {

    override fun call(session: ApiSession) {
        // The flag is cleared before resubscribing, so the next login on the bus is not seen as
        // still running.
        dialog.isLoginRunning.set(false)
        dialog.subscribeToLoginBus(context, progressBarContainer, username, password)
    }
}
