/*
 * Keeps each language's wording strings up to date from a remote service, checking at most once a
 * day per language. checkLocalWordings asks isLocalWordingOutdated, which compares now with the
 * last-check timestamp in shared user prefs. If the wordings are outdated, it loads JSON on an IO
 * thread, parses it into a map, writes the raw JSON to a private file, hands the map to Wording,
 * and records the timestamp last. A failed load is only logged, so the timestamp stays old and a
 * later call tries again.
 */
package at.talrerix.ts.wording

import android.content.Context

import at.talrerix.ts.utils.L
import at.talrerix.ts.utils.SharedUserPrefsUtility
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import at.talrerix.ts.webservice.facades.WordingFacadeRestClient

import com.google.gson.stream.JsonReader

import java.io.IOException
import java.io.OutputStreamWriter
import java.io.StringReader
import java.util.concurrent.TimeUnit

import rx.schedulers.Schedulers

object RemoteWording {

    /**
     * One day is 86,400,000 ms.
     */
    private val MIN_INTERVAL_BETWEEN_UPDATES = TimeUnit.DAYS.toMillis(1)
    private val TAG = RemoteWording::class.java.simpleName

    /**
     * Created on first access, so the provider is only asked for the facade when a check first
     * needs it.
     */
    val wordingService: WordingFacadeRestClient by lazy {
        FacadeRestClientProvider.getInstance().getWordingFacade()
    }

    enum class UserLanguage private constructor(val language: String) {
        English("en"),
        German("de"),
        Italian("it");


        companion object {

            // falls back to English for unknown language codes
            @JvmStatic
            fun fromLanguage(language: String): UserLanguage {

                // The match is exact, so "fr" or "EN" fall through to English.
                for (lang in UserLanguage.values()) {
                    if (lang.language == language) {
                        return lang
                    }
                }
                return UserLanguage.English
            }
        }
    }

    fun isLocalWordingOutdated(userLanguage: String): Boolean {

        // Strict comparison: a check 25 hours ago gives 90,000,000 > 86,400,000 (true), while
        // exactly 24 hours gives false.
        return System.currentTimeMillis() - SharedUserPrefsUtility.getLastLDICheckTimestamp(userLanguage) > MIN_INTERVAL_BETWEEN_UPDATES
    }

    @JvmStatic
    fun checkLocalWordings(context: Context, userLanguage: UserLanguage, namespace: String) {

        if (isLocalWordingOutdated(userLanguage.language)) {

            wordingService.loadWordings(userLanguage.language, namespace)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ wordingJson ->
                        // parse json
                        val items = WordingParser().parseAndBuildMap(userLanguage.language, JsonReader(StringReader(wordingJson)))

                        // store it as file
                        storeResultInFile(context, "wordings_" + userLanguage.language + ".json", wordingJson)

                        // set wordings in static wording class
                        Wording.setWordings(userLanguage.language, items)

                        // Stamped only after parsing, storing and setting succeed, so an exception
                        // in those steps leaves the old timestamp and forces a retry.
                        SharedUserPrefsUtility.setLastLDICheckTimestampToNow(userLanguage.language)
                        L.debug(TAG, "updated local wordings")
                    }, { throwable ->
                        L.error(TAG, throwable.message.toString())
                    })
        } else {
            L.debug(TAG, "Wording is still good to go")
        }
    }

    @Throws(IOException::class)
    fun storeResultInFile(context: Context, fileName: String, content: String) {
        // MODE_PRIVATE replaces any earlier file of the same name, for example wordings_de.json.
        val outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
        val osw = OutputStreamWriter(outputStream)
        try {
            osw.write(content)
            osw.flush()
        } finally {
            try {
                // Closing the underlying stream suffices because the writer was flushed. A failure
                // here is printed, not rethrown.
                outputStream.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }

        }
    }
}
