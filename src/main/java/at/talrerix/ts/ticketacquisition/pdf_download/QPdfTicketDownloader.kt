package at.talrerix.ts.ticketacquisition.pdf_download

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.core.app.NotificationCompat

import java.io.IOException

/**
 * Saves the PDF written by the given [PdfSaver] to the device and shows
 * a notification about the downloaded ticket.
 * On Android 10.0+ (API-Level 29) it uses the MediaStore API to save the PDF.
 */
@TargetApi(Build.VERSION_CODES.Q)
internal class QPdfTicketDownloader(pdfSaver: PdfSaver,
									context: Context, pdfName: String,
									builder: NotificationCompat.Builder,
									notificationManager: NotificationManager)
	: PdfTicketDownloader(pdfSaver, context, pdfName, builder, notificationManager)
{
	@Throws(IOException::class)
	override fun createPdf(pdfSaver: PdfSaver): Uri
	{
		val contentValues = ContentValues().apply {
			// Only the name is given; the MIME type lets MediaStore pick the extension.
			put(MediaStore.MediaColumns.DISPLAY_NAME, pdfName)
			put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
		}

		val resolver = context.contentResolver
		// A null insert result means no row was created, which is reported as an IOException so
		// callers handle it like a write failure.
		val uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
			?: throw IOException("MediaStore failed for some reason")

		// Open a stream to write the file
		val outputStream = resolver.openOutputStream(uri)
		pdfSaver.writePdfToStream(outputStream)

		// An update is sent after writing, with the name and type set at insert (a provider refuses empty values).
		resolver.update(uri, contentValues, null, null)

		return uri
	}
}
