/*
 * Stand-in for the app's position server, which this repository does not have. It speaks the
 * app's XML over HTTP on 127.0.0.1, answers every message the app sends from the data seeded in
 * seed.xml beside it, keeps in memory what it is sent, stores photo uploads and serves the update
 * package, or a stored upload's JPEG to a GET of /photo/<PHOTOID>. A broken rule or an unknown
 * message is answered with RESULT 1 and an ERROR text.
 *
 * Alone:      java stubs/server/positionserver/PositionServer.java [port]     (default 9876)
 * In a test:  PositionServer.start(0, PositionServer.SEED).getPort()
 */
package positionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PositionServer {

	public static final File SEED = new File("stubs/server/positionserver/seed.xml");

	/** Items per page of a list download. */
	static final int PAGE = 2;

	/** The list downloads: message and the item elements it pages through. */
	private static final Map<String, String[]> LISTS = new HashMap<String, String[]>();
	static {
		LISTS.put("wqdlcheckpos", new String[] { "CHECKPOS" });
		LISTS.put("readcustkind", new String[] { "KIND" });
		LISTS.put("readcustgrade", new String[] { "GRADE" });
		LISTS.put("wqdlcustomer", new String[] { "CUST" });
		LISTS.put("wqdlproduct", new String[] { "PRODUCT" });
		LISTS.put("wqdlproductkind", new String[] { "PKIND" });
		LISTS.put("wqdlworkstate", new String[] { "WORKSTATE" });
		LISTS.put("wqdlvisititem", new String[] { "WORKITEM", "WORKITEMRESULT" });
		LISTS.put("wqdlprovince", new String[] { "PROVINCE" });
		LISTS.put("wqdlmeetingtype", new String[] { "MEETINGTYPE" });
		LISTS.put("wqdlcostkind", new String[] { "COSTKIND" });
	}

	private final HttpServer http;

	/** Seeded items by element name, each an element's attributes; sent customers join CUST. */
	private final Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();

	/** Fixed answer bodies by message (wqdlparameter, wqgetversion). */
	private final Map<String, String> answers = new HashMap<String, String>();

	/** Messages answered RESULT 1 with the given ERROR, whatever they hold. */
	private final Map<String, String> refusals = new HashMap<String, String>();

	/** Every request accepted, by message: its body's fields. */
	private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

	/** How far each SEQUENCE has paged. */
	private final Map<String, Integer> sequences = new HashMap<String, Integer>();

	private final Map<String, Map<String, String>> trips = new LinkedHashMap<String, Map<String, String>>();

	private final Map<String, Map<String, String>> visits = new LinkedHashMap<String, Map<String, String>>();

	private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();

	/** The JPEG of each stored upload, by PHOTOID. */
	private final Map<String, byte[]> jpegs = new HashMap<String, byte[]>();

	private Map<String, String> openLeave;

	private byte[] updatePackage;

	public static void main(String[] args) throws Exception {
		PositionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9876, SEED);
		System.out.println("position server stand-in on http://127.0.0.1:" + server.getPort() + "/");
	}

	public static PositionServer start(int port, File seed) throws Exception {
		return new PositionServer(port, seed);
	}

	private PositionServer(int port, File seed) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			if (e.getTagName().equals("ANSWER")) {
				answers.put(e.getAttribute("msgid"), inner(e));
			} else {
				items(e.getTagName()).add(attributes(e));
			}
		}
		updatePackage = "followme update package".getBytes("UTF-8");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The items now held under an element name, e.g. CUST with the customers sent. */
	public synchronized List<Map<String, String>> items(String tag) {
		List<Map<String, String>> list = data.get(tag);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			data.put(tag, list);
		}
		return list;
	}

	/** The requests accepted for a message, lower case, e.g. wqworkstart. */
	public synchronized List<Map<String, String>> received(String msgId) {
		List<Map<String, String>> list = received.get(msgId);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	public synchronized Map<String, String> trip(String travelId) {
		return trips.get(travelId);
	}

	public synchronized Map<String, String> visit(String visitId) {
		return visits.get(visitId);
	}

	public synchronized Map<String, String> getOpenLeave() {
		return openLeave;
	}

	public synchronized List<Map<String, String>> uploads() {
		return new ArrayList<Map<String, String>>(uploads);
	}

	/** From now on the message is answered with this body. */
	public synchronized void setAnswer(String msgId, String body) {
		answers.put(msgId, body);
	}

	/** From now on the message is answered RESULT 1 with this ERROR. */
	public synchronized void refuse(String msgId, String error) {
		refusals.put(msgId, error);
	}

	public byte[] getUpdatePackage() {
		return updatePackage;
	}

	private synchronized void handle(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] answer;
			String photoId = ex.getRequestURI().getPath().replaceFirst("^/photo/", "");
			if (ex.getRequestMethod().equals("GET") && jpegs.containsKey(photoId)) {
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
				answer = jpegs.get(photoId);
			} else if (ex.getRequestMethod().equals("GET")) {
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				answer = updatePackage;
			} else {
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				String xml = type != null && type.startsWith("multipart/form-data")
						? upload(body, type.substring(type.indexOf("boundary=") + 9))
						: message(new String(body, "UTF-8"));
				answer = xml.getBytes("UTF-8");
			}
			ex.sendResponseHeaders(200, answer.length);
			OutputStream os = ex.getResponseBody();
			os.write(answer);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private String message(String request) throws Exception {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(request.getBytes("UTF-8"))).getDocumentElement();
		} catch (Exception e) {
			return answer("", "1", "报文格式错误", "");
		}
		String msgId = text(root, "MSGID");
		String id = msgId.toLowerCase();
		Element body = (Element) root.getElementsByTagName("MSGBODY").item(0);
		Map<String, String> f = fields(body);
		String error = null;
		StringBuilder out = new StringBuilder();

		if (refusals.containsKey(id)) {
			error = refusals.get(id);
		} else if (LISTS.containsKey(id)) {
			List<String[]> all = new ArrayList<String[]>();
			for (String tag : LISTS.get(id)) {
				for (Map<String, String> item : items(tag)) {
					// the province download holds only provinces; their cities come by wqdlcitycounty
					if (!id.equals("wqdlprovince") || item.get("id").length() == 2) {
						all.add(new String[] { tag, element(tag, item) });
					}
				}
			}
			String seq = f.get("SEQUENCE");
			int from = sequences.containsKey(seq) ? sequences.get(seq) : 0;
			int to = Math.min(all.size(), from + PAGE);
			for (int i = from; i < to; i++) {
				out.append(all.get(i)[1]);
			}
			sequences.put(seq, to);
		} else if (answers.containsKey(id)) {
			out.append(answers.get(id).replace("{port}", String.valueOf(getPort())));
		} else if (id.equals("wqdladdressbook")) {
			for (Map<String, String> c : items("CONTACT")) {
				out.append(element("CONTACT", c));
			}
		} else if (id.equals("wqgetcustlist")) {
			for (Map<String, String> c : items("CUST")) {
				if (c.get("name").contains(f.get("KEYWORD"))) {
					Map<String, String> found = new LinkedHashMap<String, String>();
					for (String k : new String[] { "id", "name", "address", "x", "y" }) {
						found.put(k, c.get(k));
					}
					out.append(element("CUST", found));
				}
			}
		} else if (id.equals("wqdlcitycounty")) {
			String province = f.get("PROVINCEID");
			for (Map<String, String> p : items("PROVINCE")) {
				if (p.get("id").startsWith(province) && p.get("id").length() > 2) {
					out.append(element("PROVINCE", p));
				}
			}
			if (out.length() == 0) {
				error = "没有该省的市县信息";
			}
		} else if (id.equals("wqsendcustomer")) {
			if (f.get("NAME").isEmpty() || customer(f.get("ID")) != null) {
				error = f.get("NAME").isEmpty() ? "客户名称不能为空" : "客户已存在";
			} else {
				Map<String, String> c = new LinkedHashMap<String, String>();
				for (Map.Entry<String, String> e : f.entrySet()) {
					c.put(e.getKey().toLowerCase(), e.getValue());
				}
				items("CUST").add(c);
			}
		} else if (id.equals("wqeditcustomer")) {
			Map<String, String> c = customer(f.get("ID"));
			if (c == null) {
				error = "没有该客户";
			} else {
				for (Map.Entry<String, String> e : f.entrySet()) {
					c.put(e.getKey().toLowerCase(), e.getValue());
				}
			}
		} else if (id.equals("wqcustomerposition")) {
			Map<String, String> c = customer(f.get("CUSTOMERID"));
			if (c == null) {
				error = "没有该客户";
			} else if (!"0".equals(c.get("x")) || !"0".equals(c.get("y"))) {
				error = "该客户已有位置";
			} else {
				c.put("x", f.get("X"));
				c.put("y", f.get("Y"));
			}
		} else if (id.equals("wqtravestart")) {
			if (trips.containsKey(f.get("TRAVELID"))) {
				error = "该差旅已上报";
			} else {
				trips.put(f.get("TRAVELID"), f);
			}
		} else if (id.equals("wqtraveend")) {
			Map<String, String> trip = trips.get(f.get("TRAVELID"));
			if (trip == null || trip.containsKey("ENDTIME")) {
				error = trip == null ? "没有该差旅" : "该差旅已结束";
			} else {
				trip.put("ENDPLACE", f.get("ENDDEST"));
				trip.put("ENDTIME", f.get("ENDTIME"));
				trip.put("MONEY", f.get("MONEY"));
			}
		} else if (id.equals("wqaskforleave")) {
			if (openLeave != null) {
				error = "已有未销的请假";
			} else {
				openLeave = f;
			}
		} else if (id.equals("wqaflcancel")) {
			if (openLeave == null) {
				error = "没有请假";
			} else {
				openLeave = null;
			}
		} else if (id.equals("wqarrive")) {
			visits.put(f.get("VISITID"), f);
		} else if (id.equals("wqleave")) {
			Map<String, String> visit = visits.get(f.get("VISITID"));
			if (visit == null || visit.containsKey("LEAVETIME")) {
				error = visit == null ? "没有该签到记录" : "已签退";
			} else {
				visit.put("LEAVETIME", f.get("GTIME"));
				visit.put("RESULTLIST", f.get("RESULTLIST"));
			}
		} else if (id.equals("wqworkstart") || id.equals("wqworkend")) {
			if (find(items("CHECKPOS"), f.get("CPID")) == null) {
				error = "没有该考勤点";
			}
		} else if (id.equals("wqreport")) {
			if (f.get("CONTENT").isEmpty()) {
				error = "汇报内容不能为空";
			}
		} else if (id.equals("wqtaskadd")) {
			if (f.get("CONTENT").isEmpty()) {
				error = "任务内容不能为空";
			} else {
				Map<String, String> task = new LinkedHashMap<String, String>();
				task.put("id", f.get("ID"));
				task.put("title", f.get("TITLE"));
				task.put("content", f.get("CONTENT"));
				items("TASK").add(task);
			}
		} else if (id.equals("wqtaskresp")) {
			if (find(items("TASK"), f.get("ID")) == null) {
				error = "没有该任务";
			}
		} else {
			error = "未知的消息：" + msgId;
		}
		if (error != null) {
			return answer(msgId, "1", error, "");
		}
		if (!received.containsKey(id)) {
			received.put(id, new ArrayList<Map<String, String>>());
		}
		received.get(id).add(f);
		return answer(msgId, "0", "", out.toString());
	}

	private String upload(byte[] body, String boundary) throws Exception {
		Map<String, String> photo = new LinkedHashMap<String, String>();
		byte[] jpeg = null;
		byte[] sep = ("--" + boundary).getBytes("UTF-8");
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int head = at + sep.length + 2;
			int next = indexOf(body, sep, head);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), head);
			if (next < 0 || headEnd < 0) {
				break;
			}
			String headers = new String(body, head, headEnd - head, "UTF-8");
			String name = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			int start = headEnd + 4, end = next - 2;
			if (name.equals("PHOTO")) {
				if (end - start > 2 && (body[start] & 0xff) == 0xff && (body[start + 1] & 0xff) == 0xd8) {
					jpeg = java.util.Arrays.copyOfRange(body, start, end);
				}
				photo.put("SIZE", jpeg != null ? String.valueOf(end - start) : "0");
			} else {
				photo.put(name, new String(body, start, end - start, "UTF-8"));
			}
			at = next;
		}
		if (!photo.containsKey("SIZE") || photo.get("SIZE").equals("0")) {
			return answer("upload", "1", "没有照片数据", "");
		}
		uploads.add(photo);
		jpegs.put(photo.get("PHOTOID"), jpeg);
		return answer("upload", "0", "", "");
	}

	private static String answer(String msgId, String result, String error, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FOLLOWME><MSGHEAD><MSGID>" + msgId
				+ "</MSGID><RESULT>" + result + "</RESULT><ERROR>" + escape(error)
				+ "</ERROR></MSGHEAD><MSGBODY>" + body + "</MSGBODY></FOLLOWME>";
	}

	private Map<String, String> customer(String id) {
		return find(items("CUST"), id);
	}

	private static Map<String, String> find(List<Map<String, String>> list, String id) {
		for (Map<String, String> item : list) {
			if (item.get("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The body's fields: each child's text; children that hold elements (MONEY, RESULTLIST) are
	 * kept as their items' attributes, one item a line.
	 */
	private static Map<String, String> fields(Element body) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			String value;
			if (e.getAttributes().getLength() > 0) {
				value = attributes(e).toString();
			} else if (e.getElementsByTagName("*").getLength() > 0) {
				StringBuilder sb = new StringBuilder();
				NodeList children = e.getElementsByTagName("*");
				for (int i = 0; i < children.getLength(); i++) {
					sb.append(attributes((Element) children.item(i))).append('\n');
				}
				value = sb.toString();
			} else {
				value = e.getTextContent();
			}
			String old = f.get(e.getTagName());
			f.put(e.getTagName(), old == null ? value : old + "\n" + value);
		}
		return f;
	}

	private static Map<String, String> attributes(Element e) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			map.put(a.getNodeName(), a.getNodeValue());
		}
		return map;
	}

	private static String element(String tag, Map<String, String> attributes) {
		StringBuilder sb = new StringBuilder("<" + tag);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			sb.append(" " + a.getKey() + "=\"" + escape(a.getValue()) + "\"");
		}
		return sb.append("/>").toString();
	}

	/** The children of a seeded ANSWER, written out again as XML. */
	private static String inner(Element e) {
		StringBuilder sb = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element c = (Element) n;
				sb.append("<" + c.getTagName() + ">");
				sb.append(c.getElementsByTagName("*").getLength() > 0 ? inner(c) : escape(c.getTextContent()));
				sb.append("</" + c.getTagName() + ">");
			}
		}
		return sb.toString();
	}

	private static String text(Element root, String tag) {
		NodeList list = root.getElementsByTagName(tag);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
