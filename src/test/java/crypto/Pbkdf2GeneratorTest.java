/*
 * Checks Pbkdf2Generator against the JDK's PBKDF2WithHmacSHA1. It compares keys for whole and
 * partial output lengths, a null salt, and an iteration count other than 1000.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;

public class Pbkdf2GeneratorTest {

    /**
     * The JDK reference, with 1000 iterations and the length given in bits, so 40 bytes is 320
     * bits.
     */
    private static byte[] jdkKey(String password, byte[] salt, int bytes) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, bytes * 8);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    private static byte[] derive(String password, byte[] salt, int bytes) {
        return new Pbkdf2Generator(new Pbkdf2Params("PBKDF2", null, salt, 1000))
                .deriveKey(password.toCharArray(), bytes);
    }

    @Test
    public void derivesTheSameKeyAsTheJdkForWholeAndPartialBlocks() throws Exception {
        byte[] salt = "pepper-salt".getBytes("US-ASCII");
        // SHA-1 blocks are 20 bytes. So 40 bytes is exactly two blocks, while 32 is one block plus
        // 12 bytes cut from the second.
        assertArrayEquals(jdkKey("secret", salt, 40), derive("secret", salt, 40));
        assertArrayEquals(jdkKey("secret", salt, 32), derive("secret", salt, 32));
    }

    @Test
    public void nullSaltWorksAsAnEmptyOne() {
        // A null salt must give the same key as an empty one.
        assertArrayEquals(derive("secret", new byte[0], 20), derive("secret", null, 20));
    }

    @Test
    public void usesTheCallersIterationCount() throws Exception {
        byte[] salt = "pepper-salt".getBytes("US-ASCII");
        // 2000 iterations and 160 bits, which is 20 bytes, so a fixed count of 1000 would give a
        // different key.
        PBEKeySpec spec = new PBEKeySpec("secret".toCharArray(), salt, 2000, 160);
        assertArrayEquals(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(),
                new Pbkdf2Generator(new Pbkdf2Params("PBKDF2", null, salt, 2000)).deriveKey("secret".toCharArray(), 20));
    }
}
