/*
 * Derives key bytes from a password in the PBKDF2 style. Each output block starts from an HMAC
 * over the salt plus a four-byte block number, feeds each result back in for the configured
 * iteration count, and XORs every result into the block. The salt and count come from the
 * Pbkdf2Params given at construction. The MacHolder is created on the first derivation and reused,
 * and is re-keyed with the password on every call.
 */
package crypto;

import java.security.InvalidKeyException;

import javax.crypto.spec.SecretKeySpec;

public class Pbkdf2Generator {
    public Pbkdf2Params params;
    public MacHolder hmac;

    public Pbkdf2Generator(Pbkdf2Params params) {
        this.params = params;
        hmac = null;
    }

    public byte[] deriveKey(char[] _password, int keySizeInBytes) {
        // convert char[] to byte[]
        _password.getClass(); // NPE
        // Each char keeps only its low eight bits, so characters above U+00FF are folded into the
        // key.
        byte[] password = new byte[_password.length];
        for (int i = 0; i < _password.length; i++)
            password[i] = (byte) (_password[i] & 0xFF);

        if (hmac == null) {
            params.getClass(); // NPE
            // The algorithm is always HmacSHA1; nothing in params selects it.
            hmac = new MacHolder("HmacSHA1");
        }

        hmac.getClass(); // NPE
        try {
            hmac.mac.init(new SecretKeySpec(password, hmac.algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }

        if (keySizeInBytes == 0)
            keySizeInBytes = hmac.macLength;
        byte[] salt = this.params.salt;

        if (salt == null)
            salt = new byte[0];

        // generate the derived key, i.e. fill derivedKey array
        int dkLen = keySizeInBytes;
        int macLength = hmac.macLength;
        // Block count rounds up: a dkLen of 32 with a 20-byte MAC gives 1 + 1 = 2 blocks and a
        // lastDkSize of 32 - 20 = 12.
        int n = (int)(dkLen / macLength + (dkLen % macLength > 0? 1 : 0));
        int lastDkSize = dkLen - macLength * (n - 1);
        byte[] dk = new byte[n * macLength];
        byte[] baseIdent = new byte[salt.length + 4];
        // put the salt into the the base byte builder:
        System.arraycopy(salt, 0, baseIdent, 0, salt.length);

        int destIndex = 0;
        for(int currBlockNo = 1; currBlockNo <= n; currBlockNo++) {
            int innerBlkSize = hmac.macLength;
            byte[] innerBlk = new byte[innerBlkSize];
            byte[] ident = new byte[baseIdent.length];
            System.arraycopy(baseIdent, 0, ident, 0, baseIdent.length);
            // add the current block number to the base building
            int baseLen = salt.length;
            // The block number is written big-endian; each byte cast keeps the low eight bits of
            // its quotient.
            ident[baseLen+0] = (byte) (currBlockNo / (256*256*256));
            ident[baseLen+1] = (byte) (currBlockNo / (256*256));
            ident[baseLen+2] = (byte) (currBlockNo / 256);
            ident[baseLen+3] = (byte) currBlockNo;

            // the caller's iteration count
            for (int i = 0; i < params.iteration; i++) {
                // Each round MACs the previous round's output, the first round MACing the salt
                // plus block number.
                ident = hmac.mac.doFinal(ident);
                for (int j = 0; j < innerBlkSize; j++) {
                    // apply block xor bit by bit:
                    innerBlk[j] ^= ident[j];
                }
            }

            System.arraycopy(innerBlk, 0, dk, destIndex, innerBlkSize);
            destIndex += macLength;
        }

        // In the 32-byte example the 40-byte buffer is cut to 32. When dkLen is a multiple of the
        // MAC length, dk is returned whole.
        if (lastDkSize < macLength) {
            byte[] dklr = new byte[dkLen];
            System.arraycopy(dk, 0, dklr, 0, dkLen);
            return dklr;
        } else return dk;
    }
}
