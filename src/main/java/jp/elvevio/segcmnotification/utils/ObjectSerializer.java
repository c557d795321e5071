/*
 * Converts a Serializable to Java serialization bytes and then to a single-line Base64 string, and
 * back again. Both directions use NO_WRAP, so a stored string decodes exactly as written.
 */
package jp.elvevio.segcmnotification.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferencesに保存できる文字列とオブジェクトの相互変換
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the object stream before its bytes are read.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * The caller casts the result; a class that cannot be found is reported as an IOException.
	 */
	public static Object deserialize(String str) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			// The stream is closed whether reading succeeds or fails.
			in.close();
		}
	}
}
