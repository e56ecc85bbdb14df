/*
 * Turns X.509-encoded bytes into a DSA PublicKey using the SUN provider's KeyFactory.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class DsaPublicKeyParser {

	public PublicKey parsePublicKey(byte[] keyBytes)
			throws java.security.NoSuchAlgorithmException,
			java.security.NoSuchProviderException,
			java.security.spec.InvalidKeySpecException {
		X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);

		// Because the provider is named, getInstance throws NoSuchProviderException when SUN is
		// absent instead of choosing another provider.
		KeyFactory factory = KeyFactory.getInstance("DSA", "SUN");
		PublicKey pubKey = factory.generatePublic(spec);
		return pubKey;
	}
}
