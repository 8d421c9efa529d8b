/*
 * Encrypts a string with an RSA public key given as Base64 text. encryptRsa loads the key through
 * loadPublicKey and encodes the text as UTF-8. It splits the bytes into blocks small enough for
 * one PKCS#1 block and joins the encrypted blocks into one byte array. Any failure goes to
 * ErrorReporter2 and the result is null instead of an exception.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * 用公钥加密
     */
    public static byte[] encryptRsa(String content, String publicKey) {
        ByteArrayOutputStream out = null;
        byte[] cipherText = null;
        try {
            // The key text must be Base64 of an X.509 SubjectPublicKeyInfo structure, as
            // loadPublicKey parses it.
            PublicKey publicKey1 = loadPublicKey("RSA", publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey1);
            // With UTF-8, the block limit counts bytes, not characters, so multi-byte characters
            // fill blocks faster.
            byte[] plainText = content.getBytes("UTF-8");
            int length = plainText.length;
            // The plaintext is cut into blocks of the cipher's block size (or, if it reports none,
            // the most one PKCS#1 v1.5 block can hold), and each block is
            // encrypted on its own. With a blockSize of 100, 250 bytes go as 100, 100 and 50.
            int blockSize = cipher.getBlockSize();
            if (blockSize <= 0) {
                // For a 2048-bit modulus this gives (2048 + 7) / 8 - 11 = 245 bytes, the padding
                // taking 11 of the 256.
                blockSize = (((RSAPublicKey) publicKey1).getModulus().bitLength() + 7) / 8 - 11;
            }
            out = new ByteArrayOutputStream();
            for (int offset = 0; offset < length; offset += blockSize) {
                int inputLen = (length - offset);
                if (inputLen > blockSize) {
                    inputLen = blockSize;
                }
                // Each block encrypts to a full modulus-length output, so 250 bytes under a
                // 2048-bit key give 2 blocks and 512 bytes of ciphertext.
                byte[] dofinal = cipher.doFinal(plainText, offset, inputLen);
                out.write(dofinal);
            }
            cipherText = out.toByteArray();
        } catch (Exception e) {
            ErrorReporter2.report(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorReporter2.report(e);
                }
            }
        }
        return cipherText;
    }

    public static PublicKey loadPublicKey(String algorithm, String publicKeyText) throws NoSuchAlgorithmException, Exception {
        // Parsing and algorithm errors propagate to the caller rather than being reported here.
        byte[] publicKeyBytes = Base64Util.decode(publicKeyText);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
        return publicKey;
    }
}
