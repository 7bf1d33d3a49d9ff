/*
 * The replacement of the app's travel-guide server (stubs/server). It answers GET /index2.php for
 * every action the app's ApiClient sends (the login a POST, its email and password in the body), the
 * WeChat pay parameters on /ticket/wxGetParamsAPP/<order>
 * and placeholder images, and the HTML pages the app's web screens load (route, how-to, a scene's
 * pages, ticket order and order success, a shared show), each answer computed from the seed data file
 * (stubs/server/seed.json) and the request; logins, likes, favourites, sign-ins and comments are kept
 * in memory per user, ticket orders made on the order page in memory too.
 * It binds port 80 on the address ios.travelguide.example resolves to (the JVM reads stubs/hosts
 * through -Djdk.net.hosts.file). Tests call start(); main runs it alone.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * The seed is parsed into untyped maps and lists, so the casts below are unchecked. Handler
 * threads reach the changing state (users, comments, signs, orders, the per-user sets and the view
 * counts) only inside page() and action(), which handle() calls while holding this instance's
 * lock.
 */
@SuppressWarnings("unchecked")
public class GuideServer {

	/**
	 * The name the server binds to, resolved through the JVM's host lookup. Image URLs are built
	 * by img() from the seed's "host" field instead.
	 */
	private static final String HOST = "ios.travelguide.example";
	/**
	 * These salts are appended before MD5 hashing: TOKEN_SALT in token(), SIGN_SALT in auth() and
	 * LOGIN_SALT in login(). A client that hashes with other strings gets uid 0 on every signed
	 * request, and its logins are refused.
	 */
	static final String TOKEN_SALT = "<TOKEN_SALT>";
	static final String SIGN_SALT = "<SIGN_SALT>";
	static final String LOGIN_SALT = "YOUR_SIGN_SALT";

	/**
	 * start() sets this even when binding failed, so later calls in the same JVM never build or
	 * bind a second instance.
	 */
	private static GuideServer running;
	/** for tests: each /index2.php query as it arrives, and a switch that makes every answer an HTTP 503, as a failing server's */
	public static final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile, so a switch made on a test thread is seen at once by the handler threads. handle()
	 * checks it before recording the query, so failed requests do not appear in queries.
	 */
	public static volatile boolean failing;

	/**
	 * The folder that holds seed.json and img/. It is read once at construction and again on every
	 * image request.
	 */
	private final File dir;
	/**
	 * Scenes, tags, rankings, shows and the other lists are read from here on each request. The
	 * user maps are shared with the users list, so login() writes nickname and avatar into them.
	 */
	private final Map<String, Object> seed;
	private final String host;
	/**
	 * users and comments start as copies of the seed lists, so new entries do not change the
	 * seed's own lists; signs starts empty.
	 */
	private final List<Map<String, Object>> users, comments, signs = new ArrayList<Map<String, Object>>();
	/**
	 * Feedback texts from contact(), kept only in memory and never read back by any request.
	 */
	private final List<String> feedback = new ArrayList<String>();
	/**
	 * Ticket orders made by orderPage() and looked up by their number in order().
	 */
	private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	// per user: liked scenes, favourite shows, rankings and routes (newest last)
	private final Map<Integer, Set<Integer>> likes = new HashMap<Integer, Set<Integer>>(), showFavs = new HashMap<Integer, Set<Integer>>(),
			bdFavs = new HashMap<Integer, Set<Integer>>(), lineFavs = new HashMap<Integer, Set<Integer>>(), commentLikes = new HashMap<Integer, Set<Integer>>();
	/**
	 * Maps a ranking id to the views counted since start. viewNum() adds this to the seed's
	 * view_num.
	 */
	private final Map<Integer, Integer> views = new HashMap<Integer, Integer>();
	/**
	 * nextComment is set by the constructor to the highest seed comment id plus one; nextSign
	 * starts at 1 because no sign-ins come from the seed.
	 */
	private int nextComment, nextSign = 1;

	/**
	 * Fails with an IOException when seed.json is missing, and with a ClassCastException when its
	 * top level is not a JSON object.
	 */
	public GuideServer(File dir) throws IOException {
		this.dir = dir;
		seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
		host = str(seed, "host");
		users = new ArrayList<Map<String, Object>>(list("users"));
		comments = new ArrayList<Map<String, Object>>(list("comments"));
		// For example, seed comment ids 3, 9 and 4 leave nextComment at 9, then the increment
		// makes the first new comment id 10; with no seed comments the first id is 1.
		for (Map<String, Object> c : comments)
			nextComment = Math.max(nextComment, num(c, "id"));
		nextComment++;
	}

	/** Starts the server once (idempotent); an address already served by another copy counts as started. */
	public static synchronized void start() throws IOException {
		// A second call returns here, even if the first call's bind failed.
		if (running != null)
			return;
		// The relative default is resolved against the working directory, so tests run elsewhere
		// must set stub.server.dir.
		GuideServer s = new GuideServer(new File(System.getProperty("stub.server.dir", "stubs/server")));
		try {
			s.listen();
		} catch (BindException e) {
			System.err.println("GuideServer: " + HOST + ":80 already served: " + e.getMessage());
		}
		running = s;
	}

	/**
	 * args[0], if given, is the folder holding seed.json and img/.
	 */
	public static void main(String[] args) throws IOException {
		new GuideServer(new File(args.length > 0 ? args[0] : "stubs/server")).listen();
		System.out.println("GuideServer on " + InetAddress.getByName(HOST).getHostAddress() + ":80");
	}

	private void listen() throws IOException {
		// A backlog of 0 lets the system choose its default queue length.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
		server.createContext("/", this::handle);
		// Four worker threads, marked as daemons, so they alone do not keep a test JVM running
		// after its tests end.
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "GuideServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange ex) throws IOException {
		// Each request follows a fixed order: the failing switch, then recording the query, then
		// an HTML page, then an API action, then pay parameters, then an image. Anything left over
		// gets a JSON 404, and a RuntimeException gets a JSON 500.
		String path = ex.getRequestURI().getPath();
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (failing) {
			reply(ex, 503, type, Json.write(error("服务器错误")).getBytes(StandardCharsets.UTF_8));
			return;
		}
		// The raw query is recorded before parsing, so tests see exactly what the client sent,
		// including its sign and time.
		if (path.equals("/index2.php"))
			queries.add(ex.getRequestURI().getRawQuery());
		String raw = ex.getRequestURI().getRawQuery();
		// With no query string raw is null, so the result reads "null&email=...". query() skips
		// the "null" part because it has no '='.
		if (ex.getRequestMethod().equals("POST")) // the login's email and password, form-encoded
			raw += "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			Object answer = null;
			String html;
			// Page rendering may add an order, so it runs under the same lock as the actions.
			synchronized (this) {
				html = page(path, query(raw));
			}
			// page() runs first, so /index2.php with a=lineInfo or a=howToDetail returns HTML
			// instead of JSON.
			if (html != null) {
				reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.equals("/index2.php")) {
				synchronized (this) {
					answer = action(query(raw));
				}
			} else if (path.startsWith("/ticket/wxGetParamsAPP/")) {
				// Outside the lock because payParams reads only the seed and the clock.
				answer = payParams(path.substring("/ticket/wxGetParamsAPP/".length()));
			} else if (path.matches(".*\\.(png|gif|jpg)")) {
				// For "/img/scene/12_240X180.png" parts is ["", "img", "scene", "12_240X180.png"].
				// The file served is img/scene.png, one picture per kind, falling back to
				// img/default.png. It is always sent as PNG, even for a .gif or .jpg path.
				String[] parts = path.split("/");
				File f = new File(dir, "img/" + (parts.length > 2 ? parts[2] : "") + ".png");
				body = Files.readAllBytes((f.exists() ? f : new File(dir, "img/default.png")).toPath());
				reply(ex, 200, "image/png", body);
				return;
			}
			// An unknown action, an unknown detail id or an unknown path all end here as a 404
			// with a JSON error body.
			if (answer == null) {
				code = 404;
				answer = error("没有这个内容");
			}
			body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			body = Json.write(error("服务器错误")).getBytes(StandardCharsets.UTF_8);
		}
		reply(ex, code, type, body);
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact byte length is sent as Content-Length; closing the stream completes the
		// exchange.
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Splits the query on '&'. When a key repeats, its last value wins.
	 */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			// Parts with no '=' or an empty key, such as the "null" left by a POST without a query
			// string, are dropped.
			if (eq <= 0)
				continue; // the client's bare "null"
			// '+' is turned into %2B before decoding, so it stays a literal plus instead of
			// becoming a space: "a+b" decodes to "a+b", and "a%20b" to "a b".
			q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
		}
		return q;
	}

	// ---------------------------------------------------------------- dispatch

	private Object action(Map<String, String> q) {
		// A missing "a" becomes "", which falls to the default and ends as a 404.
		String a = q.getOrDefault("a", "");
		// Every c=user action except login needs a valid signature; the other actions accept
		// anonymous requests and use uid 0.
		if ("user".equals(q.get("c"))) {
			if (a.equals("login"))
				return login(q);
			int uid = auth(q);
			if (uid == 0)
				return error("签名错误，请重新登录");
			return userAction(a, uid, q);
		}
		// page is at least 1, so pageOf never gets a negative start. A missing city_id gives 0,
		// which some lookups treat as every city.
		int page = Math.max(1, integer(q.get("page")));
		int city = integer(q.get("city_id"));
		// A missing or wrong signature gives uid 0. Reads still work and show nothing as liked or
		// favourited for that request.
		int uid = auth(q);
		switch (a) {
		case "sList2": return bangdanList(rankingsOf(city, integer(q.get("type"))), page);
		case "sceneList": return bangdanList(rankingsWith(integer(q.get("sid"))), page);
		case "showList": return showList(q, city, page, uid);
		case "item": return lineList(linesOf(city, q.get("tag")), page);
		case "lineList": return lineList(linesWith(integer(q.get("sid"))), page);
		case "tag": return tagList(scenesWithTag(city, byId("tags", integer(q.get("tid")))), page, byId("tags", integer(q.get("tid"))));
		case "sceneTag": return sceneTags(city);
		case "tagName": return tagName(q, page);
		case "recommend": return recommend(city, integer(q.get("type")), page);
		case "near": return near(q, page);
		case "sceneDetail": return sceneDetail(integer(q.get("sid")), uid);
		case "photoList": return photoList(integer(q.get("sid")), page);
		case "commentList": return commentList(integer(q.get("sid")), page, uid);
		case "showdetail": return showDetail(integer(q.get("id")), uid);
		case "bangdandetail": return bangdanDetail(integer(q.get("id")), uid);
		case "scenerydetail": return sceneryDetail(integer(q.get("id")), uid);
		case "ticket": return ticketMessages(integer(q.get("sid")), page);
		case "sceneItemList": return itemList(integer(q.get("sid")));
		case "city": return cityList();
		case "search": return search(q.getOrDefault("text", ""), city, page);
		case "contact": return contact(q.getOrDefault("content", ""));
		case "likeSceneComment": return uid == 0 ? error("签名错误，请重新登录") : likeComment(uid, integer(q.get("cid")), integer(q.get("like")));
		case "ticketDetailList": return ticketDetailList(integer(q.get("sid")), page);
		case "sceneryAll": return sceneryAll(q, page);
		case "discoverBangdan": return discoverBangdan(integer(q.get("catalog")), city, page, uid);
		case "themeTuiJian": return themeTuiJian(integer(q.get("catalog")), city, page);
		// City 0 means shows of every city for this scene, on pages of 20.
		case "sceneShowList": return showPage(showsOf(0, integer(q.get("sid"))), page, 20, uid, null);
		case "appLinkList": return appLinkList(page);
		default: return null;
		}
	}

	/**
	 * uid has already passed auth() here. Each toggle action adds when its flag is exactly 1 and
	 * removes otherwise.
	 */
	private Object userAction(String a, int uid, Map<String, String> q) {
		int page = Math.max(1, integer(q.get("page")));
		switch (a) {
		case "like": return toggle(likes, uid, scene(integer(q.get("sid"))), integer(q.get("like")), "已赞", "已取消赞");
		case "faxianFavorite": return toggle(showFavs, uid, byId("shows", integer(q.get("id"))), integer(q.get("favorite")), "收藏成功", "已取消收藏");
		case "bangdanFavorite": return toggle(bdFavs, uid, byId("rankings", integer(q.get("id"))), integer(q.get("favorite")), "收藏成功", "已取消收藏");
		case "favorite": return toggle(lineFavs, uid, byId("lines", integer(q.get("line_id"))), integer(q.get("is_favorite")), "收藏成功", "已取消收藏");
		case "signIn": return signIn(uid, integer(q.get("sid")), integer(q.get("signIn")), q);
		case "signInDelete": return signInDelete(uid, integer(q.get("id")));
		case "comment": return comment(uid, integer(q.get("sid")), q.getOrDefault("message", ""));
		case "deleteComment": return deleteComment(uid, integer(q.get("id")));
		case "likeList": return likeList(uid, page);
		case "goneList": return goneList(uid, page);
		// The lists come back newest pick first, through pick().
		case "favoriteList": return lineList(pick("lines", lineFavs, uid), page);
		case "faxianFavoriteList": return showPage(pick("shows", showFavs, uid), page, 20, uid, null);
		case "bangdanFavoriteList": return bangdanList(pick("rankings", bdFavs, uid), page);
		case "commentList": return myComments(uid, page);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- users

	static String md5(String s) {
		// Gives 32 lowercase hex characters. The & 0xff keeps negative bytes from printing as
		// ffffffxx. MD5 is required of every Java platform, so the catch only wraps the checked
		// exception.
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Has no time part, so a user's token is the same on every login; the client signs later
	 * requests with it.
	 */
	static String token(int uid) {
		return md5(uid + TOKEN_SALT);
	}

	/** The uid of a request whose uid/time/sign are right, else 0. */
	private int auth(Map<String, String> q) {
		// The uid must belong to an existing user, so a signature made for an unknown uid is
		// refused. Example: for uid 7 and time T, sign must equal md5(md5("7" + TOKEN_SALT) + T +
		// SIGN_SALT), in either letter case.
		int uid = integer(q.get("uid"));
		String time = q.get("time"), sign = q.get("sign");
		if (uid == 0 || time == null || sign == null || user(uid) == null)
			return 0;
		return sign.equalsIgnoreCase(md5(token(uid) + time + SIGN_SALT)) ? uid : 0;
	}

	private Map<String, Object> user(int uid) {
		for (Map<String, Object> u : users)
			if (num(u, "uid") == uid)
				return u;
		return null;
	}

	/**
	 * URL of the user's 50X50 avatar, built by img() like every other picture.
	 */
	private String face(int uid) {
		return img("face", uid + "", "50X50");
	}

	private Object login(Map<String, String> q) {
		// The login signs only its time: sign must be md5(time + LOGIN_SALT). A missing time
		// counts as "".
		String time = q.getOrDefault("time", "");
		if (!q.getOrDefault("sign", "").equalsIgnoreCase(md5(time + LOGIN_SALT)))
			return error("签名错误");
		Map<String, Object> found = null;
		if (q.containsKey("email")) {
			// The email is matched ignoring case and the password exactly. If two users match, the
			// last one in the list wins.
			for (Map<String, Object> u : users)
				if (q.get("email").equalsIgnoreCase(str(u, "email")) && str(u, "password").equals(q.get("password")))
					found = u;
			if (found == null)
				return error("邮箱或密码错误");
		} else {
			String platform = q.getOrDefault("platform", ""), id = q.getOrDefault("sns_id", "");
			// Only qq and weibo are accepted, and both an id and an access token must be present;
			// the token's content is not checked.
			if (!(platform.equals("qq") || platform.equals("weibo")) || id.isEmpty() || q.getOrDefault("sns_access_token", "").isEmpty())
				return error("第三方登录失败");
			for (Map<String, Object> u : users)
				if (platform.equals(u.get("platform")) && id.equals(u.get("sns_id")))
					found = u;
			if (found == null) {
				found = new LinkedHashMap<String, Object>();
				// Example: with 4 users the new one gets uid 5. It is stored as a long so num()
				// reads it through Number like the parsed seed numbers.
				found.put("uid", (long) (users.size() + 1));
				found.put("platform", platform);
				found.put("sns_id", id);
				users.add(found);
			}
			// Each sns login overwrites the stored nickname and avatar with the values sent, or
			// their defaults when they are missing.
			found.put("nickname", q.getOrDefault("sns_name", "用户"));
			found.put("avatar", q.getOrDefault("sns_avatar", ""));
		}
		int uid = num(found, "uid");
		// Email users with no avatar get their face() URL, and their email takes the sns_id slot.
		return map("error", 0, "result", map("token", token(uid), "uid", uid, "sns_name", str(found, "nickname"),
				"sns_avatar", found.containsKey("avatar") ? str(found, "avatar") : face(uid), "platform", str(found, "platform"),
				"sns_id", found.containsKey("sns_id") ? str(found, "sns_id") : str(found, "email")));
	}

	private String nickname(int uid) {
		Map<String, Object> u = user(uid);
		// Any uid without a user, including 0, shows as a guest.
		return u == null ? "游客" : str(u, "nickname");
	}

	// ---------------------------------------------------------------- user actions

	private Set<Integer> set(Map<Integer, Set<Integer>> m, int uid) {
		Set<Integer> s = m.get(uid);
		if (s == null)
			m.put(uid, s = new LinkedHashSet<Integer>());
		return s;
	}

	/**
	 * Counts the sets holding id, that is, how many users picked it; these live counts are added
	 * to the seed's own counts.
	 */
	private static int count(Map<Integer, Set<Integer>> m, int id) {
		int n = 0;
		for (Set<Integer> s : m.values())
			if (s.contains(id))
				n++;
		return n;
	}

	/**
	 * Removing before adding moves an id to the end of the LinkedHashSet, so the latest pick is
	 * last. Example: liking 3, then 5, then 3 again leaves [5, 3]. Any flag other than 1 only
	 * removes.
	 */
	private Object toggle(Map<Integer, Set<Integer>> m, int uid, Map<String, Object> target, int on, String added, String removed) {
		if (target == null)
			return error("没有这个内容");
		Set<Integer> s = set(m, uid);
		Integer id = num(target, "id");
		s.remove(id);
		if (on == 1)
			s.add(id);
		return ok(on == 1 ? added : removed);
	}

	/** Items of a seed list the user picked, newest pick first. */
	private List<Map<String, Object>> pick(String key, Map<Integer, Set<Integer>> m, int uid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Integer id : set(m, uid))
			r.add(0, byId(key, id));
		return r;
	}

	private Object likeComment(int uid, int cid, int on) {
		Map<String, Object> c = find(comments, cid);
		if (c == null)
			return error("没有这条评论");
		// Unlike the per-user maps, commentLikes is keyed by comment id and holds the uids that
		// liked it.
		Set<Integer> s = set(commentLikes, cid);
		s.remove(uid);
		if (on == 1)
			s.add(uid);
		return ok(on == 1 ? "已赞" : "已取消赞");
	}

	private Object signIn(int uid, int sid, int on, Map<String, String> q) {
		// The scene must exist. signOf matches uid and sid only, so a second sign-in at the same
		// scene is refused on any later day while the first one stands.
		if (scene(sid) == null)
			return error("没有这个景点");
		Map<String, Object> old = signOf(uid, sid);
		if (on == 1 && old != null)
			return error("今天已经签到过了");
		// Removes the user's sign at this scene; with none to remove, nothing changes and it still
		// answers success.
		if (on != 1) {
			signs.remove(old);
			return ok("已取消签到");
		}
		// The yyyy-MM-dd date is the key goneList() groups by.
		signs.add(map("id", nextSign++, "uid", uid, "sid", sid, "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				"latitude", q.getOrDefault("latitude", ""), "longitude", q.getOrDefault("longitude", "")));
		return ok("签到成功");
	}

	private Map<String, Object> signOf(int uid, int sid) {
		for (Map<String, Object> s : signs)
			if (num(s, "uid") == uid && num(s, "sid") == sid)
				return s;
		return null;
	}

	private Object signInDelete(int uid, int id) {
		Map<String, Object> s = find(signs, id);
		// A user may delete only their own sign-ins; an unknown id and another user's id get the
		// same error.
		if (s == null || num(s, "uid") != uid)
			return error("删除失败");
		signs.remove(s);
		return ok("删除成功");
	}

	private Object comment(int uid, int sid, String message) {
		// The scene must exist, and whitespace-only messages are refused; the message is stored
		// untrimmed.
		if (scene(sid) == null || message.trim().isEmpty())
			return error("评论失败");
		comments.add(map("id", nextComment++, "sid", sid, "uid", uid, "message", message,
				"time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "likes", 0));
		return ok("评论成功");
	}

	private Object deleteComment(int uid, int id) {
		Map<String, Object> c = find(comments, id);
		if (c == null || num(c, "uid") != uid)
			return error("删除失败");
		comments.remove(c);
		return ok("删除成功");
	}

	private Object contact(String content) {
		// Content that is only whitespace is refused and not kept.
		if (content.trim().isEmpty())
			return error("反馈内容为空");
		feedback.add(content);
		return ok("感谢您的反馈");
	}

	private Object likeList(int uid, int page) {
		List<Object> r = new ArrayList<Object>();
		// Only this page's scenes are listed, but the counts in "other" cover all of the user's
		// likes, signs, favourites (shows plus rankings, not routes) and comments.
		for (Map<String, Object> s : pageOf(pick("scenes", likes, uid), page, 20))
			r.add(map("id", num(s, "id"), "name", str(s, "name"), "cover", img("scene", num(s, "id") + "", "240X180"), "like", likeCount(s)));
		return map("result", r, "other", map("like_num", set(likes, uid).size(), "sign_num", signsOf(uid).size(),
				"favorite_num", set(showFavs, uid).size() + set(bdFavs, uid).size(), "comment_num", commentsOf(0, uid).size()));
	}

	/**
	 * Signs are appended as made, so add(0) gives newest first.
	 */
	private List<Map<String, Object>> signsOf(int uid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : signs)
			if (num(s, "uid") == uid)
				r.add(0, s);
		return r;
	}

	private Object goneList(int uid, int page) {
		Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
		// Groups keep the order in which their dates first appear, newest first. Example: signs on
		// day B, B, then A give two groups, B with two cells and A with one. Paging counts groups,
		// 20 per page, not cells.
		for (Map<String, Object> g : signsOf(uid)) {
			Map<String, Object> s = scene(num(g, "sid"));
			String date = str(g, "date");
			if (!groups.containsKey(date))
				groups.put(date, new ArrayList<Object>());
			// The cell shows the user's newest comment on that scene, or "" when there is none.
			Map<String, Object> last = commentsOf(num(s, "id"), uid).isEmpty() ? null : commentsOf(num(s, "id"), uid).get(0);
			groups.get(date).add(map("id", num(g, "id"), "sid", num(s, "id"), "date", date, "title", str(s, "name"),
					"cover", img("scene", num(s, "id") + "", "240X180"), "sign", 1, "comment", last == null ? "" : str(last, "message")));
		}
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet())
			r.add(map("header", e.getKey(), "cells", e.getValue()));
		return map("result", pageOf(r, page, 20));
	}

	private Object myComments(int uid, int page) {
		List<Object> r = new ArrayList<Object>();
		// Paging uses the user's comments, newest first; the ids and counts are sent as strings.
		for (Map<String, Object> c : pageOf(commentsOf(0, uid), page, 20)) {
			Map<String, Object> s = scene(num(c, "sid"));
			r.add(map("id", "" + num(c, "id"), "cover", img("scene", num(s, "id") + "", "240X180"), "name", str(s, "name"),
					"message", str(c, "message"), "post_time", str(c, "time"), "like_count", "" + commentLikeCount(c), "sid", "" + num(s, "id")));
		}
		return map("result", r);
	}

	/** Comments of a scene (sid 0: any) by a user (uid 0: anyone), newest first. */
	private List<Map<String, Object>> commentsOf(int sid, int uid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments)
			if ((sid == 0 || num(c, "sid") == sid) && (uid == 0 || num(c, "uid") == uid))
				r.add(0, c);
		return r;
	}

	/**
	 * The seed's likes plus the users who liked the comment since start.
	 */
	private int commentLikeCount(Map<String, Object> c) {
		return num(c, "likes") + set(commentLikes, num(c, "id")).size();
	}

	// ---------------------------------------------------------------- scenes

	private Map<String, Object> scene(int id) {
		return byId("scenes", id);
	}

	private int likeCount(Map<String, Object> s) {
		// The seed's likes plus the users who have the scene in their likes set.
		return num(s, "likes") + count(likes, num(s, "id"));
	}

	private Map<String, Object> city(int id) {
		return byId("cities", id);
	}

	/**
	 * City 0 means every city.
	 */
	private List<Map<String, Object>> scenesOf(int city) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : list("scenes"))
			if (city == 0 || num(s, "city") == city)
				r.add(s);
		return r;
	}

	/**
	 * The cast to long makes contains() match list entries parsed as Long. An unknown tag gives an
	 * empty list.
	 */
	private List<Map<String, Object>> scenesWithTag(int city, Map<String, Object> tag) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		if (tag != null)
			for (Map<String, Object> s : scenesOf(city))
				if (((List<Object>) s.get("tags")).contains((long) num(tag, "id")))
					r.add(s);
		return r;
	}

	/**
	 * Returns the first tag with this pinyin, or null.
	 */
	private Map<String, Object> tagByPinyin(String pinyin) {
		for (Map<String, Object> t : list("tags"))
			if (str(t, "pinyin").equals(pinyin))
				return t;
		return null;
	}

	private Object tagList(List<Map<String, Object>> scenes, int page, Map<String, Object> tag) {
		// An unknown tag gives an empty name in "other".
		return tagList(scenes, page, tag == null ? "" : str(tag, "name"), null);
	}

	/** TagList shape; detail is the like count, or the distance when given. */
	private Object tagList(List<Map<String, Object>> scenes, int page, String name, Map<Integer, String> detail) {
		// Example: scene 12 with 3 seed likes and 2 live likers gives
		// {"id":"12","detail":"5人喜欢",...}. With a distance map, detail is that scene's "%.1fkm"
		// text instead.
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> s : pageOf(scenes, page, 20)) {
			int id = num(s, "id");
			r.add(map("id", "" + id, "title", str(s, "name"), "detail", detail == null ? likeCount(s) + "人喜欢" : detail.get(id),
					"image", img("scene", id + "", "240X180")));
		}
		return map("result", r, "other", map("name", name));
	}

	private Object tagName(Map<String, String> q, int page) {
		// An unknown city pinyin leaves city at 0, which gives an empty list rather than every
		// city; an unknown tname gives a null tag and so an empty list.
		Map<String, Object> tag = tagByPinyin(q.getOrDefault("tname", ""));
		int city = 0;
		for (Map<String, Object> c : list("cities"))
			if (str(c, "pinyin").equals(q.get("city_pinyin")))
				city = num(c, "id");
		return tagList(city == 0 ? new ArrayList<Map<String, Object>>() : scenesWithTag(city, tag), page, tag);
	}

	/**
	 * Keeps the scenes whose "tour" field equals type. Higher "recommend" comes first, and the
	 * stable sort keeps seed order for ties. Type 1 is titled 本地游 and anything else 周边游.
	 */
	private Object recommend(int city, int type, int page) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : scenesOf(city))
			if (num(s, "tour") == type)
				r.add(s);
		r.sort(Comparator.comparingInt(s -> -num(s, "recommend")));
		return tagList(r, page, type == 1 ? "本地游" : "周边游", null);
	}

	/**
	 * The haversine distance in km on a sphere of radius 6371 km. Example: one degree of latitude
	 * at the same longitude gives h ≈ 7.615e-5, so 2 × 6371 × asin(√h) ≈ 111.2 km.
	 */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private Object near(Map<String, String> q, int page) {
		final double lat, lng;
		// A missing coordinate makes parseDouble throw (null or non-numeric text), and the answer
		// is an empty "附近" list instead of an error.
		try {
			lat = Double.parseDouble(q.get("latitude"));
			lng = Double.parseDouble(q.get("longitude"));
		} catch (RuntimeException e) {
			return tagList(new ArrayList<Map<String, Object>>(), page, "附近", null);
		}
		final Map<Integer, Double> dist = new HashMap<Integer, Double>();
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : list("scenes")) {
			double d = km(lat, lng, dbl(s, "lat"), dbl(s, "lng"));
			// Only scenes within 100 km are kept, in every city.
			if (d <= 100) {
				dist.put(num(s, "id"), d);
				r.add(s);
			}
		}
		// Nearest first; each detail is the distance to one decimal, such as "3.4km".
		r.sort(Comparator.comparingDouble(s -> dist.get(num(s, "id"))));
		Map<Integer, String> detail = new HashMap<Integer, String>();
		for (Map.Entry<Integer, Double> e : dist.entrySet())
			detail.put(e.getKey(), String.format("%.1fkm", e.getValue()));
		return tagList(r, page, "附近", detail);
	}

	private Object search(String text, int city, int page) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		// An empty or blank text gives no results. Matching ignores case and searches name and
		// intro joined, so a match may span the two.
		if (!text.trim().isEmpty())
			for (Map<String, Object> s : scenesOf(city))
				if ((str(s, "name") + str(s, "intro")).toLowerCase().contains(text.trim().toLowerCase()))
					r.add(s);
		return tagList(r, page, text, null);
	}

	private Object sceneTags(int city) {
		List<Object> tags = new ArrayList<Object>(), showTags = new ArrayList<Object>(), panel = new ArrayList<Object>();
		Map<String, Object> scenes = new LinkedHashMap<String, Object>();
		// Each seed row of tag pinyins becomes one row of names, and its first tag also goes into
		// show_tags.
		for (List<Object> row : (List<List<Object>>) seed.get("tag_rows")) {
			tags.add(names(row));
			showTags.add(row.get(0));
			for (Object p : row) {
				List<Object> cells = new ArrayList<Object>();
				// Each tag gets at most 6 scenes. Tags with no scene in the city are left out of
				// "scenes".
				for (Map<String, Object> s : scenesWithTag(city, tagByPinyin((String) p)))
					if (cells.size() < 6)
						cells.add(map("id", num(s, "id"), "name", str(s, "name"), "content", str(s, "intro"), "image", img("scene", num(s, "id") + "", "240X180")));
				if (!cells.isEmpty())
					scenes.put((String) p, cells);
			}
		}
		for (List<Object> group : (List<List<Object>>) seed.get("tag_panel"))
			panel.add(names(group));
		return map("result", map("scene_tags", panel, "scenes", scenes, "show_tags", showTags, "tags", tags));
	}

	/**
	 * Turns pinyins into {name, pinyin} pairs; each pinyin must name a seed tag.
	 */
	private List<Object> names(List<Object> pinyins) {
		List<Object> r = new ArrayList<Object>();
		for (Object p : pinyins)
			r.add(map("name", str(tagByPinyin((String) p), "name"), "pinyin", p));
		return r;
	}

	private List<Map<String, Object>> itemsOf(int sid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> i : list("items"))
			if (num(i, "sid") == sid)
				r.add(i);
		return r;
	}

	private List<Map<String, Object>> ticketsOf(int sid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : list("tickets"))
			if (sid == 0 || num(t, "sid") == sid)
				r.add(t);
		return r;
	}

	/**
	 * Seed records of this kind belonging to one scene, in seed order.
	 */
	private List<Map<String, Object>> bySid(String key, int sid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : list(key))
			if (num(x, "sid") == sid)
				r.add(x);
		return r;
	}

	/**
	 * Counts the sign-ins made since start; each user has at most one per scene.
	 */
	private int signCount(int sid) {
		int n = 0;
		for (Map<String, Object> s : signs)
			if (num(s, "sid") == sid)
				n++;
		return n;
	}

	private Object sceneDetail(int sid, int uid) {
		Map<String, Object> s = scene(sid);
		if (s == null)
			return null;
		// Item names are joined with commas and no spaces. is_ticket and ismap are 1 only when the
		// scene has tickets or items.
		StringBuilder items = new StringBuilder();
		for (Map<String, Object> i : itemsOf(sid))
			items.append(items.length() > 0 ? "," : "").append(str(i, "name"));
		return map("result", map("id", sid, "name", str(s, "name"), "picture", img("scene", sid + "", "240X180"), "photo_num", num(s, "photos"),
				"like_count", likeCount(s), "signIn_count", signCount(sid), "ticket", str(s, "ticket"), "city_string", str(s, "address"),
				"phone", str(s, "phone"), "item", items.toString(), "lat", "" + dbl(s, "lat"), "long", "" + dbl(s, "lng"),
				"is_ticket", ticketsOf(sid).isEmpty() ? 0 : 1, "ismap", itemsOf(sid).isEmpty() ? 0 : 1,
				"like", set(likes, uid).contains(sid) ? 1 : 0, "sign_in", signOf(uid, sid) != null ? 1 : 0));
	}

	private Object sceneryDetail(int sid, int uid) {
		Map<String, Object> s = scene(sid);
		if (s == null)
			return null;
		List<Object> items = new ArrayList<Object>(), cs = new ArrayList<Object>(), howtos = new ArrayList<Object>(), asks = new ArrayList<Object>(), routes = new ArrayList<Object>();
		for (Map<String, Object> i : itemsOf(sid))
			items.add(map("content", str(i, "content"), "cover", img("item", num(i, "id") + "", "100X75"), "id", num(i, "id"), "name", str(i, "name")));
		// At most the 3 newest comments are listed, but comment_num counts them all.
		for (Map<String, Object> c : commentsOf(sid, 0))
			if (cs.size() < 3)
				cs.add(map("content", str(c, "message"), "nickname", nickname(num(c, "uid")), "ts_create", str(c, "time")));
		for (Map<String, Object> h : bySid("howtos", sid))
			howtos.add(map("content", str(h, "content"), "nickname", str(h, "nickname"), "ts_create", str(h, "ts_create")));
		for (Map<String, Object> k : bySid("asks", sid))
			asks.add(map("title", str(k, "title"), "id", num(k, "id"), "ts_create", str(k, "ts_create"), "comment_num", num(k, "comment_num")));
		for (Map<String, Object> l : linesWith(sid))
			routes.add(map("title", str(l, "title"), "id", num(l, "id"), "cover", img("line", num(l, "id") + "", "240X180")));
		// is_favorite reports the scene's like, not a separate favourite. line_list carries the
		// how-to texts, while luxian_list carries the routes through the scene.
		return map("result", map("id", sid, "title", str(s, "name"), "cover", img("scene", sid + "", "240X180"), "intro", str(s, "intro"),
				"allstar", num(s, "allstar"), "address", str(s, "address"), "ticket", str(s, "ticket"), "phone", str(s, "phone"),
				"content", str(s, "content"), "grade_people", num(s, "grade_people"), "is_favorite", set(likes, uid).contains(sid) ? 1 : 0,
				"photo_num", num(s, "photos"), "ask_num", asks.size(), "item_num", items.size(), "line_num", routes.size(),
				"list_num", rankingsWith(sid).size(), "comment_num", commentsOf(sid, 0).size(),
				"item_list", items, "comment_list", cs, "line_list", howtos, "ask_list", asks, "luxian_list", routes));
	}

	private Object photoList(int sid, int page) {
		Map<String, Object> s = scene(sid);
		int n = s == null ? 0 : num(s, "photos");
		List<Object> r = new ArrayList<Object>();
		// Photos are numbered from 1, 20 per page: with 25 photos, page 2 gives photos 21 to 25
		// and page 3 gives none.
		for (int k = (page - 1) * 20 + 1; k <= Math.min(n, page * 20); k++)
			r.add(map("photo", img("photo", sid + "_" + k, "160X120")));
		return map("result", r, "other", map("photo_num", n));
	}

	private Object commentList(int sid, int page, int uid) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> c : pageOf(commentsOf(sid, 0), page, 20))
			r.add(map("id", "" + num(c, "id"), "nickname", nickname(num(c, "uid")), "face", face(num(c, "uid")), "post_time", str(c, "time"),
					"message", str(c, "message"), "like_count", commentLikeCount(c), "is_like", set(commentLikes, num(c, "id")).contains(uid) ? 1 : 0));
		return map("result", r);
	}

	private Object ticketMessages(int sid, int page) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> m : pageOf(bySid("ticket_msgs", sid), page, 20))
			r.add(map("nickname", nickname(num(m, "uid")), "face", face(num(m, "uid")), "post_time", str(m, "time"), "message", str(m, "message")));
		return map("result", r);
	}

	private Object itemList(int sid) {
		Map<String, Object> s = scene(sid);
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> i : itemsOf(sid))
			r.add(map("id", num(i, "id"), "sid", sid, "name", str(i, "name"), "content", str(i, "content"), "picture", img("item", num(i, "id") + "", "100X75"),
					"lat", dbl(i, "lat"), "long", dbl(i, "lng"), "recommend", num(i, "recommend"),
					"distance", String.format("%.1fkm", km(dbl(s, "lat"), dbl(s, "lng"), dbl(i, "lat"), dbl(i, "lng"))), "level", num(i, "level")));
		// "other", with the scene's name and map image, is sent only when the scene exists.
		return s == null ? map("result", r) : map("result", r, "other", map("id", sid, "name", str(s, "name"), "baidu_img", img("map", sid + "", "640X400")));
	}

	private Object cityList() {
		// A TreeMap sorts the groups by the uppercased first letter of each pinyin; cities keep
		// seed order within a group.
		Map<String, List<Object>> groups = new java.util.TreeMap<String, List<Object>>();
		for (Map<String, Object> c : list("cities")) {
			String letter = str(c, "pinyin").substring(0, 1).toUpperCase();
			if (!groups.containsKey(letter))
				groups.put(letter, new ArrayList<Object>());
			groups.get(letter).add(map("city_id", num(c, "id"), "have_line", num(c, "have_line"), "have_list", num(c, "have_list"),
					"city_name", str(c, "name"), "city_pinyin", str(c, "pinyin")));
		}
		List<Object> r = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet())
			r.add(map("header", e.getKey(), "cells", e.getValue()));
		return map("result", r);
	}

	// ---------------------------------------------------------------- routes

	private List<Map<String, Object>> linesOf(int city, String tag) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : list("lines"))
			if ((city == 0 || num(l, "city") == city) && (tag == null || tag.isEmpty() || tag.equals("0") || tag.equals(str(l, "tag"))))
				r.add(l);
		return r;
	}

	private List<Map<String, Object>> linesWith(int sid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : list("lines"))
			if (((List<Object>) l.get("scenes")).contains((long) sid))
				r.add(l);
		return r;
	}

	private Object lineList(List<Map<String, Object>> lines, int page) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> l : pageOf(lines, page, 20))
			r.add(map("id", "" + num(l, "id"), "title", str(l, "title"), "subtitle", str(l, "subtitle"), "image", img("line", num(l, "id") + "", "240X180")));
		return map("result", r);
	}

	// ---------------------------------------------------------------- rankings

	private List<Map<String, Object>> rankingsOf(int city, int type) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : list("rankings"))
			if (num(b, "city") == city && (type != 1 || num(b, "recommend") == 1))
				r.add(b);
		if (type == 1)
			Collections.reverse(r);
		else
			r.sort(Comparator.comparingInt(b -> -viewNum(b)));
		return r;
	}

	/**
	 * A ranking that lists the scene twice is added only once.
	 */
	private List<Map<String, Object>> rankingsWith(int sid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : list("rankings"))
			for (Map<String, Object> i : (List<Map<String, Object>>) b.get("items"))
				if (num(i, "sid") == sid && !r.contains(b))
					r.add(b);
		return r;
	}

	private int viewNum(Map<String, Object> b) {
		// The seed's view_num plus the views counted by bangdanDetail since start.
		return num(b, "view_num") + views.getOrDefault(num(b, "id"), 0);
	}

	private Object bangdanList(List<Map<String, Object>> bds, int page) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> b : pageOf(bds, page, 20))
			r.add(map("id", "" + num(b, "id"), "title", str(b, "title"), "cover", img("cover", "bd" + num(b, "id"), "100X75"), "content", str(b, "content"),
					"nickname", nickname(num(b, "uid")), "ts_create", str(b, "ts_create"), "view_num", "" + viewNum(b)));
		return map("result", r);
	}

	/**
	 * Each detail fetch counts one view before answering, so the returned view_num already
	 * includes it.
	 */
	private Object bangdanDetail(int id, int uid) {
		Map<String, Object> b = byId("rankings", id);
		if (b == null)
			return null;
		views.put(id, views.getOrDefault(id, 0) + 1);
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> i : (List<Map<String, Object>>) b.get("items")) {
			Map<String, Object> s = scene(num(i, "sid"));
			// pass is "0" for items whose sid has no scene; their phone, name and ticket are left
			// empty.
			r.add(map("pass", s == null ? "0" : "1", "sid", "" + num(i, "sid"), "content", str(i, "content"),
					"cover_picture", img("scene", num(i, "sid") + "", "240X180"), "line", str(i, "line"), "phone", s == null ? "" : str(s, "phone"),
					"sc_name", s == null ? "" : str(s, "name"), "ticket", s == null ? "" : str(s, "ticket"), "tips", str(i, "tips")));
		}
		return map("result", r, "other", map("content", str(b, "content"), "cover", img("cover", "bd" + id, "100X75"), "nickname", nickname(num(b, "uid")),
				"title", str(b, "title"), "ts_create", str(b, "ts_create"), "is_favorite", set(bdFavs, uid).contains(id) ? "1" : "0", "view_num", "" + viewNum(b)));
	}

	// ---------------------------------------------------------------- shows

	private List<Map<String, Object>> showsOf(int city, int sid) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : list("shows"))
			if ((city == 0 || num(s, "city") == city) && (sid == 0 || num(s, "sid") == sid))
				r.add(0, s);
		return r;
	}

	private List<Object> showImages(Map<String, Object> sh) {
		List<Object> r = new ArrayList<Object>();
		// The "imgs" count gives image names id_1 to id_n.
		for (int k = 1; k <= num(sh, "imgs"); k++)
			r.add(img("show", num(sh, "id") + "_" + k, "640X400"));
		return r;
	}

	private int favoriteNum(Map<String, Object> sh) {
		return num(sh, "favorites") + count(showFavs, num(sh, "id"));
	}

	private Object showPage(List<Map<String, Object>> shows, int page, int size, int uid, Map<String, Object> other) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> sh : pageOf(shows, page, size)) {
			Map<String, Object> s = scene(num(sh, "sid"));
			// "date" must have three dash-separated parts: a month part "03" becomes "3月", and the
			// day part is passed as written, such as "07".
			String[] date = str(sh, "date").split("-");
			r.add(map("id", "" + num(sh, "id"), "s_id", "" + num(s, "id"), "comment_num", "" + commentsOf(num(s, "id"), 0).size(),
					"day", date[2], "month", Integer.parseInt(date[1]) + "月", "content", str(sh, "content"), "title", str(sh, "title"),
					"type", str(sh, "type"), "sc_name", str(s, "name"), "detail", str(sh, "detail"),
					"is_favorite", set(showFavs, uid).contains(num(sh, "id")) ? "1" : "0", "favorite_num", "" + favoriteNum(sh), "img_list", showImages(sh)));
		}
		// "other" is added only when the caller supplies it.
		Map<String, Object> m = map("result", r);
		if (other != null)
			m.put("other", other);
		return m;
	}

	private Object showList(Map<String, String> q, int city, int page, int uid) {
		Map<String, Object> c = city(city);
		List<Map<String, Object>> shows = showsOf(city, 0);
		// new_num counts the shows with an id above new_id. A missing or zero new_id gives 0.
		int newId = integer(q.get("new_id")), newNum = 0;
		if (newId > 0)
			for (Map<String, Object> sh : shows)
				if (num(sh, "id") > newId)
					newNum++;
		// An unknown city sends no "other" at all. Shows come 10 per page here, not 20.
		Map<String, Object> other = c == null ? null : map("new_num", "" + newNum,
				"city_info", map("city_id", city, "city_name", str(c, "name"), "city_pinyin", str(c, "pinyin")),
				"box", map("msg", str(c, "name") + "有" + shows.size() + "篇发现"));
		return showPage(shows, page, 10, uid, other);
	}

	private Object showDetail(int id, int uid) {
		Map<String, Object> sh = byId("shows", id);
		if (sh == null)
			return null;
		Map<String, Object> s = scene(num(sh, "sid"));
		// The first image is the cover, and each further image becomes a numbered entry: with 3
		// images, result holds "title（1）" and "title（2）".
		List<Object> imgs = showImages(sh), r = new ArrayList<Object>();
		for (int k = 1; k < imgs.size(); k++)
			r.add(map("content", str(sh, "title") + "（" + k + "）", "img", imgs.get(k)));
		return map("other", map("cover_pic", imgs.get(0), "title", str(sh, "title"), "content", str(sh, "content"), "tips", str(sh, "tips"),
				"address", str(s, "address"), "ticket", str(s, "ticket"), "phone", str(s, "phone"), "timer", str(sh, "timer"),
				"favorite", set(showFavs, uid).contains(id) ? 1 : 0, "sid", num(s, "id"), "sc_name", str(s, "name")), "result", r);
	}

	private Object discoverBangdan(int catalog, int city, int page, int uid) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		// Keyed by identity so each record keeps its own date without hashing whole maps. Shows
		// are sorted by "date", rankings by "ts_create".
		final Map<Map<String, Object>, String> dates = new java.util.IdentityHashMap<Map<String, Object>, String>();
		// catalog 1 gives only shows, 2 only rankings, anything else both. Rankings must match the
		// city exactly.
		if (catalog != 2)
			for (Map<String, Object> sh : showsOf(city, 0)) {
				all.add(sh);
				dates.put(sh, str(sh, "date"));
			}
		if (catalog != 1)
			for (Map<String, Object> b : list("rankings"))
				if (num(b, "city") == city) {
					all.add(b);
					dates.put(b, str(b, "ts_create"));
				}
		// Compares the date strings as text, latest first, which orders correctly only for
		// same-format dates such as yyyy-MM-dd.
		all.sort((x, y) -> dates.get(y).compareTo(dates.get(x)));
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> x : pageOf(all, page, 10)) {
			int id = num(x, "id");
			// Only rankings carry "items", so that key tells the two kinds apart: bang_type 1 is a
			// ranking and 0 a show.
			if (x.containsKey("items"))
				r.add(map("bang_type", 1, "id", id, "title", str(x, "title"), "cover", img("cover", "bd" + id, "100X75"), "content", str(x, "content"),
						"nickname", nickname(num(x, "uid")), "face_file", face(num(x, "uid")), "view_num", viewNum(x), "ts_create", str(x, "ts_create")));
			else
				r.add(map("bang_type", 0, "id", id, "title", str(x, "title"), "cover", showImages(x).get(0), "content", str(x, "content"),
						"is_favorite", set(showFavs, uid).contains(id) ? 1 : 0, "favorite_num", "" + favoriteNum(x)));
		}
		return map("result", r);
	}

	// ---------------------------------------------------------------- tickets and apps

	private Object ticketDetailList(int sid, int page) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> t : pageOf(ticketsOf(sid), page, 20))
			r.add(map("id", num(t, "id"), "title", str(t, "title"), "price", dbl(t, "price"), "sell_price", dbl(t, "sell_price"),
					"content", str(t, "content"), "xieyi", str(t, "xieyi"), "before_day", num(t, "before_day")));
		// kefu_tel is copied from the seed as it is.
		return map("result", map("ticket_list", r, "kefu_tel", seed.get("kefu_tel")));
	}

	private Object sceneryAll(Map<String, String> q, int page) {
		int catalog = integer(q.get("catalog")), area = integer(q.get("area_id")), isArea = integer(q.get("is_area")),
				price = integer(q.get("price_id")), order = integer(q.get("order_id")), city = integer(q.get("city_id"));
		// With is_area 1, area_id names a city and replaces city_id; with is_area 0, area_id is a
		// district inside the chosen city.
		if (isArea == 1 && area > 0)
			city = area;
		// Price id 0, or any id missing from the seed's prices, matches no row and so sets no
		// price filter.
		Map<String, Object> range = find(rows("prices"), price);
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : scenesOf(city)) {
			if (catalog != 0 && num(s, "category") != catalog)
				continue;
			if (isArea == 0 && area > 0 && num(s, "district") != area)
				continue;
			double p = dbl(s, "sell_price");
			// Price id 1 keeps only scenes whose sell price is 0; other ids keep sell prices
			// within low to high, both ends included.
			if (range != null && (price == 1 ? p != 0 : p < dbl(range, "low") || p > dbl(range, "high")))
				continue;
			r.add(s);
		}
		// order 1 sorts by sell price rising, 2 falling and 3 by likes, most first; anything else
		// keeps seed order.
		if (order == 1)
			r.sort(Comparator.comparingDouble(s -> dbl(s, "sell_price")));
		else if (order == 2)
			r.sort(Comparator.comparingDouble(s -> -dbl(s, "sell_price")));
		else if (order == 3)
			r.sort(Comparator.comparingInt(s -> -likeCount(s)));
		List<Object> scenery = new ArrayList<Object>();
		for (Map<String, Object> s : pageOf(r, page, 20)) {
			// Free is judged by "price", not by "sell_price". Free scenes send null for both
			// prices.
			boolean free = dbl(s, "price") == 0;
			scenery.add(map("id", "" + num(s, "id"), "image", img("scene", num(s, "id") + "", "240X180"), "name", str(s, "name"), "intro", str(s, "intro"),
					"city", str(city(num(s, "city")), "name"), "is_free", free ? 1 : 0, "price", free ? null : "" + dbl(s, "price"),
					"sell_price", free ? null : "" + dbl(s, "sell_price")));
		}
		List<Object> categories = menu("全部", "categories"), areas = new ArrayList<Object>(), prices = menu("全部价格", "prices"), orders = menu("默认排序", "orders");
		// The first entries of areas are whole cities (is_area 1); seed districts follow with
		// is_area 0.
		areas.add(map("id", 0, "name", "全部区域", "is_area", 1, "hidden_index", 0));
		for (Map<String, Object> c : list("cities"))
			areas.add(map("id", num(c, "id"), "name", str(c, "name"), "is_area", 1, "hidden_index", 0));
		for (Map<String, Object> d : rows("districts"))
			areas.add(map("id", num(d, "id"), "name", str(d, "name"), "is_area", 0, "hidden_index", 1));
		List<Object> panel = new ArrayList<Object>();
		for (List<Object> group : (List<List<Object>>) seed.get("tag_panel"))
			panel.add(names(group));
		// have_next_page is 1 when more than page × 20 scenes match; with 41 matches, page 2 gives
		// 1 and page 3 gives 0.
		return map("other", map("have_next_page", r.size() > page * 20 ? 1 : 0),
				"result", map("tag", panel, "menu", List.of("全部", "区域", "价格", "排序"), "menu_data", List.of(categories, areas, prices, orders), "scenery", scenery));
	}

	/** Seed rows [id, name, ...] as maps; prices also carry low and high. */
	private List<Map<String, Object>> rows(String key) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (List<Object> row : (List<List<Object>>) seed.get(key)) {
			Map<String, Object> m = map("id", row.get(0), "name", row.get(1));
			if (row.size() > 3) {
				m.put("low", row.get(2));
				m.put("high", row.get(3));
			}
			r.add(m);
		}
		return r;
	}

	private List<Object> menu(String all, String key) {
		List<Object> r = new ArrayList<Object>();
		// Each menu starts with an "all" entry with id "0", the value the filters treat as no
		// choice.
		r.add(map("id", "0", "name", all));
		for (Map<String, Object> m : rows(key))
			r.add(map("id", "" + num(m, "id"), "name", str(m, "name")));
		return r;
	}

	private Object themeTuiJian(int catalog, int city, int page) {
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : ticketsOf(0)) {
			Map<String, Object> s = scene(num(t, "sid"));
			if (city != 0 && num(s, "city") != city)
				continue;
			// catalog -1 keeps tickets of recommended scenes, -2 keeps all tickets with the latest
			// in the seed first, and any other value keeps scenes whose "themes" list holds that
			// catalog.
			if (catalog == -1 ? num(s, "recommend") == 1 : catalog == -2 || ((List<Object>) s.get("themes")).contains((long) catalog))
				products.add(t);
		}
		if (catalog == -2)
			Collections.reverse(products);
		List<Object> product = new ArrayList<Object>(), theme = new ArrayList<Object>();
		Map<String, Object> scenery = new LinkedHashMap<String, Object>();
		// Tickets come 18 per page. scenery is keyed by scene id, so several tickets of one scene
		// share one entry.
		for (Map<String, Object> t : pageOf(products, page, 18)) {
			Map<String, Object> s = scene(num(t, "sid"));
			product.add(map("id", "" + num(s, "id"), "scenery_id", "" + num(s, "id"), "ticket_title", str(t, "title"), "name", str(s, "name"),
					"ticket_price", dbl(t, "price"), "min_price", dbl(t, "sell_price")));
			scenery.put("" + num(s, "id"), map("image", img("scene", num(s, "id") + "", "120X90"), "intro", str(s, "intro"), "city", str(city(num(s, "city")), "name")));
		}
		for (Map<String, Object> m : rows("themes"))
			theme.add(map("title", str(m, "name")));
		return map("other", map("have_next_page", products.size() > page * 18 ? 1 : 0),
				"result", map("product", product, "scenery", scenery, "theme", theme));
	}

	private Object appLinkList(int page) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> a : pageOf(list("apps"), page, 20))
			r.add(map("id", "" + num(a, "id"), "title", str(a, "name"), "content", str(a, "intro"), "icon", img("app", num(a, "id") + "", "72X72"),
					"package_str", str(a, "package_str"), "url", str(a, "url")));
		return map("result", r);
	}

	/** WeChat pay parameters for an order: a prepay id bound to the order and the merchant key's signature. */
	private Object payParams(String order) {
		// An order number with any character other than letters and digits gives null, which
		// becomes a 404.
		if (!order.matches("[0-9A-Za-z]+"))
			return null;
		Map<String, Object> wx = (Map<String, Object>) seed.get("wx");
		String timestamp = "" + System.currentTimeMillis() / 1000;
		// A TreeMap keeps the keys in alphabetical order, as the signature string below requires.
		Map<String, Object> p = new java.util.TreeMap<String, Object>();
		p.put("appid", str(wx, "appid"));
		p.put("noncestr", md5(order + timestamp).substring(0, 16));
		p.put("package", "Sign=WXPay");
		p.put("partnerid", str(wx, "partnerid"));
		// Derived from the order and partner id alone, so the same order always gets the same
		// prepay id, while noncestr changes with the timestamp.
		p.put("prepayid", "wx" + md5(order + str(wx, "partnerid")).substring(0, 28));
		p.put("timestamp", timestamp);
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Object> e : p.entrySet())
			b.append(e.getKey()).append('=').append(e.getValue()).append('&');
		// The sign is the uppercase MD5 of
		// "appid=…&noncestr=…&package=Sign=WXPay&partnerid=…&prepayid=…&timestamp=…&key=<merchant
		// key>". The key is added after the loop, so it is never sent among the parameters.
		p.put("sign", md5(b + "key=" + str(wx, "key")).toUpperCase());
		return p;
	}

	// ---------------------------------------------------------------- helpers

	private String img(String kind, String name, String size) {
		// Example: kind "scene", name "12" and size "240X180" give host +
		// "/img/scene/12_240X180.png". A request for that path is served from img/scene.png.
		return host + "/img/" + kind + "/" + name + "_" + size + ".png";
	}

	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) seed.get(key);
	}

	private Map<String, Object> byId(String key, int id) {
		return find(list(key), id);
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, int id) {
		// Null entries are skipped. The first record with the id wins, and no match gives null.
		for (Map<String, Object> m : l)
			if (m != null && num(m, "id") == id)
				return m;
		return null;
	}

	private static <T> List<T> pageOf(List<T> l, int page, int size) {
		// Example: with 45 items and size 20, page 3 gives items 40 to 44 and page 4 gives an
		// empty list, since from is clamped to 45. The result is a subList view of l, not a copy.
		int from = Math.min(l.size(), (page - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	static int num(Map<String, Object> m, String k) {
		// Throws a NullPointerException when the key is missing. Taking any Number lets parsed
		// Longs, Doubles and the Integers this class stores all read alike.
		return ((Number) m.get(k)).intValue();
	}

	static double dbl(Map<String, Object> m, String k) {
		return ((Number) m.get(k)).doubleValue();
	}

	static String str(Map<String, Object> m, String k) {
		// A missing key or a null value gives "", not an error.
		Object v = m.get(k);
		return v == null ? "" : v.toString();
	}

	static int integer(String s) {
		try {
			// null (through a NullPointerException), empty or non-numeric text gives 0; " 12 "
			// gives 12.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Arguments alternate key and value. The LinkedHashMap keeps that order in the JSON
		// written.
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> ok(String msg) {
		// The answer shape used for every action: error 0 or 1, with the message in "result".
		return map("error", 0, "result", msg);
	}

	private static Map<String, Object> error(String msg) {
		return map("error", 1, "result", msg);
	}

	// ---------------------------------------------------------------- web pages

	private static final String PAGES = "http://m.travel-guide.example/";

	/** The HTML page of a path the app's web screens load (route, how-to, scene, order and show pages), else null. */
	private String page(String path, Map<String, String> q) {
		String[] p = path.split("/");
		// id is the number in the last path segment, or 0 when that segment is not a number.
		int id = p.length > 0 ? integer(p[p.length - 1]) : 0;
		if (path.equals("/index2.php") && "lineInfo".equals(q.get("a")))
			return linePage(byId("lines", integer(q.get("id"))));
		if (path.equals("/index2.php") && "howToDetail".equals(q.get("a")))
			return howtoPage(scene(integer(q.get("sid"))), true);
		// "/scenery/12" and "/scenery/12/1" both split so that p[2] is "12".
		if (path.matches("/scenery/\\d+(/1)?"))
			return scenePage(scene(integer(p[2])));
		if (path.matches("/scenery/fujin/\\d+"))
			return nearPage(scene(id));
		if (path.matches("/line/\\d+"))
			return howtoPage(scene(id), false);
		if (path.matches("/ask/\\d+"))
			return asksPage(scene(id));
		if (path.matches("/ask/info/\\d+"))
			return askPage(byId("asks", id));
		if (path.matches("/ticket/order/\\d+"))
			return orderPage(byId("tickets", id), q);
		// For "/ticket/orderSuccess/A123", p[3] is the order number. An unknown number gives null,
		// and then a 404.
		if (path.matches("/ticket/orderSuccess/\\w+"))
			return successPage(order(p[3]));
		if (path.matches("/\\w+/weigonglue/\\d+"))
			return showWebPage(byId("shows", id));
		// Null lets handle() go on to the JSON actions.
		return null;
	}

	/** A page: the title as its heading, then the body (already HTML). */
	private static String html(String title, String body) {
		// The title is escaped both in the head and in the heading; the body is inserted as given.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		// "&" is replaced first, so the entities made by the later replacements are not escaped
		// again: "<a&b>" becomes "&lt;a&amp;b&gt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static String p(String text) {
		return "<p>" + esc(text) + "</p>";
	}

	private static String link(String href, String text) {
		return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
	}

	/** A button calling the screen's JavaScript bridge: window.<bridge>.clickOnAndroid(arg). */
	private static String button(String bridge, String arg, String text) {
		// Escaping works in two layers. The argument's backslashes and single quotes are escaped
		// for the JavaScript string, then the whole onclick value is HTML-escaped; "it's" becomes
		// it\'s, and then it\&#39;s in the attribute.
		return "<p><button onclick=\"" + esc(bridge + ".clickOnAndroid('" + arg.replace("\\", "\\\\").replace("'", "\\'") + "')") + "\">" + esc(text) + "</button></p>";
	}

	/** The link WebViewActivity opens as a scene: scenery/<sid>?from=mobile&title=<name>&id=<sid>. */
	private static String sceneLink(Map<String, Object> s, String text) {
		// URLEncoder writes spaces as "+", so they are turned into %20 for the title parameter.
		return link(PAGES + "scenery/" + num(s, "id") + "?from=mobile&title=" + java.net.URLEncoder.encode(str(s, "name"), StandardCharsets.UTF_8).replace("+", "%20")
				+ "&id=" + num(s, "id"), text);
	}

	private String linePage(Map<String, Object> l) {
		if (l == null)
			return null;
		StringBuilder b = new StringBuilder(p(str(l, "subtitle")));
		for (Object sid : (List<Object>) l.get("scenes")) {
			Map<String, Object> s = scene(((Number) sid).intValue());
			// Each button passes "1_@_<sid>_@_<name>" to window.scene. Every sid in the route must
			// name a seed scene.
			b.append(button("scene", "1_@_" + num(s, "id") + "_@_" + str(s, "name"), str(s, "name"))).append(p(str(s, "intro")));
		}
		// the route screen's load timer runs until the page says it has loaded
		return html(str(l, "title"), b + "<script>scene.clickOnAndroid('3')</script>");
	}

	/** How to get to a scene: the how-to screen's page (its button opens the scene) or the scene's own /line page. */
	private String howtoPage(Map<String, Object> s, boolean bridge) {
		// An unknown scene gives null and so a 404. Only the how-to screen's page (bridge true)
		// gets the button opening the scene.
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> h : bySid("howtos", num(s, "id")))
			b.append(p(str(h, "content"))).append(p(str(h, "nickname") + " " + str(h, "ts_create")));
		if (bridge)
			b.append(button("scene", "1_@_" + num(s, "id") + "_@_" + str(s, "name"), str(s, "name")));
		return html(str(s, "name") + "怎么去", b.toString());
	}

	private String scenePage(Map<String, Object> s) {
		if (s == null)
			return null;
		// The scene's image URL is escaped before it goes into the src attribute.
		return html(str(s, "name"), "<img src=\"" + esc(img("scene", num(s, "id") + "", "240X180")) + "\">" + p(str(s, "intro")) + p(str(s, "content"))
				+ p("地址：" + str(s, "address")) + p("门票：" + str(s, "ticket")) + p("电话：" + str(s, "phone")));
	}

	private String nearPage(Map<String, Object> s) {
		if (s == null)
			return null;
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : list("scenes"))
			if (o != s && km(dbl(s, "lat"), dbl(s, "lng"), dbl(o, "lat"), dbl(o, "lng")) <= 100)
				r.add(o);
		r.sort(Comparator.comparingDouble(o -> km(dbl(s, "lat"), dbl(s, "lng"), dbl(o, "lat"), dbl(o, "lng"))));
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> o : r)
			b.append(sceneLink(o, str(o, "name") + String.format(" %.1fkm", km(dbl(s, "lat"), dbl(s, "lng"), dbl(o, "lat"), dbl(o, "lng")))));
		return html(str(s, "name") + "附近景点", b.toString());
	}

	private String asksPage(Map<String, Object> s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder();
		// Each ask links to its /ask/info page, with the title encoded the same way as
		// sceneLink().
		for (Map<String, Object> k : bySid("asks", num(s, "id")))
			b.append(link(PAGES + "ask/info/" + num(k, "id") + "?from=mobile&title=" + java.net.URLEncoder.encode(str(k, "title"), StandardCharsets.UTF_8).replace("+", "%20")
					+ "&id=" + num(k, "id"), str(k, "title") + "（" + num(k, "comment_num") + "人答）"));
		return html(str(s, "name") + "问答", b.toString());
	}

	private String askPage(Map<String, Object> k) {
		if (k == null)
			return null;
		Map<String, Object> s = scene(num(k, "sid"));
		// The ask's scene must exist, since sceneLink reads its id and name.
		return html(str(k, "title"), p(str(k, "ts_create") + " " + num(k, "comment_num") + "人答") + sceneLink(s, str(s, "name")));
	}

	private Map<String, Object> order(String number) {
		// Looks the order up by its number; the first match wins, and null means none.
		for (Map<String, Object> o : orders)
			if (str(o, "number").equals(number))
				return o;
		return null;
	}

	/** A ticket's order form; sent (name, phone, num) it keeps a new order and shows it with its pay button, as it does for ?order=<number>. */
	private String orderPage(Map<String, Object> t, Map<String, String> q) {
		if (t == null)
			return null;
		Map<String, Object> o = order(q.getOrDefault("order", ""));
		// A new order is made only when no existing ?order is named and a phone was sent. num is
		// at least 1, even when missing or non-numeric.
		if (o == null && q.containsKey("phone")) {
			int n = Math.max(1, integer(q.get("num")));
			// The number is "A", today's yyyyMMdd, then a 3-digit count of orders so far plus one;
			// the fifth order made gets the suffix "005". The total is num times the sell price.
			orders.add(o = map("number", "A" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", orders.size() + 1), "tid", num(t, "id"),
					"name", q.getOrDefault("name", ""), "phone", q.get("phone"), "num", n, "total", n * dbl(t, "sell_price")));
		}
		// Both pages carry the window.order buttons: "2_@_" with the service phone and "1" to go
		// back.
		String call = button("order", "2_@_" + seed.get("kefu_tel"), "联系客服") + button("order", "1", "返回");
		// Without an order, or with one for another ticket, the form is shown. The form has no
		// action, so it is sent as GET to this same path with name, phone and num.
		if (o == null || num(o, "tid") != num(t, "id"))
			return html(str(t, "title"), p(str(scene(num(t, "sid")), "name") + " 售价" + dbl(t, "sell_price") + "元") + p(str(t, "content")) + p(str(t, "xieyi"))
					+ "<form><p><input name=\"name\" placeholder=\"联系人\"></p><p><input name=\"phone\" type=\"tel\" placeholder=\"手机号\"></p>"
					+ "<p><input name=\"num\" type=\"number\" min=\"1\" value=\"1\"></p><p><button type=\"submit\">提交订单</button></p></form>" + call);
		// after paying the app calls refresh(): the order's own page again, without making another order
		return html(str(t, "title"), p("订单号：" + str(o, "number")) + p("联系人：" + str(o, "name") + " " + str(o, "phone"))
				+ p("数量：" + num(o, "num") + "，共" + dbl(o, "total") + "元") + button("order", "3_@_" + str(o, "number"), "微信支付") + call
				+ "<script>function refresh() { location.href = '/ticket/order/" + num(t, "id") + "?order=" + str(o, "number") + "'; }</script>");
	}

	private String successPage(Map<String, Object> o) {
		// An unknown order number gives null, and the request then ends as a 404.
		if (o == null)
			return null;
		return html("支付成功", p("订单号：" + str(o, "number")) + p(str(byId("tickets", num(o, "tid")), "title") + " × " + num(o, "num") + "，共" + dbl(o, "total") + "元")
				+ p("联系人：" + str(o, "name") + " " + str(o, "phone")) + button("order", "1", "完成"));
	}

	/** The page a shared show links. */
	private String showWebPage(Map<String, Object> sh) {
		// Null for an unknown show. The show needs at least one image, and its scene must exist.
		if (sh == null)
			return null;
		Map<String, Object> s = scene(num(sh, "sid"));
		return html(str(sh, "title"), p(str(sh, "date")) + "<img src=\"" + esc((String) showImages(sh).get(0)) + "\">" + p(str(sh, "content")) + p(str(sh, "detail"))
				+ p("小贴士：" + str(sh, "tips")) + p("开放时间：" + str(sh, "timer")) + sceneLink(s, str(s, "name")));
	}
}
