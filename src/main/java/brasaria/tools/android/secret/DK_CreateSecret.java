/*
 * Encodes and decodes text with DES in ECB mode and PKCS5 padding, carrying the ciphertext as
 * Base64. Both directions build their cipher the same way, so text encrypted with a key decrypts
 * only with that same key.
 */
package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The request encoding of the SDK's server protocol: DES with a string key, as Base64 text.
 */
public class DK_CreateSecret
{
	public static String EncryptByDESFromStringKey(String data, String key) throws Exception
	{
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	public static String DecryptByDESFromStringKey(String data, String key) throws Exception
	{
		// Trimming first lets a reply that ends in a newline or spaces still decode as Base64.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data.trim())), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception
	{
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the key's UTF-8 form, so a key shorter than 8 bytes
		// throws.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
