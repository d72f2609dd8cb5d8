// Stand-in for the app's backend (and LinkedIn) for this build: the listings, buildings and
// locations it serves, read once from backend/inventory.json (an invented data set), with the
// search filters, map tiles and clusters of /api/search/ and the lookups of /api/locations/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Reads the JSON resource once in the constructor and gives each listing and building derived
 * fields: a create_date computed from its age_hours, its content_type, an expired flag that
 * defaults to false, an absolute_url and the first photo. Buildings also get summaries of their
 * floorplans. Items are kept under "type:id" keys, and their creation times are stored separately
 * so that isFresh and the newest-first order of matching can use them. Filters, built from a query
 * map or from a stored alert, decide which unexpired items matching returns. search places the
 * matching items that fall inside one Web Mercator tile into a GRID x GRID set of clusters, each
 * with an averaged centre, while locations filters the location list by name, type, tile and box
 * and can order the result by squared local distance.
 */
final class Inventory {
    static final String LISTING = "listing";
    static final String BUILDING = "building";

    /** Clusters per tile side: a 256 px tile gets cells of 64 px. */
    private static final int GRID = 4;
    private static final long HOUR = 60 * 60 * 1000L;

    /** Listings and buildings by "type:id", in file order. */
    private final Map<String, JsonObject> mItems = new LinkedHashMap<>();
    private final Map<String, Long> mCreated = new HashMap<>();
    private final List<JsonObject> mLocations = new ArrayList<>();
    final JsonArray mLegacyUsers;

    Inventory(String resource) {
        InputStream in = Inventory.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        JsonObject data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement location : data.getAsJsonArray("locations")) {
            mLocations.add(location.getAsJsonObject());
        }
        // The app reads create_date as Pacific wall-clock time with milliseconds. The file gives
        // each item's age in hours, so some items are always fresh (less than a day old).
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("US/Pacific"));
        long now = System.currentTimeMillis();
        for (String type : new String[] { LISTING, BUILDING }) {
            for (JsonElement element : data.getAsJsonArray(type + "s")) {
                JsonObject item = element.getAsJsonObject();
                long created = now - item.remove("age_hours").getAsLong() * HOUR;
                item.addProperty("create_date", format.format(new Date(created)));
                item.addProperty("content_type", type);
                item.addProperty("expired", item.has("expired") && item.get("expired").getAsBoolean());
                item.addProperty("absolute_url", "/" + type + "s/" + item.get("id").getAsString() + "/");
                JsonArray photos = item.getAsJsonArray("photos");
                item.add("default_photo_sum", photos.size() > 0 ? photos.get(0) : null);
                if (BUILDING.equals(type)) {
                    summarizeFloorplans(item);
                }
                mItems.put(type + ":" + item.get("id").getAsString(), item);
                mCreated.put(type + ":" + item.get("id").getAsString(), created);
            }
        }
        mLegacyUsers = data.getAsJsonArray("legacy_users");
    }

    /** A building's prices, beds, baths and availability come from its floorplans. */
    private static void summarizeFloorplans(JsonObject building) {
        JsonArray plans = building.getAsJsonArray("floorplan_set");
        Set<Float> beds = new TreeSet<>();
        Set<Float> baths = new TreeSet<>();
        Integer min = null;
        Integer max = null;
        boolean available = false;
        for (JsonElement element : plans) {
            JsonObject plan = element.getAsJsonObject();
            beds.add(plan.get("beds").getAsFloat());
            baths.add(plan.get("baths").getAsFloat());
            min = min == null ? plan.get("min_price").getAsInt() : Math.min(min, plan.get("min_price").getAsInt());
            max = max == null ? plan.get("max_price").getAsInt() : Math.max(max, plan.get("max_price").getAsInt());
            available |= plan.get("available").getAsBoolean();
        }
        building.add("beds_array", toArray(beds));
        building.add("baths_array", toArray(baths));
        building.addProperty("min_price", min);
        building.addProperty("max_price", max);
        building.addProperty("floorplan_count", plans.size());
        building.addProperty("has_availability", available);
    }

    private static JsonArray toArray(Set<Float> values) {
        JsonArray array = new JsonArray();
        for (Float value : values) {
            array.add(new JsonPrimitive(value));
        }
        return array;
    }

    /** The listing or building, or null. */
    JsonObject get(String type, String id) {
        return mItems.get(type + ":" + id);
    }

    /** Created less than a day ago, the app's own rule for a fresh listing. */
    boolean isFresh(JsonObject item) {
        return System.currentTimeMillis() - created(item) <= 24 * HOUR;
    }

    private long created(JsonObject item) {
        return mCreated.get(item.get("content_type").getAsString() + ":" + item.get("id").getAsString());
    }

    /** Every listing and building that passes the filters, newest first; an expired one (rented) never does. */
    List<JsonObject> matching(Filters filters) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : mItems.values()) {
            if (!item.get("expired").getAsBoolean() && filters.matches(item)) {
                result.add(item);
            }
        }
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(created(b), created(a));
            }
        });
        return result;
    }

    /**
     * The clusters of tile zoom/x/y: the tile is cut into GRID x GRID cells and each cell holding
     * matching items is one cluster, with at most maxListings items listed and all of them counted.
     */
    JsonArray search(int zoom, int x, int y, Filters filters, int maxListings) {
        Map<String, List<JsonObject>> cells = new LinkedHashMap<>();
        for (JsonObject item : matching(filters)) {
            double[] tile = tileOf(item.get("latitude").getAsDouble(), item.get("longitude").getAsDouble(), zoom);
            if ((int) Math.floor(tile[0]) == x && (int) Math.floor(tile[1]) == y) {
                String cell = (int) ((tile[0] - x) * GRID) + "/" + (int) ((tile[1] - y) * GRID);
                if (!cells.containsKey(cell)) {
                    cells.put(cell, new ArrayList<JsonObject>());
                }
                cells.get(cell).add(item);
            }
        }
        JsonArray clusters = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> cell : cells.entrySet()) {
            List<JsonObject> items = cell.getValue();
            double latitude = 0;
            double longitude = 0;
            JsonArray listed = new JsonArray();
            for (JsonObject item : items) {
                latitude += item.get("latitude").getAsDouble() / items.size();
                longitude += item.get("longitude").getAsDouble() / items.size();
                if (listed.size() < maxListings) {
                    listed.add(item);
                }
            }
            JsonObject cluster = new JsonObject();
            cluster.addProperty("id", zoom + "/" + x + "/" + y + "/" + cell.getKey());
            cluster.addProperty("parent_id", zoom + "/" + x + "/" + y);
            cluster.addProperty("latitude", latitude);
            cluster.addProperty("longitude", longitude);
            cluster.add("inventory", listed);
            cluster.addProperty("inventory_ct", items.size());
            clusters.add(cluster);
        }
        return clusters;
    }

    /**
     * Locations whose name contains search, whose centre lies in tile "z/x/y" and in bbox, and of
     * the given type; any of these may be null. Sorted by distance when latitude and longitude are
     * given.
     */
    List<JsonObject> locations(String search, String tile, String type, final Double latitude,
                               final Double longitude, double[] bbox) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject location : mLocations) {
            double lat = location.get("latitude").getAsDouble();
            double lng = location.get("longitude").getAsDouble();
            if (search != null && !location.get("search_name").getAsString().toLowerCase(Locale.US)
                    .contains(search.trim().toLowerCase(Locale.US))) {
                continue;
            }
            if (type != null && !type.equals(location.get("type").getAsString())) {
                continue;
            }
            if (tile != null) {
                String[] zxy = tile.split("/");
                double[] at = tileOf(lat, lng, Integer.parseInt(zxy[0]));
                if ((int) Math.floor(at[0]) != Integer.parseInt(zxy[1])
                        || (int) Math.floor(at[1]) != Integer.parseInt(zxy[2])) {
                    continue;
                }
            }
            if (bbox != null && !Filters.inBox(bbox, lat, lng)) {
                continue;
            }
            result.add(location);
        }
        if (latitude != null && longitude != null) {
            Collections.sort(result, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
                }
            });
        }
        return result;
    }

    private static double distance(JsonObject location, double latitude, double longitude) {
        double dLat = location.get("latitude").getAsDouble() - latitude;
        double dLng = (location.get("longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
        return dLat * dLat + dLng * dLng;
    }

    /** Web Mercator tile coordinates of a point, with the fraction inside the tile kept. */
    static double[] tileOf(double latitude, double longitude, int zoom) {
        double n = 1 << zoom;
        double lat = Math.toRadians(latitude);
        return new double[] {
                (longitude + 180) / 360 * n,
                (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n };
    }

    /**
     * Search filters, from a search query (beds "0,2,4+", min_price, max_price, cats_allowed,
     * dogs_allowed, require_photos, keywords "a AND b", in_bbox "swLng,swLat,neLng,neLat") or from
     * a stored alert (beds [0,2,4], bbox [swLng,swLat,neLng,neLat]). Bed count 4 means 4 or more.
     */
    static final class Filters {
        final Set<Integer> mBeds = new HashSet<>();
        Integer mMinPrice;
        Integer mMaxPrice;
        boolean mCats;
        boolean mDogs;
        boolean mPhotos;
        final List<String> mKeywords = new ArrayList<>();
        double[] mBbox;

        static Filters fromQuery(Map<String, String> query) {
            Filters filters = new Filters();
            filters.mBeds.addAll(parseBeds(query.get("beds")));
            filters.mMinPrice = parseInt(query.get("min_price"));
            filters.mMaxPrice = parseInt(query.get("max_price"));
            filters.mCats = "true".equals(query.get("cats_allowed"));
            filters.mDogs = "true".equals(query.get("dogs_allowed"));
            filters.mPhotos = "true".equals(query.get("require_photos"));
            filters.addKeywords(query.get("keywords"));
            filters.mBbox = parseBox(query.get("in_bbox"));
            return filters;
        }

        static Filters fromAlert(JsonObject alert) {
            Filters filters = new Filters();
            for (JsonElement bed : alert.getAsJsonArray("beds")) {
                filters.mBeds.add(bed.getAsInt());
            }
            filters.mMinPrice = alert.get("min_price").isJsonNull() ? null : alert.get("min_price").getAsInt();
            filters.mMaxPrice = alert.get("max_price").isJsonNull() ? null : alert.get("max_price").getAsInt();
            filters.mCats = alert.get("cats_allowed").getAsBoolean();
            filters.mDogs = alert.get("dogs_allowed").getAsBoolean();
            filters.mPhotos = alert.get("require_photos").getAsBoolean();
            filters.addKeywords(alert.get("keywords").isJsonNull() ? null : alert.get("keywords").getAsString());
            if (!alert.get("bbox").isJsonNull()) {
                JsonArray box = alert.getAsJsonArray("bbox");
                filters.mBbox = new double[] { box.get(0).getAsDouble(), box.get(1).getAsDouble(),
                        box.get(2).getAsDouble(), box.get(3).getAsDouble() };
            }
            return filters;
        }

        /** "0,2,4+" gives 0, 2 and 4; null or empty gives none. */
        static List<Integer> parseBeds(String beds) {
            List<Integer> result = new ArrayList<>();
            if (beds != null) {
                for (String bed : beds.split(",")) {
                    if (!bed.trim().isEmpty()) {
                        result.add(Integer.parseInt(bed.replace("+", "").trim()));
                    }
                }
            }
            return result;
        }

        /** "swLng,swLat,neLng,neLat"; null or empty gives null. */
        static double[] parseBox(String box) {
            if (box == null || box.trim().isEmpty()) {
                return null;
            }
            String[] parts = box.split(",");
            return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()) };
        }

        private static Integer parseInt(String value) {
            return value == null || value.isEmpty() || "null".equals(value) ? null : Integer.valueOf(value);
        }

        private void addKeywords(String keywords) {
            if (keywords != null) {
                for (String keyword : keywords.split(" AND ")) {
                    if (!keyword.trim().isEmpty()) {
                        mKeywords.add(keyword.trim().toLowerCase(Locale.US));
                    }
                }
            }
        }

        static boolean inBox(double[] box, double latitude, double longitude) {
            return longitude >= Math.min(box[0], box[2]) && longitude <= Math.max(box[0], box[2])
                    && latitude >= Math.min(box[1], box[3]) && latitude <= Math.max(box[1], box[3]);
        }

        /** A building passes when one of its floorplans' bed counts and its price range do. */
        boolean matches(JsonObject item) {
            boolean building = BUILDING.equals(item.get("content_type").getAsString());
            if (!mBeds.isEmpty()) {
                JsonArray beds = building ? item.getAsJsonArray("beds_array") : new JsonArray();
                if (!building) {
                    beds.add(item.get("beds"));
                }
                boolean found = false;
                for (JsonElement bed : beds) {
                    found |= mBeds.contains(Math.min(4, (int) bed.getAsFloat()));
                }
                if (!found) {
                    return false;
                }
            }
            int low = item.get(building ? "min_price" : "price").getAsInt();
            int high = item.get(building ? "max_price" : "price").getAsInt();
            if ((mMinPrice != null && high < mMinPrice) || (mMaxPrice != null && low > mMaxPrice)) {
                return false;
            }
            if ((mCats && !item.get("cats_allowed").getAsBoolean())
                    || (mDogs && !item.get("dogs_allowed").getAsBoolean())
                    || (mPhotos && item.getAsJsonArray("photos").size() == 0)) {
                return false;
            }
            String text = (item.get("title").getAsString() + " " + item.get("abstract").getAsString() + " "
                    + item.get("location_title").getAsString()).toLowerCase(Locale.US);
            for (String keyword : mKeywords) {
                if (!text.contains(keyword)) {
                    return false;
                }
            }
            return mBbox == null
                    || inBox(mBbox, item.get("latitude").getAsDouble(), item.get("longitude").getAsDouble());
        }
    }
}
