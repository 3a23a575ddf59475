// Stand-in for the app's server (stubs/server), written from the app's own client code: the route
// table and the in-memory state behind it (users, sessions, captchas, babies, posts, praise,
// favourites, follows, orders, consultations, feedback); doctors, articles, circles, recipes and
// the version record come from stubserver-seed.json. Field names follow the app's model classes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

final class Api {
	static final String PICTURES = "/upload/";
	private static final String API = "/api/";

	interface H {
		Object run(StubServer.Req r, JsonObject u) throws Exception;
	}

	private final Map<String, Object[]> mRoutes = new HashMap<String, Object[]>();
	private final SecureRandom mRandom = new SecureRandom();
	private int mSeq = 1000;

	private final JsonObject mSeed;
	private JsonObject mVersion;
	private final List<JsonObject> mDoctors;
	private final List<JsonObject> mArticles;
	private final List<JsonObject> mPosts = new ArrayList<JsonObject>();	// newest first
	private final List<JsonObject> mRecipes;
	private final List<JsonObject> mEstimates = new ArrayList<JsonObject>();	// newest first
	private final Map<String, List<JsonObject>> mReplies = new HashMap<String, List<JsonObject>>();

	private final Map<String, JsonObject> mUsers = new LinkedHashMap<String, JsonObject>();
	private final Map<String, String[]> mSessions = new HashMap<String, String[]>();	// jsessionId -> userId, token
	private final Map<String, String> mCaptchas = new HashMap<String, String>();
	private final Map<String, JsonObject> mBabies = new LinkedHashMap<String, JsonObject>();
	private final Set<String> mPraises = new HashSet<String>();	// kind:id:userId
	private final Map<String, List<String>> mFavorites = new HashMap<String, List<String>>();	// userId -> TYPE:id, newest first
	private final Set<String> mFollows = new HashSet<String>();	// userId:doctorId
	private final Map<String, JsonObject> mOrders = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> mConvs = new LinkedHashMap<String, JsonObject>();	// tempMessageId -> consultation
	private final Map<String, byte[]> mPictures = new HashMap<String, byte[]>();
	final List<JsonObject> mFeedback = new ArrayList<JsonObject>();
	final List<JsonObject> mAudits = new ArrayList<JsonObject>();
	private final List<StubServer.Chat> mSockets = new CopyOnWriteArrayList<StubServer.Chat>();

	Api(StubServer server) throws java.io.IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver-seed.json")) {
			mSeed = J.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		mVersion = mSeed.getAsJsonObject("version");
		mDoctors = J.list(mSeed, "doctors");
		mArticles = J.list(mSeed, "articles");
		mRecipes = J.list(mSeed, "recipes");
		for (JsonObject e : J.list(mSeed, "estimates")) {
			e.addProperty("estimateId", "e" + seq());
			mEstimates.add(e);
		}
		for (JsonObject p : J.list(mSeed, "posts")) {
			List<JsonObject> replies = new ArrayList<JsonObject>();
			for (JsonObject rp : J.list(p, "replies")) {
				rp.addProperty("replyId", "rp" + seq());
				rp.addProperty("_forumId", J.s(p, "forumId"));
				replies.add(rp);
			}
			p.remove("replies");
			mReplies.put(J.s(p, "forumId"), replies);
			mPosts.add(p);
		}
		routes();
	}

	// ---------------------------------------------------------------- dispatch and users

	private void on(String path, boolean login, H h) {
		mRoutes.put(path.startsWith("/") ? path : API + path, new Object[] { login, h });
	}

	synchronized Object call(StubServer.Req r) throws Exception {
		Object[] route = mRoutes.get(r.path);
		if (route == null) {
			return null;
		}
		JsonObject u = (Boolean) route[0] ? member(r) : who(r);
		if ((Boolean) route[0] && u == null) {
			return J.fail("301", "登录超时,请重新登录");
		}
		return ((H) route[1]).run(r, u);
	}

	/** The user of a live session named by the JSESSIONID (and TOKEN) cookie. */
	private JsonObject member(StubServer.Req r) {
		String id = r.cookie("JSESSIONID");
		String[] s = id == null ? null : mSessions.get(id);
		if (s == null || (r.cookie("TOKEN") != null && !r.cookie("TOKEN").equals(s[1]))) {
			return null;
		}
		return mUsers.get(s[0]);
	}

	/** The session user, else (when no session cookie is sent: guests have none) the user the userId field names. */
	private JsonObject who(StubServer.Req r) {
		JsonObject u = member(r);
		return u != null || staleSession(r) || r.p("userId") == null ? u : mUsers.get(r.p("userId"));
	}

	/** True when a session cookie was sent but names no live session. */
	private boolean staleSession(StubServer.Req r) {
		return r.cookie("JSESSIONID") != null && member(r) == null;
	}

	private JsonObject newUser(String type, String account, String name) {
		int n = seq();
		JsonObject u = J.o("userId", "u" + n, "openId", "o" + n, "account", account != null ? account : "user_" + n,
				"name", name != null ? name : "用户" + n, "gender", "0", "phone", "", "email", "", "avatarUrl", "",
				"type", type, "createDate", now());
		u.add("_third", new JsonArray());
		mUsers.put("u" + n, u);
		return u;
	}

	private JsonObject userBy(String field, String value) {
		for (JsonObject u : mUsers.values()) {
			if (value != null && value.equals(J.s(u, field))) {
				return u;
			}
		}
		return null;
	}

	private JsonObject userOut(JsonObject u) {
		return J.pub(u);
	}

	synchronized Map<String, String> registerAndLogin(String phone, String password) throws Exception {
		JsonObject u = userBy("phone", phone);
		if (u == null) {
			u = newUser("1", phone, "用户" + phone.substring(7));
			u.addProperty("phone", phone);
		}
		u.addProperty("_pwd", md5(password));
		Map<String, String> m = new HashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : startSession(u).getAsJsonObject("data").entrySet()) {
			m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		}
		return m;
	}

	private JsonObject startSession(JsonObject u) {
		String id = hex(16);
		String token = hex(16);
		mSessions.put(id, new String[] { J.s(u, "userId"), token });
		JsonObject d = userOut(u);
		d.addProperty("jsessionId", id);
		d.addProperty("token", token);
		d.addProperty("globalSessionTimeout", "1800000");
		return J.ok("登录成功", d);
	}

	// ---------------------------------------------------------------- the route table

	private void routes() {
		on("sys/init_config", false, (r, u) -> J.ok("", mSeed.get("config")));
		on("version/read_version", false, (r, u) -> J.ok("", mVersion));
		on("sys/operante_audit", false, (r, u) -> {
			mAudits.add(J.v(r.params).getAsJsonObject());
			return J.ok("记录成功", null);
		});
		on("user/feedback", false, (r, u) -> {
			if (r.p("content") == null) {
				return J.fail("300", "提交内容不能为空");
			}
			JsonObject f = J.v(r.params).getAsJsonObject();
			f.addProperty("userId", u == null ? "" : J.s(u, "userId"));
			f.addProperty("createDate", now());
			mFeedback.add(f);
			return J.ok("提交成功", null);
		});

		// accounts
		on("register/guest/add", false, (r, u) -> {
			int n = mSeq + 1;
			return J.ok("", userOut(newUser("12", "guest_" + n, "游客" + n)), "totalElements", 1);
		});
		on("register/send_regist_captcha", false, (r, u) -> captcha(r, userBy("phone", r.p("phone")) != null ? "该手机号已注册" : null));
		on("register/send_retrieve_captcha", false, (r, u) -> captcha(r, null));
		on("personal/getBindPhoneValidateCode", true, (r, u) -> {
			JsonObject other = userBy("phone", r.p("phone"));
			return captcha(r, other != null && other != u ? "该手机号已被其他账号绑定" : null);
		});
		on("register/auth_captcha", false, (r, u) -> codeOk(r) ? J.ok("验证成功", null) : J.fail("300", "验证码错误"));
		on("register", false, (r, u) -> {
			String phone = r.p("phone");
			String pwd = r.params.get("password");
			String bad = !isPhone(phone) ? "手机号码格式不正确" : pwd == null || pwd.length() < 6 || pwd.length() > 24 ? "密码长度需在6~24位之间"
					: !codeOk(r) ? "验证码错误" : userBy("phone", phone) != null ? "该手机号已注册" : null;
			if (bad != null) {
				return J.fail("300", bad);
			}
			JsonObject guest = r.p("userId") == null ? null : mUsers.get(r.p("userId"));
			JsonObject nu = guest != null && "12".equals(J.s(guest, "type")) ? guest : newUser("1", phone, null);
			nu.addProperty("type", "1");
			nu.addProperty("account", phone);
			nu.addProperty("phone", phone);
			nu.addProperty("name", "用户" + phone.substring(7));
			nu.addProperty("_pwd", md5(pwd));
			mCaptchas.remove(phone);
			return J.ok("注册成功", null);
		});
		on("login", false, (r, u) -> {
			String name = r.p("username");
			JsonObject lu = name == null ? null : userBy("account", name) != null ? userBy("account", name) : userBy("phone", name);
			if (lu == null || J.s(lu, "_pwd") == null || !J.s(lu, "_pwd").equalsIgnoreCase(String.valueOf(r.p("password")))) {
				return J.fail("300", "用户名或密码错误");
			}
			return startSession(lu);
		});
		on("login/thirdParty", false, (r, u) -> {
			String key = r.p("thirdPartyType") + ":" + r.p("thirdPartyKey");
			if (r.p("thirdPartyKey") == null) {
				return J.fail("300", "缺少第三方账号");
			}
			JsonObject tu = thirdUser(key);
			if (tu == null && !"true".equals(r.p("isRedirect"))) {
				return J.fail("1011", "该账号尚未绑定手机号");
			}
			if (tu == null) {
				int n = mSeq + 1;
				tu = newUser("1", "cyyz_" + n, "用户" + n);
				tu.getAsJsonArray("_third").add(key);
			}
			return startSession(tu);
		});
		on("register/thirdParty", false, (r, u) -> {
			String phone = r.p("phone");
			String key = r.p("thirdPartyType") + ":" + r.p("thirdPartyKey");
			String bad = !isPhone(phone) ? "手机号码格式不正确" : !codeOk(r) ? "验证码错误" : r.p("thirdPartyKey") == null ? "缺少第三方账号"
					: thirdUser(key) != null ? "该账号已绑定" : null;
			if (bad != null) {
				return J.fail("300", bad);
			}
			JsonObject pu = userBy("phone", phone);
			if (pu == null) {
				pu = newUser("1", phone, "用户" + phone.substring(7));
				pu.addProperty("phone", phone);
			}
			pu.getAsJsonArray("_third").add(key);
			mCaptchas.remove(phone);
			return J.ok("绑定成功", null);
		});
		on("register/reset_password", false, (r, u) -> {
			String phone = r.p("phone");
			String pwd = r.params.get("password");
			JsonObject pu = userBy("phone", phone);
			String bad = !codeOk(r) ? "验证码错误" : pu == null ? "该手机号未注册" : pwd == null || pwd.length() < 6 || pwd.length() > 24 ? "密码长度需在6~24位之间" : null;
			if (bad != null) {
				return J.fail("300", bad);
			}
			pu.addProperty("_pwd", md5(pwd));
			mCaptchas.remove(phone);
			return J.ok("重设密码成功", null);
		});
		on("personal/bind/phone", true, (r, u) -> {
			String phone = r.p("phone");
			JsonObject other = userBy("phone", phone);
			String bad = !isPhone(phone) ? "手机号码格式不正确" : !codeOk(r) ? "验证码错误" : other != null && other != u ? "该手机号已被其他账号绑定" : null;
			if (bad != null) {
				return J.fail("300", bad);
			}
			u.addProperty("phone", phone);
			mCaptchas.remove(phone);
			return J.ok("绑定成功", null);
		});
		on("login/logout", false, (r, u) -> {
			if (r.cookie("JSESSIONID") != null) {
				mSessions.remove(r.cookie("JSESSIONID"));
			}
			return J.ok("退出成功", null);
		});
		on("user/get_info", true, (r, u) -> J.ok("", userOut(u)));
		on("user/set_info", true, (r, u) -> {
			String phone = r.p("phone");
			String email = r.p("email");
			JsonObject other = userBy("phone", phone);
			String bad = phone != null && !isPhone(phone) ? "手机号码格式不正确" : other != null && other != u ? "该手机号已被其他账号绑定"
					: email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "邮箱格式不正确" : null;
			if (bad != null) {
				return J.fail("300", bad);
			}
			for (String k : new String[] { "name", "gender", "email", "phone" }) {
				if (r.p(k) != null) {
					u.addProperty(k, r.p(k));
				}
			}
			String avatar = storePicture(r, "avatarImg", "avatar");
			if (avatar != null) {
				u.addProperty("avatarUrl", avatar);
			}
			return J.ok("修改成功", userOut(u));
		});
		on("personal/home", true, (r, u) -> {
			JsonObject b = defaultBaby(u);
			return J.ok("", J.o("userAvatarUrl", J.s(u, "avatarUrl"), "userName", J.s(u, "name"),
					"babyName", b == null ? "" : J.s(b, "name"), "babyBirthday", b == null ? "" : J.s(b, "birthday")));
		});

		// babies
		on("personal/myBabyList", true, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject b : babiesOf(u)) {
				l.add(babyOut(b));
			}
			return J.ok("", l);
		});
		on("personal/saveBaby", true, (r, u) -> saveBaby(r, u));
		on("personal/deleteBaby", true, (r, u) -> {
			JsonObject b = mBabies.get(String.valueOf(r.p("babyId")));
			if (b == null || !J.s(u, "userId").equals(J.s(b, "_owner"))) {
				return J.fail("300", "宝宝不存在");
			}
			mBabies.remove(J.s(b, "babyId"));
			if (J.i(b, "defaultBaby", 0) == 1 && !babiesOf(u).isEmpty()) {
				babiesOf(u).get(0).addProperty("defaultBaby", 1);
			}
			return J.ok("删除成功", null);
		});
		on("homeAppController/readDefaultBaby", false, (r, u) -> {
			if (u == null && staleSession(r)) {
				return J.fail("301", "登录超时,请重新登录");
			}
			JsonObject b = u == null ? null : defaultBaby(u);
			return b == null ? J.fail("0", "还没有添加宝宝") : J.ok("", babyOut(b), "totalElements", 1);
		});
		on("avatarAppController/upload/11", true, (r, u) -> {
			String path = storePicture(r, "imageBase64", "baby");
			return path == null ? J.fail("300", "图片不能为空") : J.ok("上传成功", path);
		});

		// home
		on("homeAppController/queryDoctorList", false, (r, u) -> {
			List<JsonObject> l = doctors("8", u);
			l.removeIf(d -> !"true".equals(J.s(d, "online")));	// the home pager shows online doctors
			return J.ok("", J.page(l, r.n("pageNo", 1), r.n("pageSize", 8)), "totalElements", l.size());
		});
		on("homeAppController/queryExpertList", false, (r, u) -> doctorPage(r, u, "3", "pageNo"));
		on("homeAppController/queryInformationList", false, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : hotArticles()) {
				l.add(articleOut(a, u, r));
			}
			return J.ok("", J.page(l, r.n("pageNo", 1), r.n("pageSize", 5)), "totalElements", l.size());
		});
		on("homeAppController/queryForumList", false, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : mPosts) {
				l.add(postOut(p));
			}
			return J.ok("", J.page(l, r.n("pageNo", 1), r.n("pageSize", 5)), "totalElements", l.size());
		});
		on("homeAppController/queryHomePictureList", false, (r, u) -> J.ok("", mSeed.get("homePictures"), "totalElements", mSeed.getAsJsonArray("homePictures").size()));

		// books
		on("information/types_and_head_imgs", false, (r, u) -> J.ok("", J.o("headImgs", mSeed.get("infoHeadImgs"), "types", mSeed.get("infoTypes"))));
		on("information/search_info", false, (r, u) -> {
			String type = r.p("informationTypeId");
			String key = r.p("keyWord");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : type == null ? hotArticles() : mArticles) {
				if ((type == null || type.equals(J.s(a, "typeId"))) && (key == null || J.s(a, "title").contains(key) || J.s(a, "content").contains(key))) {
					l.add(articleOut(a, u, r));
				}
			}
			int page = r.n("page", 1);
			int size = r.n("page.size", 16);
			return J.ok("", J.o("content", J.page(l, page, size), "lastPage", J.last(l, page, size)));
		});
		H view = (r, u) -> {
			JsonObject a = find(mArticles, "infoId", r.p("infoId"));
			return a == null ? J.fail("300", "文章不存在") : J.ok("", articleOut(a, u, r));
		};
		on("information/view", false, view);
		on("information/view/guest", false, view);
		on("information/praise", false, (r, u) -> praise(mArticles, "infoId", r.p("information.infoId"), r, u));

		// favourites
		on("personal/favorite", true, (r, u) -> favorite(r, u));
		on("personal/myFavoriteList", true, (r, u) -> favoriteList(r, u));
		on("personal/myFavoriteList/guest", false, (r, u) -> u == null ? J.fail("301", "登录超时,请重新登录") : favoriteList(r, u));

		// community
		H forumHead = (r, u) -> J.ok("", J.o("headImgs", mSeed.get("forumHeadImgs"), "types", mSeed.get("forumTypes")));
		on("forum/types_and_head_imgs", false, forumHead);
		on("forum/types_and_head_imgs/guest", false, forumHead);
		H forumSearch = (r, u) -> {
			String type = r.p("forumTypeId");
			String key = r.p("keyWord");
			List<JsonObject> all = new ArrayList<JsonObject>(mPosts);
			if (type == null) {
				all.sort(Comparator.comparingInt((JsonObject p) -> -(J.i(p, "praiseCount", 0) + replies(p).size())));
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : all) {
				if ((type == null || type.equals(J.s(p, "forumTypeId"))) && (key == null || J.s(p, "content").contains(key))) {
					l.add(postOut(p));
				}
			}
			int page = r.n("page", 1);
			int size = r.n("page.size", 16);
			return J.ok("", J.o("forumViews", J.page(l, page, size), "lastPage", J.last(l, page, size)));
		};
		on("forum/search_info", false, forumSearch);
		on("forum/search_info/guest", false, forumSearch);
		H forumView = (r, u) -> {
			JsonObject p = find(mPosts, "forumId", r.p("forumId"));
			return p == null ? J.fail("300", "帖子不存在或已删除") : J.ok("", postDetail(p, u, r.n("pageSize", 10)));
		};
		on("forum/view", false, forumView);
		on("forum/view/guest", false, forumView);
		H more = (r, u) -> {
			JsonObject p = find(mPosts, "forumId", r.p("forumId"));
			return p == null ? J.fail("300", "帖子不存在或已删除") : J.ok("", replyPage(p, r.n("pageNumber", 1), r.n("pageSize", 10)));
		};
		on("forum/more_reply", false, more);
		on("forum/more_reply/guest", false, more);
		on("forum/praise", false, (r, u) -> praise(mPosts, "forumId", r.p("forum.forumId"), r, u));
		on("forum/article/send", true, (r, u) -> sendPost(r, u));
		on("forum/article/send/guest", false, (r, u) -> u == null ? J.fail("301", "登录超时,请重新登录") : sendPost(r, u));
		on("forum/article/reply", true, (r, u) -> {
			JsonObject p = find(mPosts, "forumId", r.p("forum.forumId"));
			String text = r.p("replyContent");
			if (p == null) {
				return J.fail("300", "帖子不存在或已删除");
			}
			if (text == null) {
				return J.fail("9992", "回复内容不能为空");
			}
			JsonObject parent = r.p("parentId") == null ? null : find(replies(p), "replyId", r.p("parentId"));
			JsonObject rp = J.o("replyId", "rp" + seq(), "parentId", parent == null ? "" : J.s(parent, "replyId"), "userId", J.s(u, "userId"),
					"openId", J.s(u, "openId"), "userName", J.s(u, "name"), "avatarUrl", J.s(u, "avatarUrl"), "content", text, "dateTime", now(),
					"_forumId", J.s(p, "forumId"));
			replies(p).add(rp);
			return J.ok("回复成功", replyOut(p, rp));
		});
		on("forum/article/delete", true, (r, u) -> {
			JsonObject p = find(mPosts, "forumId", r.p("forumId"));
			if (p == null || !J.s(u, "userId").equals(J.s(p, "userId"))) {
				return J.fail("300", "只能删除自己的帖子");
			}
			mPosts.remove(p);
			return J.ok("删除成功", null);
		});
		on("forum/delete_reply", true, (r, u) -> {
			for (JsonObject p : mPosts) {
				JsonObject rp = find(replies(p), "replyId", r.p("forumReplyId"));
				if (rp != null && (J.s(u, "userId").equals(J.s(rp, "userId")) || J.s(u, "userId").equals(J.s(p, "userId")))) {
					replies(p).remove(rp);
					return J.ok("删除成功", null);
				}
			}
			return J.fail("300", "回复不存在");
		});
		on("personal/myForumList", true, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : mPosts) {
				boolean mine = "reply".equals(r.p("forumType")) ? find(replies(p), "userId", J.s(u, "userId")) != null : J.s(u, "userId").equals(J.s(p, "userId"));
				if (mine) {
					l.add(postOut(p));
				}
			}
			int page = r.n("page", 1);
			int size = r.n("pageSize", 10);
			return J.ok("", J.o("contentList", J.page(l, page, size), "lastPage", J.last(l, page, size)));
		});

		// doctors
		H doctorList = (r, u) -> {
			List<JsonObject> l = doctors(r.p("type") == null ? "3" : r.p("type"), u);
			int page = r.n("page", 1);
			int size = r.n("pageSize", 10);
			return J.ok("", J.o("contentList", J.page(l, page, size), "lastPage", J.last(l, page, size)));
		};
		on("consulting/doctorList", false, doctorList);
		on("consulting/doctorList/guest", false, doctorList);
		H doctorDetail = (r, u) -> {
			JsonObject d = find(mDoctors, "doctorId", r.p("doctorId"));
			return d == null ? J.fail("300", "医生不存在") : J.ok("", doctorOut(d, u));
		};
		on("consulting/doctorDetail", false, doctorDetail);
		on("consulting/doctorDetail/guest", false, doctorDetail);
		H focus = (r, u) -> {
			JsonObject d = r.p("doctorOpenId") != null ? find(mDoctors, "doctorOpenId", r.p("doctorOpenId")) : find(mDoctors, "doctorId", r.p("doctorId"));
			if (u == null) {
				return J.fail("301", "登录超时,请重新登录");
			}
			if (d == null) {
				return J.fail("300", "医生不存在");
			}
			String key = J.s(u, "userId") + ":" + J.s(d, "doctorId");
			if ("0".equals(r.p("isFocus"))) {
				mFollows.remove(key);
				return J.ok("取消关注成功", null);
			}
			mFollows.add(key);
			return J.ok("关注成功", null);
		};
		on("personal/doctorFocus", true, focus);
		on("personal/doctorFocus/guest", false, focus);
		on("personal/myDoctorList", true, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject d : mDoctors) {
				if (mFollows.contains(J.s(u, "userId") + ":" + J.s(d, "doctorId"))) {
					l.add(doctorOut(d, u));
				}
			}
			int page = r.n("page", 1);
			int size = r.n("pageSize", 10);
			return J.ok("", J.o("contentList", J.page(l, page, size), "lastPage", J.last(l, page, size)));
		});
		on("estimate/queryEstimateList", false, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject e : mEstimates) {
				if (J.s(e, "doctorId").equals(r.p("doctorId"))) {
					l.add(e);
				}
			}
			return J.ok("", J.page(l, r.n("pageNumber", 1), r.n("pageSize", 3)), "totalElements", String.valueOf(l.size()));
		});

		// orders and consultations
		on("servie/order/create", true, (r, u) -> createOrder(r, u));
		on("personal/queryOrderDetailViewList", true, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : mOrders.values()) {
				if (J.s(u, "userId").equals(J.s(o, "userId")) && J.b(o, "paid")) {
					l.add(0, orderOut(o));
				}
			}
			return J.ok("", J.page(l, r.n("pageNumber", 1), r.n("pageSize", 10)), "totalElements", l.size());
		});
		on("consulting/soloConsulting", true, (r, u) -> {
			String temp = r.p("tempMessageId");
			JsonObject d = find(mDoctors, "doctorId", r.p("doctorId"));
			if (temp != null) {
				JsonObject o = mOrders.get(temp.replace("cx_", ""));
				if (o == null || !J.s(u, "userId").equals(J.s(o, "userId"))) {
					return J.fail("300", "订单不存在");
				}
				if (!J.b(o, "paid")) {
					return J.fail("300", "订单尚未支付");
				}
				return J.ok("", consultOut(conv("cx_" + J.s(o, "orderDetailId"), u, find(mDoctors, "doctorId", J.s(o, "doctorId")), "ORDER", o)));
			}
			if (d == null) {
				return J.fail("300", "医生不存在");
			}
			return J.ok("", consultOut(conv("ex_" + J.s(u, "userId") + "_" + J.s(d, "doctorId"), u, d, "EXPERT", null)));
		});
		on("consulting/fastConsulting", true, (r, u) -> J.ok("", consultOut(conv("bc_" + J.s(u, "userId"), u, null, "BROADCAST", null))));
		on("consulting/message/chatHistory", true, (r, u) -> {
			JsonObject c = mConvs.get(String.valueOf(r.p("tempMessageId")));
			List<JsonObject> msgs = c == null || !J.s(u, "userId").equals(J.s(c, "userId")) ? new ArrayList<JsonObject>() : J.list(c, "_msgs");
			int page = Math.max(1, r.n("pageNumber", 1));
			int size = r.n("pageSize", 10);
			JsonArray a = new JsonArray();
			// Page 1 holds the newest messages; each page is in time order.
			for (int i = Math.max(0, msgs.size() - page * size); i < msgs.size() - (page - 1) * size; i++) {
				JsonObject m = msgs.get(i);
				a.add(J.o("userName", J.s(m, "name"), "messageType", J.s(m, "messageType"), "message", J.s(m, "message"), "createDate", J.s(m, "createDate"),
						"displayTime", J.s(m, "displayTime"), "sideFlag", J.s(m, "doctor"), "avatarUrl", J.s(m, "avatarUrl")));
			}
			return J.ok("", J.o("lastPage", page * size >= msgs.size(), "contentList", a, "totalElements", msgs.size()));
		});
		on("consulting/submit", true, (r, u) -> submit(r, u));
		on("estimate/endConsultation", true, (r, u) -> {
			JsonObject o = ownOrder(r, u);
			if (o == null) {
				return J.fail("300", "订单不存在");
			}
			String st = status(o);
			if (!"1".equals(st) && !"2".equals(st)) {
				return J.fail("300", "0".equals(st) ? "订单尚未支付" : "咨询已经结束");
			}
			o.addProperty("status", "3");
			o.addProperty("endDate", String.valueOf(System.currentTimeMillis()));
			return J.ok("咨询已结束", J.s(o, "orderDetailId"));
		});
		on("estimate/publishEstimate", true, (r, u) -> {
			JsonObject o = ownOrder(r, u);
			int level = r.n("level", 0);
			if (o == null) {
				return J.fail("300", "订单不存在");
			}
			String bad = "4".equals(status(o)) ? "已经评价过了" : !"3".equals(status(o)) ? "咨询尚未结束" : r.p("estimateContent") == null ? "评价不能为空"
					: level < 1 || level > 3 ? "评价等级不正确" : null;
			if (bad != null) {
				return J.fail("300", bad);
			}
			JsonObject e = J.o("estimateId", "e" + seq(), "doctorId", J.s(o, "doctorId"), "level", level, "userName", J.s(u, "name"),
					"estimateContent", r.p("estimateContent"), "createDate", now());
			mEstimates.add(0, e);
			o.add("estimate", J.o("estimateContent", r.p("estimateContent"), "level", String.valueOf(level)));
			o.addProperty("status", "4");
			return J.ok("评价成功", J.s(e, "estimateId"));
		});
		on("personal/myMessageList", true, (r, u) -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : mConvs.values()) {
				List<JsonObject> msgs = J.list(c, "_msgs");
				if (J.s(u, "userId").equals(J.s(c, "userId")) && !"ORDER".equals(J.s(c, "kind")) && !msgs.isEmpty()) {
					JsonObject m = msgs.get(msgs.size() - 1);
					JsonObject d = find(mDoctors, "doctorId", J.s(c, "doctorId"));
					l.add(J.o("doctorId", J.s(c, "doctorId"), "name", d == null ? "广播提问" : J.s(d, "name"), "avatarUrl", d == null ? "" : J.s(d, "avatarUrl"),
							"content", J.s(m, "message"), "messageType", J.s(m, "messageType"), "lastTime", J.s(m, "createDate"),
							"fastConsu", "BROADCAST".equals(J.s(c, "kind"))));
				}
			}
			l.sort(Comparator.comparing((JsonObject m) -> J.s(m, "lastTime")).reversed());
			int page = r.n("page", 1);
			int size = r.n("pageSize", 10);
			return J.ok("", J.o("lastPage", J.last(l, page, size), "count", l.size(), "contentList", J.page(l, page, size)));
		});

		// recipes and web pages
		on("/open/public/babyhelper/api/recipteData", false, (r, u) -> {
			JsonObject rc = find(mRecipes, "id", r.p("id"));
			if (rc == null) {
				return J.fail("300", "食谱不存在");
			}
			boolean fav = u != null && favorites(u).contains("FAVORITE_RECIPE:" + J.s(rc, "id"));
			return J.ok("", J.o("recept", J.pub(rc), "isFavoriteRecipe", fav), "totalElements", 1);
		});
		on("/about", false, (r, u) -> html("关于我们", "<h2>关于我们</h2><p>科学育儿，健康成长。</p><p>版本 " + esc(r.p("version")) + "</p>"
				+ "<p><a href=\"/about/copy_agreement\">服务协议</a></p>"));
		on("/about/copy_agreement", false, (r, u) -> html("服务协议", "<h2>服务协议</h2><p>使用本应用即表示您同意本服务协议。</p>"));
		on("/open/public/babyRecordRestController/babyRecord", false, (r, u) -> {
			JsonObject b = mBabies.get(String.valueOf(r.p("babyId")));
			if (b == null || u == null || !J.s(u, "userId").equals(J.s(b, "_owner"))) {
				return html("宝宝档案", "<h2>宝宝档案</h2><p id=\"nobaby\">还没有宝宝信息，请先添加宝宝</p>");
			}
			JsonObject o = babyOut(b);
			return html("宝宝档案", "<h2>" + esc(J.s(o, "name")) + "的档案</h2><p>生日：" + esc(J.s(o, "birthday")) + "</p><p>年龄：" + esc(J.s(o, "age"))
					+ "</p><p>体重参考：" + esc(J.s(o, "weightRange")) + "</p><p>身高参考：" + esc(J.s(o, "heightRange")) + "</p>");
		});
		H helper = (r, u) -> {
			String base = r.path.contains("/guest/") ? "/open/public/babyhelper/guest/msgNewCon" : "/open/public/babyhelper/msgNewCon";
			StringBuilder sb = new StringBuilder("<h2>育儿助手</h2><ul>");
			for (JsonObject rc : mRecipes) {
				sb.append("<li><a href=\"").append(base).append("?id=").append(J.s(rc, "id")).append("\">").append(esc(J.s(rc, "title")))
						.append("</a> ").append(esc(J.s(rc, "brief"))).append("</li>");
			}
			return html("育儿助手", sb.append("</ul>").toString());
		};
		on("/open/public/babyhelper/home", false, helper);
		on("/open/public/babyhelper/guest/home", false, helper);
		H recipe = (r, u) -> {
			JsonObject rc = find(mRecipes, "id", r.p("id"));
			return rc == null ? html("食谱", "<p>食谱不存在</p>") : html(J.s(rc, "title"), "<h2>" + esc(J.s(rc, "title")) + "</h2><img src=\""
					+ J.s(rc, "cover") + "\"/><p>" + esc(J.s(rc, "brief")) + "</p><p>" + esc(J.s(rc, "content")) + "</p>");
		};
		on("/open/public/babyhelper/msgNewCon", false, recipe);
		on("/open/public/babyhelper/guest/msgNewCon", false, recipe);
		on("/open/public/information/view", false, (r, u) -> {
			JsonObject a = find(mArticles, "infoId", r.p("infoId"));
			return a == null ? html("宝典", "<p>文章不存在</p>") : html(J.s(a, "title"), "<h2>" + esc(J.s(a, "title")) + "</h2><p>" + esc(J.s(a, "publisher"))
					+ "</p><img src=\"" + J.s(a, "viewPicture") + "\"/><p>" + esc(J.s(a, "content")) + "</p>");
		});
	}

	// ---------------------------------------------------------------- captchas

	private Object captcha(StubServer.Req r, String refusal) {
		String phone = r.p("phone");
		if (!isPhone(phone)) {
			return J.fail("300", "手机号码格式不正确");
		}
		if (refusal != null) {
			return J.fail("300", refusal);
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCaptchas.put(phone, code);
		// The code is only printed to standard output here, so no text message is sent;
		// lastCaptcha reads the same stored code back for whoever drives the stub.
		System.out.println("[stubserver] SMS to " + phone + ": 您的验证码是" + code + "，请在10分钟内完成验证。");
		return J.ok("验证码已发送", null);
	}

	private boolean codeOk(StubServer.Req r) {
		String code = mCaptchas.get(String.valueOf(r.p("phone")));
		return code != null && code.equals(r.p("captcha"));
	}

	synchronized String lastCaptcha(String phone) {
		return mCaptchas.get(phone);
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private JsonObject thirdUser(String key) {
		for (JsonObject u : mUsers.values()) {
			if (u.getAsJsonArray("_third").contains(J.v(key))) {
				return u;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- babies

	private List<JsonObject> babiesOf(JsonObject u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : mBabies.values()) {
			if (J.s(u, "userId").equals(J.s(b, "_owner"))) {
				l.add(b);
			}
		}
		return l;
	}

	private JsonObject defaultBaby(JsonObject u) {
		for (JsonObject b : babiesOf(u)) {
			if (J.i(b, "defaultBaby", 0) == 1) {
				return b;
			}
		}
		return null;
	}

	private Object saveBaby(StubServer.Req r, JsonObject u) throws Exception {
		JsonObject b;
		if (r.p("babyId") != null) {
			b = mBabies.get(r.p("babyId"));
			if (b == null || !J.s(u, "userId").equals(J.s(b, "_owner"))) {
				return J.fail("300", "宝宝不存在");
			}
		} else {
			if (r.p("name") == null) {
				return J.fail("300", "宝宝姓名不能为空");
			}
			if (date(r.p("birthday")) == null) {
				return J.fail("300", "请填写宝宝生日");
			}
			b = J.o("babyId", "b" + seq(), "_owner", J.s(u, "userId"), "gender", "0", "preBirthday", "", "youBaby", "", "avatarUrl", "",
					"defaultBaby", babiesOf(u).isEmpty() ? 1 : 0);
			mBabies.put(J.s(b, "babyId"), b);
		}
		for (String k : new String[] { "name", "gender", "birthday", "preBirthday", "youBaby" }) {
			if (r.p(k) != null) {
				b.addProperty(k, r.p(k));
			}
		}
		String avatar = storePicture(r, "avatarImg", "baby");
		if (avatar != null) {
			b.addProperty("avatarUrl", avatar);
		}
		if ("1".equals(r.p("defaultBaby"))) {
			for (JsonObject other : babiesOf(u)) {
				other.addProperty("defaultBaby", other == b ? 1 : 0);
			}
		}
		return J.ok("保存成功", babyOut(b));
	}

	private static LocalDate date(String s) {
		try {
			return s == null ? null : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
		} catch (Exception e) {
			return null;
		}
	}

	/** The stored baby plus its ages, premature flag and reference ranges, computed for today. */
	private JsonObject babyOut(JsonObject b) {
		JsonObject o = J.pub(b);
		LocalDate birth = date(J.s(b, "birthday"));
		LocalDate due = date(J.s(b, "preBirthday"));
		LocalDate today = LocalDate.now();
		String age = birth == null ? "" : age(birth, today);
		boolean premature = birth != null && due != null && ChronoUnit.DAYS.between(birth, due) >= 21;
		o.addProperty("age", age);
		o.addProperty("todayName", J.s(b, "name"));
		o.addProperty("todayAge", age);
		o.addProperty("preemineFlag", premature ? "yes" : "no");
		o.addProperty("correctionAge", premature ? age(due, today) : "");
		o.addProperty("readOnly", "no");
		if (birth != null && !birth.isAfter(today)) {
			double m = ChronoUnit.DAYS.between(premature ? due : birth, today) / 30.4;
			m = Math.max(0, m);
			double w = m <= 6 ? 3.3 + 0.75 * m : m <= 12 ? 7.8 + 0.3 * (m - 6) : 9.6 + 0.2 * (m - 12);
			double h = m <= 6 ? 50 + 2.6 * m : m <= 12 ? 65.6 + 1.3 * (m - 6) : 73.4 + 0.9 * (m - 12);
			double g = "1".equals(J.s(b, "gender")) ? 0.96 : 1.0;
			o.addProperty("weightRange", String.format("%.1f~%.1fkg", w * g * 0.88, w * g * 1.12));
			o.addProperty("heightRange", String.format("%.1f~%.1fcm", h * g * 0.96, h * g * 1.04));
		} else {
			o.addProperty("weightRange", "");
			o.addProperty("heightRange", "");
		}
		return o;
	}

	private static String age(LocalDate from, LocalDate to) {
		if (from.isAfter(to)) {
			return "距出生还有" + ChronoUnit.DAYS.between(to, from) + "天";
		}
		Period p = Period.between(from, to);
		return p.getYears() > 0 ? p.getYears() + "岁" + p.getMonths() + "个月" : p.getMonths() > 0 ? p.getMonths() + "个月" + p.getDays() + "天" : p.getDays() + "天";
	}

	// ---------------------------------------------------------------- articles, posts, praise, favourites

	private List<JsonObject> hotArticles() {
		List<JsonObject> l = new ArrayList<JsonObject>(mArticles);
		l.sort(Comparator.comparingInt((JsonObject a) -> -J.i(a, "praiseCount", 0)));
		return l;
	}

	private JsonObject articleOut(JsonObject a, JsonObject u, StubServer.Req r) {
		JsonObject o = J.pub(a);
		String id = J.s(a, "infoId");
		o.addProperty("favoriteCount", count("FAVORITE_INFORMATION:" + id));
		o.addProperty("isPraise", u != null && mPraises.contains("infoId:" + id + ":" + J.s(u, "userId")));
		o.addProperty("isFavorite", u != null && favorites(u).contains("FAVORITE_INFORMATION:" + id));
		o.addProperty("externalUrl", "http://" + r.host() + "/open/public/information/view?infoId=" + id);
		return o;
	}

	private List<JsonObject> replies(JsonObject p) {
		return mReplies.computeIfAbsent(J.s(p, "forumId"), k -> new ArrayList<JsonObject>());
	}

	private String typeName(JsonObject p) {
		JsonObject t = find(J.list(mSeed, "forumTypes"), "forumTypeId", J.s(p, "forumTypeId"));
		return t == null ? "" : J.s(t, "categoryName");
	}

	/** A post as the lists show it (CommunitylistContent). */
	private JsonObject postOut(JsonObject p) {
		return J.o("forumId", J.s(p, "forumId"), "forumTypeID", J.s(p, "forumTypeId"), "forumTypeId", J.s(p, "forumTypeId"),
				"avatarUrl", J.s(p, "avatarUrl"), "userName", J.s(p, "userName"), "forumTypeName", typeName(p), "content", J.s(p, "content"),
				"showTimeName", ago(J.s(p, "dateTime")), "praiseCount", J.i(p, "praiseCount", 0), "replyCount", replies(p).size());
	}

	private JsonObject postDetail(JsonObject p, JsonObject u, int pageSize) {
		String uid = u == null ? "" : J.s(u, "userId");
		return J.o("forumId", J.s(p, "forumId"), "userId", J.s(p, "userId"), "openId", J.s(p, "openId"), "userName", J.s(p, "userName"),
				"avatarUrl", J.s(p, "avatarUrl"), "forumTypeName", typeName(p), "content", J.s(p, "content"), "dateTime", J.s(p, "dateTime"),
				"replyCount", replies(p).size(), "praiseCount", J.i(p, "praiseCount", 0),
				"isPraise", mPraises.contains("forumId:" + J.s(p, "forumId") + ":" + uid) ? 1 : 0,
				"isFavorite", u != null && favorites(u).contains("FAVORITE_ARTICLE:" + J.s(p, "forumId")) ? 1 : 0,
				"isMyForum", uid.equals(J.s(p, "userId")) ? 1 : 0, "imgUrlList", p.get("imgUrlList"), "shutup", false,
				"replys", replyPage(p, 1, pageSize));
	}

	/** Replies oldest first, as floors. */
	private JsonArray replyPage(JsonObject p, int page, int size) {
		JsonArray a = new JsonArray();
		List<JsonObject> l = replies(p);
		for (int i = (Math.max(page, 1) - 1) * size; i < l.size() && i < Math.max(page, 1) * size; i++) {
			a.add(replyOut(p, l.get(i)));
		}
		return a;
	}

	private JsonObject replyOut(JsonObject p, JsonObject rp) {
		JsonObject o = J.pub(rp);
		int children = 0;
		for (JsonObject other : replies(p)) {
			children += J.s(rp, "replyId").equals(J.s(other, "parentId")) ? 1 : 0;
		}
		o.addProperty("replyCount", children);
		JsonObject parent = J.s(rp, "parentId") == null ? null : find(replies(p), "replyId", J.s(rp, "parentId"));
		if (parent != null) {
			o.add("parentReplys", J.pub(parent));
		}
		return o;
	}

	private Object sendPost(StubServer.Req r, JsonObject u) throws Exception {
		String type = r.p("forumType.forumTypeId");
		String content = r.p("content");
		if (content == null) {
			return J.fail("300", "发帖内容不能为空");
		}
		if (type == null || find(J.list(mSeed, "forumTypes"), "forumTypeId", type) == null) {
			return J.fail("300", "请选择圈子类型");
		}
		List<String> imgs = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			String path = storePicture(r, "lstForumPicture[" + i + "].imageBase64", "post");
			if (path != null) {
				imgs.add(path);
			}
		}
		JsonObject p = J.o("forumId", "p" + seq(), "forumTypeId", type, "userId", J.s(u, "userId"), "openId", J.s(u, "openId"),
				"userName", J.s(u, "name"), "avatarUrl", J.s(u, "avatarUrl"), "content", content, "dateTime", now(), "praiseCount", 0, "imgUrlList", imgs);
		mPosts.add(0, p);
		return J.ok("发帖成功", null);
	}

	/** Praise (isPraise=1) or take it back (0); praiserId is the openId the app sends. */
	private Object praise(List<JsonObject> items, String idKey, String id, StubServer.Req r, JsonObject u) {
		JsonObject by = u != null || staleSession(r) ? u : userBy("openId", r.p("praiserId"));
		JsonObject item = find(items, idKey, id);
		if (by == null) {
			return J.fail("301", "登录超时,请重新登录");
		}
		if (item == null) {
			return J.fail("300", "内容不存在");
		}
		String key = idKey + ":" + id + ":" + J.s(by, "userId");
		boolean on = !"0".equals(r.p("isPraise"));
		if (on == mPraises.contains(key)) {
			return J.fail("300", on ? "已经赞过了" : "还没有赞过");
		}
		if (on) {
			mPraises.add(key);
		} else {
			mPraises.remove(key);
		}
		item.addProperty("praiseCount", J.i(item, "praiseCount", 0) + (on ? 1 : -1));
		return J.ok(on ? "点赞成功" : "已取消点赞", null);
	}

	private List<String> favorites(JsonObject u) {
		return mFavorites.computeIfAbsent(J.s(u, "userId"), k -> new ArrayList<String>());
	}

	private int count(String fav) {
		int n = 0;
		for (List<String> l : mFavorites.values()) {
			n += l.contains(fav) ? 1 : 0;
		}
		return n;
	}

	private Object favorite(StubServer.Req r, JsonObject u) {
		String type = String.valueOf(r.p("favoriteType"));
		String id = r.p("ownerId");
		JsonObject item = "FAVORITE_INFORMATION".equals(type) ? find(mArticles, "infoId", id) : "FAVORITE_ARTICLE".equals(type) ? find(mPosts, "forumId", id)
				: "FAVORITE_RECIPE".equals(type) ? find(mRecipes, "id", id) : null;
		if (item == null) {
			return J.fail("300", "收藏的内容不存在");
		}
		String key = type + ":" + id;
		favorites(u).remove(key);
		if ("true".equals(r.p("isCancel"))) {
			return J.ok("已取消收藏", null);
		}
		favorites(u).add(0, key);
		return J.ok("收藏成功", null);
	}

	private Object favoriteList(StubServer.Req r, JsonObject u) {
		String type = String.valueOf(r.p("favoriteType"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String key : favorites(u)) {
			String id = key.substring(key.indexOf(':') + 1);
			if (!key.startsWith(type + ":")) {
				continue;
			}
			if ("FAVORITE_INFORMATION".equals(type) && find(mArticles, "infoId", id) != null) {
				l.add(articleOut(find(mArticles, "infoId", id), u, r));
			} else if ("FAVORITE_ARTICLE".equals(type) && find(mPosts, "forumId", id) != null) {
				l.add(postOut(find(mPosts, "forumId", id)));
			} else if ("FAVORITE_RECIPE".equals(type) && find(mRecipes, "id", id) != null) {
				JsonObject rc = find(mRecipes, "id", id);
				l.add(J.o("id", id, "title", J.s(rc, "title"), "viewPicture", J.s(rc, "smallCover"), "brief", J.s(rc, "brief"), "publisher", J.s(rc, "author"),
						"praiseCount", 0, "favoriteCount", count(key), "externalUrl", "/open/public/babyhelper/msgNewCon?id=" + id));
			}
		}
		int page = r.n("page", 1);
		int size = r.n("pageSize", 16);
		String listKey = "FAVORITE_INFORMATION".equals(type) ? "infoContentList" : "FAVORITE_ARTICLE".equals(type) ? "forumContentList" : "recipeContents";
		return J.ok("", J.o(listKey, J.page(l, page, size), "lastPage", J.last(l, page, size)));
	}

	// ---------------------------------------------------------------- doctors

	private Object doctorPage(StubServer.Req r, JsonObject u, String type, String pageKey) {
		List<JsonObject> l = doctors(type, u);
		return J.ok("", J.page(l, r.n(pageKey, 1), r.n("pageSize", 8)), "totalElements", l.size());
	}

	/** The doctors of a type, online ones first. */
	private List<JsonObject> doctors(String type, JsonObject u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject d : mDoctors) {
			if (type.equals(J.s(d, "type"))) {
				l.add(doctorOut(d, u));
			}
		}
		l.sort(Comparator.comparingInt((JsonObject d) -> "1".equals(J.s(d, "statusKey")) ? 0 : 1));
		return l;
	}

	private JsonObject service(JsonObject d) {
		for (JsonObject s : J.list(d, "serviceTypeUsers")) {
			if ("TEXT_PHOTO".equals(J.s(s, "serviceCode"))) {
				return s;
			}
		}
		return null;
	}

	/** The seeded doctor plus what depends on the user and on the orders, follows and ratings kept here. */
	private JsonObject doctorOut(JsonObject d, JsonObject u) {
		JsonObject o = J.pub(d);
		String id = J.s(d, "doctorId");
		String uid = u == null ? "" : J.s(u, "userId");
		int followers = 0;
		for (String f : mFollows) {
			followers += f.endsWith(":" + id) ? 1 : 0;
		}
		int estimates = 0;
		for (JsonObject e : mEstimates) {
			estimates += id.equals(J.s(e, "doctorId")) ? 1 : 0;
		}
		boolean patient = false;
		int consults = 0;
		String last = "";
		for (JsonObject ord : mOrders.values()) {
			if (id.equals(J.s(ord, "doctorId")) && J.b(ord, "paid")) {
				consults++;
				if (uid.equals(J.s(ord, "userId"))) {
					patient = true;
					last = "1".equals(status(ord)) || "2".equals(status(ord)) ? J.s(ord, "orderDetailId") : last;
				}
			}
		}
		o.addProperty("focus", mFollows.contains(uid + ":" + id));
		o.addProperty("isPatient", patient);
		o.addProperty("lastOrderId", last);
		o.addProperty("focusCount", String.valueOf(J.i(d, "focusCount", 0) + followers));
		o.addProperty("consultingCount", String.valueOf(J.i(d, "consultingCount", 0) + consults));
		o.addProperty("estimateCount", String.valueOf(estimates));
		JsonObject s = service(d);
		if (s != null) {
			o.add("photoServiceTypeUserTo", J.pub(s));
			o.addProperty("servicePrice", J.s(s, "servicePrice"));
		}
		return o;
	}

	// ---------------------------------------------------------------- orders and consultations

	private Object createOrder(StubServer.Req r, JsonObject u) throws Exception {
		JsonObject o = null;
		if (r.p("orderDetailId") != null) {
			o = mOrders.get(r.p("orderDetailId").replace("cx_", ""));
			if (o == null || !J.s(u, "userId").equals(J.s(o, "userId"))) {
				return J.fail("300", "订单不存在");
			}
		} else {
			JsonObject doctor = null;
			JsonObject s = null;
			for (JsonObject d : mDoctors) {
				for (JsonObject st : J.list(d, "serviceTypeUsers")) {
					if (J.s(st, "userServiceTypeId").equals(r.p("userServiceTypeId"))) {
						doctor = d;
						s = st;
					}
				}
			}
			if (s == null) {
				return J.fail("300", "服务不存在");
			}
			for (JsonObject ord : mOrders.values()) {
				String st = status(ord);
				if (J.s(u, "userId").equals(J.s(ord, "userId")) && J.s(doctor, "doctorId").equals(J.s(ord, "doctorId")) && ("1".equals(st) || "2".equals(st))) {
					o = ord;	// an open consultation with this doctor is used again
				}
			}
			if (o == null) {
				double price = Double.parseDouble(J.s(s, "servicePrice"));
				String id = String.valueOf(seq());
				o = J.o("orderDetailId", id, "orderNo", "NO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "userId", J.s(u, "userId"),
						"doctorId", J.s(doctor, "doctorId"), "userServiceTypeId", J.s(s, "userServiceTypeId"), "serviceName", J.s(s, "serviceName"),
						"price", price, "paidWay", r.p("paidWay"), "paid", price == 0, "status", price == 0 ? "1" : "0", "createDate", now());
				mOrders.put(id, o);
			}
		}
		if (r.p("paidWay") != null) {
			o.addProperty("paidWay", r.p("paidWay"));
		}
		JsonObject wx = mSeed.getAsJsonObject("config").getAsJsonObject("weixinPayCfg");
		String id = J.s(o, "orderDetailId");
		String nonce = hex(8);
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The prepay id, nonce and signature are made up locally, and no payment service is
		// called. An order with a nonzero price therefore stays unpaid, with status 0, until
		// payOrder marks it paid.
		String prepay = "wx" + hex(10);
		String orderInfo = "partner=\"" + J.s(wx, "weixinPayMchId") + "\"&out_trade_no=\"" + id + "\"&subject=\"" + J.s(o, "serviceName")
				+ "\"&total_fee=\"" + J.s(o, "price") + "\"";
		return J.ok(J.b(o, "paid") ? "下单成功" : "订单已创建，请支付", J.o("orderDetailId", id, "appid", J.s(wx, "weixinPayAppId"),
				"partnerid", J.s(wx, "weixinPayMchId"), "prepayid", prepay, "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp,
				"sign", md5(prepay + nonce + stamp + J.s(wx, "weixinPaySecret")).toUpperCase(), "orderInfo", orderInfo, "signType", "MD5"));
	}

	synchronized void payOrder(String orderDetailId) {
		JsonObject o = mOrders.get(String.valueOf(orderDetailId).replace("cx_", ""));
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderDetailId);
		}
		if (!J.b(o, "paid")) {
			o.addProperty("paid", true);
			o.addProperty("status", "1");
		}
	}

	private JsonObject ownOrder(StubServer.Req r, JsonObject u) {
		JsonObject o = mOrders.get(String.valueOf(r.p("orderDetail.detailId")).replace("cx_", ""));
		return o != null && J.s(u, "userId").equals(J.s(o, "userId")) ? o : null;
	}

	/** 0 unpaid, 1 paid and waiting, 2 in service until endDate, 3 ended and not rated, 4 rated. */
	private String status(JsonObject o) {
		if ("2".equals(J.s(o, "status")) && System.currentTimeMillis() > Long.parseLong(J.s(o, "endDate"))) {
			o.addProperty("status", "3");
		}
		return J.s(o, "status");
	}

	private int minutes() {
		return J.i(mSeed, "consultMinutes", 30);
	}

	private JsonObject orderOut(JsonObject o) {
		JsonObject d = find(mDoctors, "doctorId", J.s(o, "doctorId"));
		JsonObject c = mConvs.get("cx_" + J.s(o, "orderDetailId"));
		List<JsonObject> msgs = c == null ? new ArrayList<JsonObject>() : J.list(c, "_msgs");
		boolean answered = false;
		for (JsonObject m : msgs) {
			answered |= J.b(m, "doctor");
		}
		JsonObject lastMsg = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
		boolean complained = false;
		for (JsonObject f : mFeedback) {
			complained |= "4".equals(J.s(f, "type")) && J.s(o, "orderDetailId").equals(J.s(f, "ownerId"));
		}
		return J.o("detailId", J.s(o, "orderDetailId"), "orderNo", J.s(o, "orderNo"), "price", o.get("price"), "orderStatus", J.b(o, "paid") ? 1 : 0,
				"serviceStatus", Integer.parseInt(status(o)), "orderConsulteStatus", answered ? 1 : 0, "status", J.s(d, "statusKey"),
				"doctorId", J.s(d, "doctorId"), "doctorName", J.s(d, "name"), "avatarUrl", J.s(d, "avatarUrl"), "createDate", J.s(o, "createDate"),
				"newMessage", lastMsg == null ? "" : "PHOTO".equals(J.s(lastMsg, "messageType")) ? "<img src=\"" + J.s(lastMsg, "message") + "\"/>" : J.s(lastMsg, "message"),
				"isNew", lastMsg != null && J.b(lastMsg, "doctor"), "overTime", minutes(), "feedbackFlag", complained ? "YES" : "NO",
				"hospitalName", J.s(d, "hospitalName"), "officeName", J.s(d, "officeName"), "officePositions", J.s(d, "positionName"));
	}

	/** The consultation with that tempMessageId, made on first use. */
	private JsonObject conv(String id, JsonObject u, JsonObject doctor, String kind, JsonObject order) {
		JsonObject c = mConvs.get(id);
		if (c == null) {
			c = J.o("id", id, "userId", J.s(u, "userId"), "doctorId", doctor == null ? null : J.s(doctor, "doctorId"), "kind", kind,
					"orderDetailId", order == null ? null : J.s(order, "orderDetailId"));
			c.add("_msgs", new JsonArray());
			mConvs.put(id, c);
		}
		return c;
	}

	/** ConsultParamInfo: the socket address keeps the literal ${domain}, which the app replaces by its host:port. */
	private JsonObject consultOut(JsonObject c) {
		JsonObject d = find(mDoctors, "doctorId", J.s(c, "doctorId"));
		JsonObject o = J.s(c, "orderDetailId") == null ? null : mOrders.get(J.s(c, "orderDetailId"));
		String st = o == null ? "1" : status(o);
		long now = System.currentTimeMillis();
		String end = o == null ? null : J.s(o, "endDate");
		long rest = "2".equals(st) && end != null ? Math.max(0, (Long.parseLong(end) - now) / 60000) : minutes();
		return J.o("webSocketUrl", "ws://${domain}/ws/chat?tempMessageId=" + J.s(c, "id"), "tempMessageId", J.s(c, "id"),
				"doctorId", d == null ? "" : J.s(d, "doctorId"), "doctorName", d == null ? "" : J.s(d, "name"), "avatarUrl", d == null ? "" : J.s(d, "avatarUrl"),
				"processId", o == null ? J.s(c, "id") : J.s(o, "orderDetailId"), "subjectType", J.s(c, "kind"), "orderServiceStatus", st,
				"restMinute", String.valueOf(rest), "startDate", o == null ? null : J.s(o, "startDate"), "endDate", end,
				"overTimeMinute", String.valueOf(minutes()), "overTimeSecond", String.valueOf(minutes() * 60),
				"estimate", o == null ? null : o.get("estimate"), "currDate", now);
	}

	private JsonObject addMessage(JsonObject c, boolean doctor, String name, String avatar, String type, String text) {
		JsonArray msgs = c.getAsJsonArray("_msgs");
		long now = System.currentTimeMillis();
		long prev = msgs.size() == 0 ? 0 : msgs.get(msgs.size() - 1).getAsJsonObject().get("_ms").getAsLong();
		JsonObject m = J.o("doctor", doctor, "name", name, "avatarUrl", avatar, "messageType", type, "message", text, "createDate", now(),
				"displayTime", String.valueOf(now - prev > 5 * 60000), "_ms", now);
		msgs.add(m);
		return m;
	}

	private Object submit(StubServer.Req r, JsonObject u) throws Exception {
		JsonObject c = mConvs.get(String.valueOf(r.p("tempMessageId")));
		if (c == null || !J.s(u, "userId").equals(J.s(c, "userId"))) {
			return J.fail("300", "会话不存在");
		}
		JsonObject o = J.s(c, "orderDetailId") == null ? null : mOrders.get(J.s(c, "orderDetailId"));
		String st = o == null ? "1" : status(o);
		if (!"1".equals(st) && !"2".equals(st)) {
			return J.fail("300", "0".equals(st) ? "订单尚未支付" : "本次咨询已经结束");
		}
		String type = "PHOTO".equalsIgnoreCase(r.p("messageType")) ? "PHOTO" : "TEXT";
		String text = "PHOTO".equals(type) ? storePicture(r, "message", "chat") : r.p("message");
		if (text == null) {
			return J.fail("300", "消息不能为空");
		}
		JsonObject m = addMessage(c, false, J.s(u, "name"), J.s(u, "avatarUrl"), type, text);
		for (StubServer.Chat s : mSockets) {
			if (s.doctor && J.s(c, "id").equals(s.tempMessageId)) {
				s.say(J.ok("", J.o("userId", J.s(u, "userId"), "userName", J.s(u, "name"), "createDate", J.s(m, "createDate"),
						"messageType", type, "message", text)).toString());
			}
		}
		JsonObject d = find(mDoctors, "doctorId", J.s(c, "doctorId"));
		if (d != null && !"1".equals(J.s(d, "statusKey"))) {
			// Kept and delivered; the doctor reads it when back online.
			return J.fail("9001", J.s(mSeed.getAsJsonObject("config").getAsJsonObject("consultingCfg"), "offlineTips"));
		}
		return J.ok("发送成功", J.s(c, "id") + "_" + J.s(m, "_ms"));
	}

	/** Text from the doctor side: kept in the history and sent to the user's connections as ResponseReplyMessage. */
	synchronized void doctorSays(String tempMessageId, String doctorId, String text) {
		JsonObject c = mConvs.get(String.valueOf(tempMessageId));
		if (c == null) {
			throw new IllegalArgumentException("no consultation " + tempMessageId);
		}
		JsonObject o = J.s(c, "orderDetailId") == null ? null : mOrders.get(J.s(c, "orderDetailId"));
		if (o != null && !"1".equals(status(o)) && !"2".equals(status(o))) {
			return;
		}
		if (o != null && "1".equals(status(o))) {
			long now = System.currentTimeMillis();
			o.addProperty("status", "2");
			o.addProperty("startDate", String.valueOf(now));
			o.addProperty("endDate", String.valueOf(now + minutes() * 60000L));
		}
		JsonObject d = find(mDoctors, "doctorId", J.s(c, "doctorId") != null ? J.s(c, "doctorId") : doctorId);
		String name = d == null ? "值班医生" : J.s(d, "name");
		String avatar = d == null ? "" : J.s(d, "avatarUrl");
		JsonObject m = addMessage(c, true, name, avatar, "TEXT", text);
		String out = J.ok("", J.o("doctorId", d == null ? "" : J.s(d, "doctorId"), "createDate", J.s(m, "createDate"),
				"displayTime", Boolean.parseBoolean(J.s(m, "displayTime")), "avatarUrl", avatar, "doctorName", name,
				"messageType", "TEXT", "message", text)).toString();
		for (StubServer.Chat s : mSockets) {
			if (!s.doctor && J.s(c, "id").equals(s.tempMessageId)) {
				s.say(out);
			}
		}
	}

	void join(StubServer.Chat s) {
		mSockets.add(s);
	}

	void leave(StubServer.Chat s) {
		mSockets.remove(s);
	}

	// ---------------------------------------------------------------- pictures

	/** Stores the picture a field carries (base64) and returns its path. */
	private String storePicture(StubServer.Req r, String field, String kind) throws Exception {
		byte[] b = null;
		if (r.p(field) != null) {
			String s = r.params.get(field);
			b = Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
		}
		if (b == null || b.length == 0) {
			return null;
		}
		String path = PICTURES + kind + "/" + seq() + (b.length > 3 && b[1] == 'P' && b[2] == 'N' ? ".png" : ".jpg");
		mPictures.put(path, b);
		return path;
	}

	/** A stored picture, else a small generated PNG in a colour taken from the path. */
	synchronized byte[] picture(String path) throws Exception {
		byte[] b = mPictures.get(path);
		if (b != null) {
			return b;
		}
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(0x404040 | (path.hashCode() & 0xbfbfbf));
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- small helpers

	synchronized void setLatestVersion(String versionCode, boolean force) {
		mVersion = mVersion.deepCopy();
		mVersion.addProperty("versionCode", versionCode);
		mVersion.addProperty("versionName", versionCode);
		mVersion.addProperty("isForce", force ? "1" : "0");
		mVersion.addProperty("versionDesc", "新版本 " + versionCode);
	}

	synchronized List<Map<String, String>> records(List<JsonObject> list) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (JsonObject o : list) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				m.put(e.getKey(), J.s(o, e.getKey()));
			}
			l.add(m);
		}
		return l;
	}

	private static JsonObject find(List<JsonObject> l, String key, String value) {
		for (JsonObject o : l) {
			if (value != null && value.equals(J.s(o, key))) {
				return o;
			}
		}
		return null;
	}

	private int seq() {
		return ++mSeq;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		mRandom.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "刚刚", "5分钟前", "3小时前", "2天前" or the date. */
	private static String ago(String time) {
		try {
			long min = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
			return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min < 43200 ? min / 1440 + "天前" : time.substring(0, 10);
		} catch (Exception e) {
			return time;
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>";
	}
}
