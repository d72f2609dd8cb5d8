// Stand-in for the app's backend (LovelyService) and for LinkedIn's sign-in (LinkedInAuthService,
// LinkedInApiService) for this build: an HTTP server on a loopback port serving every endpoint of
// LovelyService from an in-memory Store and the invented data file backend/inventory.json, plus
// LinkedIn's authorization page, access-token exchange and public profile, and the listing photo
// server. The app is pointed at it with -Dlovely.api.url=URL -Dlovely.linkedin.auth.url=URL/uas/oauth2
// -Dlovely.linkedin.api.url=URL/v1 -Dlovely.photos.url=URL/chafe.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer implements HttpHandler {
    private static final int DEFAULT_PORT = 8765;
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static BackendServer sServer;

    private final Inventory mInventory = new Inventory("backend/inventory.json");
    private final Store mStore = new Store(mInventory);
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final HttpServer mServer;
    private final String mUrl;

    /** Runs the server on the port given (default 8765, 0 for a free one) and prints its URL. */
    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println(url);
        System.out.println("App settings: -Dlovely.api.url=" + url + " -Dlovely.linkedin.auth.url=" + url
                + "/uas/oauth2 -Dlovely.linkedin.api.url=" + url + "/v1 -Dlovely.photos.url=" + url + "/chafe");
    }

    /** Starts the server on a free loopback port, unless it runs already, and returns its base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** As start(), on the given port (0 for a free one). */
    public static synchronized String start(int port) throws IOException {
        if (sServer == null) {
            sServer = new BackendServer(port);
        }
        return sServer.mUrl;
    }

    /** For tests: the messages (/api/messages/) and flags (/api/flags/) the running server got, oldest first. */
    public static synchronized List<JsonObject> messages() {
        return sServer.mStore.getMessages();
    }

    public static synchronized List<JsonObject> flags() {
        return sServer.mStore.getFlags();
    }

    /** Stops the server; its data is gone, and the next start begins afresh. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.mServer.stop(0);
            sServer.mExecutor.shutdownNow();
            sServer = null;
        }
    }

    private BackendServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(mExecutor);
        mServer.start();
        String host = loopback.getHostAddress();
        mUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + mServer.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(new Request(exchange));
        } catch (Store.Failure failure) {
            JsonObject body = new JsonObject();
            if (failure.mField == null) {
                body.addProperty("detail", failure.getMessage());
            } else {
                JsonArray messages = new JsonArray();
                messages.add(new JsonPrimitive(failure.getMessage()));
                body.add(failure.mField, messages);
            }
            reply = json(failure.mStatus, body);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException | IndexOutOfBoundsException e) {
            JsonObject body = new JsonObject();
            body.addProperty("detail", "Malformed request.");
            reply = json(400, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject body = new JsonObject();
            body.addProperty("detail", "Server error.");
            reply = json(500, body);
        }
        if (reply.mType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.mType);
        }
        if (reply.mLocation != null) {
            exchange.getResponseHeaders().set("Location", reply.mLocation);
        }
        exchange.sendResponseHeaders(reply.mStatus, reply.mBody.length == 0 ? -1 : reply.mBody.length);
        if (reply.mBody.length > 0) {
            exchange.getResponseBody().write(reply.mBody);
        }
        exchange.close();
    }

    private Reply route(Request q) throws IOException {
        if (q.mPath.startsWith("/uas/oauth2/") || q.mPath.startsWith("/v1/") || q.mPath.startsWith("/media/")
                || q.mPath.startsWith("/chafe/")) {
            return routeOther(q);
        }
        if (q.is("POST", "/api/session/")) {
            return json(201, mStore.createSession(null));
        }
        if (q.is("POST", "/api/auth/exchange/")) {
            return json(200, mStore.exchange(q.mBody));
        }
        // A listing or building link opens before any session exists (a link on a fresh install).
        if (q.is("GET", "/api/(listing|building)s/([^/]+)/")) {
            JsonObject item = mInventory.get(q.group(1), q.group(2));
            if (item == null) {
                throw new Store.Failure(404, null, "Not found.");
            }
            return json(200, item);
        }
        // Every other call needs a session token, anonymous or not.
        if (!mStore.isSession(q.mToken)) {
            throw new Store.Failure(401, null, "Invalid token.");
        }
        String userId = mStore.userOf(q.mToken);
        String owner = userId != null ? userId : "session:" + q.mToken;
        if (q.is("POST", "/api/auth/")) {
            return json(200, mStore.login(q.mBody));
        }
        if (q.is("POST", "/api/auth/forgot_password/")) {
            mStore.forgotPassword(q.mBody);
            return new Reply(204, null, new byte[0], null);
        }
        if (q.is("GET", "/api/search/(\\d+)/(\\d+)/(\\d+)\\.json")) {
            String max = q.mQuery.get("max_listings_per_cluster");
            return json(200, mInventory.search(Integer.parseInt(q.group(1)), Integer.parseInt(q.group(2)),
                    Integer.parseInt(q.group(3)), Inventory.Filters.fromQuery(q.mQuery),
                    max == null ? Integer.MAX_VALUE : Integer.parseInt(max)));
        }
        if (q.is("GET", "/api/locations/")) {
            String latitude = q.mQuery.get("latitude");
            String longitude = q.mQuery.get("longitude");
            return page(q, mInventory.locations(q.mQuery.get("search"), q.mQuery.get("tile"), q.mQuery.get("type"),
                    latitude == null ? null : Double.valueOf(latitude),
                    longitude == null ? null : Double.valueOf(longitude),
                    Inventory.Filters.parseBox(q.mQuery.get("in_bbox"))));
        }
        if (q.is("POST", "/api/users/")) {
            return json(201, mStore.createUser(q.mBody));
        }
        if (q.is("POST", "/api/messages/")) {
            return json(201, mStore.createMessage(owner, q.mBody));
        }
        if (q.is("POST", "/api/flags/")) {
            // The app reads no body here (Callback<Void>).
            mStore.createFlag(owner, q.mBody);
            return new Reply(204, null, new byte[0], null);
        }
        if (q.is("POST", "/api/views/")) {
            return json(201, mStore.createView(owner, q.mBody));
        }
        if (q.is("GET", "/api/views/")) {
            return page(q, mStore.getViews(owner));
        }
        if (!q.mPath.startsWith("/api/users/")) {
            throw new Store.Failure(404, null, "Not found.");
        }
        // The rest belongs to one user, and only that user's session may use it.
        if (userId == null || !q.mPath.startsWith("/api/users/" + userId + "/")) {
            throw new Store.Failure(401, null, "Authentication credentials were not provided.");
        }
        String user = "/api/users/[^/]+/";
        if (q.is("GET", user)) {
            return json(200, mStore.getUser(userId));
        }
        if (q.is("PATCH", user)) {
            return json(200, mStore.updateUser(userId, q.mBody));
        }
        if (q.is("GET", user + "favorites/")) {
            return page(q, mStore.getFavorites(userId));
        }
        if (q.is("POST", user + "favorites/")) {
            return json(201, mStore.createFavorite(userId, q.mBody));
        }
        if (q.is("GET", user + "favorites/([^/]+)/")) {
            return json(200, mStore.getFavorite(userId, q.group(1)));
        }
        if (q.is("DELETE", user + "favorites/([^/]+)/")) {
            mStore.deleteFavorite(userId, q.group(1));
            return new Reply(204, null, new byte[0], null);
        }
        if (q.is("GET", user + "alerts/")) {
            return page(q, mStore.getAlerts(userId));
        }
        if (q.is("POST", user + "alerts/")) {
            return json(201, mStore.createAlert(userId, q.mBody));
        }
        if (q.is("GET", user + "alerts/([^/]+)/")) {
            return json(200, mStore.getAlert(userId, q.group(1)));
        }
        if (q.is("PATCH", user + "alerts/([^/]+)/")) {
            return json(200, mStore.updateAlert(userId, q.group(1), q.mBody));
        }
        if (q.is("DELETE", user + "alerts/([^/]+)/")) {
            mStore.deleteAlert(userId, q.group(1));
            return new Reply(204, null, new byte[0], null);
        }
        if (q.is("GET", user + "alerts/([^/]+)/inventory/")) {
            JsonObject result = new JsonObject();
            result.add("results", GSON.toJsonTree(mStore.getAlertInventory(userId, q.group(1))));
            return json(200, result);
        }
        if (q.is("GET", user + "renter_card/")) {
            return json(200, mStore.getRenterCard(userId));
        }
        if (q.is("PATCH", user + "renter_card/")) {
            return json(200, mStore.updateRenterCard(userId, q.mBody));
        }
        if (q.is("PUT", user + "renter_card/photo/")) {
            mStore.updateRenterCardPhoto(userId, q.mBody, mUrl);
            return new Reply(204, null, new byte[0], null);
        }
        if (q.is("GET", user + "device_tokens/")) {
            return page(q, mStore.getDeviceTokens(userId));
        }
        if (q.is("POST", user + "device_tokens/")) {
            return json(201, mStore.createDeviceToken(userId, q.mBody));
        }
        if (q.is("DELETE", user + "device_tokens/([^/]+)/")) {
            mStore.deleteDeviceToken(userId, q.group(1));
            return new Reply(204, null, new byte[0], null);
        }
        throw new Store.Failure(404, null, "Not found.");
    }

    /** LinkedIn's sign-in and profile, and the pictures behind the URLs this server hands out. */
    private Reply routeOther(Request q) throws IOException {
        if (q.is("GET", "/uas/oauth2/authorization")) {
            // The page where a member allows the app; here the member always allows it at once.
            String redirectUri = q.mQuery.get("redirect_uri");
            String clientId = q.mQuery.get("client_id");
            // Any client_id and redirect_uri are accepted as long as both are present, whereas
            // LinkedIn rejects a client_id it does not know and a redirect_uri not registered for
            // that application.
            if (!"code".equals(q.mQuery.get("response_type")) || redirectUri == null || clientId == null) {
                return linkedInError("invalid_request", "response_type=code, client_id and redirect_uri are required");
            }
            String state = q.mQuery.get("state");
            String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code="
                    + encode(mStore.createLinkedInCode(redirectUri, clientId))
                    + (state == null ? "" : "&state=" + encode(state));
            return new Reply(302, null, new byte[0], location);
        }
        if (q.is("GET", "/uas/oauth2/accessToken")) {
            // Only grant_type, code, redirect_uri and client_id are read here, while LinkedIn's
            // token endpoint also requires the application's client_secret, which this stub never
            // checks.
            String token = "authorization_code".equals(q.mQuery.get("grant_type"))
                    ? mStore.exchangeLinkedInCode(q.mQuery.get("code"), q.mQuery.get("redirect_uri"),
                            q.mQuery.get("client_id"))
                    : null;
            if (token == null) {
                return linkedInError("invalid_grant", "the authorization code is unknown, used or issued for another redirect_uri");
            }
            JsonObject result = new JsonObject();
            result.addProperty("access_token", token);
            result.addProperty("expires_in", 5184000);
            return json(200, result);
        }
        if (q.is("GET", "/v1/people/~:\\(public-profile-url,picture-url\\)")) {
            // LinkedIn's own JSON names, read by the app with a default Gson.
            String member = mStore.linkedInMember(q.mQuery.get("oauth2_access_token"));
            JsonObject result = new JsonObject();
            if (member == null) {
                result.addProperty("errorCode", 0);
                result.addProperty("message", "Invalid access token.");
                result.addProperty("status", 401);
                return json(401, result);
            }
            // Both links point back at this server and the picture is a flat square, whereas
            // LinkedIn returns links on its own hosts to the member's real profile and photo.
            result.addProperty("publicProfileUrl", mUrl + "/in/" + member);
            result.addProperty("pictureUrl", mUrl + "/media/linkedin/" + member + ".png");
            return json(200, result);
        }
        if (q.is("GET", "/media/linkedin/([^/]+)\\.png") || q.is("GET", "/chafe/\\d+/([^/]+)\\.jpg")) {
            // LinkedIn's member picture, or a listing photo of the photo server (lovely.photos.url):
            // a plain square, its colour taken from the member or photo id.
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(q.group(1).hashCode() & 0xffffff));
            graphics.fillRect(0, 0, 100, 100);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray(), null);
        }
        if (q.is("GET", "/media/renter_cards/([^/]+)\\.jpg")) {
            byte[] photo = mStore.getPhoto(q.group(1));
            if (photo != null) {
                return new Reply(200, "image/jpeg", photo, null);
            }
        }
        throw new Store.Failure(404, null, "Not found.");
    }

    private static Reply linkedInError(String error, String description) {
        JsonObject result = new JsonObject();
        result.addProperty("error", error);
        result.addProperty("error_description", description);
        return json(400, result);
    }

    /** One page of PAGE_SIZE items: {count, next, previous, results}, next and previous as full URLs. */
    private Reply page(Request q, List<JsonObject> items) throws UnsupportedEncodingException {
        int page = q.mQuery.containsKey("page") ? Integer.parseInt(q.mQuery.get("page")) : 1;
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || (page > 1 && from >= items.size())) {
            throw new Store.Failure(404, null, "Invalid page.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", items.size());
        result.addProperty("next", from + PAGE_SIZE < items.size() ? pageUrl(q, page + 1) : null);
        result.addProperty("previous", page > 1 ? pageUrl(q, page - 1) : null);
        result.add("results", GSON.toJsonTree(items.subList(from, Math.min(items.size(), from + PAGE_SIZE))));
        return json(200, result);
    }

    private String pageUrl(Request q, int page) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(mUrl).append(q.mPath).append("?page=").append(page);
        for (Map.Entry<String, String> parameter : q.mQuery.entrySet()) {
            if (!parameter.getKey().equals("page")) {
                url.append('&').append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static Reply json(int status, JsonElement body) {
        try {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes("UTF-8"), null);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static final class Reply {
        final int mStatus;
        final String mType;
        final byte[] mBody;
        final String mLocation;

        Reply(int status, String type, byte[] body, String location) {
            mStatus = status;
            mType = type;
            mBody = body;
            mLocation = location;
        }
    }

    /** Method, path, decoded query, JSON body (empty when none) and the "Authorization: Token" token. */
    private static final class Request {
        final String mMethod;
        final String mPath;
        final Map<String, String> mQuery = new LinkedHashMap<>();
        final JsonObject mBody;
        final String mToken;
        private Matcher mMatcher;

        Request(HttpExchange exchange) throws IOException {
            mMethod = exchange.getRequestMethod();
            mPath = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String parameter : query.split("&")) {
                    int equals = parameter.indexOf('=');
                    if (equals > 0) {
                        mQuery.put(URLDecoder.decode(parameter.substring(0, equals), "UTF-8"),
                                URLDecoder.decode(parameter.substring(equals + 1), "UTF-8"));
                    }
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, count);
            }
            String text = body.toString("UTF-8").trim();
            mBody = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            mToken = authorization != null && authorization.startsWith("Token ")
                    ? authorization.substring("Token ".length()).trim() : null;
        }

        /** Whether this is a call of the method on a path matching the pattern, whose groups group() then gives. */
        boolean is(String method, String pathPattern) {
            Matcher matcher = Pattern.compile(pathPattern).matcher(mPath);
            if (mMethod.equals(method) && matcher.matches()) {
                mMatcher = matcher;
                return true;
            }
            return false;
        }

        String group(int group) {
            return mMatcher.group(group);
        }
    }
}
