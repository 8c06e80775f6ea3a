package com.google.common.io;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ByteSource {
    public abstract InputStream openStream() throws IOException;

    /**
     * Both streams are registered with the Closer, so each is closed even when opening the other
     * or copying fails. Returns the number of bytes copied.
     */
    public long copyTo(ByteSink byteSink) throws IOException {
        long jCopy;
        Preconditions.checkNotNull(byteSink);
        Closer closerCreate = Closer.create();
        try {
            jCopy = ByteStreams.copy((InputStream) closerCreate.register(openStream()), (OutputStream) closerCreate.register(byteSink.openStream()));
        } catch (Throwable th) {
            throw closerCreate.rethrow(th);
        } finally {
            closerCreate.close();
        }
        return jCopy;
    }

}
