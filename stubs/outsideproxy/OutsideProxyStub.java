/*
 * A stand-in of the outside proxy server, not the real one. The real proxy commands the SMS,
 * mail, push, IM and WeChat gateways, signs users in and takes payments; this one answers each
 * path from the request and its own state in memory, sends nothing out and calls no notifyUrl
 * back. Its WeChat Pay part is a billing stand-in: an order stays unpaid unless a test's own
 * Java call, setPaid, marks it paid. Settings: -Dstub.token and -Dstub.jsapiTicket.
 */
package outsideproxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytalia.common.util.ActResult;
import com.cytalia.common.util.StringUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OutsideProxyStub implements HttpHandler {

	static final Map<String, String> CARRIERS = new LinkedHashMap<String, String>();
	static {
		CARRIERS.put("shunfeng", "顺丰速运");
		CARRIERS.put("yuantong", "圆通速递");
		CARRIERS.put("ems", "EMS");
	}

	final String token = System.getProperty("stub.token", "token");
	final String jsapiTicket = System.getProperty("stub.jsapiTicket", "jsapi-ticket");
	final Map<String, Map<String, String>> last = new HashMap<String, Map<String, String>>();
	final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	final Map<String, Long> tickets = new HashMap<String, Long>();
	final Set<String> scanned = new HashSet<String>();
	final Map<String, JSONObject> imUsers = new HashMap<String, JSONObject>();
	final Map<String, JSONObject> groups = new HashMap<String, JSONObject>();
	final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	final Set<String> followers = new HashSet<String>();
	final Map<String, Set<String>> tags = new HashMap<String, Set<String>>();
	final Map<String, BigDecimal> orders = new HashMap<String, BigDecimal>();
	final Set<String> paid = new HashSet<String>();
	final Map<String, Map<String, String>> refunds = new HashMap<String, Map<String, String>>();
	final Random random = new Random();
	String menu;
	long nextUserId;
	long nextGroupId;
	Path uploads;
	HttpServer server;

	public static OutsideProxyStub start(int port) throws IOException {
		OutsideProxyStub stub = new OutsideProxyStub();
		stub.uploads = Files.createTempDirectory("outside-proxy-uploads");
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		stub.server.createContext("/", stub);
		stub.server.start();
		return stub;
	}

	public static void main(String[] args) throws Exception {
		OutsideProxyStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("outside proxy stand-in serving at " + stub.baseUrl());
		Thread.currentThread().join();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Map<String, String> last(String path) {
		return last.get(path);
	}

	public synchronized void setPaid(String outTradeNo) {
		need(orders.get(outTradeNo), "order");
		paid.add(outTradeNo);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> p = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), p);
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String[] file = null;
		if (type.startsWith("multipart/")) {
			file = filePart(body, type);
		} else {
			parseForm(new String(body, "UTF-8"), p);
		}
		last.put(path, p);
		ActResult<?> act;
		try {
			act = answer(path, p, file);
		} catch (Exception e) {
			act = ActResult.fail(String.valueOf(e.getMessage()));
		}
		byte[] out = JSON.toJSONString(act).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(act == null ? 404 : 200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	ActResult<?> answer(String path, Map<String, String> p, String[] file) throws Exception {
		JSONObject user = path.startsWith("userProxy/") ? userOf(p) : null;
		JSONObject group = groups.get(p.get("imGroupId"));
		String text;
		switch (path) {
		case "userProxy/insert":
			check(has(p, "userName") || has(p, "userPhone") || has(p, "userEmail"), "userName, userPhone or userEmail needed");
			check(find("userPhone", p.get("userPhone")) == null && find("userEmail", p.get("userEmail")) == null,
					"phone or email already registered");
			user = new JSONObject(new HashMap<String, Object>(p));
			user.put("userId", ++nextUserId);
			user.put("registerDay", LocalDate.now().toString());
			users.put(nextUserId, user);
			return ActResult.success(user);
		case "userProxy/getUserById":
		case "userProxy/findByPhone":
		case "userProxy/findByEmail":
		case "userProxy/hasLogin":
			return ActResult.success(need(user, "user"));
		case "userProxy/updatePhone":
			need(user, "user").put("userPhone", p.get("phone"));
			return ActResult.success(p.get("phone"));
		case "userProxy/updateEmail":
			need(user, "user").put("userEmail", p.get("email"));
			return ActResult.success(p.get("email"));
		case "userProxy/active":
			need(user, "user").put("enabled", true);
			user.put("activeDay", LocalDate.now().toString());
			if (!"1".equals(p.get("autoLogin")) && !"true".equals(p.get("autoLogin"))) {
				return ActResult.success(null);
			}
			text = StringUtils.getUUID();
			tickets.put(text, user.getLong("userId"));
			return ActResult.success(text);
		case "userProxy/logout":
			tickets.remove(p.get("ticket"));
			return ActResult.success(null);
		case "userProxy/resetPassword":
			text = StringUtils.getUUID().substring(0, 8);
			need(user, "user").put("password", text);
			return ActResult.success(text);
		case "userProxy/deleteUser":
			users.remove(need(user, "user").getLong("userId"));
			return ActResult.success(null);
		case "userProxy/scanQrForWebLogin":
			scanned.add(p.get("uuid"));
			return ActResult.success(null);
		case "userProxy/qrLogin":
			check(scanned.contains(p.get("uuid")), "qr code not scanned");
			return ActResult.success(need(user, "login").getLong("userId"));
		case "userProxy/getTmpCode":
			check(find("userName", p.get("userName")) != null || find("userPhone", p.get("userName")) != null, "no such user");
			return ActResult.success(String.format("%06d", random.nextInt(1000000)));
		case "userProxy/getDayRegisterNumber":
			return ActResult.success(usersOfDay("registerDay", p.get("date")).size());
		case "userProxy/getDayActiveNumber":
			return ActResult.success(usersOfDay("activeDay", p.get("date")).size());
		case "userProxy/getCityRegisterCnt":
			Map<String, Integer> counts = new TreeMap<String, Integer>();
			for (JSONObject u : usersOfDay("registerDay", p.get("date"))) {
				counts.merge(u.getString("userIp"), 1, Integer::sum);
			}
			List<String> cities = new ArrayList<String>();
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
				cities.add(entry.getKey() + ":" + entry.getValue());
			}
			return ActResult.success(cities);
		case "easemobIM/addImUser":
			JSONArray imList = JSON.parseArray(p.get("jsonImUsers"));
			check(imList != null && !imList.isEmpty(), "no IM users");
			for (int i = 0; i < imList.size(); i++) {
				imUsers.put(imList.getJSONObject(i).getString("username"), imList.getJSONObject(i));
			}
			return ActResult.success(null);
		case "easemobIM/updUserNickName":
			need(imUsers.get(p.get("username")), "IM user").put("nickname", p.get("nickname"));
			return ActResult.success(null);
		case "easemobIM/checkUserStatus":
			need(imUsers.get(p.get("username")), "IM user");
			// Every known IM user is reported as "offline" in this stub. Easemob reports each
			// user's actual online or offline status.
			return ActResult.success("offline");
		case "easemobIM/addUserImGroup":
			group = need(JSON.parseObject(p.get("jsonImGroups")), "group");
			group.put("members", new LinkedHashSet<String>());
			groups.put(text = String.valueOf(++nextGroupId), group);
			return ActResult.success(text);
		case "easemobIM/updUserImGroup":
			need(group, "group").putAll(JSON.parseObject(p.get("jsonImGroups")));
			return ActResult.success(null);
		case "easemobIM/delUserImGroup":
			groups.remove(p.get("imGroupId"), need(group, "group"));
			return ActResult.success(null);
		case "easemobIM/addUserImGroupMember":
			int added = 0;
			for (Object member : JSON.parseArray(p.get("jsonMembers"))) {
				added += members(group).add(String.valueOf(member)) ? 1 : 0;
			}
			return ActResult.success(added);
		case "easemobIM/deleteGroupMembers":
			members(group).removeAll(JSON.parseArray(p.get("jsonMembers")));
			return ActResult.success(null);
		case "easemobIM/groupMessages":
			return send(p, has(p, "body"), "no body");
		case "jPush/sendNotification":
			return send(p, has(p, "appType") && has(p, "alert"), "appType and alert needed");
		case "jPush/sendMessage":
			return send(p, has(p, "appType") && has(p, "msgContent"), "appType and msgContent needed");
		case "mailProxy/sendMail":
			return send(p, String.valueOf(p.get("toEmail")).contains("@") && has(p, "subject"), "toEmail and subject needed");
		case "smsProxy/sendSms":
		case "expressProxy/sendSms":
			return send(p, isMobile(p) && has(p, "content"), "an 11-digit mobile and a content needed");
		case "smsProxy/sendSmsTempCode":
			return send(p, isMobile(p) && JSON.parseObject(p.get("jSonParams")) != null, "an 11-digit mobile and jSonParams needed");
		case "wxOpen/templateMsgSend":
			return send(p, has(p, "openId") && has(p, "type"), "openId and type needed");
		case "expressProxy/companyInfo":
			return ActResult.success(JSON.toJSONString(CARRIERS));
		case "expressProxy/search":
			check(CARRIERS.containsKey(p.get("expressCom")) && has(p, "expressNo"), "unknown carrier or no expressNo");
			// For any number with a known carrier, the stub returns state "0" and an empty data
			// list without looking anything up. A live tracking query returns the parcel's real
			// trace.
			return ActResult.success(object("com", p.get("expressCom"), "nu", p.get("expressNo"), "user", p.get("user"),
					"state", "0", "data", new JSONArray()));
		case "upload/pic":
			check(file != null, "no file came");
			Path folder = Files.createDirectories(uploads.resolve(String.valueOf(p.get("folder"))));
			Path saved = Files.write(folder.resolve(file[0]), file[1].getBytes("ISO-8859-1"));
			return ActResult.success(Collections.singletonList(saved.toString()));
		case "wxOpen/checkSignature":
			String[] parts = { token, p.get("timestamp"), p.get("nonce") };
			Arrays.sort(parts);
			check(sha1(parts[0] + parts[1] + parts[2]).equals(p.get("signature")), "bad signature");
			return ActResult.success(null);
		case "wxOpen/getOpenId":
			check(has(p, "code"), "no code");
			// Any non-empty code yields an openid here: the SHA-1 hex of the code. The same code
			// always maps to the same openid and can be reused. WeChat's OAuth code works only
			// once, expires, and the openid it yields is not derived from the code.
			return ActResult.success(sha1(p.get("code")));
		case "wxOpen/processRequest":
			JSONObject message = JSON.parseObject(p.get("jsonMap"));
			String from = message.getString("FromUserName");
			String event = "event".equals(message.getString("MsgType")) ? message.getString("Event") : null;
			List<String> subscribers = new ArrayList<String>();
			if ("subscribe".equals(event) && followers.add(from)) {
				subscribers.add(from);
			} else if ("unsubscribe".equals(event)) {
				followers.remove(from);
			}
			ActResult<List<String>> reply = ActResult.success(subscribers);
			reply.setMsg("subscribe".equals(event) ? "welcome" : "success");
			return reply;
		case "wxOpen/getUserInfo":
			text = p.get("openId");
			return ActResult.success(object("openid", text, "subscribe", followers.contains(text) ? 1 : 0, "tagid_list", tagsOf(text)));
		case "wxOpen/setTag":
			check(has(p, "openIds"), "no openIds");
			for (String openId : p.get("openIds").split(",")) {
				tagsOf(openId).add(p.get("tagId"));
			}
			return ActResult.success(null);
		case "wxOpen/wxConfig":
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String nonce = StringUtils.getUUID();
			return ActResult.success(object("appId", "stub-app-id", "timestamp", timestamp, "nonceStr", nonce, "signature",
					sha1("jsapi_ticket=" + jsapiTicket + "&noncestr=" + nonce + "&timestamp=" + timestamp + "&url=" + p.get("url"))));
		case "wxOpen/updateMemu":
			menu = p.get("type");
			return ActResult.success(menu);
		case "wxOpen/createQRTemp":
			check(has(p, "shareId") && Long.parseLong(p.get("expireSeconds")) > 0, "shareId and expireSeconds above 0 needed");
			text = sha1("qr:" + p.get("shareId"));
			// The ticket is derived only from shareId, so the same shareId always gives the same
			// ticket. expireSeconds is echoed back but never enforced. WeChat issues its own
			// ticket for a temporary QR code, and that ticket stops working once the expiry
			// passes.
			return ActResult.success(object("ticket", text, "expire_seconds", Long.valueOf(p.get("expireSeconds")),
					"url", "http://weixin.qq.com/q/" + text).toJSONString());
		case "wxPay/unifiedOrder":
		case "wxPay/unifiedOrderForWeb":
			BigDecimal fee = new BigDecimal(p.get("totalFee"));
			check(has(p, "outTradeNo") && fee.signum() > 0, "outTradeNo and totalFee above 0 needed");
			orders.put(p.get("outTradeNo"), fee);
			Map<String, String> order = new HashMap<String, String>();
			order.put("prepay_id", "wx" + StringUtils.getUUID());
			order.put("nonce_str", StringUtils.getUUID());
			if (path.endsWith("Web")) {
				order.put("code_url", "weixin://wxpay/bizpayurl?pr=" + order.get("prepay_id"));
			}
			return ActResult.success(order);
		case "wxPay/handlePayResult":
			text = xml(p.get("xmlResponse"), "out_trade_no");
			check(paid.contains(text), "unpaid");
			return ActResult.success(text);
		case "wxPay/payRefund":
			check(paid.contains(p.get("outTradeNo")) && new BigDecimal(p.get("refundFee")).compareTo(orders.get(p.get("outTradeNo"))) <= 0,
					"order unpaid or refundFee above its totalFee");
			refunds.put(p.get("outRefundNo"), p);
			return ActResult.success(p.get("outRefundNo"));
		case "wxPay/handleRefundResult":
			text = xml(p.get("xmlResponse"), "out_refund_no");
			check(refunds.containsKey(text), "no such refund");
			return ActResult.success(text);
		default:
			return null;
		}
	}

	JSONObject userOf(Map<String, String> p) {
		if (has(p, "userId")) {
			return users.get(Long.valueOf(p.get("userId")));
		}
		if (has(p, "ticket")) {
			return users.get(tickets.get(p.get("ticket")));
		}
		return has(p, "phone") ? find("userPhone", p.get("phone")) : find("userEmail", p.get("email"));
	}

	JSONObject find(String key, String value) {
		for (JSONObject user : users.values()) {
			if (!StringUtils.isNullOrEmpty(value) && value.equals(user.getString(key))) {
				return user;
			}
		}
		return null;
	}

	List<JSONObject> usersOfDay(String key, String day) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject user : users.values()) {
			if (day.equals(user.getString(key))) {
				found.add(user);
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	static Set<String> members(JSONObject group) {
		return (Set<String>) need(group, "group").get("members");
	}

	Set<String> tagsOf(String openId) {
		return tags.computeIfAbsent(openId, k -> new TreeSet<String>());
	}

	ActResult<String> send(Map<String, String> p, boolean valid, String reason) {
		check(valid, reason);
		sent.add(p);
		return ActResult.success(String.valueOf(sent.size()));
	}

	static boolean isMobile(Map<String, String> p) {
		return String.valueOf(p.get("mobile")).matches("\\d{11}");
	}

	static boolean has(Map<String, String> p, String key) {
		return !StringUtils.isNullOrEmpty(p.get(key));
	}

	static void check(boolean valid, String reason) {
		if (!valid) {
			throw new IllegalArgumentException(reason);
		}
	}

	static <T> T need(T value, String what) {
		check(value != null, "no such " + what);
		return value;
	}

	static JSONObject object(Object... pairs) {
		JSONObject object = new JSONObject(true);
		for (int i = 0; i < pairs.length; i += 2) {
			object.put((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	static String xml(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static void parseForm(String form, Map<String, String> p) throws IOException {
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	// The first part with a file name: its name and its bytes, held one char a byte.
	static String[] filePart(byte[] body, String type) throws IOException {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : new String(body, "ISO-8859-1").split(Pattern.quote(boundary))) {
			Matcher name = Pattern.compile("filename=\"([^\"]+)\"").matcher(part);
			int start = part.indexOf("\r\n\r\n");
			if (name.find() && start >= 0) {
				return new String[] { name.group(1), part.substring(start + 4, part.length() - 2) };
			}
		}
		return null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
