/*
 * Shows a URL in a WebView; callers build the launching intent with getIntent, which stores the
 * Uri under the same key that onCreate reads back.
 */
package at.talrerix.ts.urlTest

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import at.ivb.tickets.R

internal class UrlTestActivity : AppCompatActivity()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_urltest)
		val webView = findViewById<WebView>(R.id.webView)

		// Missing extras, a missing URL entry or a non-Uri value each throw IllegalStateException,
		// so the activity fails before anything loads.
		val extras = checkNotNull(intent.extras) { "Bundle was null" }
		val url = checkNotNull(extras.get(URL)) { "Extra $URL was missing in bundle." }
		check(url is Uri) {
			"Extra $URL was available but type was different. Expected: ${Uri::class.java.simpleName} Actual: ${url.javaClass.simpleName}"
		}
		webView.loadUrl(url.toString())
	}

	companion object
	{
		private const val URL = "URL"

		@JvmStatic
		fun getIntent(context: Context, url: Uri) = Intent(context, UrlTestActivity::class.java).apply {
			putExtra(URL, url)
		}
	}
}
