/*
 * Abstract byte source whose copyTo opens its own stream and the sink's, copies every byte across
 * and returns the count.
 */
package com.google.common.io;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public abstract class ByteSource {
    public abstract InputStream openStream() throws IOException;

    public long copyTo(ByteSink byteSink) throws IOException {
        long copied;
        Preconditions.checkNotNull(byteSink);
        Closer closer = Closer.create();
        try {
            // Registering both streams lets the finally block close them even when the copy
            // throws.
            copied = ByteStreams.copy(closer.register(openStream()), closer.register(byteSink.openStream()));
        } catch (Throwable th) {
            throw closer.rethrow(th);
        } finally {
            closer.close();
        }
        return copied;
    }

}
