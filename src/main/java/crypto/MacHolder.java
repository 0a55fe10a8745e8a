/*
 * Looks up a javax.crypto Mac by algorithm name and keeps it with that name and its output length
 * in bytes; an unknown name is rethrown as a RuntimeException.
 */
package crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

/**
 * A simple class for holding a Mac and the parameters related to it.
 */
public class MacHolder {
    public String algorithm;
    public Mac mac;
    public int macLength;

    public MacHolder(String algorithm) {
        this.algorithm = algorithm;
        try {
            mac = Mac.getInstance(algorithm);
            macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
