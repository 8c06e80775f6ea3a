package at.talrerix.ts.login

import androidx.lifecycle.LiveData

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.auth.LoginRequest

class AutoLoginViewModel : LoginViewModel() {
    /**
     * Starts an automatic login, always with a fresh live data instance.
     */
    fun getAutoLoginLiveData(loginRequest: LoginRequest, isStartup: Boolean): LiveData<GenericDataWrapper<Any>>? {
        // This is never a user login, and the autologin flag makes getLoginLiveData create a new
        // live data every time.
        return getLoginLiveData(loginRequest, false, true, isStartup)
    }
}
