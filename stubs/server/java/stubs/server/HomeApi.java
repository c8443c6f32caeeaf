package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Membership cards of the signed-in user (add, in use, list, switch, QR code, notice), the home
 * page (agent config, banners, explores), product support, the forced-update check and the
 * agent's offline pack. Seed: seed/home.json (tables agents, banners, explores, notices,
 * appVersions); cards are the `memberships` rows of seed/accounts.json.
 */
public class HomeApi {

    /** The agent of guests and of users without a card. */
    static final String DEFAULT_AGENT = "default";
    /** A card whose expiry date is this close gets the "expiring" notice. */
    static final int EXPIRING_DAYS = 30;
    private static final String[] TYPE_NAMES = {null, "lounge", "dining", "spa"};
    private static final String[] CARD_FIELDS = {"dpid", "cardStatus", "expireDate", "agentName", "cardholder",
            "cardSamplePic", "fontColor", "remainingPoint", "purchasedPoint", "guestPoints", "equityDescription",
            "isPartnerFlag", "isInUsed", "cardPointVoList"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/app/membership/addMembership", call -> addMembership(store, call));
        server.route("/app/membership/inUsedMembershipInfo", call -> card(inUseCard(store, call.requireUser()), call.host()));
        server.route("/globalapp/membership/userMembershipList", call -> userCards(store, call));
        server.route("/globalapp/membership/switchMembership", call -> switchMembership(store, call));
        server.route("/globalapp/membership/qrcode", call -> qrcode(store, call));
        server.route("/globalapp/membership/membershipLevelNotice", call -> notice(store, call));

        server.route("/app/homepage/getBenefits", call -> benefits(store, call));
        server.route("/globalapp/homepage/getBanners", call -> banners(store, call));
        server.route("/globalapp/homepage/getExplores", call -> explores(store, call));
        server.route("/globalappindex/product-support-state", call -> productSupport(store, call));

        server.route("/globalapp/login/forceUpdate", call -> forceUpdate(store, call));
        server.route("/globalapp/offlinePack/info", call -> offlinePackInfo(store, call));
        server.route("/globalapp/offlinePack/download", call -> offlinePack(store, call));

        // Logos, tab icons and banner pictures as PNGs; the pages web banners open as HTML.
        Set<String> images = new LinkedHashSet<>();
        for (JSONObject agent : store.rows("agents")) {
            for (JSONObject product : objects(agent.getJSONArray("supportProduct"))) {
                images.add(product.getString("defaultUrl"));
                images.add(product.getString("selectUrl"));
            }
            images.addAll(agent.getJSONObject("appLogo").values().stream().map(String::valueOf).toList());
        }
        for (JSONObject banner : store.rows("banners")) {
            images.add(banner.getString("imgUrl"));
            JSONObject param = banner.getJSONObject("action").getJSONObject("param");
            if ("web".equals(banner.getJSONObject("action").getString("type")) && param.getString("url").startsWith("/")) {
                server.route(param.getString("url"), call -> new StubServer.Raw("text/html; charset=utf-8", page(banner)));
            }
        }
        for (String path : images) {
            boolean icon = path.contains("/tab-") || path.contains("/logo-");
            server.route(path, call -> new StubServer.Raw("image/png", image(path, icon ? 96 : 750, icon ? 96 : 320)));
        }
    }

    /** Raises (or lowers) the lowest version code of a device that is not forced to update. */
    public static void setMinVersionCode(Store store, String device, long versionCode) {
        synchronized (store) {
            JSONObject row = store.find("appVersions", "device", device);
            if (row == null) {
                row = new JSONObject(true);
                row.put("device", device);
                store.table("appVersions").add(row);
            }
            row.put("minVersionCode", versionCode);
        }
    }

    // ---- membership cards ----

    /** Binds a card not yet bound to the signed-in user (same checks as sign-up); it becomes the card in use when the user has none. */
    private static Object addMembership(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        synchronized (store) {
            AccountApi.bindCard(store, AccountApi.checkCard(store, call.param("dpid"), call.param("activationCode")), userId);
        }
        StubServer.log("membership " + call.param("dpid") + " bound to user " + userId);
        return true;
    }

    private static Object userCards(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        String host = call.host();
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (JSONObject card : userCardRows(store, userId)) {
                out.add(card(card, host));
            }
        }
        return out;
    }

    private static Object switchMembership(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        String dpid = trim(call.param("targetDpid"));
        synchronized (store) {
            JSONObject target = store.find("memberships", "dpid", dpid);
            if (target == null || !userId.equals(target.getString("userId"))) {
                throw new StubServer.ApiError("30015", "This membership number is not valid.");
            }
            for (JSONObject card : userCardRows(store, userId)) {
                card.put("isInUsed", card == target);
            }
        }
        return true;
    }

    /** A one-off payload for the card in use: dpid, time and a random part, never the same twice. */
    private static Object qrcode(Store store, StubServer.Call call) throws StubServer.ApiError {
        JSONObject card = inUseCard(store, call.requireUser());
        if (card.getIntValue("cardStatus") != 10) {
            throw new StubServer.ApiError("30021", "This membership can't be used.");
        }
        byte[] nonce = new byte[8];
        RANDOM.nextBytes(nonce);
        JSONObject out = new JSONObject(true);
        out.put("qrcode", "LTV:" + card.getString("dpid") + ":" + System.currentTimeMillis() + ":" + hex(nonce));
        return out;
    }

    /**
     * The popup about the card in use: not active, no visits left, or expiring within
     * EXPIRING_DAYS, in that order. Empty content (nothing to say, a guest, no card) shows none.
     */
    private static Object notice(Store store, StubServer.Call call) {
        JSONObject out = new JSONObject(true);
        out.put("title", "");
        out.put("content", "");
        String userId = call.userId();
        JSONObject card;
        synchronized (store) {
            card = userId == null ? null : findInUse(store, userId);
        }
        if (card == null) {
            return out;
        }
        String kind = null;
        LocalDate expiry = date(card.getString("expireDate"));
        if (card.getIntValue("cardStatus") != 10) {
            kind = "inactive";
        } else if (card.getIntValue("remainingPoint") <= 0) {
            kind = "noVisits";
        } else if (expiry != null && !expiry.isAfter(LocalDate.now().plusDays(EXPIRING_DAYS))) {
            kind = "expiring";
        }
        JSONObject text = kind == null ? null : store.find("notices", "kind", kind);
        if (text != null) {
            out.put("title", text.getString("title"));
            out.put("content", String.format(text.getString("content"), card.getString("dpid"), card.getString("expireDate")));
        }
        return out;
    }

    /** The user's card in use; a user whose cards are all unflagged gets the first one flagged. 30010 without cards. */
    private static JSONObject inUseCard(Store store, String userId) throws StubServer.ApiError {
        synchronized (store) {
            JSONObject card = findInUse(store, userId);
            if (card == null) {
                throw new StubServer.ApiError("30010", "You have no membership.");
            }
            return card;
        }
    }

    private static JSONObject findInUse(Store store, String userId) {
        List<JSONObject> cards = userCardRows(store, userId);
        for (JSONObject card : cards) {
            if (card.getBooleanValue("isInUsed")) {
                return card;
            }
        }
        if (cards.isEmpty()) {
            return null;
        }
        cards.get(0).put("isInUsed", true);
        return cards.get(0);
    }

    private static List<JSONObject> userCardRows(Store store, String userId) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject card : store.rows("memberships")) {
            if (userId.equals(card.getString("userId"))) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** A card as the app's MembershipEntity has it (server-only fields left out). */
    private static JSONObject card(JSONObject row, String host) {
        JSONObject out = new JSONObject(true);
        for (String field : CARD_FIELDS) {
            out.put(field, row.get(field));
        }
        out.put("cardSamplePic", url(host, row.getString("cardSamplePic")));
        return out;
    }

    // ---- agent, home page ----

    /** The agent of the signed-in user's card in use; the default agent for guests and users without a card. */
    private static JSONObject agent(Store store, StubServer.Call call) {
        String userId = call.userId();
        JSONObject agent = null;
        synchronized (store) {
            JSONObject card = userId == null ? null : findInUse(store, userId);
            if (card != null) {
                agent = store.find("agents", "agentId", card.getString("agentId"));
            }
        }
        return agent != null ? agent : store.find("agents", "agentId", DEFAULT_AGENT);
    }

    private static List<String> agentTypes(JSONObject agent) {
        List<String> types = new ArrayList<>();
        for (JSONObject product : objects(agent.getJSONArray("supportProduct"))) {
            types.add(product.getString("type"));
        }
        return types;
    }

    /** AgentConfigEntity: the products the agent covers (with tab icons), its colours and logos. */
    private static Object benefits(Store store, StubServer.Call call) {
        JSONObject agent = agent(store, call);
        String host = call.host();
        JSONArray products = new JSONArray();
        for (JSONObject product : objects(agent.getJSONArray("supportProduct"))) {
            JSONObject item = new JSONObject(true);
            item.put("type", product.getString("type"));
            item.put("defaultUrl", url(host, product.getString("defaultUrl")));
            item.put("selectUrl", url(host, product.getString("selectUrl")));
            products.add(item);
        }
        JSONObject logo = new JSONObject(true);
        for (Map.Entry<String, Object> entry : agent.getJSONObject("appLogo").entrySet()) {
            logo.put(entry.getKey(), url(host, String.valueOf(entry.getValue())));
        }
        JSONObject out = new JSONObject(true);
        out.put("supportProduct", products);
        out.put("agentColor", agent.getJSONObject("agentColor"));
        out.put("appLogo", logo);
        return out;
    }

    /**
     * Banners of the airport (trafficSiteCode) plus those for every airport, leaving out those
     * leading to a product type the agent doesn't cover. A productList action carries the airport.
     */
    private static Object banners(Store store, StubServer.Call call) {
        String airport = airportCode(call);
        List<String> types = agentTypes(agent(store, call));
        String host = call.host();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject banner : store.rows("banners")) {
            String site = banner.getString("trafficSiteCode");
            JSONObject action = banner.getJSONObject("action");
            JSONObject param = action.getJSONObject("param");
            String target = targetType(store, action);
            if ((site != null && !site.equals(airport)) || (target != null && !types.contains(target))) {
                continue;
            }
            JSONObject outParam = new JSONObject(true);
            switch (action.getString("type")) {
                case "productList":
                    outParam.put("productType", param.getString("productType"));
                    outParam.put("airport", airport(store, param.getString("airportCode")));
                    break;
                case "web":
                    outParam.put("linkType", param.getString("linkType"));
                    outParam.put("url", url(host, param.getString("url")));
                    break;
                default:
                    outParam.put("code", param.getString("code"));
            }
            JSONObject outAction = new JSONObject(true);
            outAction.put("type", action.getString("type"));
            outAction.put("param", outParam);
            JSONObject item = new JSONObject(true);
            item.put("imgUrl", url(host, banner.getString("imgUrl")));
            item.put("title", banner.getString("title"));
            item.put("action", outAction);
            out.add(item);
        }
        return out;
    }

    /** The product type a banner leads to, or null for a web page. */
    private static String targetType(Store store, JSONObject action) {
        JSONObject param = action.getJSONObject("param");
        switch (action.getString("type")) {
            case "productList":
                return param.getString("productType");
            case "lounge":
            case "dining":
                JSONObject product = store.find("products", "code", param.getString("code"));
                return product == null ? null : product.getString("productType");
            default:
                return null;
        }
    }

    /** Featured products at the airport (all airports without trafficSiteCode) of the types the agent covers. */
    private static Object explores(Store store, StubServer.Call call) {
        String airport = airportCode(call);
        List<String> types = agentTypes(agent(store, call));
        String host = call.host();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject explore : store.rows("explores")) {
            JSONObject product = store.find("products", "code", explore.getString("code"));
            if (product == null || !types.contains(product.getString("productType"))
                    || (airport != null && !airport.equals(product.getString("trafficSiteCode")))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("type", product.getString("productType"));
            item.put("code", product.getString("code"));
            item.put("name", product.getString("name"));
            item.put("imgUrl", url(host, product.getString("imgUrl")));
            out.add(item);
        }
        return out;
    }

    /** Succeeds when the signed-in user's card in use is active and its agent covers the product's type. */
    private static Object productSupport(Store store, StubServer.Call call) throws StubServer.ApiError {
        JSONObject card = inUseCard(store, call.requireUser());
        String productType = trim(call.param("productType"));
        JSONObject product = store.find("products", "code", trim(call.param("code")));
        if (product == null || (productType != null && !productType.equals(product.getString("productType")))) {
            throw new StubServer.ApiError("30000", "This product is not available.");
        }
        if (card.getIntValue("cardStatus") != 10) {
            throw new StubServer.ApiError("30021", "This membership can't be used.");
        }
        JSONObject agent = store.find("agents", "agentId", card.getString("agentId"));
        if (agent == null || !agentTypes(agent).contains(product.getString("productType"))) {
            throw new StubServer.ApiError("30000", "Your membership does not cover this product.");
        }
        return true;
    }

    // ---- app version ----

    /** True when the app's version code is below the device's minimum (appVersions table). */
    private static Object forceUpdate(Store store, StubServer.Call call) {
        JSONObject row = store.find("appVersions", "device", trim(call.param("device")));
        try {
            return row != null && Long.parseLong(trim(call.param("version"))) < row.getLongValue("minVersionCode");
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    // ---- offline pack ----

    /**
     * The agent's pack for the app's language (Accept-Language): where to download it and a
     * version that changes whenever its content does.
     */
    private static Object offlinePackInfo(Store store, StubServer.Call call) throws Exception {
        String agentId = agent(store, call).getString("agentId");
        String lang = language(call.exchange.getRequestHeaders().getFirst("Accept-Language"));
        String host = call.host();
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        for (Map.Entry<String, byte[]> file : packFiles(store, agentId, lang, host).entrySet()) {
            sha1.update(file.getKey().getBytes(StandardCharsets.UTF_8));
            sha1.update(file.getValue());
        }
        JSONObject out = new JSONObject(true);
        out.put("agentId", agentId);
        out.put("path", host + "/globalapp/offlinePack/download?agentId=" + URLEncoder.encode(agentId, StandardCharsets.UTF_8)
                + "&lang=" + URLEncoder.encode(lang, StandardCharsets.UTF_8));
        out.put("version", hex(sha1.digest()).substring(0, 16));
        return out;
    }

    /** The zip the info points at (downloads carry no session, so it is keyed by agentId and lang). */
    private static Object offlinePack(Store store, StubServer.Call call) throws Exception {
        String agentId = trim(call.param("agentId"));
        if (store.find("agents", "agentId", agentId) == null) {
            throw new StubServer.ApiError("30000", "No offline pack for this agent.");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : packFiles(store, agentId, language(call.param("lang")), call.host()).entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return new StubServer.Raw("application/zip", bytes.toByteArray());
    }

    /**
     * The pack's files as OfflinePacketManager reads them: airport-LANG.json (the airports, with
     * the product types the agent covers there), TYPE-list-AIRPORT-LANG.json (ProductEntity lists)
     * and TYPE-CODE-LANG.json (one product's details), TYPE being lounge, dining or spa.
     */
    private static Map<String, byte[]> packFiles(Store store, String agentId, String lang, String host) {
        List<String> types = agentTypes(store.find("agents", "agentId", agentId));
        Map<String, byte[]> files = new LinkedHashMap<>();
        JSONArray airports = new JSONArray();
        List<JSONObject> products = store.rows("products");
        for (JSONObject airport : store.rows("airports")) {
            String code = airport.getString("code");
            JSONObject entry = airport(store, code);
            List<String> supported = new ArrayList<>();
            for (String type : types) {
                JSONArray list = new JSONArray();
                for (JSONObject product : products) {
                    if (type.equals(product.getString("productType")) && code.equals(product.getString("trafficSiteCode"))) {
                        list.add(listItem(product, host));
                        files.put(typeName(type) + "-" + product.getString("code") + "-" + lang + ".json",
                                json(details(product, entry.getString("name"), host)));
                    }
                }
                if (!list.isEmpty()) {
                    supported.add(type);
                    files.put(typeName(type) + "-list-" + code + "-" + lang + ".json", json(list));
                }
            }
            entry.put("language", lang);
            entry.put("position", airports.size());
            entry.put("supportProducts", supported);
            airports.add(entry);
        }
        files.put("airport-" + lang + ".json", json(airports));
        return files;
    }

    /** A product as lists show it (ProductEntity). */
    private static JSONObject listItem(JSONObject product, String host) {
        JSONObject out = new JSONObject(true);
        for (String field : new String[]{"code", "productType", "name", "imgUrl", "terminal", "departureTypeName",
                "inspection", "businessHours", "facilities", "restaurantDiscountList"}) {
            copy(product, out, field, host);
        }
        return out;
    }

    /** A product's details (LoungeDetailsEntity, DiningDetailsEntity) as a guest sees them. */
    private static JSONObject details(JSONObject product, String airportName, String host) {
        JSONObject out = new JSONObject(true);
        for (String field : new String[]{"code", "name", "imgUrl", "imagesList", "terminal", "departureTypeName", "region",
                "location", "position", "cuisine", "description", "businessHours", "newBusinessHourList", "facilities",
                "restaurantDiscountList", "rule", "terms"}) {
            copy(product, out, field, host);
        }
        out.put("airportName", airportName);
        out.put("isCollectionFlag", false);
        return out;
    }

    /** Copies a field if present, making picture paths absolute (imgUrl, imagesList, facility icons). */
    private static void copy(JSONObject from, JSONObject to, String field, String host) {
        Object value = from.get(field);
        if (value == null) {
            return;
        }
        if ("imgUrl".equals(field)) {
            value = url(host, (String) value);
        } else if ("imagesList".equals(field)) {
            JSONArray urls = new JSONArray();
            for (Object path : (JSONArray) value) {
                urls.add(url(host, String.valueOf(path)));
            }
            value = urls;
        } else if ("facilities".equals(field)) {
            JSONArray facilities = new JSONArray();
            for (JSONObject facility : objects((JSONArray) value)) {
                JSONObject item = new JSONObject(true);
                item.put("name", facility.getString("name"));
                item.put("iconUrl", url(host, facility.getString("iconUrl")));
                facilities.add(item);
            }
            value = facilities;
        }
        to.put(field, value);
    }

    // ---- helpers ----

    /** An airport as the app's AirportEntity has it, or null. */
    private static JSONObject airport(Store store, String code) {
        JSONObject airport = store.find("airports", "code", code);
        if (airport == null) {
            return null;
        }
        JSONObject out = new JSONObject(true);
        for (String field : new String[]{"id", "code", "name", "country", "city", "iataCode"}) {
            out.put(field, airport.get(field));
        }
        String name = airport.getString("name");
        out.put("firstWord", name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        return out;
    }

    /** The trafficSiteCode parameter; the app sends a missing airport as nothing, "" or "null". */
    private static String airportCode(StubServer.Call call) {
        String code = trim(call.param("trafficSiteCode"));
        return code == null || code.isEmpty() || "null".equals(code) ? null : code;
    }

    private static String typeName(String type) {
        return TYPE_NAMES[Integer.parseInt(type)];
    }

    /** A language tag safe in a file name; "en" when none is given. */
    private static String language(String value) {
        String lang = value == null ? "" : value.split(",")[0].trim().replaceAll("[^A-Za-z0-9_-]", "");
        return lang.isEmpty() ? "en" : lang;
    }

    private static LocalDate date(String value) {
        try {
            return value == null ? null : LocalDate.parse(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }

    private static byte[] json(Object value) {
        return JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String url(String host, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : host + path;
    }

    /** The page a web banner opens: its title and text. */
    private static byte[] page(JSONObject banner) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + banner.getString("title") + "</title></head><body><h1>" + banner.getString("title") + "</h1><p>"
                + banner.getString("text") + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A plain picture for a path: a colour of its own with a lighter band. */
    static byte[] image(String path, int width, int height) throws IOException {
        Color colour = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.7f);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.setColor(colour.brighter());
        g.fillRect(0, height * 2 / 3, width, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
