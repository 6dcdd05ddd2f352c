/*
 * Stands in for the native memory allocator with a sorted map from made-up base addresses to Java
 * byte arrays. Allocation hands out rising addresses with a 16-byte gap between chunks. Each copy
 * or read finds the chunk that starts at or below the given address and uses the difference as an
 * array index. Every map access happens under the map's lock.
 */
package com.android.senba;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * Host part: Fresco 0.9.0 keeps fetched bytes in native memory through a library that can't load in the JVM.
 * Here each chunk is a Java byte array at a made-up address, so addresses plus offsets work as Fresco uses them.
 */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

    /**
     * A TreeMap is needed so that floorEntry can find which chunk owns an address that falls
     * inside it.
     */
    private static final TreeMap<Long, byte[]> MEMORY = new TreeMap<>();
    /**
     * Only ever grows, so a freed chunk's address is never handed out again.
     */
    private static long nextAddress = 16;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        synchronized (MEMORY) {
            long address = nextAddress;
            MEMORY.put(address, new byte[size]);
            // Example: allocating 100 bytes and then 50 gives bases 16 and 132, and leaves
            // nextAddress at 198. An address from 116 to 131 still resolves to the first chunk but
            // lies past its array, so arraycopy throws instead of touching the second chunk.
            nextAddress += size + 16;
            return address;
        }
    }

    @Implementation
    protected static void nativeFree(long address) {
        synchronized (MEMORY) {
            MEMORY.remove(address);
        }
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        synchronized (MEMORY) {
            // Example: address 40 falls in the chunk at 16, so the copy starts at index 24. There
            // is no range check here, so System.arraycopy throws if count runs past the array.
            Map.Entry<Long, byte[]> chunk = MEMORY.floorEntry(address);
            System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), array, offset, count);
        }
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        synchronized (MEMORY) {
            Map.Entry<Long, byte[]> chunk = MEMORY.floorEntry(address);
            System.arraycopy(array, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
        }
    }

    @Implementation
    protected static void nativeMemcpy(long destination, long source, int count) {
        // The source is read in full before the destination is written, so overlapping ranges in
        // one chunk come out as memmove would produce them.
        byte[] bytes = new byte[count];
        nativeCopyToByteArray(source, bytes, 0, count);
        nativeCopyFromByteArray(destination, bytes, 0, count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        synchronized (MEMORY) {
            Map.Entry<Long, byte[]> chunk = MEMORY.floorEntry(address);
            // Uses the same floorEntry lookup as the copy methods, reading one byte.
            return chunk.getValue()[(int) (address - chunk.getKey())];
        }
    }
}
