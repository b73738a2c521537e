package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Talks XML over HTTP to the position server. Runs on the calling thread.
 */
public class QCHTTPClient {

	/**
	 * POSTs the request and keeps the answer. success is true when an answer came back; a network
	 * failure leaves it false with the reason in error.
	 */
	public static void SendDataToServer(String url, QCHttpMsg hmsg) {
		HttpURLConnection conn = null;
		try {
			byte[] data = hmsg.getReqString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				hmsg.setSuccess(false);
				hmsg.setError("服务器错误：" + conn.getResponseCode());
				return;
			}
			hmsg.setRespString(ReadAnswer(conn));
			hmsg.setSuccess(true);
		} catch (Exception e) {
			Log.d("FOLLOWME", "SendDataToServer->" + e.getMessage());
			hmsg.setSuccess(false);
			hmsg.setError("发送失败,网络故障：" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The answer's text, read whole.
	 */
	public static String ReadAnswer(HttpURLConnection conn) throws Exception {
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toString("UTF-8");
	}

	/**
	 * Reads the outcome of an answer: the first RESULT element, 0 being success. Any other result
	 * clears success and puts the ERROR text in error. A message already failed stays as it is.
	 */
	public static void AnalyzedResponse(QCHttpMsg hmsg) {
		if (!hmsg.getSuccess()) {
			return;
		}
		try {
			Element root = ParseResponse(hmsg);
			String result = root.getElementsByTagName("RESULT").item(0).getTextContent();
			if (!result.equals("0")) {
				NodeList error = root.getElementsByTagName("ERROR");
				hmsg.setSuccess(false);
				hmsg.setError(error.getLength() > 0 ? error.item(0).getTextContent() : "返回结果：" + result);
			}
		} catch (Exception e) {
			hmsg.setSuccess(false);
			hmsg.setError("解析XML文档错误！" + e.getMessage());
		}
	}

	/**
	 * Sends the request, reads the answer and tells the handler: what 0 on success, else what 1
	 * with the reason under "error".
	 */
	public static void SendAndReply(String url, QCHttpMsg hmsg, Handler handler) {
		SendDataToServer(url, hmsg);
		AnalyzedResponse(hmsg);
		Reply(hmsg, handler);
	}

	/**
	 * Tells the handler the outcome kept in hmsg: what 0 on success, else what 1 with the reason
	 * under "error".
	 */
	public static void Reply(QCHttpMsg hmsg, Handler handler) {
		Message msg = new Message();
		msg.what = hmsg.getSuccess() ? 0 : 1;
		msg.getData().putString("error", hmsg.getError());
		handler.sendMessage(msg);
	}

	/**
	 * The MSGBODY element of a successful answer. null when the message failed, or when the answer
	 * can't be read, which then fails the message.
	 */
	public static Element GetBody(QCHttpMsg hmsg) {
		if (!hmsg.getSuccess()) {
			return null;
		}
		try {
			return (Element) ParseResponse(hmsg).getElementsByTagName("MSGBODY").item(0);
		} catch (Exception e) {
			hmsg.setSuccess(false);
			hmsg.setError("解析XML文档错误！" + e.getMessage());
			return null;
		}
	}

	private static Element ParseResponse(QCHttpMsg hmsg) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(hmsg.getRespString()))).getDocumentElement();
	}
}
