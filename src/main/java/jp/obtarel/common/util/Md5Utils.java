package jp.obtarel.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digits come from the unsigned value of each byte, two per byte, so a byte of -1 becomes 255
 * and prints as ff, and a byte of 5 prints as 05.
 */
public class Md5Utils
{
	public static String md5Hex(String text)
	{
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			byte[] rawdata = digest.digest();
			for (int i = 0; i < rawdata.length; i++) {
				int b = rawdata[i];
				if (b < 0)
					b += 0x100;
				if (b < 0x10)
					sb.append('0');
				sb.append(Integer.toHexString(b));
			}
		} catch (NoSuchAlgorithmException e) {
			AppLogger.error(e);
			return null;
		}
		return sb.toString();
	}

}
