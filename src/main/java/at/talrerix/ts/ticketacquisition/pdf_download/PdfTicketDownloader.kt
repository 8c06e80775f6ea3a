package at.talrerix.ts.ticketacquisition.pdf_download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import at.talrerix.ts.utils.Utils

import java.io.IOException

/**
 * Saves the PDF written by the [pdfSaver] to the device and shows
 * a notification about the downloaded ticket.
 * Subclasses decide where the PDF is stored: the /Download folder
 * or the MediaStore (Android 10.0, API-Level 29, & above).
 */
internal abstract class PdfTicketDownloader(private val pdfSaver: PdfSaver,
											val context: Context, val pdfName: String,
											private val builder: NotificationCompat.Builder,
											private val notificationManager: NotificationManager)
{
	@Throws(IOException::class)
	fun createAndShowPdfTicket(notificationId: Int, notificationText: String)
	{
		// The file is written before the intent is built, so an IOException from storage stops
		// here and no notification or viewer is shown.
		val fileUri = createPdf(pdfSaver)
		val intent = Intent(Intent.ACTION_VIEW, fileUri)
		intent.setDataAndType(fileUri, "application/pdf")
		// The viewer app needs read permission on the content URI, since the file is exposed
		// through a provider rather than a raw path.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

		// The notification is posted and the viewer started only when a PDF reader can handle the
		// intent; without one the file is saved and nothing is opened.
		if (Utils.checkPDFReaderInstalled(context, intent))
		{
			showNotification(intent, notificationText, notificationId)
			context.startActivity(intent)
		}
	}

	abstract fun createPdf(pdfSaver: PdfSaver): Uri

	fun showNotification(intent: Intent, text: String, notificationId: Int)
	{
		// Shows the download notification
		builder.setContentText(text)

		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
		// notification always opens the latest file.
		val pendingIntent =
			PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
		builder.setContentIntent(pendingIntent)
		notificationManager.notify(notificationId, builder.build())
	}
}
