package app.resource;

import b0.j_2;

import h.v_2;

/**
 * Holds the given array as is; size is the array length.
 */
public class ByteArrayResource implements v_2 {
    private final byte[] bytes;

    public ByteArrayResource (byte[] bytes) {
        this.bytes = (byte[]) j_2.d(bytes);
    }

    @Override public Class<byte[]> getResourceClass () { return byte[].class; }
    @Override public byte[] get () { return bytes; }
    @Override public int getSize () { return bytes.length; }
    /**
     * Nothing to release; the array stays usable.
     */
    @Override public void recycle () { }
}
