package at.talrerix.ts.ticketacquisition.pdf_download

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Environment

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Saves the PDF written by the given [PdfSaver] inside the /Download folder
 * and shows a notification about the downloaded ticket.
 * Used on Android 9.0 (Pie) (API-Level 28) & below.
 */
internal class PreQPdfTicketDownloader(
	pdfSaver: PdfSaver,
	context: Context,
	pdfName: String,
	builder: NotificationCompat.Builder,
	notificationManager: NotificationManager
) : PdfTicketDownloader(pdfSaver, context, pdfName, builder, notificationManager) {

	@Throws(IOException::class)
	override fun createPdf(pdfSaver: PdfSaver): Uri {
		// A file with the same name in Downloads is overwritten, because FileOutputStream
		// truncates by default.
		val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() +
			"/${pdfName}.pdf"

		pdfSaver.writePdfToStream(FileOutputStream(path))

		// The authority must match the provider declared with the package name plus
		// ".fileprovider", or getUriForFile throws.
		return FileProvider.getUriForFile(
			context,
			context.applicationContext.packageName + ".fileprovider",
			File(path)
		)
	}
}
