/*
 * Callback contract whose implementers write a PDF's bytes into a stream.
 */
package at.talrerix.ts.ticketacquisition.pdf_download;

import java.io.IOException;
import java.io.OutputStream;

public interface PdfSaver {
    void writePdfToStream(OutputStream outputStream) throws IOException;
}
