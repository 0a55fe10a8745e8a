package crypto;

/**
 * Holds the salt used for PBKDF2 key derivation.
 */
public class Pbkdf2Params {

    public byte[] salt;

    /**
     * Only the salt is kept; the other arguments are ignored.
     *
     * @param salt      the salt used in computing the key
     */
    public Pbkdf2Params(String name, String algParams, byte[] salt,
                     int iteration) {
        this.salt = salt;
    }
}
