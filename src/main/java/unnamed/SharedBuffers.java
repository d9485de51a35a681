/*
 * Exposes one static byte array shared across the whole program.
 */
package unnamed;

public final class SharedBuffers {
    /**
     * Null until some caller assigns it.
     */
    public static byte[] buffer;
}
