package com.alletra.dealoftheday.uttility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts payment values for the gateway with the order's RSA public key.
 */
public class RSAUtility {

	/**
	 * key is the Base64 X.509 public key the merchant's GetRSA.php gives for the order; the result
	 * is the RSA/ECB/PKCS1Padding cipher text in Base64.
	 */
	public static String encrypt(String plainText, String key) {
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot encrypt with the given key", e);
		}
	}
}
