/*
 * Lets Glide read a ByteBuffer more than once by rewinding it to position zero before each
 * hand-off; the nested factory builds one rewinder per buffer and reports ByteBuffer as its data
 * type.
 */
package app.resource;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferResource implements DataRewinder {
    private final ByteBuffer buffer;

    /** Creates a new resource from the given {@link ByteBuffer}. */
    public ByteBufferResource (ByteBuffer buffer) { this.buffer = buffer; }

    @Override
    public ByteBuffer rewindAndGet () {
        ((Buffer)buffer).position(0);
        return buffer;
    }

    @Override
    public void cleanup () { }

    public static class Factory implements DataRewinder.Factory {
        public Factory () { }

        public DataRewinder create (ByteBuffer buffer) { return new ByteBufferResource(buffer); }

        /**
         * Casts without a check, so an argument that is not a ByteBuffer throws
         * ClassCastException.
         */
        @Override public DataRewinder build (Object buffer) { return create((ByteBuffer)buffer); }
        @Override public Class<ByteBuffer> getDataClass () { return ByteBuffer.class; }
    }
}
