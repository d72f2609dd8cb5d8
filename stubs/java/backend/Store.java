// Stand-in for the app's backend (and LinkedIn) for this build: its state, in memory. Sessions and
// their tokens, users, and per user the favorites, views, alerts, renter card and photo, device
// tokens; messages and flags; LinkedIn authorization codes and access tokens. All bodies and
// results are JSON objects in the app's snake_case shape.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

    /** An error reply: a status and, as the app's LovelySubscriber reads it, a detail or a field error. */
    static final class Failure extends RuntimeException {
        final int mStatus;
        final String mField;

        Failure(int status, String field, String message) {
            super(message);
            mStatus = status;
            mField = field;
        }
    }

    private static final String[] RENTER_CARD_FIELDS = { "phone", "linkedin_url", "private_photo_url",
            "allow_renter_card_share", "employer", "pets_id", "job_title", "income", "move_in_date",
            "credit_score", "roommates" };

    private final SecureRandom mRandom = new SecureRandom();
    private final Inventory mInventory;
    private int mNextId = 1;

    /** Session token to user id; the value is null for an anonymous session. */
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mFacebookTokens = new HashMap<>();
    private final Map<String, String> mLegacyTokens = new HashMap<>();
    private final Map<String, String> mPasswordResets = new HashMap<>();
    private final Map<String, List<JsonObject>> mFavorites = new HashMap<>();
    /** Views by owner: a user id, or "session:" + token for an anonymous session. */
    private final Map<String, List<JsonObject>> mViews = new HashMap<>();
    private final Map<String, List<JsonObject>> mAlerts = new HashMap<>();
    private final Map<String, List<JsonObject>> mDeviceTokens = new HashMap<>();
    private final Map<String, JsonObject> mRenterCards = new HashMap<>();
    /** Renter card photos (JPEG bytes) by the random name in their private_photo_url. */
    private final Map<String, byte[]> mPhotos = new HashMap<>();
    private final List<JsonObject> mMessages = new ArrayList<>();
    private final List<JsonObject> mFlags = new ArrayList<>();
    /** LinkedIn authorization code to {redirect_uri, client_id}, and access token to member id. */
    private final Map<String, String[]> mLinkedInCodes = new HashMap<>();
    private final Map<String, String> mLinkedInTokens = new HashMap<>();

    Store(Inventory inventory) {
        mInventory = inventory;
        // Accounts of the old app, which still hold a legacy (bono) token to exchange.
        for (JsonElement element : inventory.mLegacyUsers) {
            JsonObject legacy = element.getAsJsonObject();
            JsonObject body = new JsonObject();
            for (String field : new String[] { "email", "first_name", "last_name", "password" }) {
                body.add(field, legacy.get(field));
            }
            String userId = createUser(body).get("id").getAsString();
            mLegacyTokens.put(legacy.get("bono_token").getAsString(), userId);
        }
    }

    // Sessions

    /** Whether the token is a live session. */
    synchronized boolean isSession(String token) {
        return token != null && mSessions.containsKey(token);
    }

    /** The session's user id, null when anonymous. */
    synchronized String userOf(String token) {
        return mSessions.get(token);
    }

    synchronized JsonObject createSession(String userId) {
        String token = newToken();
        mSessions.put(token, userId);
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("user_id", userId);
        return session;
    }

    /**
     * {username, password} (400 non_field_errors when wrong, as the app reads it; a 401 means a bad
     * session token, which the app answers with a new session and a retry) or {facebook_token} (404
     * when no user has it).
     */
    synchronized JsonObject login(JsonObject body) {
        if (has(body, "facebook_token")) {
            String userId = mFacebookTokens.get(body.get("facebook_token").getAsString());
            if (userId == null) {
                throw new Failure(404, null, "No user is linked to this Facebook account.");
            }
            return createSession(userId);
        }
        if (!has(body, "username") || !has(body, "password")) {
            throw new Failure(400, "non_field_errors", "Must include \"username\" and \"password\".");
        }
        String userId = findUserByEmail(body.get("username").getAsString());
        if (userId == null || !mPasswords.get(userId).equals(body.get("password").getAsString())) {
            throw new Failure(400, "non_field_errors", "Unable to log in with provided credentials.");
        }
        return createSession(userId);
    }

    /** A session for the user of a legacy token; 401 for an unknown token. */
    synchronized JsonObject exchange(JsonObject body) {
        String userId = has(body, "bono_token") ? mLegacyTokens.get(body.get("bono_token").getAsString()) : null;
        if (userId == null) {
            throw new Failure(401, null, "Invalid token.");
        }
        return createSession(userId);
    }

    /** Records a reset code for the email (a mail would carry it); 404 for an unknown email. */
    synchronized void forgotPassword(JsonObject body) {
        if (!has(body, "email")) {
            throw new Failure(400, "email", "This field is required.");
        }
        String email = body.get("email").getAsString();
        if (findUserByEmail(email) == null) {
            throw new Failure(404, null, "No user with this email address.");
        }
        mPasswordResets.put(email.toLowerCase(Locale.US), newToken());
    }

    // Users

    /** {email, first_name, last_name, device_id, password | facebook_token}; 409 for a taken email. */
    synchronized JsonObject createUser(JsonObject body) {
        if (!has(body, "email") || !body.get("email").getAsString().contains("@")) {
            throw new Failure(400, "email", "Enter a valid email address.");
        }
        if (!has(body, "password") && !has(body, "facebook_token")) {
            throw new Failure(400, "password", "This field is required.");
        }
        String email = body.get("email").getAsString();
        if (findUserByEmail(email) != null
                || (has(body, "facebook_token") && mFacebookTokens.containsKey(body.get("facebook_token").getAsString()))) {
            throw new Failure(409, "email", "A user with this email address already exists.");
        }
        String id = newId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("email", email);
        user.add("first_name", has(body, "first_name") ? body.get("first_name") : new JsonPrimitive(""));
        user.add("last_name", has(body, "last_name") ? body.get("last_name") : new JsonPrimitive(""));
        mUsers.put(id, user);
        if (has(body, "password")) {
            mPasswords.put(id, body.get("password").getAsString());
        } else {
            mPasswords.put(id, newToken());
            mFacebookTokens.put(body.get("facebook_token").getAsString(), id);
        }
        mFavorites.put(id, new ArrayList<JsonObject>());
        mAlerts.put(id, new ArrayList<JsonObject>());
        mDeviceTokens.put(id, new ArrayList<JsonObject>());
        JsonObject card = new JsonObject();
        for (String field : RENTER_CARD_FIELDS) {
            card.add(field, JsonNull.INSTANCE);
        }
        mRenterCards.put(id, card);
        return user;
    }

    synchronized JsonObject getUser(String userId) {
        return mUsers.get(userId);
    }

    /** Changes first_name, last_name, emailOn (e-mail alerts), email (409 when another user has it) and password. */
    synchronized JsonObject updateUser(String userId, JsonObject body) {
        JsonObject user = mUsers.get(userId);
        if (has(body, "email")) {
            String owner = findUserByEmail(body.get("email").getAsString());
            if (owner != null && !owner.equals(userId)) {
                throw new Failure(409, "email", "A user with this email address already exists.");
            }
            user.add("email", body.get("email"));
        }
        for (String field : new String[] { "first_name", "last_name", "emailOn" }) {
            if (has(body, field)) {
                user.add(field, body.get(field));
            }
        }
        if (has(body, "password")) {
            mPasswords.put(userId, body.get("password").getAsString());
        }
        return user;
    }

    private String findUserByEmail(String email) {
        for (JsonObject user : mUsers.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return user.get("id").getAsString();
            }
        }
        return null;
    }

    // Messages, flags and views of listings and buildings

    /** {body, is_renter_card_attached, content_type, object_id, first_name?, last_name?, email?}. */
    synchronized JsonObject createMessage(String sender, JsonObject body) {
        inventoryOf(body);
        if (!has(body, "body")) {
            throw new Failure(400, "body", "This field is required.");
        }
        JsonObject message = copy(body, "first_name", "last_name", "email", "body", "content_type", "object_id");
        message.addProperty("is_renter_card_attached",
                has(body, "is_renter_card_attached") && body.get("is_renter_card_attached").getAsBoolean());
        message.addProperty("read", false);
        message.addProperty("create_date", now());
        message.addProperty("sender", sender);
        mMessages.add(message);
        // A signed-in sender finds the item among their favorites ("message sent, listing saved").
        if (mUsers.containsKey(sender)) {
            createFavorite(sender, body);
        }
        return message;
    }

    /** The messages and the flags posted so far, oldest first. */
    synchronized List<JsonObject> getMessages() {
        return new ArrayList<>(mMessages);
    }

    synchronized List<JsonObject> getFlags() {
        return new ArrayList<>(mFlags);
    }

    /** {content_type, object_id, reason, other_text?}. */
    synchronized void createFlag(String sender, JsonObject body) {
        inventoryOf(body);
        if (!has(body, "reason")) {
            throw new Failure(400, "reason", "This field is required.");
        }
        JsonObject flag = copy(body, "content_type", "object_id", "reason", "other_text");
        flag.addProperty("id", newId());
        flag.addProperty("create_date", now());
        flag.addProperty("sender", sender);
        mFlags.add(flag);
    }

    /** {object_id, content_type}; a view seen again moves to the end of the owner's list. */
    synchronized JsonObject createView(String owner, JsonObject body) {
        inventoryOf(body);
        List<JsonObject> views = listOf(mViews, owner);
        JsonObject old = findItem(views, body);
        if (old != null) {
            views.remove(old);
        }
        JsonObject view = copy(body, "content_type", "object_id");
        view.addProperty("create_date", now());
        views.add(view);
        return view;
    }

    synchronized List<JsonObject> getViews(String owner) {
        return new ArrayList<>(listOf(mViews, owner));
    }

    // Favorites, newest first

    synchronized List<JsonObject> getFavorites(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject favorite : mFavorites.get(userId)) {
            result.add(0, favoriteWithInventory(favorite));
        }
        return result;
    }

    synchronized JsonObject getFavorite(String userId, String id) {
        return favoriteWithInventory(find(mFavorites.get(userId), id));
    }

    /** {object_id, content_type}; an item already favorited gives its existing favorite. */
    synchronized JsonObject createFavorite(String userId, JsonObject body) {
        inventoryOf(body);
        JsonObject favorite = findItem(mFavorites.get(userId), body);
        if (favorite == null) {
            favorite = copy(body, "content_type", "object_id");
            favorite.addProperty("id", newId());
            favorite.addProperty("create_date", now());
            favorite.addProperty("read", false);
            mFavorites.get(userId).add(favorite);
        }
        return favoriteWithInventory(favorite);
    }

    synchronized void deleteFavorite(String userId, String id) {
        mFavorites.get(userId).remove(find(mFavorites.get(userId), id));
    }

    private JsonObject favoriteWithInventory(JsonObject favorite) {
        JsonObject result = copy(favorite, "id", "create_date", "read");
        result.add("inventory", inventoryOf(favorite));
        return result;
    }

    // Alerts, newest first, each with the count of its matching items that are fresh and unseen

    synchronized List<JsonObject> getAlerts(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject alert : mAlerts.get(userId)) {
            result.add(0, alertWithFreshCount(userId, alert));
        }
        return result;
    }

    synchronized JsonObject getAlert(String userId, String id) {
        return alertWithFreshCount(userId, find(mAlerts.get(userId), id));
    }

    /** LovelyAlert.toHashMap(): title, filters as in a search query (or beds as a list), in_bbox. */
    synchronized JsonObject createAlert(String userId, JsonObject body) {
        if (!has(body, "title") || body.get("title").getAsString().trim().isEmpty()) {
            throw new Failure(400, "title", "This field is required.");
        }
        JsonObject alert = new JsonObject();
        alert.addProperty("id", newId());
        alert.addProperty("create_date", now());
        alert.add("beds", new JsonArray());
        alert.add("min_price", JsonNull.INSTANCE);
        alert.add("max_price", JsonNull.INSTANCE);
        alert.addProperty("cats_allowed", false);
        alert.addProperty("dogs_allowed", false);
        alert.addProperty("require_photos", false);
        alert.add("keywords", JsonNull.INSTANCE);
        alert.addProperty("allow_email_notification", false);
        alert.add("bbox", JsonNull.INSTANCE);
        applyAlert(alert, body);
        mAlerts.get(userId).add(alert);
        return alertWithFreshCount(userId, alert);
    }

    synchronized JsonObject updateAlert(String userId, String id, JsonObject body) {
        JsonObject alert = find(mAlerts.get(userId), id);
        applyAlert(alert, body);
        return alertWithFreshCount(userId, alert);
    }

    synchronized void deleteAlert(String userId, String id) {
        mAlerts.get(userId).remove(find(mAlerts.get(userId), id));
    }

    /** The listings and buildings that match the alert's filters and bounding box, newest first. */
    synchronized List<JsonObject> getAlertInventory(String userId, String id) {
        return mInventory.matching(Inventory.Filters.fromAlert(find(mAlerts.get(userId), id)));
    }

    private void applyAlert(JsonObject alert, JsonObject body) {
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (key.equals("title") || key.equals("keywords") || key.equals("min_price") || key.equals("max_price")) {
                alert.add(key, value);
            } else if (key.equals("cats_allowed") || key.equals("dogs_allowed") || key.equals("require_photos")
                    || key.equals("allow_email_notification")) {
                alert.addProperty(key, !value.isJsonNull() && value.getAsBoolean());
            } else if (key.equals("beds")) {
                JsonArray beds = new JsonArray();
                if (value.isJsonArray()) {
                    beds = value.getAsJsonArray();
                } else if (!value.isJsonNull()) {
                    for (Integer bed : Inventory.Filters.parseBeds(value.getAsString())) {
                        beds.add(new JsonPrimitive(bed));
                    }
                }
                alert.add("beds", beds);
            } else if (key.equals("in_bbox")) {
                double[] box = value.isJsonNull() ? null : Inventory.Filters.parseBox(value.getAsString());
                JsonArray bbox = null;
                if (box != null) {
                    bbox = new JsonArray();
                    for (double coordinate : box) {
                        bbox.add(new JsonPrimitive(coordinate));
                    }
                }
                alert.add("bbox", bbox);
            }
        }
    }

    private JsonObject alertWithFreshCount(String userId, JsonObject alert) {
        int fresh = 0;
        for (JsonObject item : mInventory.matching(Inventory.Filters.fromAlert(alert))) {
            if (mInventory.isFresh(item) && findItem(listOf(mViews, userId), reference(item)) == null) {
                fresh++;
            }
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : alert.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }
        result.addProperty("fresh_count", fresh);
        return result;
    }

    // Renter card and its photo

    synchronized JsonObject getRenterCard(String userId) {
        return mRenterCards.get(userId);
    }

    /** Sets the renter card fields present in the body; private_photo_url only changes with the photo. */
    synchronized JsonObject updateRenterCard(String userId, JsonObject body) {
        JsonObject card = mRenterCards.get(userId);
        for (String field : RENTER_CARD_FIELDS) {
            if (body.has(field) && !field.equals("private_photo_url")) {
                card.add(field, body.get(field));
            }
        }
        return card;
    }

    /** {image: base64 JPEG}; the photo is then served at baseUrl/media/renter_cards/NAME.jpg. */
    synchronized void updateRenterCardPhoto(String userId, JsonObject body, String baseUrl) {
        if (!has(body, "image")) {
            throw new Failure(400, "image", "This field is required.");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(body.get("image").getAsString());
        } catch (IllegalArgumentException e) {
            throw new Failure(400, "image", "Upload a valid image.");
        }
        JsonObject card = mRenterCards.get(userId);
        if (!card.get("private_photo_url").isJsonNull()) {
            String old = card.get("private_photo_url").getAsString();
            mPhotos.remove(old.substring(old.lastIndexOf('/') + 1, old.length() - ".jpg".length()));
        }
        String name = newToken();
        mPhotos.put(name, image);
        card.addProperty("private_photo_url", baseUrl + "/media/renter_cards/" + name + ".jpg");
    }

    synchronized byte[] getPhoto(String name) {
        return mPhotos.get(name);
    }

    // Device tokens

    synchronized List<JsonObject> getDeviceTokens(String userId) {
        return new ArrayList<>(mDeviceTokens.get(userId));
    }

    /** {os, token, enabled}; 409 when the user already has this token. */
    synchronized JsonObject createDeviceToken(String userId, JsonObject body) {
        if (!has(body, "token")) {
            throw new Failure(400, "token", "This field is required.");
        }
        for (JsonObject known : mDeviceTokens.get(userId)) {
            if (known.get("token").equals(body.get("token"))) {
                throw new Failure(409, "token", "This device token is already registered.");
            }
        }
        JsonObject deviceToken = copy(body, "token", "os", "enabled");
        deviceToken.addProperty("id", newId());
        mDeviceTokens.get(userId).add(deviceToken);
        return deviceToken;
    }

    synchronized void deleteDeviceToken(String userId, String id) {
        mDeviceTokens.get(userId).remove(find(mDeviceTokens.get(userId), id));
    }

    // LinkedIn

    synchronized String createLinkedInCode(String redirectUri, String clientId) {
        String code = newToken();
        mLinkedInCodes.put(code, new String[] { redirectUri, clientId });
        return code;
    }

    /** An access token for a code issued to the same redirect_uri and client_id; a code is used once. */
    synchronized String exchangeLinkedInCode(String code, String redirectUri, String clientId) {
        String[] issued = code == null ? null : mLinkedInCodes.remove(code);
        if (issued == null || !issued[0].equals(redirectUri) || !issued[1].equals(clientId)) {
            return null;
        }
        String token = newToken();
        mLinkedInTokens.put(token, "member" + newId());
        return token;
    }

    /** The member id of an access token, or null. */
    synchronized String linkedInMember(String accessToken) {
        return mLinkedInTokens.get(accessToken);
    }

    // Helpers

    /** The listing or building named by the body's content_type and object_id; 400 when none. */
    private JsonObject inventoryOf(JsonObject body) {
        JsonObject item = has(body, "content_type") && has(body, "object_id")
                ? mInventory.get(body.get("content_type").getAsString(), body.get("object_id").getAsString())
                : null;
        if (item == null) {
            throw new Failure(400, "object_id", "Unknown listing or building.");
        }
        return item;
    }

    private static JsonObject reference(JsonObject item) {
        JsonObject reference = new JsonObject();
        reference.add("content_type", item.get("content_type"));
        reference.add("object_id", item.get("id"));
        return reference;
    }

    /** The entry of the list about the same listing or building as the body. */
    private static JsonObject findItem(List<JsonObject> list, JsonObject body) {
        for (JsonObject entry : list) {
            if (entry.get("content_type").getAsString().equals(body.get("content_type").getAsString())
                    && entry.get("object_id").getAsString().equals(body.get("object_id").getAsString())) {
                return entry;
            }
        }
        return null;
    }

    /** The entry with this id; 404 when none. */
    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject entry : list) {
            if (entry.get("id").getAsString().equals(id)) {
                return entry;
            }
        }
        throw new Failure(404, null, "Not found.");
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> lists, String owner) {
        if (!lists.containsKey(owner)) {
            lists.put(owner, new ArrayList<JsonObject>());
        }
        return lists.get(owner);
    }

    private static boolean has(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private String newId() {
        return String.valueOf(mNextId++);
    }

    private String newToken() {
        return new BigInteger(160, mRandom).toString(16);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
