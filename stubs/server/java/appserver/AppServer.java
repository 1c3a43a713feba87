// Stand-in for the app's HTTP server: answers the app's requests from an in-memory store seeded from data.json.
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AppServer implements HttpHandler {
	private static final int PAGE = 10;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final JsonObject db;

	private AppServer(int port, File data) throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public static AppServer start(int port, File data) {
		try {
			return new AppServer(port, data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
		System.out.println(s.port());
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, List<String>> q = new HashMap<String, List<String>>();
		parse(ex.getRequestURI().getRawQuery(), q);
		if ("POST".equals(ex.getRequestMethod()))
			parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), q);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
		Object r;
		try {
			synchronized (this) {
				r = answer(name, new Req(q), ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = null;
		}
		byte[] body;
		String type = "text/plain; charset=utf-8";
		if (r instanceof byte[]) {
			body = (byte[]) r;
			type = "image/png";
		} else if (r instanceof JsonElement) {
			body = gson.toJson((JsonElement) r).replace("\"Img?", "\"" + base + "Img?").getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (r != null) {
			body = r.toString().getBytes(StandardCharsets.UTF_8);
			if (r.toString().startsWith("<!DOCTYPE html>"))
				type = "text/html; charset=utf-8";
		} else {
			body = ("not found: " + name).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(r == null ? 404 : 200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String name, Req q, HttpExchange ex) {
		if (name.endsWith("_Content"))
			return page(find("items", "id", q.get("id")), true);
		switch (name) {
		case "Img":
			return Images.png(q.get("name"));
		case "Function_Json": {
			JsonObject f = db.getAsJsonObject("functions").getAsJsonObject(q.get("cid"));
			JsonObject o = new JsonObject();
			o.addProperty("openpush", f == null ? 0 : f.get("openpush").getAsInt());
			return o;
		}
		case "Weather_Json": {
			JsonElement w = db.getAsJsonObject("weather").get(q.get("cid"));
			return w == null ? "[]" : w;
		}
		case "User_Log": {
			JsonObject u = find("users", "username", q.get("username"));
			return u == null ? "0" : s(u, "password").equals(q.get("password")) ? s(u, "id") : "-1";
		}
		case "Home.do": {
			JsonObject u = find("users", "username", q.get("username"));
			if (u == null || !s(u, "password").equals(q.get("password")))
				return "0";
			ex.getResponseHeaders().add("Set-Cookie", "uid=" + s(u, "id") + "; Path=/");
			return "1";
		}
		case "User_Reg": {
			if (q.get("obj.username").isEmpty() || q.get("obj.password").isEmpty())
				return "0";
			if (find("users", "username", q.get("obj.username")) != null)
				return "-1";
			return add("users", q, "username", "password", "phone", "email", "cid");
		}
		case "User_RegLogin": {
			if (q.get("username").isEmpty())
				return "0";
			JsonObject u = find("users", "username", q.get("username"));
			if (u == null)
				return add("users", q, "username", "password", "type", "cid");
			if (!q.get("type").equals(s(u, "type")) && !s(u, "password").equals(q.get("password")))
				return "-1";
			u.addProperty("password", q.get("password"));
			return s(u, "id");
		}
		case "User_Json": {
			JsonObject u = find("users", "id", q.get("id"));
			if (u == null)
				return "";
			return pick(u, "id", "username", "realname", "email", "phone", "regtime");
		}
		case "User_Logo": {
			JsonObject u = find("users", "id", q.get("id"));
			String logo = u == null ? "" : s(u, "logo");
			return logo.startsWith("Img?") ? Base64.getEncoder().encodeToString(Images.png(logo.substring(9))) : logo;
		}
		case "User_Update": {
			JsonObject u = find("users", "id", q.get("id"));
			if (u == null)
				return "0";
			for (String k : new String[] { "realname", "email", "phone" })
				if (q.has("info." + k))
					u.addProperty(k, q.get("info." + k));
			return "1";
		}
		case "User_UpLogo": {
			JsonObject u = find("users", "id", q.get("obj.uid"));
			if (u == null || q.get("obj.logo").isEmpty())
				return "0";
			u.addProperty("logo", q.get("obj.logo"));
			return "1";
		}
		case "User_Pass": {
			JsonObject u = find("users", "id", q.get("uid"));
			if (u == null || !s(u, "password").equals(q.get("obj.password")))
				return "0";
			if (q.get("password").isEmpty())
				return "-1";
			u.addProperty("password", q.get("password"));
			return "1";
		}
		case "Find_Pass": {
			JsonObject u = find("users", "username", q.get("username"));
			if (u == null)
				return "0";
			if (!s(u, "email").equalsIgnoreCase(q.get("email")))
				return "-1";
			JsonObject m = new JsonObject();
			m.addProperty("to", s(u, "email"));
			m.addProperty("text", "您的密码: " + s(u, "password"));
			m.addProperty("regtime", now());
			db.getAsJsonArray("mails").add(m);
			return "1";
		}
		case "Channel_List": {
			JsonArray a = new JsonArray();
			for (JsonObject c : sons(q.has("chid") ? q.get("chid") : "0"))
				if (q.has("chid") || s(c, "cid").equals(q.get("cid")))
					a.add(channel(c));
			return a;
		}
		case "Adv_List":
		case "Adv_chidList": {
			JsonArray a = new JsonArray();
			for (JsonObject o : all("ads"))
				if (name.equals("Adv_List") ? s(o, "cid").equals(q.get("cid")) && s(o, "chid").equals("0") : s(o, "chid").equals(q.get("obj.id")))
					a.add(pick(o, "id", "chid", "title", "logo"));
			return a;
		}
		case "Adv_Page":
			return page(find("ads", "id", q.get("id")), false);
		case "List":
			return list(q);
		case "Search": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject i : all("items"))
				if ((s(i, "title") + s(i, "content")).contains(q.get("keyword")) && (q.get("type").isEmpty() || s(i, "type").equals(q.get("type")))
						&& (q.get("chid").isEmpty() ? q.get("cid").equals(s(find("channels", "chid", s(i, "chid")), "cid")) : under(s(i, "chid"), q.get("chid"))))
					l.add(i);
			return items(l, q.get("page"));
		}
		case "Detail":
		case "Company_Json":
		case "News_Json": {
			JsonObject i = find("items", "id", q.get("id"));
			if (i == null)
				return "[]";
			if (name.equals("Detail"))
				i.addProperty("click", String.valueOf(Integer.parseInt(s(i, "click").isEmpty() ? "0" : s(i, "click")) + 1));
			JsonObject o = item(i);
			o.addProperty("content", s(i, "content"));
			return o;
		}
		case "ImagePick": {
			JsonObject i = find("items", "id", q.get("id"));
			JsonArray a = new JsonArray();
			if (i != null)
				for (String img : images(i))
					a.add(img);
			return a;
		}
		case "DisAll_Add": {
			if (find("users", "id", q.get("obj.uid")) == null || q.get("obj.content").isEmpty())
				return "0";
			for (JsonObject c : all("comments"))
				if (s(c, "uid").equals(q.get("obj.uid")) && s(c, "linkid").equals(q.get("obj.linkid")) && s(c, "content").equals(q.get("obj.content")))
					return "-1";
			return add("comments", q, "type", "linkid", "title", "content", "uid", "cid", "score", "logo");
		}
		case "DisAll_Count": {
			int n = 0;
			for (JsonObject c : all("comments"))
				if (s(c, "linkid").equals(q.get("id")) && (q.get("type").isEmpty() || s(c, "type").equals(q.get("type"))))
					n++;
			return String.valueOf(n);
		}
		case "DisAll_Del": {
			JsonObject c = find("comments", "id", q.get("id"));
			if (c == null || !s(c, "uid").equals(q.get("uid")))
				return "0";
			db.getAsJsonArray("comments").remove(c);
			return "1";
		}
		case "My_Comments":
			return comments("uid", q.get("uid"), "", q.get("page"));
		case "Fav_Add":
		case "Cart_Add": {
			String coll = name.equals("Fav_Add") ? "favs" : "carts";
			if (find("users", "id", q.get("obj.uid")) == null || find("items", "id", q.get("obj.infoid")) == null)
				return "0";
			for (JsonObject f : all(coll))
				if (s(f, "uid").equals(q.get("obj.uid")) && s(f, "infoid").equals(q.get("obj.infoid")))
					return "-1";
			add(coll, q, "type", "infoid", "isgroup", "uid", "cid");
			return "1";
		}
		case "My_Fav":
			return owned("favs", q.get("uid"), q.get("page"));
		case "Share_Add":
			if (find("users", "id", q.get("obj.uid")) == null)
				return "0";
			add("shares", q, "infoid", "title", "type", "uid", "cid");
			return "1";
		case "Book_Channel": {
			JsonArray a = new JsonArray();
			JsonArray f = db.getAsJsonObject("bookfields").getAsJsonArray(q.get("id"));
			for (int i = 0; f != null && i < f.size(); i++) {
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(i + 1));
				o.addProperty("title", f.get(i).getAsString());
				o.addProperty("value", "");
				a.add(o);
			}
			return a;
		}
		case "Book_Add": {
			if (q.get("obj.name").isEmpty() || q.get("obj.tel").isEmpty() || find("users", "id", q.get("obj.uid")) == null)
				return "0";
			JsonArray fields = new JsonArray();
			List<String> t = q.all("title"), v = q.all("value");
			for (int i = 0; i < t.size(); i++) {
				JsonObject o = new JsonObject();
				o.addProperty("title", t.get(i));
				o.addProperty("value", i < v.size() ? v.get(i) : "");
				fields.add(o);
			}
			for (JsonObject b : all("books"))
				if (s(b, "uid").equals(q.get("obj.uid")) && s(b, "infoid").equals(q.get("obj.infoid")) && fields.equals(b.get("fields")))
					return "-1";
			add("books", q, "name", "tel", "infoid", "chid", "uid", "cid");
			all("books").get(all("books").size() - 1).add("fields", fields);
			return "1";
		}
		case "Vote_Opinion": {
			JsonArray a = new JsonArray();
			for (JsonObject o : all("votes"))
				if (s(o, "iid").equals(q.get("id"))) {
					int n = o.get("click").getAsInt();
					for (JsonObject v : all("voted"))
						if (s(v, "answerid").equals(s(o, "id")))
							n++;
					JsonObject r = pick(o, "id", "iid", "answer", "isopen");
					r.addProperty("click", String.valueOf(n));
					a.add(r);
				}
			return a;
		}
		case "Vote_Answer": {
			JsonObject o = find("votes", "id", q.get("obj.answerid"));
			if (find("users", "id", q.get("obj.uid")) == null || o == null || o.get("isopen").getAsInt() == 0 || !s(o, "iid").equals(q.get("obj.iid")))
				return "0";
			for (JsonObject v : all("voted"))
				if (s(v, "uid").equals(q.get("obj.uid")) && s(v, "iid").equals(q.get("obj.iid")))
					return "-1";
			add("voted", q, "uid", "iid", "answerid");
			return "1";
		}
		case "OrderDetail_List": {
			JsonObject o = find("orders", "ordernum", q.get("ordernum"));
			JsonArray a = new JsonArray();
			if (o != null)
				for (JsonElement d : o.getAsJsonArray("details")) {
					JsonObject r = d.getAsJsonObject().deepCopy();
					r.add("ordernum", o.get("ordernum"));
					a.add(r);
				}
			return a;
		}
		case "Order_Status": {
			JsonObject o = find("orders", "id", q.get("id"));
			if (o == null || !s(o, "uid").equals(q.get("uid")) || !s(o, "payStatus").equals("1") || !s(o, "sendStatus").equals("1"))
				return "0";
			o.addProperty("sendStatus", "2");
			o.addProperty("receivetime", now());
			return "1";
		}
		case "Post_Add": {
			JsonObject c = find("channels", "chid", q.get("obj.chid"));
			if (c == null || find("users", "id", q.get("obj.uid")) == null || q.get("obj.title").isEmpty())
				return "0";
			String id = add("items", q, "title", "content", "chid", "uid");
			JsonObject i = find("items", "id", id);
			i.add("type", c.get("type"));
			i.add("typeid", c.get("typeid"));
			i.addProperty("logo", "0.gif");
			i.addProperty("click", "0");
			return id;
		}
		default:
			return null;
		}
	}

	/** List?type=&chid=&typeid=&extra=&cid=&uid=&page= */
	private Object list(Req q) {
		String type = q.get("type"), chid = q.get("chid");
		if (type.equals("comment"))
			return chid.isEmpty() ? comments("uid", q.get("uid"), "", q.get("page")) : comments("linkid", chid, q.get("extra"), q.get("page"));
		if (type.equals("share"))
			return owned("shares", q.get("uid"), q.get("page"));
		if (type.equals("shopping"))
			return owned("carts", q.get("uid"), q.get("page"));
		if (type.equals("order"))
			return orders(q.get("uid"), q.get("page"));
		if (type.equals("menu")) {
			JsonArray a = new JsonArray();
			for (JsonObject c : paged(sons(chid), q.get("page")))
				a.add(channel(c));
			return a;
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject i : all("items"))
			if (chid.isEmpty() ? s(i, "type").equals(type) : s(i, "chid").equals(chid))
				l.add(i);
		return items(l, q.get("page"));
	}

	private JsonArray comments(String key, String value, String type, String page) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all("comments"))
			if (s(c, key).equals(value) && (type.isEmpty() || s(c, "type").equals(type)))
				l.add(c);
		Collections.reverse(l);
		JsonArray a = new JsonArray();
		for (JsonObject c : paged(l, page))
			a.add(c.deepCopy());
		return a;
	}

	private JsonArray owned(String coll, String uid, String page) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject f : all(coll)) {
			JsonObject i = find("items", "id", s(f, "infoid"));
			if (s(f, "uid").equals(uid) && i != null)
				l.add(i);
		}
		Collections.reverse(l);
		return items(l, page);
	}

	private JsonArray orders(String uid, String page) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : all("orders"))
			if (s(o, "uid").equals(uid))
				l.add(o);
		JsonArray a = new JsonArray();
		for (JsonObject o : paged(l, page))
			a.add(pick(o, "id", "ordernum", "title", "price", "num", "payStatus", "sendStatus", "regtime"));
		return a;
	}

	private JsonArray items(List<JsonObject> l, String page) {
		JsonArray a = new JsonArray();
		for (JsonObject i : paged(l, page))
			a.add(item(i));
		return a;
	}

	/** 列表项: 条目去掉正文, iid 同 id */
	private JsonObject item(JsonObject i) {
		JsonObject o = pick(i, "id", "chid", "type", "typeid", "title", "logo", "regtime", "click", "address", "tel", "maplat", "maplng", "price", "uid");
		o.add("iid", i.get("id"));
		return o;
	}

	private JsonObject channel(JsonObject c) {
		JsonObject o = pick(c, "chid", "title", "type", "typeid", "logo", "area");
		o.add("id", c.get("chid"));
		JsonObject top = c;
		int step = 1;
		while (!s(top, "parent").equals("0")) {
			top = find("channels", "chid", s(top, "parent"));
			step++;
		}
		o.add("chid1", top.get("chid"));
		o.addProperty("chstep", String.valueOf(step));
		JsonArray son = new JsonArray();
		for (JsonObject s : sons(s(c, "chid")))
			son.add(channel(s));
		o.add("son", son);
		return o;
	}

	private List<JsonObject> sons(String chid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all("channels"))
			if (s(c, "parent").equals(chid))
				l.add(c);
		return l;
	}

	private boolean under(String chid, String top) {
		for (JsonObject c = find("channels", "chid", chid); c != null; c = find("channels", "chid", s(c, "parent")))
			if (s(c, "chid").equals(top))
				return true;
		return false;
	}

	private List<String> images(JsonObject i) {
		List<String> l = new ArrayList<String>();
		if (i.has("images"))
			for (JsonElement e : i.getAsJsonArray("images"))
				l.add(e.getAsString());
		else if (!s(i, "logo").equals("0.gif"))
			l.add(s(i, "logo"));
		return l;
	}

	/** 条目或广告的页面; 图片点击调用 js2java.imageIndex(i) */
	private String page(JsonObject o, boolean isItem) {
		if (o == null)
			return null;
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(esc(s(o, "title"))).append("</title></head><body><h3>").append(esc(s(o, "title"))).append("</h3>");
		if (isItem) {
			sb.append("<p>").append(esc(s(o, "regtime"))).append("</p>");
			List<String> imgs = images(o);
			for (int i = 0; i < imgs.size(); i++)
				sb.append("<p><img style=\"max-width:100%\" src=\"").append(esc(imgs.get(i))).append("\" onclick=\"js2java.imageIndex(").append(i).append(")\"></p>");
		} else if (!s(o, "logo").isEmpty()) {
			sb.append("<p><img style=\"max-width:100%\" src=\"").append(esc(s(o, "logo"))).append("\"></p>");
		}
		for (String line : s(o, "content").split("\n"))
			sb.append("<p>").append(esc(line)).append("</p>");
		return sb.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private List<JsonObject> paged(List<JsonObject> l, String page) {
		int p = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
		return l.subList(Math.min(l.size(), (p - 1) * PAGE), Math.min(l.size(), p * PAGE));
	}

	private List<JsonObject> all(String coll) {
		if (!db.has(coll))
			db.add(coll, new JsonArray());
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(coll))
			l.add(e.getAsJsonObject());
		return l;
	}

	private JsonObject find(String coll, String key, String value) {
		for (JsonObject o : all(coll))
			if (s(o, key).equals(value))
				return o;
		return null;
	}

	/** 新记录: 字段取自 "obj.x" 或 "x", 返回新 id */
	private String add(String coll, Req q, String... keys) {
		int max = 0;
		for (JsonObject o : all(coll))
			max = Math.max(max, Integer.parseInt(s(o, "id")));
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(max + 1));
		for (String k : keys)
			o.addProperty(k, q.has("obj." + k) ? q.get("obj." + k) : q.get(k));
		o.addProperty("regtime", now());
		db.getAsJsonArray(coll).add(o);
		return String.valueOf(max + 1);
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys)
			if (o.has(k))
				r.add(k, o.get(k).deepCopy());
		return r;
	}

	private static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void parse(String query, Map<String, List<String>> q) {
		if (query == null || query.isEmpty())
			return;
		for (String p : query.split("&")) {
			int i = p.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
			q.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** 请求参数; 没有的参数为 "" */
	static class Req {
		final Map<String, List<String>> map;

		Req(Map<String, List<String>> map) {
			this.map = map;
		}

		boolean has(String k) {
			return map.containsKey(k);
		}

		String get(String k) {
			return has(k) ? map.get(k).get(0) : "";
		}

		List<String> all(String k) {
			return has(k) ? map.get(k) : new ArrayList<String>();
		}
	}
}
