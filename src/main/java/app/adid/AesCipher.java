package app.adid;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class that represents AES cipher
 */
public class AesCipher {

	private static final byte[] iv = {
		100, 23, 84, 114, 72, 0, 4, 97, 73, 97, 2, 52, 84, 102, 18, 32
	};

	/**
	 * Creates a new AES cipher
	 *
	 * @param key     The key to use
	 * @param mode    The mode, one of {@link Cipher#DECRYPT_MODE} or {@link Cipher#ENCRYPT_MODE}
	 * @return The cipher
	 * @throws InvalidAlgorithmParameterException If anything went wrong when creating the cipher
	 * @throws InvalidKeyException                If anything went wrong when creating the cipher
	 * @throws NoSuchAlgorithmException           If anything went wrong when creating the cipher
	 * @throws NoSuchPaddingException             If anything went wrong when creating the cipher
	 */
	private static Cipher createCipher(byte[] key, int mode) throws
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			NoSuchPaddingException {

		final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
		final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, secretKeySpec, ivParameterSpec);

		return cipher;
	}

	/**
	 * Decrypts the data
	 *
	 * @param key The key to use
	 * @param encrypted The data to decrypt
	 * @return The decrypted data
	 * @throws InvalidAlgorithmParameterException If anything went wrong when creating the cipher
	 * @throws InvalidKeyException                If anything went wrong when creating the cipher
	 * @throws NoSuchAlgorithmException           If anything went wrong when creating the cipher
	 * @throws NoSuchPaddingException             If anything went wrong when creating the cipher
	 * @throws BadPaddingException                If the supplied data is wrong, or wrong key
	 * @throws IllegalBlockSizeException          If the supplied data is wrong, or wrong key
	 */
	public static byte[] decrypt(byte[] key, byte[] encrypted) throws
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {

		Cipher cipher = createCipher(key, Cipher.DECRYPT_MODE);
		return cipher.doFinal(encrypted);
	}

	/**
	 * Encrypts the data
	 *
	 * @param key The key to use
	 * @param decrypted The data to encrypt
	 * @return The encrypted data
	 * @throws InvalidAlgorithmParameterException If anything went wrong when creating the cipher
	 * @throws InvalidKeyException                If anything went wrong when creating the cipher
	 * @throws NoSuchAlgorithmException           If anything went wrong when creating the cipher
	 * @throws NoSuchPaddingException             If anything went wrong when creating the cipher
	 * @throws BadPaddingException                If the supplied data is wrong
	 * @throws IllegalBlockSizeException          If the supplied data is wrong
	 */
	public static byte[] encrypt(byte[] key, byte[] decrypted) throws
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {

		Cipher cipher = createCipher(key, Cipher.ENCRYPT_MODE);
		return cipher.doFinal(decrypted);
	}
}
