/*
 * Checks a detached signature over a string with a given public key. The algorithm name, provider
 * name and charset are kept Base64-encoded and decoded through Base64Codec on each call. The
 * string's bytes in that charset are fed to Signature and checked against the stored signature
 * bytes.
 */
package unnamed;

import java.security.PublicKey;
import java.security.Signature;

public class SignatureVerifier {

    private final String encodedCharset = "VVRGOA==";
    private final String encodedSignatureAlgorithm = "U0hBMXdpdGhEU0E=";
    private final String encodedProvider = "U1VO";
    private final PublicKey publicKey;
    private final byte[] signature;

    public SignatureVerifier(byte[] signature, PublicKey publicKey) {
        this.publicKey = publicKey;
        this.signature = signature;
    }

    public boolean verify(String data) {
        boolean isValid = false;
        try {
            String signatureAlgo = Base64Codec.decode(encodedSignatureAlgorithm);
            String signatureProvider = Base64Codec.decode(encodedProvider);

            Signature sig = Signature.getInstance(signatureAlgo, signatureProvider);

            sig.initVerify(publicKey);

            String charset = Base64Codec.decode(encodedCharset);
            sig.update(data.getBytes(charset), 0, data.getBytes(charset).length);

            if (sig.verify(signature)) {
                isValid = true;
            }

        } catch (Exception ex) {
            ProgramConfig.logError(ex);
        }
        // Any exception, such as an unknown provider or an unsuitable key, is logged and leaves
        // the result false.
        return isValid;
    }
}
