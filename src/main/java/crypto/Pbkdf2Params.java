/*
 * A plain mutable holder that Pbkdf2Generator reads on each derivation; a null salt is treated
 * there as empty.
 */
package crypto;

/**
 * Holds the salt and iteration count used for PBKDF2 key derivation.
 */
public class Pbkdf2Params {

    public byte[] salt;
    public int iteration;

    /**
     * Only the salt and the iteration count are kept; the other arguments are ignored.
     *
     * @param salt      the salt used in computing the key
     * @param iteration the iteration count
     */
    public Pbkdf2Params(String name, String algParams, byte[] salt,
                     int iteration) {
        this.salt = salt;
        this.iteration = iteration;
    }
}
