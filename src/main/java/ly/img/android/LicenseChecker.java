/*
 * Decides whether a License may be used: validate runs verifyLicense, which rejects licenses
 * needing a newer SDK and checks an RSA signature over the raw content, then checkBundle, which
 * requires the Android platform and an allowed package name. Each LicenseInvalidException or
 * SignatureException is turned into a failed ValidationResult with a message, so callers of
 * validate never see these exceptions.
 */
package ly.img.android;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;

/**
 * Validates licenses: required SDK version, signature, platform and app identifier.
 */
public final class LicenseChecker {

	/**
	 * The platform string is matched ignoring case, so "Android" or "ANDROID" passes; only then is
	 * the app's package name checked against the identifiers the license allows.
	 */
	private void checkBundle(final License license) throws LicenseInvalidException {
		if (license.getPlatform().equalsIgnoreCase("android")) {
			if (!license.isAppIdentifierAllowed(ImgLySdk.getPackageName())) {
				throw new LicenseInvalidException(
						"The bundle identifiers that you specified in your license file do not match the app's bundle identifier."
								+ " Please update and redownload your license"
								+ " from your customer dashboard at "
								+ "https://www.vendor.example/login" + ".");
			}
		} else {
			throw new LicenseInvalidException("The license that you specified is for another platform."
					+ " Please download your license for the Android platform"
					+ " from your customer dashboard at "
					+ "https://www.vendor.example/login" + ".");
		}
	}

	/**
	 * Builds an RSA public key from the embedded Base64 X.509 key text, and returns null if the
	 * RSA algorithm or the key spec is rejected.
	 */
	private PublicKey getPublicKey() {
		final String pKeyString =
				"MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApyrjkkhdA7Si3lEBqQLD\n" +
						"8akWnd7jMCy7PQ5oKky4VDjHMFDR9cISLloI+X1bh/MJp71mdMWpYUfGl3A/Y3Og\n" +
						"03iKJMlrtcchDaSBI7oB7Dmr9sFfRdCKL4CbVPFQuGy4qj37dpESg61TCr7Poj50\n" +
						"Ff7b2idrnqB6uq5K4OrPYJyxa2QgI6VmSBJmp34xOC6YvTNK4iu2OsWsMtW2GkaR\n" +
						"0qD9Ge74ya4O354peaZGdaVvh01wJ7lT0eL0a6I8G5JzsfGRIZuavmzWb+fArGTW\n" +
						"0rONuD8jnXRwfsgmWAKIQgQgAeiIF9Y09H/zSSf5eb/NMKctOXcQ6qTUTBqW111x\n" +
						"Brhl5Ztmxs0SMNgMqxVP+9+tzsdomx4HucvF6GEwhtbmAB8hboWs/OjmmpvHnTUs\n" +
						"LkMcu37eCXidh0A+zEVIotmuO/LQS2rUz/1FbvWj5BFdn2Bp2QU2gCmoV+rak/sx\n" +
						"DFmc1jZTLsyD1foBAZ6uI7KIvaZ1NRx2cYYzzpUxH1fvk2bb4mnrZWcU0fALRJYP\n" +
						"1OLkVMMmsb0SOkNHUkwUzWMzhGpnkX8E4qvSMnqQCuluqQ3e5+f+xp4gf58EhvV0\n" +
						"2nqyQ+aSzxZsWDGlkUZG9GxRBAYPDkqQ7JGU/vWdjXu+FzsK3GbgjZTgKWSKvU3g\n" +
						"OIpYWB/GJLdzcHYyuOGxGF8CAwEAAQ==";
		try {
			// Base64.DEFAULT skips the newline characters embedded in the key text.
			final byte[] keyBytes = Base64.decode(pKeyString, Base64.DEFAULT);
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (final InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Validates the given license.
	 *
	 * @param license to validate.
	 * @return the validation result.
	 */
	public ValidationResult validate(final License license) {
		// Version and signature are checked before platform and bundle, so a tampered license
		// reports a signature problem rather than a bundle mismatch.
		try {
			verifyLicense(license);
			checkBundle(license);

			return new ValidationResult(true, null, license.getApiToken());
		} catch (final LicenseInvalidException e) {
			return new ValidationResult(false, e.getMessage(), null);
		} catch (final SignatureException e) {
			return new ValidationResult(false, "Signature of given license was invalid.", null);
		}
	}

	private void verifyLicense(final License license) throws SignatureException, LicenseInvalidException {
		// reject licenses that require a newer SDK version than this one
		try {

			// Parsed versions are compared, not raw strings, and the license is rejected only when
			// the running SDK orders before the minimum. A null minimum skips this check, and a
			// ParseException only prints a stack trace, so validation goes on.
			if ((license.minimumSdkVersion != null)
					&& (License.Version.parse(ImgLySdk.getSanitizedVersion()).compareTo(License.Version.parse(
					license.minimumSdkVersion)) < 0)) {
				throw new LicenseInvalidException("This license is designed for a newer version of the SDK");
			}
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		// Watermarked licenses return here, so their signature is never checked.
		if (license.isWatermarked()) {
			return;
		}

		boolean sigValid;
		final PublicKey publicKey = getPublicKey();
		final byte[] signatureBytes = Base64.decode(license.getSignature(), Base64.DEFAULT);
		// getBytes uses the platform default charset, UTF-8 on Android, and these bytes must match
		// exactly what was signed.
		final byte[] contentBytes = license.getRawContent().getBytes();

		try {
			final Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(publicKey);
			signature.update(contentBytes);
			// verify returns false on a mismatch; malformed signature bytes raise
			// SignatureException instead, which validate maps to its own message.
			sigValid = signature.verify(signatureBytes);
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
			sigValid = false;
		} catch (final InvalidKeyException e) {
			e.printStackTrace();
			sigValid = false;
		}

		// Algorithm or key errors have set sigValid to false, so they yield the same user-facing
		// message as a real mismatch.
		if (!sigValid) {
			throw new LicenseInvalidException("The signature of your license is not valid."
					+ " Please try to redownload your license from your customer dashboard at "
					+ "https://www.vendor.example/login" + ".");
		}
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to the LicenseChecker that
	 * created it.
	 */
	public class ValidationResult {
		Boolean valid;
		String message;

		ValidationResult(final Boolean valid, final String message, final String apiToken) {
			this.valid = valid;
			this.message = message;
		}

		/**
		 * Unboxes valid; every construction in this class passes a non-null literal.
		 */
		public boolean isValid() {
			return valid;
		}

		public String getMessage() {
			return message;
		}
	}
}
