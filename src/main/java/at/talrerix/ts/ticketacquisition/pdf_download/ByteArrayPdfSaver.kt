/*
 * Writes a held PDF byte array to a stream; null streams are skipped.
 */
package at.talrerix.ts.ticketacquisition.pdf_download

import java.io.OutputStream

internal class ByteArrayPdfSaver(private val byteArray: ByteArray): PdfSaver
{

	override fun writePdfToStream(stream: OutputStream?)
	{
		stream?.write(byteArray)
	}
}
