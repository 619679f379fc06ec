/*
 * Wraps a byte array so Glide can treat it as a loaded resource whose size is the array's length.
 */
package app.resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource {
    private final byte[] bytes;

    public ByteArrayResource (byte[] bytes) {
        // A null array fails here, at construction, so getSize and get never see null.
        this.bytes = (byte[]) Preconditions.checkNotNull(bytes);
    }

    @Override public Class<byte[]> getResourceClass () { return byte[].class; }
    @Override public byte[] get () { return bytes; }
    @Override public int getSize () { return bytes.length; }
    @Override public void recycle () { }
}
