/*
 * Stand-in for the app's own backend server, part 2: the calls (account, regions, shop, goods, orders,
 * reviews, statistics, money, promotions), each computed from the request and the state in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import stubserver.BackendServer.Part;
import stubserver.BackendServer.Refused;
import stubserver.BackendServer.Req;

/**
 * Answers the backend's calls by reading and changing the server's JSON db in memory: register
 * binds each path to a handler, a handler takes the Req and returns a JsonElement or null, may set
 * the request's msg, and refuses a call by throwing Refused with the text to show. The db's arrays
 * are linked by fields: shops by uid and accessId, food types and orders by a shop field, foods by
 * foodType, comments and balance entries by orderSn or shop.
 */
final class Api {

    /**
     * The shape of every addTime and remindTime the code parses; waitTime throws on text in any
     * other shape.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Indexed by the businessScope ids 1 to 8, id 1 giving the first name; registerShop turns the
     * sent comma list of ids into industryNames with it.
     */
    private static final String[] SCOPES = {"餐饮美食", "超市外卖", "水果生鲜", "清真外卖", "送药上门", "鲜花蛋糕", "茶水甜品", "配送生活"};
    /**
     * Keys getShopInfo copies from the shop; copy leaves out keys the shop lacks instead of
     * sending them empty.
     */
    private static final String[] SHOP_INFO = {"shopName", "shopType", "legalPerson", "licence", "telephone",
            "shopImage", "industryNames", "address", "shopDesc", "officeStartTime", "officeEndTime", "startPrice",
            "longestDistance", "deliveryFee", "open", "deliveryByPlatform"};
    /**
     * The only fields updateShopInfo's office case may change; only those present in the request
     * are written.
     */
    private static final String[] OFFICE = {"officeStartTime", "officeEndTime", "startPrice", "longestDistance", "open", "deliveryFee"};
    /**
     * Keys of each row of getMyOrderList, to which waitTime is added.
     */
    private static final String[] ORDER_ROW = {"orderSn", "orderUid", "orderState", "hopeArriveTime", "address",
            "contact", "telephone", "payType", "totalAmount", "addTime", "remindState", "remindNum"};
    private static final String[] ORDER_DETAIL = {"orderSn", "orderUid", "hopeArriveTime", "remark", "address",
            "contact", "telephone", "payType", "addTime", "deliveryManPhone", "deliveryFee", "shopAmount", "totalAmount", "remindReply"};
    /**
     * Copied as stored; commentJson adds the two star ratings and the image list separately.
     */
    private static final String[] COMMENT = {"uid", "memberName", "addTime", "orderSn", "content", "reply", "state"};
    /**
     * Indexed by a withdrawal's check value, so that value must be 0 to 3; withdraw stores "1",
     * which shows as the second entry.
     */
    private static final String[] WITHDRAW_RESULT = {"", "待审核", "审核通过", "审核失败"};

    private final BackendServer s;
    /**
     * The same object as the server's db, not a copy, so every change a handler makes is seen by
     * later calls.
     */
    private final JsonObject db;
    /**
     * Phones whose code passed checkCode; resetPwd, registerShop and bindPhone need the phone here
     * and drop it only on success, so one check allows one change, and a refused call can be
     * retried without a new code; sending a new code also drops the phone.
     */
    private final Set<String> checkedPhones = new HashSet<>();
    /**
     * Shared by new shop, food type and food uids and raised before each use, so the first is 1001
     * ("s1001", then "t1002"), and no two uids of a run repeat, whatever their kind.
     */
    private int seq = 1000;

    /**
     * Prices each seeded order once, so every later call reads orderItemList and the amounts
     * instead of the raw items pairs.
     */
    Api(BackendServer server) {
        s = server;
        db = server.db;
        for (JsonObject order : all("orders")) price(order);
    }

    /**
     * Small handlers are written inline; each handler that calls shop(r) refuses a call without a
     * known access_id before doing anything else.
     */
    void register() {
        // sign-in and account
        s.route("api/shop/getVerificationCode", this::getVerificationCode);
        s.route("api/shop/checkCode", this::checkCode);
        s.route("api/shop/resetPwd", this::resetPwd);
        s.route("api/shop/register", this::registerShop);
        s.route("api/shop/authorize", this::authorize);
        // Stores the sent channel_id on the shop and answers with no data.
        s.route("api/common/refreshChannelId", r -> {
            shop(r).addProperty("channelId", r.p("channel_id"));
            return null;
        });
        s.route("api/shop/changePwd", this::changePwd);
        s.route("api/shop/bindPhone", this::bindPhone);
        s.route("api/shop/saveOpinion", this::saveOpinion);
        s.route("api/common/checkVersion", this::checkVersion);
        // regions
        s.route("api/common/getAllProvince", r -> rows(all("provinces"), "provinceId", "provinceName"));
        s.route("api/common/getCityByProvinceId", r -> rows(children(all("provinces"), "provinceId", r.p("provinceId"),
                "cities", "省份不存在"), "cityId", "cityName"));
        s.route("api/common/getCountyByCityId", r -> rows(children(cities(), "cityId", r.p("cityId"),
                "counties", "城市不存在"), "countyId", "countyName"));
        // shop
        s.route("api/shop/getShopInfo", this::getShopInfo);
        s.route("api/shop/updateShopInfo", this::updateShopInfo);
        // goods
        s.route("api/shop/foodType/findMyFoodTypeList", r -> rows(foodTypes(shop(r)), "uid", "name"));
        s.route("api/shop/foodType/saveFoodType", this::saveFoodType);
        s.route("api/shop/foodType/deleteFoodType", this::deleteFoodType);
        s.route("api/shop/foodType/sortFoodType", this::sortFoodType);
        s.route("api/shop/food/getMyFoodList", this::getMyFoodList);
        // food() refuses a food whose type is not one of this shop's.
        s.route("api/shop/food/getFoodDetail", r -> foodJson(food(shop(r), r.p("foodUid"))));
        s.route("api/shop/food/saveFood", this::saveFood);
        s.route("api/shop/food/deleteFood", r -> {
            JsonObject food = food(shop(r), r.p("foodUid"));
            // Compared by identity, so only this very object leaves the foods array.
            remove("foods", f -> f == food);
            r.msg = "删除成功";
            return null;
        });
        s.route("api/shop/food/upDownFood", r -> {
            JsonObject food = food(shop(r), r.p("foodUid"));
            // Toggles the state: "1" becomes "0", and any other value, empty included, becomes
            // "1".
            boolean onSale = "1".equals(str(food, "state"));
            food.addProperty("state", onSale ? "0" : "1");
            r.msg = onSale ? "下架成功" : "上架成功";
            return null;
        });
        // orders
        s.route("api/shop/order/getMyOrderList", this::getMyOrderList);
        s.route("api/shop/order/getOrderDetail", this::getOrderDetail);
        // Each order action moves the order only from the listed states: acceptOrder and
        // refuseOrder need "1", deliverByMyself needs "2", deliverSuccess needs "6"; any other
        // state is refused with a text naming the action.
        s.route("api/shop/order/acceptOrder", r -> move(r, order(r), "2", "接单", "1"));
        s.route("api/shop/order/refuseOrder", r -> move(r, order(r), "3", "拒单", "1"));
        s.route("api/shop/order/deliverByMyself", r -> move(r, order(r), "6", "配送", "2"));
        s.route("api/shop/order/deliverSuccess", r -> move(r, order(r), "7", "确认送达", "6"));
        s.route("api/shop/order/deliverSuccessByScan", this::deliverSuccessByScan);
        s.route("api/shop/order/deleteOrder", r -> {
            JsonObject order = order(r);
            // Only states "3", "7" and "8" may be deleted; the order is marked hidden, not
            // removed, so orders() skips it while comments() and getMyStatistics still count it.
            if (!Arrays.asList("3", "7", "8").contains(str(order, "orderState"))) throw new Refused("该订单当前状态不可删除");
            order.addProperty("hidden", true);
            r.msg = "删除成功";
            return null;
        });
        s.route("api/shop/order/receiveOrderRemind", r -> {
            // remindedOrder needs state "11"; only remindState changes, so the orderState stays
            // "11".
            remindedOrder(r).addProperty("remindState", "1");
            r.msg = "确认成功";
            return null;
        });
        s.route("api/shop/order/replyOrderRemind", r -> {
            JsonObject order = remindedOrder(r);
            order.addProperty("remindReply", r.need("content", "请输入回复内容"));
            order.addProperty("remindState", "1");
            r.msg = "回复成功";
            return null;
        });
        // reviews
        s.route("api/shop/comment/getShopComment", this::getShopComment);
        s.route("api/shop/comment/getOrderComments", r -> {
            JsonObject order = order(r);
            // The shop's comments whose orderSn is this order's, newest first.
            return array(comments(shop(r), c -> str(c, "orderSn").equals(str(order, "orderSn"))), this::commentJson);
        });
        s.route("api/shop/comment/replyComment", this::replyComment);
        // statistics
        s.route("api/shop/statistics/getMyStatistics", this::getMyStatistics);
        // money
        s.route("api/member/checkIn/canWithdraw", r -> wallet(shop(r)));
        s.route("api/member/checkIn/withdraw", this::withdraw);
        s.route("api/member/checkIn/withdrawalsRecord", this::withdrawalsRecord);
        s.route("api/member/checkIn/shopBalanceDetails", this::shopBalanceDetails);
        // promotions
        s.route("api/shop/activity/getMyActivities", this::getMyActivities);
        // manJian values must be numbers below their limit; manZeng values are kept as any text.
        s.route("api/shop/activity/saveManJianActivity", r -> saveTiers(r, "manJian", "cutAmount", true));
        s.route("api/shop/activity/saveManZengActivity", r -> saveTiers(r, "manZeng", "zeng", false));
        // An empty activityType lists every platform activity.
        s.route("api/shop/activity/getUseFullActivities", r -> rows(all("platformActivities").stream()
                .filter(a -> r.p("activityType").isEmpty() || r.p("activityType").equals(str(a, "activityType")))
                .collect(Collectors.toList()), "uid", "name"));
        s.route("api/shop/activity/joinActivity", r -> {
            JsonObject activity = find("platformActivities", "uid", r.p("activityUid"));
            if (activity == null) throw new Refused("活动不存在");
            // A shop holds one joined activity, so joining another replaces it.
            shop(r).addProperty("joinedActivity", str(activity, "uid"));
            r.msg = "参加成功";
            return null;
        });
    }

    // ---- sign-in and account ----

    private JsonElement getVerificationCode(Req r) {
        // The phone arrives Base64-encoded and DES-encrypted (ECB, PKCS5 padding) under a fixed
        // key; spaces go back to '+' because form decoding turns a '+' into a space.
        String phone;
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec("lormetor".getBytes(StandardCharsets.US_ASCII))));
            byte[] sealed = Base64.getDecoder().decode(r.need("phone", "请输入手机号").replace(' ', '+'));
            phone = new String(des.doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused("手机号解析失败");
        }
        // Eleven digits, the first being 1.
        if (!phone.matches("1\\d{10}")) throw new Refused("请输入正确的手机号");
        boolean known = find("shops", "phone", phone) != null;
        String type = r.p("type");
        if ("register".equals(type) && known) throw new Refused("该手机号已注册");
        if ("forget".equals(type) && !known) throw new Refused("该手机号未注册");
        if (!"register".equals(type) && !"forget".equals(type)) throw new Refused("验证码类型错误");
        // Six digits, zero-padded: nextInt giving 4321 makes "004321". The new code replaces the
        // phone's old one and drops any past check, so checkCode must pass again.
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        s.smsCodes.put(phone, code);
        checkedPhones.remove(phone);
        // The code goes to the console and back in the answer; no message is sent anywhere else.
        System.out.println("[backend] SMS to " + phone + ": " + code);
        r.msg = "发送成功";
        return obj("code", code);
    }

    private JsonElement checkCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        // The stored code is not cleared on success, so it can pass again until a new one is sent.
        if (!r.need("code", "请输入验证码").equals(s.smsCodes.get(phone))) throw new Refused("验证码错误");
        checkedPhones.add(phone);
        r.msg = "验证成功";
        return null;
    }

    private void needChecked(String phone) {
        if (!checkedPhones.contains(phone)) throw new Refused("请先验证手机号");
    }

    private JsonElement resetPwd(Req r) {
        String phone = r.need("phone", "请输入手机号");
        needChecked(phone);
        JsonObject shop = find("shops", "phone", phone);
        if (shop == null) throw new Refused("该手机号未注册");
        // The check is dropped only after the password is stored, so the refusal of an unknown
        // phone keeps it.
        shop.addProperty("password", r.need("password", "请输入密码"));
        checkedPhones.remove(phone);
        r.msg = "密码已重置";
        return null;
    }

    /**
     * Every required field is checked before any file, and the shop joins the db only at the end,
     * so any refusal adds no shop; uploads saved before a later missing required file stay saved.
     */
    private JsonElement registerShop(Req r) throws IOException {
        String phone = r.need("phone", "请输入手机号");
        needChecked(phone);
        if (find("shops", "phone", phone) != null) throw new Refused("该手机号已注册");
        JsonObject shop = new JsonObject();
        shop.addProperty("uid", "s" + (++seq));
        shop.addProperty("phone", phone);
        shop.addProperty("password", r.need("password", "请输入密码"));
        String[][] fields = {{"shopName", "请输入商户名称"}, {"shopType", "请选择商户类型"}, {"businessScope", "请选择经营范围"},
                {"legalPerson", "请输入法人名称"}, {"idCard", "请输入法人身份证号"}, {"telephone", "请输入联系方式"},
                {"provinceId", "请选择省市区"}, {"cityId", "请选择省市区"}, {"countyId", "请选择省市区"},
                {"address", "请输入详细地址"}, {"bank", "请输入银行卡开户行"}, {"cardNumber", "请输入银行卡号"},
                {"accountHolder", "请输入银行卡户名"}};
        // Read in this order, so the first missing field gives its refusal.
        for (String[] f : fields) shop.addProperty(f[0], r.need(f[0], f[1]));
        for (String f : new String[]{"longitude", "latitude", "recommender"}) shop.addProperty(f, r.p(f));
        String[][] files = {{"uploadFile", "请选择商户头像"}, {"licence", "请选择营业执照"}, {"frontPhoto", "请选择法人身份证头像面"},
                {"backPhoto", "请选择法人身份证国徽面"}, {"foodLicense", null}, {"healthLicense", null}};
        JsonObject kept = new JsonObject();
        for (String[] f : files) {
            Part part = r.files.get(f[0]);
            // foodLicense and healthLicense have no refusal text and are optional.
            if (part == null && f[1] != null) throw new Refused(f[1]);
            if (part != null) kept.addProperty(f[0], s.saveUpload("shop", part));
        }
        shop.add("files", kept);
        shop.addProperty("shopImage", str(kept, "uploadFile"));
        shop.addProperty("licence", "有");
        // "1,3,9" gives the first and third names joined by a comma; 9 and any non-digit id are
        // dropped.
        shop.addProperty("industryNames", Arrays.stream(str(shop, "businessScope").split(","))
                .filter(id -> id.matches("[1-8]")).map(id -> SCOPES[Integer.parseInt(id) - 1]).collect(Collectors.joining(",")));
        // A random non-negative hex id; the app sends it back as access_id, and shop() finds the
        // shop by it.
        shop.addProperty("accessId", Long.toHexString(s.random.nextLong() & Long.MAX_VALUE));
        shop.addProperty("state", "0");
        shop.addProperty("shopDesc", "");
        shop.addProperty("open", "0");
        shop.addProperty("deliveryByPlatform", "0");
        shop.add("manJian", new JsonArray());
        shop.add("manZeng", new JsonArray());
        db.getAsJsonArray("shops").add(shop);
        checkedPhones.remove(phone);
        r.msg = "注册申请已提交";
        return null;
    }

    /**
     * username is the phone; a fresh random access_token is made each time but never stored, while
     * access_id stays the same across logins.
     */
    private JsonElement authorize(Req r) {
        JsonObject shop = find("shops", "phone", r.p("username"));
        if (shop == null || !str(shop, "password").equals(r.p("password"))) throw new Refused("手机号或密码错误");
        shop.addProperty("deviceId", r.p("device_id"));
        r.msg = "登录成功";
        return obj("access_token", Long.toHexString(s.random.nextLong() & Long.MAX_VALUE),
                "access_id", str(shop, "accessId"), "shopName", str(shop, "shopName"),
                "shopImage", str(shop, "shopImage"), "phone", str(shop, "phone"));
    }

    private JsonElement changePwd(Req r) {
        JsonObject shop = shop(r);
        // Compared exactly with the stored password; there is no separate missing-value refusal.
        if (!str(shop, "password").equals(r.p("oldPassword"))) throw new Refused("原密码错误");
        shop.addProperty("password", r.need("newPassword", "请输入您的新密码"));
        r.msg = "密码修改成功";
        return null;
    }

    private JsonElement bindPhone(Req r) {
        JsonObject shop = shop(r);
        String phone = r.need("phone", "请输入手机号");
        needChecked(phone);
        JsonObject owner = find("shops", "phone", phone);
        // Binding the shop's own phone again is allowed; another shop's phone is refused.
        if (owner != null && owner != shop) throw new Refused("该手机号已注册");
        shop.addProperty("phone", phone);
        checkedPhones.remove(phone);
        r.msg = "绑定成功";
        return null;
    }

    private JsonElement saveOpinion(Req r) {
        JsonObject opinion = obj("shop", str(shop(r), "uid"), "content", r.need("content", "请输入您的意见"),
                "telephone", r.p("telephone"), "add_time", now());
        db.getAsJsonArray("opinions").add(opinion);
        r.msg = "感谢您的反馈，我们会尽快处理";
        return null;
    }

    /**
     * Chooses in this order: a stopped version wins, then an up-to-date one, then one below the
     * minimum, else an optional update. With newest 5 and minimum 3, versionNo 5 gives noUpdate, 2
     * gives forceUpdate, 4 gives ignoreUpdate; an unreadable versionNo counts as 0.
     */
    private JsonElement checkVersion(Req r) {
        JsonObject v = db.getAsJsonObject("version");
        int sent;
        try {
            sent = Integer.parseInt(r.p("versionNo"));
        } catch (NumberFormatException e) {
            sent = 0;
        }
        String type = v.get("stopped").getAsBoolean() ? "stopUpdate" : sent >= v.get("newest").getAsInt() ? "noUpdate"
                : sent < v.get("minimum").getAsInt() ? "forceUpdate" : "ignoreUpdate";
        JsonObject result = obj("updateType", type);
        // The link points to the server's own /upload/ path.
        result.add("appInfo", obj("downloadUrl", s.baseUrl() + "/upload/" + str(v, "download"),
                "updDesc", str(v, "updDesc")));
        return result;
    }

    // ---- regions and shop ----

    private List<JsonObject> cities() {
        // All cities of every province in one list, in db order.
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : all("provinces")) list.addAll(objects(p.getAsJsonArray("cities")));
        return list;
    }

    /**
     * The children of the first parent whose key matches; no match refuses with the given text.
     */
    private static List<JsonObject> children(List<JsonObject> parents, String key, String id, String kids, String unknown) {
        for (JsonObject p : parents) if (str(p, key).equals(id)) return objects(p.getAsJsonArray(kids));
        throw new Refused(unknown);
    }

    /**
     * An unknown id gives an empty name, so getShopInfo still answers.
     */
    private String regionName(List<JsonObject> list, String key, String id, String nameKey) {
        for (JsonObject o : list) if (str(o, key).equals(id)) return str(o, nameKey);
        return "";
    }

    private JsonElement getShopInfo(Req r) {
        JsonObject shop = shop(r);
        JsonObject info = copy(shop, SHOP_INFO);
        info.addProperty("provinceName", regionName(all("provinces"), "provinceId", str(shop, "provinceId"), "provinceName"));
        info.addProperty("cityName", regionName(cities(), "cityId", str(shop, "cityId"), "cityName"));
        List<JsonObject> counties = new ArrayList<>();
        // Counties of every city, so a countyId is looked up across all provinces.
        for (JsonObject c : cities()) counties.addAll(objects(c.getAsJsonArray("counties")));
        info.addProperty("countyName", regionName(counties, "countyId", str(shop, "countyId"), "countyName"));
        // The money shown is wallet's total, locked income included.
        info.addProperty("money", wallet(shop).get("totalFee").getAsString());
        JsonObject result = new JsonObject();
        result.add("shopInfo", info);
        return result;
    }

    private JsonElement updateShopInfo(Req r) throws IOException {
        JsonObject shop = shop(r);
        // infoType picks one field to change; any other value is refused.
        switch (r.p("infoType")) {
            case "shopImage":
                Part image = r.files.get("uploadFile");
                if (image == null) throw new Refused("请选择图片");
                shop.addProperty("shopImage", s.saveUpload("shop", image));
                return obj("shopImage", str(shop, "shopImage"));
            case "telephone":
                shop.addProperty("telephone", r.need("telephone", "请输入联系电话"));
                return null;
            case "shopDesc":
                shop.addProperty("shopDesc", r.need("shopDesc", "请输入简介"));
                return null;
            case "office":
                // Values are stored as sent, unchecked.
                for (String f : OFFICE) if (r.params.containsKey(f)) shop.addProperty(f, r.p(f));
                return null;
            default:
                throw new Refused("不支持的修改项");
        }
    }

    // ---- goods ----

    private List<JsonObject> foodTypes(JsonObject shop) {
        // In db order, which sortFoodType rewrites.
        return filter("foodTypes", t -> str(t, "shop").equals(str(shop, "uid")));
    }

    private JsonObject foodType(JsonObject shop, String uid) {
        for (JsonObject t : foodTypes(shop)) if (str(t, "uid").equals(uid)) return t;
        throw new Refused("分类不存在");
    }

    /**
     * A food belongs to a shop only through its foodType, so a food whose type is not one of this
     * shop's is refused.
     */
    private JsonObject food(JsonObject shop, String uid) {
        JsonObject food = find("foods", "uid", uid);
        if (food == null || foodTypes(shop).stream().noneMatch(t -> str(t, "uid").equals(str(food, "foodType")))) {
            throw new Refused("商品不存在");
        }
        return food;
    }

    private JsonObject foodJson(JsonObject food) {
        JsonObject json = copy(food, "uid", "foodType", "foodName", "price", "packingFee", "foodNum", "introduction",
                "foodDiscount", "state");
        // The stored file name becomes a full link under /upload/; a food without an image still
        // gets a link ending in /upload/.
        json.addProperty("foodImg", s.baseUrl() + "/upload/" + str(food, "foodImg"));
        return json;
    }

    private JsonElement saveFoodType(Req r) {
        JsonObject shop = shop(r);
        String name = r.need("name", "请输入分类名称");
        // A non-empty foodTypeUid renames that type (refused if not this shop's); an empty one
        // makes a new type.
        if (!r.p("foodTypeUid").isEmpty()) {
            foodType(shop, r.p("foodTypeUid")).addProperty("name", name);
            return obj("uid", r.p("foodTypeUid"));
        }
        JsonObject type = obj("uid", "t" + (++seq), "shop", str(shop, "uid"), "name", name);
        db.getAsJsonArray("foodTypes").add(type);
        return obj("uid", str(type, "uid"));
    }

    /**
     * Every listed uid is looked up first, so one unknown uid refuses the whole call before
     * anything is removed; then the types and all foods of those types go.
     */
    private JsonElement deleteFoodType(Req r) {
        JsonObject shop = shop(r);
        List<JsonObject> types = new ArrayList<>();
        for (String uid : r.need("foodTypeUids", "请选择分类").split(",")) types.add(foodType(shop, uid.trim()));
        Set<String> uids = types.stream().map(t -> str(t, "uid")).collect(Collectors.toSet());
        remove("foodTypes", types::contains);
        remove("foods", f -> uids.contains(str(f, "foodType")));
        r.msg = "删除成功";
        return null;
    }

    /**
     * Puts the listed types first in the given order, then this shop's unlisted types in their old
     * order, and re-appends them all at the end of foodTypes, after other shops' types. With types
     * A, B, C and "C,A" sent, the order becomes C, A, B; a uid listed twice keeps its first place.
     */
    private JsonElement sortFoodType(Req r) {
        JsonObject shop = shop(r);
        Map<String, JsonObject> sorted = new LinkedHashMap<>();
        for (String uid : r.need("foodTypeUids", "请选择分类").split(",")) sorted.put(uid.trim(), foodType(shop, uid.trim()));
        for (JsonObject t : foodTypes(shop)) sorted.putIfAbsent(str(t, "uid"), t);
        remove("foodTypes", t -> str(t, "shop").equals(str(shop, "uid")));
        sorted.values().forEach(db.getAsJsonArray("foodTypes")::add);
        r.msg = "排序成功";
        return null;
    }

    private JsonElement getMyFoodList(Req r) {
        String type = str(foodType(shop(r), r.p("foodType")), "uid");
        // An empty state lists state "1"; the type must be one of the shop's.
        String state = r.p("state").isEmpty() ? "1" : r.p("state");
        return array(filter("foods", f -> str(f, "foodType").equals(type) && str(f, "state").equals(state)), this::foodJson);
    }

    /**
     * An empty foodUid makes a new food, which needs an image; an edit keeps its image unless a
     * new one is sent. The three numbers are checked before anything changes, but only the price
     * must be above zero, and the values are stored as the sent text.
     */
    private JsonElement saveFood(Req r) throws IOException {
        JsonObject shop = shop(r);
        String type = str(foodType(shop, r.p("foodType")), "uid");
        JsonObject food = r.p("foodUid").isEmpty() ? null : food(shop, r.p("foodUid"));
        Part image = r.files.get("imagefiles");
        if (food == null && image == null) throw new Refused("请上传图片");
        String name = r.need("foodName", "请输入商品名称");
        double price = number(r.need("price", "请输入商品价格"), "请输入正确的商品价格");
        number(r.need("packingFee", "请输入包装费"), "请输入正确的包装费");
        number(r.need("foodNum", "请输入商品剩余量"), "请输入正确的商品剩余量");
        if (price <= 0) throw new Refused("请输入正确的商品价格");
        if (food == null) {
            // A new food starts in state "1" with an empty foodDiscount.
            food = obj("uid", "f" + (++seq), "state", "1", "foodDiscount", "");
            db.getAsJsonArray("foods").add(food);
        }
        food.addProperty("foodType", type);
        food.addProperty("foodName", name);
        for (String f : new String[]{"price", "packingFee", "foodNum", "introduction"}) food.addProperty(f, r.p(f));
        if (image != null) food.addProperty("foodImg", s.saveUpload("food", image));
        return obj("uid", str(food, "uid"));
    }

    // ---- orders ----

    /** Items, amounts and defaults of a seeded order, from the foods it names. */
    private void price(JsonObject order) {
        // Example: items [["f1", 2]] with price 10 and packingFee 1 give shopAmount 22.00, and
        // deliveryFee 5 makes totalAmount 27.00. An unknown food uid gives an item with an empty
        // name and zero prices.
        JsonArray items = new JsonArray();
        double amount = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            // Each entry is a pair of food uid and count.
            JsonObject food = find("foods", "uid", e.getAsJsonArray().get(0).getAsString());
            int n = e.getAsJsonArray().get(1).getAsInt();
            JsonObject item = obj("foodName", str(food, "foodName"), "foodPrice", money(dbl(food, "price")));
            item.addProperty("foodNum", n);
            // One package per unit, so packingAmount equals the count.
            item.addProperty("packingAmount", n);
            item.addProperty("packingPrice", dbl(food, "packingFee"));
            amount += n * (dbl(food, "price") + dbl(food, "packingFee"));
            items.add(item);
        }
        order.add("orderItemList", items);
        order.addProperty("shopAmount", money(amount));
        order.addProperty("totalAmount", money(amount + dbl(order, "deliveryFee")));
        if (!order.has("orderUid")) order.addProperty("orderUid", "ou" + str(order, "orderSn"));
        if (!order.has("remindState")) order.addProperty("remindState", "0");
        if (!order.has("remindNum")) order.addProperty("remindNum", "0");
    }

    private List<JsonObject> orders(JsonObject shop) {
        // Hidden orders are left out of every order call that goes through here.
        return filter("orders", o -> str(o, "shop").equals(str(shop, "uid")) && !o.has("hidden"));
    }

    private JsonObject order(Req r) {
        String sn = r.need("orderSn", "订单号不能为空");
        // An orderSn of another shop is refused as unknown.
        for (JsonObject o : orders(shop(r))) if (str(o, "orderSn").equals(sn)) return o;
        throw new Refused("订单不存在");
    }

    private JsonObject remindedOrder(Req r) {
        JsonObject order = order(r);
        if (!"11".equals(str(order, "orderState"))) throw new Refused("该订单没有催单");
        return order;
    }

    /**
     * Only a move to "7" books income: a balance entry for shopAmount, without the delivery fee,
     * dated now, which wallet then locks for settleDays days.
     */
    private JsonElement move(Req r, JsonObject order, String to, String action, String... from) {
        if (!Arrays.asList(from).contains(str(order, "orderState"))) throw new Refused("该订单当前状态不可" + action);
        order.addProperty("orderState", to);
        if ("7".equals(to)) {
            JsonObject entry = obj("shop", str(order, "shop"), "type", "订单收入", "add_time", now(),
                    "money", money(dbl(order, "shopAmount")), "orderSn", str(order, "orderSn"));
            db.getAsJsonArray("balance").add(entry);
        }
        r.msg = action + "成功";
        return null;
    }

    private JsonElement getMyOrderList(Req r) {
        JsonObject shop = shop(r);
        // orderState is a comma list of states; an empty one lists all.
        Set<String> states = new HashSet<>(Arrays.asList(r.p("orderState").split(",")));
        List<JsonObject> orders = orders(shop).stream()
                .filter(o -> r.p("orderState").isEmpty() || states.contains(str(o, "orderState")))
                .sorted(Comparator.comparing((JsonObject o) -> str(o, "addTime")).reversed())
                .collect(Collectors.toList());
        JsonObject result = new JsonObject();
        // These totals cover every matching order, not only the page.
        result.add("orderAmount", obj("orderNum", String.valueOf(orders.size()),
                "orderAmount", money(orders.stream().mapToDouble(o -> dbl(o, "totalAmount")).sum())));
        JsonObject undo = new JsonObject();
        // Counts state "1" among all the shop's orders, whatever filter was asked.
        undo.addProperty("orderNum", orders(shop).stream().filter(o -> "1".equals(str(o, "orderState"))).count());
        result.add("undoOrder", undo);
        result.add("orderList", array(page(orders, r), o -> {
            JsonObject row = copy(o, ORDER_ROW);
            row.addProperty("waitTime", waitTime(o));
            return row;
        }));
        return result;
    }

    /** How long the customer had waited when last reminding, from the order's time. */
    private static String waitTime(JsonObject order) {
        // Empty without a remindTime. addTime 12:00:00 and remindTime 13:25:00 give 85 minutes,
        // written as "1小时25分钟"; 40 minutes give "40分钟".
        if (!order.has("remindTime")) return "";
        long minutes = Duration.between(LocalDateTime.parse(str(order, "addTime"), TIME),
                LocalDateTime.parse(str(order, "remindTime"), TIME)).toMinutes();
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }

    private JsonElement getOrderDetail(Req r) throws IOException {
        JsonObject order = order(r);
        JsonObject detail = copy(order, ORDER_DETAIL);
        detail.addProperty("shopOrderState", str(order, "orderState"));
        detail.add("orderItemList", order.get("orderItemList"));
        // The code holds orderUid and role, the two fields deliverSuccessByScan requires; its
        // image goes under qrcode/ named by the orderSn.
        String qr = BackendServer.GSON.toJson(obj("orderUid", str(order, "orderUid"), "role", "shop"));
        detail.addProperty("qrcodeShop", s.qrCode("qrcode/" + str(order, "orderSn") + ".png", qr));
        return detail;
    }

    private JsonElement deliverSuccessByScan(Req r) {
        String uid = r.need("orderUid", "二维码无效");
        // role must be sent, but its value is not compared.
        r.need("role", "二维码无效");
        for (JsonObject o : orders(shop(r))) {
            if (str(o, "orderUid").equals(uid)) {
                // Accepts state "4" or "6", and the next line replaces move's message with one
                // naming the order.
                move(r, o, "7", "确认送达", "4", "6");
                r.msg = "订单" + str(o, "orderSn") + "已确认送达";
                return null;
            }
        }
        throw new Refused("不是本店的订单");
    }

    // ---- reviews and statistics ----

    private List<JsonObject> comments(JsonObject shop, Predicate<JsonObject> which) {
        // A comment belongs to a shop through its orderSn; hidden orders count here too.
        Set<String> sns = filter("orders", o -> str(o, "shop").equals(str(shop, "uid"))).stream()
                .map(o -> str(o, "orderSn")).collect(Collectors.toSet());
        return filter("comments", c -> sns.contains(str(c, "orderSn")) && which.test(c)).stream()
                .sorted(Comparator.comparing((JsonObject c) -> str(c, "addTime")).reversed()).collect(Collectors.toList());
    }

    private JsonObject commentJson(JsonObject c) {
        JsonObject json = copy(c, COMMENT);
        // Missing stars give 0.0.
        json.addProperty("serviceStar", (float) dbl(c, "serviceStar"));
        json.addProperty("foodStar", (float) dbl(c, "foodStar"));
        json.add("imagePathList", c.has("imagePathList") ? c.get("imagePathList") : new JsonArray());
        return json;
    }

    private JsonElement getShopComment(Req r) {
        JsonObject shop = shop(r);
        List<JsonObject> every = comments(shop, c -> true);
        // Averages over all the shop's comments, whatever state is asked; no comments give 0.
        double service = every.stream().mapToDouble(c -> dbl(c, "serviceStar")).average().orElse(0);
        double food = every.stream().mapToDouble(c -> dbl(c, "foodStar")).average().orElse(0);
        JsonObject star = new JsonObject();
        // The mean of the two averages, rounded to one decimal: service 4.0 and food 3.5 give
        // 37.5, rounded to 38, so 3.8.
        star.addProperty("allStar", Math.round((service + food) * 5) / 10f);
        star.addProperty("serviceStar", Math.round(service * 10) / 10f);
        star.addProperty("foodStar", Math.round(food * 10) / 10f);
        String state = r.p("state");
        JsonObject result = new JsonObject();
        result.add("shopStar", star);
        result.add("commentList", array(page(comments(shop, c -> state.isEmpty() || state.equals(str(c, "state"))), r),
                this::commentJson));
        return result;
    }

    private JsonElement replyComment(Req r) {
        String reply = r.need("reply", "请输入内容");
        String uid = r.p("commentUid");
        List<JsonObject> found = comments(shop(r), c -> str(c, "uid").equals(uid));
        if (found.isEmpty()) throw new Refused("评价不存在");
        // Replying again overwrites the reply; the state becomes "1" either way.
        found.get(0).addProperty("reply", reply);
        found.get(0).addProperty("state", "1");
        r.msg = "回复成功";
        return null;
    }

    private JsonElement getMyStatistics(Req r) {
        JsonObject shop = shop(r);
        // "day" groups by the first 10 characters of addTime (yyyy-MM-dd), "month" by the first 7
        // (yyyy-MM); any other sortType is refused.
        int length = "day".equals(r.p("sortType")) ? 10 : "month".equals(r.p("sortType")) ? 7 : 0;
        if (length == 0) throw new Refused("统计方式错误");
        Map<String, double[]> groups = new LinkedHashMap<>();
        // Only state "7" orders count, hidden ones included; sorting before grouping makes the
        // groups come out newest first, as the LinkedHashMap keeps first-seen order.
        filter("orders", o -> str(o, "shop").equals(str(shop, "uid")) && "7".equals(str(o, "orderState"))).stream()
                .sorted(Comparator.comparing((JsonObject o) -> str(o, "addTime")).reversed()).forEach(o -> {
                    // Per group: order count, sum of item counts, sum of totalAmount.
                    double[] g = groups.computeIfAbsent(str(o, "addTime").substring(0, length), k -> new double[3]);
                    g[0]++;
                    for (JsonElement item : o.getAsJsonArray("orderItemList")) {
                        g[1] += item.getAsJsonObject().get("foodNum").getAsInt();
                    }
                    g[2] += dbl(o, "totalAmount");
                });
        List<Map.Entry<String, double[]>> list = new ArrayList<>(groups.entrySet());
        return array(page(list, r), e -> obj("date", e.getKey(), "orderNum", String.valueOf((int) e.getValue()[0]),
                "foodNum", String.valueOf((int) e.getValue()[1]), "amount", money(e.getValue()[2])));
    }

    // ---- money ----

    /** The shop's amounts by the server's clock: income of the last settleDays days is not yet withdrawable. */
    private JsonObject wallet(JsonObject shop) {
        // Entries dated on or after today minus settleDays are locked: with settleDays 7, +100
        // from eight days ago, +30 from three days ago and a pending withdrawal of 50 give total
        // 130, locked 30, waiting 50 and withdrawable 50.
        LocalDate today = s.today();
        LocalDate settled = today.minusDays(db.get("settleDays").getAsInt());
        double total = 0, locked = 0, waiting = 0;
        for (JsonObject b : byShop("balance", shop)) {
            double m = dbl(b, "money");
            total += m;
            // Negative entries are never locked.
            if (m > 0 && !LocalDate.parse(str(b, "add_time").substring(0, 10)).isBefore(settled)) locked += m;
        }
        boolean withdrewToday = false;
        for (JsonObject w : byShop("withdrawals", shop)) {
            // Only withdrawals with check "1" count as waiting; a withdrawal made today of any
            // check still sets isTodayTiXian.
            if ("1".equals(str(w, "check"))) waiting += dbl(w, "money");
            withdrewToday |= str(w, "add_time").startsWith(today.toString());
        }
        // The withdrawable amount never goes below zero.
        return obj("totalFee", money(total), "keTiXian", money(Math.max(0, total - locked - waiting)),
                "tiXianZhong", money(waiting), "buKeTiXian", money(locked),
                "isMonday", today.getDayOfWeek() == DayOfWeek.MONDAY ? "1" : "0",
                "isTodayTiXian", withdrewToday ? "1" : "0", "tiXianShuoMing", str(db, "withdrawRule"));
    }

    /**
     * Checks in this order: a positive amount, a Monday by the server's date, no withdrawal yet
     * today, at most the withdrawable amount, with 1e-9 slack for the two-decimal text. The new
     * record has check "1", so wallet counts it as waiting at once; no balance entry is made.
     */
    private JsonElement withdraw(Req r) {
        JsonObject shop = shop(r);
        double money = number(r.need("money", "请输入提现金额"), "请输入正确的提现金额");
        if (money <= 0) throw new Refused("请输入正确的提现金额");
        JsonObject wallet = wallet(shop);
        if (!"1".equals(str(wallet, "isMonday"))) throw new Refused("每周一才可以提现");
        if ("1".equals(str(wallet, "isTodayTiXian"))) throw new Refused("今日已提现，请下周一再来");
        if (money > dbl(wallet, "keTiXian") + 1e-9) throw new Refused("提现金额不能大于可提现金额");
        db.getAsJsonArray("withdrawals").add(obj("shop", str(shop, "uid"), "money", money(money), "check", "1",
                "add_time", now()));
        r.msg = "申请成功，等待审核";
        return null;
    }

    private JsonElement withdrawalsRecord(Req r) {
        // checks is a comma list of check values; an empty one lists all.
        Set<String> checks = new HashSet<>(Arrays.asList(r.p("checks").split(",")));
        List<JsonObject> list = byShop("withdrawals", shop(r)).stream()
                .filter(w -> r.p("checks").isEmpty() || checks.contains(str(w, "check")))
                .sorted(Comparator.comparing((JsonObject w) -> str(w, "add_time")).reversed()).collect(Collectors.toList());
        return array(page(list, r), w -> obj("result", WITHDRAW_RESULT[Integer.parseInt(str(w, "check"))],
                "add_time", str(w, "add_time"), "money", str(w, "money")));
    }

    private JsonElement shopBalanceDetails(Req r) {
        List<JsonObject> list = byShop("balance", shop(r)).stream()
                .sorted(Comparator.comparing((JsonObject b) -> str(b, "add_time")).reversed()).collect(Collectors.toList());
        // Positive amounts get a "+", negative ones keep their minus, and zero has no sign.
        return array(page(list, r), b -> obj("type", str(b, "type"), "add_time", str(b, "add_time"),
                "money", (dbl(b, "money") > 0 ? "+" : "") + money(dbl(b, "money"))));
    }

    // ---- promotions ----

    private JsonElement getMyActivities(Req r) {
        // One item per own tier kind that has tiers, activityType 2 for manJian and 3 for manZeng,
        // tiers numbered from 1, then the joined platform activity if it still exists.
        JsonObject shop = shop(r);
        JsonArray result = new JsonArray();
        String[][] kinds = {{"manJian", "2", "cutAmount"}, {"manZeng", "3", "zeng"}};
        for (String[] kind : kinds) {
            JsonArray tiers = shop.getAsJsonArray(kind[0]);
            if (tiers.size() == 0) continue; // an item without tiers would break the app's reading of the others
            JsonObject item = new JsonObject();
            item.addProperty("activityType", Integer.parseInt(kind[1]));
            for (int i = 0; i < tiers.size(); i++) {
                JsonArray tier = tiers.get(i).getAsJsonArray();
                item.add("limitAmount" + (i + 1), numeric(tier.get(0).getAsString()));
                // manZeng values stay as the stored text; manJian values become numbers.
                item.add(kind[2] + (i + 1), "zeng".equals(kind[2]) ? tier.get(1) : numeric(tier.get(1).getAsString()));
            }
            result.add(item);
        }
        JsonObject joined = find("platformActivities", "uid", str(shop, "joinedActivity"));
        if (joined != null) {
            JsonObject item = copy(joined, "uid", "name");
            item.addProperty("activityType", joined.get("activityType").getAsInt());
            item.addProperty("cutAmount1", joined.get("cutAmount1").getAsInt());
            result.add(item);
        }
        return result;
    }

    /** Replaces the shop's tiers of that kind with those sent (limitAmountN with valueN, N = 1..3). */
    private JsonElement saveTiers(Req r, String kind, String valueKey, boolean numericValue) {
        // Sent tiers are renumbered: sending tiers 1 and 3 stores two tiers, read back as
        // limitAmount1 and limitAmount2. Sending none clears the kind, which getMyActivities then
        // leaves out. For manJian, limit 50 with cut 50 is refused; manZeng limits must still be
        // numbers.
        JsonObject shop = shop(r);
        JsonArray tiers = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            String limit = r.p("limitAmount" + i), value = r.p(valueKey + i);
            if (limit.isEmpty() && value.isEmpty()) continue;
            if (limit.isEmpty() || value.isEmpty()) throw new Refused("请填写完整的活动内容");
            double min = number(limit, "请输入正确的活动金额");
            if (numericValue && number(value, "请输入正确的减钱金额") >= min) throw new Refused("减钱金额须小于满足金额");
            JsonArray tier = new JsonArray();
            tier.add(limit);
            tier.add(value);
            tiers.add(tier);
        }
        shop.add(kind, tiers);
        r.msg = "保存成功";
        return null;
    }

    // ---- helpers ----

    private JsonObject shop(Req r) {
        String id = r.p("access_id");
        // An empty id is refused without a lookup, since find would match it to a shop that has no
        // accessId.
        JsonObject shop = id.isEmpty() ? null : find("shops", "accessId", id);
        if (shop == null) throw new Refused("登录已失效，请重新登录");
        return shop;
    }

    private List<JsonObject> all(String name) {
        // A new list over the array's objects: changing the list leaves db alone, but changing an
        // object changes db.
        return objects(db.getAsJsonArray(name));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> filter(String name, Predicate<JsonObject> which) {
        return all(name).stream().filter(which).collect(Collectors.toList());
    }

    private List<JsonObject> byShop(String name, JsonObject shop) {
        return filter(name, o -> str(o, "shop").equals(str(shop, "uid")));
    }

    private JsonObject find(String name, String key, String value) {
        // The first match; a missing key reads as "", so a value of "" matches objects without
        // that key.
        for (JsonObject o : all(name)) if (str(o, key).equals(value)) return o;
        return null;
    }

    private void remove(String name, Predicate<JsonObject> which) {
        // Removes in place through the iterator, so the db array itself shrinks.
        for (Iterator<JsonElement> it = db.getAsJsonArray(name).iterator(); it.hasNext(); ) {
            if (which.test(it.next().getAsJsonObject())) it.remove();
        }
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int number, size;
        try {
            // pageNumber counts from 1; if either number is unreadable, both fall back to page 1
            // of size 10. The start is computed in long so a large page number does not overflow;
            // past the end the page is empty. With 25 items, page 3 of size 10 gives items 20 to
            // 24.
            number = Math.max(1, Integer.parseInt(r.p("pageNumber")));
            size = Math.max(1, Integer.parseInt(r.p("pageSize")));
        } catch (NumberFormatException e) {
            number = 1;
            size = 10;
        }
        int from = (int) Math.min(list.size(), (long) (number - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static <T> JsonArray array(List<T> list, java.util.function.Function<T, JsonElement> toJson) {
        JsonArray array = new JsonArray();
        for (T t : list) array.add(toJson.apply(t));
        return array;
    }

    private static JsonArray rows(List<JsonObject> list, String... keys) {
        return array(list, o -> copy(o, keys));
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        // Deep copies, so an answer never shares objects with db; keys the source lacks are left
        // out.
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k).deepCopy());
        return to;
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        // Key and value alternate, and every value is stored as a string; an odd count throws.
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // A null object, a missing key or a JSON null give ""; objects and arrays give their JSON
        // text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double dbl(JsonObject o, String key) {
        try {
            // Unreadable or empty text gives 0.
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double number(String text, String refusal) {
        try {
            // Unreadable text refuses the call with the given text.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refused(refusal);
        }
    }

    /** A JSON number, whole when it is (the app reads tiers with org.json getInt). */
    private static JsonPrimitive numeric(String text) {
        double v = Double.parseDouble(text);
        // "50.0" becomes 50 and "12.5" stays 12.5.
        return v == Math.rint(v) ? new JsonPrimitive((long) v) : new JsonPrimitive(v);
    }

    private static String money(double v) {
        // Locale.ROOT keeps a '.' as the decimal sign: 27 gives "27.00".
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private String now() {
        // The date comes from the server's today, which may differ from the real date; the time is
        // the real clock's.
        return s.today() + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }
}
