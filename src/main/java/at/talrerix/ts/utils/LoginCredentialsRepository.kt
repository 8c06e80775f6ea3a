/*
 * Stores and clears the login username and password through one shared SecurePreferences instance,
 * each under its own fixed preferences key. Reads return null when the key pair or the entry is
 * missing. removeCredentials clears both entries but leaves the keystore key pair in place.
 */
package at.talrerix.ts.utils

import android.content.Context

object LoginCredentialsRepository {

    private val securePreferences: SecurePreferences = SecurePreferences()

    fun setUsername(username: String, context: Context) {
        securePreferences.putSecret(username, "KEY_USERNAME", context)
    }

    fun getUsername(context: Context): String? {
        return securePreferences.getSecret("KEY_USERNAME", context)
    }

    fun removeUsername(context: Context) {
        securePreferences.removeSecret("KEY_USERNAME", context)
    }

    fun setPassword(password: String, context: Context) {
        securePreferences.putSecret(password, "KEY_PASSWORD", context)
    }

    fun getPassword(context: Context): String? {
        return securePreferences.getSecret("KEY_PASSWORD", context)
    }

    fun removePassword(context: Context) {
        securePreferences.removeSecret("KEY_PASSWORD", context)
    }

    fun removeCredentials(context: Context) {
        removeUsername(context)
        removePassword(context)
    }
}
