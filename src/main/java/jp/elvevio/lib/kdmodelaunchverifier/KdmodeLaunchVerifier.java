/*
 * Checks that the hosting Activity was started by one specific launcher package. It is used by
 * building it with the Activity and then calling verify. The launching intent must carry a
 * "launchedBy" extra equal to that package name. Unless debug is requested, at least one installed
 * signature of that package, with the package name appended, must also SHA-1 hash to a fixed
 * lowercase hex value. verify runs the extra check first, and the signature lookup only runs when
 * the extra matches.
 */
package jp.elvevio.lib.kdmodelaunchverifier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KdmodeLaunchVerifier {
	private static final String kdmodPkgName = "jp.elvevio.kdmode";
	/**
	 * Compared with the output of SHA1, which is always lowercase hex, so this must be lowercase
	 * to ever match.
	 */
	private static final String packageSignature = "71da3f467cd33081e432d1b10b00023358d6e8bf";
	private Activity activity;

	public KdmodeLaunchVerifier(Activity activity){
		this.activity = activity;
	}

	/**
	 * KD Mode経由でlaunchされたかチェックします。
	 * @param isDebug デバッグモードの場合はSignatureチェックをbypassします。
	 * @return true:検証合格
	 */
	public boolean verify(boolean isDebug){
		boolean isValid = checkLaunchedFromKdmode(); 
		// The && short-circuits, so the package manager is never queried when the launchedBy extra
		// did not match.
		isValid = isValid && checkSignatureHash(isDebug);
		return isValid;
	}

	private boolean checkLaunchedFromKdmode(){
		Intent intent = activity.getIntent();
		String launcherPkgName = intent.getStringExtra("launchedBy");
		// The null test comes first, so an intent without the extra gives false instead of
		// throwing.
		boolean isValid = ((launcherPkgName != null) && (launcherPkgName.equals(kdmodPkgName))) ? true : false;
		return isValid;
	}

	private boolean checkSignatureHash(boolean isDebug){
		boolean isValid = true; 
		if (isDebug) {
			Log.d("KdmodeLaunchCheck", "Debug mode is true, So checking signature is bypassed."); 
			return isValid; 
		}
		PackageManager pm = activity.getPackageManager();
		try {
			// Reset before the lookup, so any caught exception (package not installed, digest
			// unavailable) makes the result false.
			isValid = false; 
			PackageInfo launcherPackageInfo = pm.getPackageInfo(kdmodPkgName,
					PackageManager.GET_SIGNATURES);
			// One matching signature is enough; the loop keeps going after a match but can only
			// set true.
			for (int i = 0; i < launcherPackageInfo.signatures.length; i++) {
				Signature signature = launcherPackageInfo.signatures[i];
				String sign = SHA1(signature.toCharsString() + kdmodPkgName);
				if(sign.equals(packageSignature)) {
					isValid = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return isValid;
	}

	private static String SHA1(String value) throws NoSuchAlgorithmException,
	UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA1");
		// ISO-8859-1 encodes one byte per character, so value.length() equals the byte count being
		// hashed.
		md.update(value.getBytes("iso-8859-1"), 0, value.length());
		byte[] sha1hash = md.digest();

		return convertToHex(sha1hash);
	}

	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {

			// The high nibble comes first, then the low one; for byte 0xA3 (-93) the masks give 10
			// then 3, appending "a3", even though the byte is negative.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;

			// two_halfs++ < 1 passes once (0) and fails once (1), so the body runs exactly twice
			// per byte.
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) :
					(char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}


}
