package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Airports, country dial codes, lounges / restaurants / spas (lists, filters, details), dining
 * vouchers and favourites. Seed: seed/airports.json (tables airports, countries, products); requests
 * add rows to favourites and diningVouchers.
 */
class ProductApi {

    /** The first value of every filter list: selecting it leaves that filter unset. */
    static final String ALL = "All";

    private static final String[] PRODUCT_TYPES = {"1", "2", "3"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/globalapp/lounge/trafficSites", call -> trafficSites(store, call));
        server.route("/globalapp/common/user/getCountryTelAbbr", call -> countries(store, call));

        server.route("/app/lounge/filter", call -> filters(store, call, "1"));
        server.route("/app/dining/filter", call -> filters(store, call, "2"));
        server.route("/app/spa/filter", call -> filters(store, call, "3"));
        server.route("/app/lounge/lounges", call -> products(store, call, "1"));
        server.route("/app/dining/getRestaurantList", call -> products(store, call, "2"));
        server.route("/app/spa/list", call -> products(store, call, "3"));

        server.route("/globalapp/lounge/detail", call -> loungeDetail(store, call));
        server.route("/globalapp/dining/getRestaurantDetail", call -> diningDetail(store, call));
        server.route("/globalapp/dining/redeemVoucher", call -> redeemVoucher(store, call));

        server.route("/globalapp/collection/addCollectionRecord", call -> addFavourite(store, call));
        server.route("/globalapp/collection/deleteCollectionRecord", call -> deleteFavourite(store, call));
        server.route("/globalapp/collection/getList", call -> favourites(store, call));

        // Product pictures and facility icons: every path the seed names is served as a PNG.
        Set<String> images = new LinkedHashSet<>();
        for (JSONObject product : store.rows("products")) {
            addPath(images, product.getString("imgUrl"));
            JSONArray list = product.getJSONArray("imagesList");
            for (int i = 0; list != null && i < list.size(); i++) {
                addPath(images, list.getString(i));
            }
            for (JSONObject facility : objects(product.getJSONArray("facilities"))) {
                addPath(images, facility.getString("iconUrl"));
            }
        }
        for (String path : images) {
            boolean icon = path.contains("/icon-");
            server.route(path, call -> new StubServer.Raw("image/png", image(path, icon ? 64 : 640, icon ? 64 : 400)));
        }
    }

    // ---- airports and countries ----

    /** All airports (optionally only those offering productType), nearest first when latitude/longitude are given. */
    private static Object trafficSites(Store store, StubServer.Call call) {
        Double lat = number(call.param("latitude"));
        Double lng = number(call.param("longitude"));
        String productType = call.param("productType");
        List<JSONObject> airports = new ArrayList<>();
        Map<JSONObject, Double> distances = new IdentityHashMap<>();
        for (JSONObject airport : store.rows("airports")) {
            List<String> supported = supportedTypes(store, airport.getString("code"));
            if (productType != null && !productType.isEmpty() && !supported.contains(productType)) {
                continue;
            }
            JSONObject out = new JSONObject(true);
            out.put("id", airport.getLong("id"));
            out.put("code", airport.getString("code"));
            out.put("name", airport.getString("name"));
            out.put("country", airport.getString("country"));
            out.put("city", airport.getString("city"));
            out.put("iataCode", airport.getString("iataCode"));
            out.put("firstWord", initial(airport.getString("name")));
            out.put("supportProducts", supported);
            if (lat != null && lng != null) {
                distances.put(out, distanceKm(lat, lng, airport.getDoubleValue("latitude"), airport.getDoubleValue("longitude")));
            }
            airports.add(out);
        }
        if (lat != null && lng != null) {
            airports.sort(Comparator.comparingDouble(distances::get));
        }
        return airports;
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Countries with their dial codes, named in the language of `lang` (English when the seed has
     * no name in it), ordered by index letter. `language` carries the app's language tag
     * (Accept-Language), under which the app stores and later queries the rows.
     */
    private static Object countries(Store store, StubServer.Call call) {
        String lang = call.param("lang");
        if (lang == null || lang.isEmpty()) {
            lang = "en";
        }
        String language = call.exchange.getRequestHeaders().getFirst("Accept-Language");
        if (language == null || language.isEmpty()) {
            language = lang;
        }
        List<JSONObject> countries = new ArrayList<>();
        for (JSONObject country : store.rows("countries")) {
            JSONObject names = country.getJSONObject("names");
            String name = names.getString(lang) != null ? names.getString(lang) : names.getString("en");
            JSONObject initials = country.getJSONObject("initials");
            String firstWord = initials != null && initials.getString(lang) != null ? initials.getString(lang) : initial(name);
            JSONObject out = new JSONObject(true);
            out.put("id", country.getLong("id"));
            out.put("name", name);
            out.put("firstWord", firstWord);
            out.put("telabbr", country.getString("telabbr"));
            out.put("language", language);
            out.put("ios2", country.getString("ios2"));
            out.put("regionalFlag", country.getString("regionalFlag"));
            countries.add(out);
        }
        countries.sort(Comparator.comparing((JSONObject c) -> c.getString("firstWord")).thenComparing(c -> c.getString("name")));
        return countries;
    }

    // ---- lists and filters ----

    /** Distinct terminal / area / security / type values of the airport's products of one type, each list led by "All". */
    private static Object filters(Store store, StubServer.Call call, String productType) {
        String airport = call.param("trafficSiteCode");
        Set<String> terminal = new LinkedHashSet<>();
        Set<String> area = new LinkedHashSet<>();
        Set<String> security = new LinkedHashSet<>();
        Set<String> type = new LinkedHashSet<>();
        for (JSONObject product : store.rows("products")) {
            if (productType.equals(product.getString("productType")) && product.getString("trafficSiteCode").equals(airport)) {
                addValue(terminal, product.getString("terminal"));
                addValue(area, product.getString("departureTypeName"));
                addValue(security, product.getString("inspection"));
                addValue(type, product.getString("type"));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("terminal", withAll(terminal));
        out.put("area", withAll(area));
        out.put("security", withAll(security));
        out.put("type", withAll(type));
        return out;
    }

    /** Products of one type at the airport matching every filter given (a filter holding "All" or nothing matches all). */
    private static Object products(Store store, StubServer.Call call, String productType) {
        String airport = call.param("trafficSiteCode");
        List<String> terminal = values(call.params.get("terminal"));
        List<String> area = values(call.params.get("area"));
        List<String> security = values(call.params.get("security"));
        List<String> type = values(call.params.get("type"));
        String host = call.host();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject product : store.rows("products")) {
            if (!productType.equals(product.getString("productType"))) {
                continue;
            }
            if (airport != null && !airport.isEmpty() && !airport.equals(product.getString("trafficSiteCode"))) {
                continue;
            }
            if (matches(terminal, product.getString("terminal")) && matches(area, product.getString("departureTypeName"))
                    && matches(security, product.getString("inspection")) && matches(type, product.getString("type"))) {
                out.add(listItem(product, host));
            }
        }
        return out;
    }

    private static boolean matches(List<String> wanted, String value) {
        return wanted.isEmpty() || wanted.contains(ALL) || wanted.contains(value);
    }

    /** A product as the lists show it (ProductEntity). */
    private static JSONObject listItem(JSONObject product, String host) {
        JSONObject out = new JSONObject(true);
        out.put("code", product.getString("code"));
        out.put("productType", product.getString("productType"));
        out.put("name", product.getString("name"));
        out.put("imgUrl", url(host, product.getString("imgUrl")));
        out.put("terminal", product.getString("terminal"));
        out.put("departureTypeName", product.getString("departureTypeName"));
        out.put("inspection", product.getString("inspection"));
        out.put("businessHours", product.getString("businessHours"));
        out.put("facilities", facilities(product, host));
        out.put("restaurantDiscountList", discounts(product));
        return out;
    }

    // ---- details ----

    private static Object loungeDetail(Store store, StubServer.Call call) throws StubServer.ApiError {
        JSONObject lounge = product(store, call.param("loungeCode"), "1");
        String host = call.host();
        JSONObject out = new JSONObject(true);
        out.put("code", lounge.getString("code"));
        out.put("name", lounge.getString("name"));
        out.put("imgUrl", url(host, lounge.getString("imgUrl")));
        out.put("imagesList", urls(host, lounge.getJSONArray("imagesList")));
        out.put("airportName", airportName(store, lounge));
        out.put("terminal", lounge.getString("terminal"));
        out.put("departureTypeName", lounge.getString("departureTypeName"));
        out.put("region", lounge.getString("region"));
        out.put("location", lounge.getString("location"));
        out.put("businessHours", lounge.getString("businessHours"));
        out.put("newBusinessHourList", lounge.getJSONArray("newBusinessHourList"));
        out.put("facilities", facilities(lounge, host));
        out.put("rule", lounge.getJSONObject("rule"));
        out.put("isCollectionFlag", isFavourite(store, call.userId(), lounge.getString("code")));
        return out;
    }

    private static Object diningDetail(Store store, StubServer.Call call) throws StubServer.ApiError {
        JSONObject restaurant = product(store, call.param("code"), "2");
        String host = call.host();
        JSONObject out = new JSONObject(true);
        out.put("code", restaurant.getString("code"));
        out.put("name", restaurant.getString("name"));
        out.put("imgUrl", url(host, restaurant.getString("imgUrl")));
        out.put("imagesList", urls(host, restaurant.getJSONArray("imagesList")));
        out.put("airportName", airportName(store, restaurant));
        out.put("terminal", restaurant.getString("terminal"));
        out.put("departureTypeName", restaurant.getString("departureTypeName"));
        out.put("region", restaurant.getString("region"));
        out.put("position", restaurant.getString("position"));
        out.put("cuisine", restaurant.getString("cuisine"));
        out.put("description", restaurant.getString("description"));
        out.put("businessHours", restaurant.getString("businessHours"));
        out.put("newBusinessHourList", restaurant.getJSONArray("newBusinessHourList"));
        out.put("restaurantDiscountList", discounts(restaurant));
        out.put("terms", restaurant.getJSONArray("terms"));
        out.put("isCollectionFlag", isFavourite(store, call.userId(), restaurant.getString("code")));
        return out;
    }

    // ---- dining vouchers ----

    /**
     * Redeems one offer (`type` = its discountTagType) of a restaurant: takes one visit from the
     * user's in-use membership (30010 without one, 30021 when it is not active, 30033 when no
     * visits are left) and issues a voucher code.
     */
    private static Object redeemVoucher(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        JSONObject restaurant = product(store, call.param("code"), "2");
        JSONObject offer = null;
        for (JSONObject discount : objects(restaurant.getJSONArray("restaurantDiscountList"))) {
            if (discount.getString("discountTagType").equals(call.param("type"))) {
                offer = discount;
            }
        }
        if (offer == null) {
            throw new StubServer.ApiError("30000", "This offer is not available.");
        }
        JSONObject user = store.find("users", "userId", userId);
        JSONObject voucher = new JSONObject(true);
        synchronized (store) {
            JSONObject membership = null;
            for (JSONObject row : store.rows("memberships")) {
                if (userId.equals(row.getString("userId")) && row.getBooleanValue("isInUsed")) {
                    membership = row;
                }
            }
            if (membership == null) {
                throw new StubServer.ApiError("30010", "You have no membership.");
            }
            if (membership.getIntValue("cardStatus") != 10) {
                throw new StubServer.ApiError("30021", "Your membership can't be used.");
            }
            int visits = membership.getIntValue("remainingPoint");
            if (visits <= 0) {
                throw new StubServer.ApiError("30033", "No visits left on your membership.");
            }
            membership.put("remainingPoint", String.valueOf(visits - 1));
            for (JSONObject kind : objects(membership.getJSONArray("cardPointVoList"))) {
                if ("Member visits".equals(kind.getString("pointDescription"))) {
                    kind.put("points", String.valueOf(visits - 1));
                }
            }

            voucher.put("restaurantName", restaurant.getString("name"));
            voucher.put("firstName", user == null ? null : user.getString("firstName"));
            voucher.put("lastName", user == null ? null : user.getString("lastName"));
            voucher.put("membershipExpireDate", membership.getString("expireDate"));
            voucher.put("discountRemark", offer.getString("discountRemark"));
            voucher.put("fixedContent", offer.getString("fixedContent"));
            voucher.put("isIconponFlag", offer.getBooleanValue("isIconponFlag"));
            voucher.put("isShowQrCodeFlag", offer.getBooleanValue("isShowQrCodeFlag"));
            voucher.put("qrCode", voucherCode(store));
            voucher.put("offerDetail", offer.getString("offerDetail"));
            voucher.put("offerDetailFixContent", offer.getString("offerDetailFixContent"));
            voucher.put("type", offer.getString("discountTagType"));

            JSONObject record = new JSONObject(true);
            record.put("id", store.newId());
            record.put("userId", userId);
            record.put("dpid", membership.getString("dpid"));
            record.put("productCode", restaurant.getString("code"));
            record.put("trafficSiteCode", restaurant.getString("trafficSiteCode"));
            record.put("discountTagType", offer.getString("discountTagType"));
            record.put("qrCode", voucher.getString("qrCode"));
            record.put("time", LocalDateTime.now().withNano(0).toString());
            store.table("diningVouchers").add(record);
        }
        StubServer.log("dining voucher " + voucher.getString("qrCode") + " issued to user " + userId);
        return voucher;
    }

    /** A 12-digit voucher code not issued before. */
    private static String voucherCode(Store store) {
        String code;
        do {
            code = String.format("%06d%06d", RANDOM.nextInt(1_000_000), RANDOM.nextInt(1_000_000));
        } while (store.find("diningVouchers", "qrCode", code) != null);
        return code;
    }

    // ---- favourites ----

    private static Object addFavourite(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        JSONObject product = product(store, call.param("code"), null);
        synchronized (store) {
            if (!isFavourite(store, userId, product.getString("code"))) {
                JSONObject row = new JSONObject(true);
                row.put("userId", userId);
                row.put("code", product.getString("code"));
                row.put("time", LocalDateTime.now().withNano(0).toString());
                store.table("favourites").add(row);
            }
        }
        return true;
    }

    private static Object deleteFavourite(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        String code = call.param("code");
        synchronized (store) {
            store.table("favourites").removeIf(row ->
                    userId.equals(((JSONObject) row).getString("userId")) && String.valueOf(code).equals(((JSONObject) row).getString("code")));
        }
        return true;
    }

    /** The user's favourites, latest first, with collectionType "N" lounge / "R" restaurant / "S" spa. */
    private static Object favourites(Store store, StubServer.Call call) throws StubServer.ApiError {
        String userId = call.requireUser();
        String host = call.host();
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (JSONObject row : store.rows("favourites")) {
                JSONObject product = store.find("products", "code", row.getString("code"));
                if (userId.equals(row.getString("userId")) && product != null) {
                    JSONObject item = listItem(product, host);
                    item.put("collectionType", collectionType(product.getString("productType")));
                    out.add(0, item);
                }
            }
        }
        return out;
    }

    private static String collectionType(String productType) {
        switch (productType) {
            case "1":
                return "N";
            case "2":
                return "R";
            default:
                return "S";
        }
    }

    private static boolean isFavourite(Store store, String userId, String code) {
        if (userId == null) {
            return false;
        }
        synchronized (store) {
            for (JSONObject row : store.rows("favourites")) {
                if (userId.equals(row.getString("userId")) && code.equals(row.getString("code"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- helpers ----

    /** The product with this code (of this type unless null). */
    private static JSONObject product(Store store, String code, String productType) throws StubServer.ApiError {
        JSONObject product = store.find("products", "code", code);
        if (product == null || (productType != null && !productType.equals(product.getString("productType")))) {
            throw new StubServer.ApiError("30000", "This product is not available.");
        }
        return product;
    }

    private static List<String> supportedTypes(Store store, String airportCode) {
        List<String> types = new ArrayList<>();
        for (String type : PRODUCT_TYPES) {
            for (JSONObject product : store.rows("products")) {
                if (type.equals(product.getString("productType")) && airportCode.equals(product.getString("trafficSiteCode"))) {
                    types.add(type);
                    break;
                }
            }
        }
        return types;
    }

    private static String airportName(Store store, JSONObject product) {
        JSONObject airport = store.find("airports", "code", product.getString("trafficSiteCode"));
        return airport == null ? null : airport.getString("name");
    }

    private static JSONArray facilities(JSONObject product, String host) {
        JSONArray out = new JSONArray();
        for (JSONObject facility : objects(product.getJSONArray("facilities"))) {
            JSONObject item = new JSONObject(true);
            item.put("name", facility.getString("name"));
            item.put("iconUrl", url(host, facility.getString("iconUrl")));
            out.add(item);
        }
        return out;
    }

    /** The offers as the app's RestaurantDiscountEntity has them. */
    private static JSONArray discounts(JSONObject product) {
        JSONArray out = new JSONArray();
        for (JSONObject discount : objects(product.getJSONArray("restaurantDiscountList"))) {
            JSONObject item = new JSONObject(true);
            item.put("discountTag", discount.getString("discountTag"));
            item.put("discountTagType", discount.getString("discountTagType"));
            item.put("discountRemark", discount.getString("discountRemark"));
            item.put("fixedContent", discount.getString("fixedContent"));
            out.add(item);
        }
        return out;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** A filter from the body: a JSON array of strings, or a comma-separated string. */
    private static List<String> values(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                if (item != null) {
                    list.add(String.valueOf(item));
                }
            }
        } else if (value != null && !String.valueOf(value).isEmpty()) {
            for (String item : String.valueOf(value).split(",")) {
                list.add(item.trim());
            }
        }
        return list;
    }

    private static void addValue(Set<String> set, String value) {
        if (value != null && !value.isEmpty()) {
            set.add(value);
        }
    }

    private static List<String> withAll(Set<String> values) {
        List<String> list = new ArrayList<>();
        if (!values.isEmpty()) {
            list.add(ALL);
            List<String> sorted = new ArrayList<>(values);
            sorted.sort(null);
            list.addAll(sorted);
        }
        return list;
    }

    private static Double number(String value) {
        try {
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String initial(String name) {
        return name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }

    private static String url(String host, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : host + path;
    }

    private static JSONArray urls(String host, JSONArray paths) {
        JSONArray out = new JSONArray();
        for (int i = 0; paths != null && i < paths.size(); i++) {
            out.add(url(host, paths.getString(i)));
        }
        return out;
    }

    private static void addPath(Set<String> paths, String path) {
        if (path != null && path.startsWith("/")) {
            paths.add(path);
        }
    }

    /** A plain picture for a path: a colour of its own with a lighter band, made once. */
    private static byte[] image(String path, int width, int height) throws IOException {
        byte[] cached = IMAGES.get(path);
        if (cached != null) {
            return cached;
        }
        Color colour = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.75f);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.setColor(colour.brighter());
        g.fillRect(0, height * 2 / 3, width, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        IMAGES.put(path, out.toByteArray());
        return out.toByteArray();
    }
}
