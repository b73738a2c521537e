/*
 * Builds a multipart/form-data body by hand around a random boundary: eight text parts, then the
 * JPEG bytes as a PHOTO file part named photoId.jpg, then the closing delimiter. The answer is
 * read by QCHTTPClient.ReadAnswer on the same connection, and the finally block disconnects it on
 * success and failure alike.
 */
package com.zenvilio.followme.photo;

import android.util.Log;

import com.zenvilio.followme.communicate.QCHTTPClient;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传照片: one multipart/form-data POST with the photo's fields and the JPEG itself.
 */
public class QCHttpRequest {

	/**
	 * Returns the server's answer text, or "" when the upload could not be made.
	 */
	public static String Post(String url, String imsi, String imei, String longitude,
			String latitude, String remark, byte[] data, String photoId, String type,
			String tranid) {
		// Fresh for each call; the header and every delimiter below must use this same string.
		String boundary = "----" + UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			String[][] fields = { { "IMSI", imsi }, { "IMEI", imei }, { "LONGITUDE", longitude },
					{ "LATITUDE", latitude }, { "REMARK", remark }, { "PHOTOID", photoId },
					{ "TYPE", type }, { "TRANID", tranid } };
			for (String[] field : fields) {
				// Each part is a delimiter line, a Content-Disposition header, a blank line, the
				// value and CRLF, written as UTF-8 with no escaping of the value.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
						+ "\"\r\n\r\n" + field[1] + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"PHOTO\"; filename=\""
					+ photoId + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			// The leading CRLF ends the binary part, and the trailing "--" marks the last
			// delimiter.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return QCHTTPClient.ReadAnswer(conn);
		} catch (Exception e) {
			Log.d("FOLLOWME", "Post->" + e.getMessage());
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
