/*
 * Calls the app's own LovelyService and AccountManager, taken from the application graph, against
 * the backend server that TestDevice.boot starts. Blocking rx calls run inline, while
 * Callback-style calls answer later, so settleUntil pumps TestDevice.settle until a one-element
 * holder array is filled. Failed calls surface as RetrofitError, and assertStatus checks its HTTP
 * status.
 */
package com.welbetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.model.LovelyCluster;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyFilters;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.data.api.model.LovelySession;
import com.welbetix.android.data.api.model.LovelyUser;
import com.welbetix.android.util.AccountManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The app's own LovelyService, as ApiModule builds it, against the running backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    private LovelyService mService;
    private AccountManager mAccountManager;

    @Before
    public void setUp() throws Exception {
        TestDevice.boot();
        // The object that TestDevice.appGraph returns holds the app's injected service and account
        // manager in its fields, so the tests use the same instances the app does.
        GcmIntentService graph = TestDevice.appGraph();
        mService = graph.mLovelyService;
        mAccountManager = graph.mAccountManager;
    }

    @Test
    public void anonymousSessionThenSignUpLogInAndFavorite() {
        // boot has already set up an anonymous session, so the account is authenticated but not
        // logged in.
        assertTrue(mAccountManager.isAuthenticated());
        assertTrue(!mAccountManager.isLoggedIn());

        String email = "sam" + System.nanoTime() + "@mail.example";
        LovelyUser user = mService.createUser(signUp(email, "secret1")).toBlocking().single();
        // The name comes from the fixed first_name that signUp puts in every body.
        assertEquals("Sam", user.getFirstName());
        LovelySession session = mService.login(credentials(email, "secret1")).toBlocking().single();
        assertNotNull(session.getUserId());
        // Storing the new session in the AccountManager makes the following calls run as this
        // user.
        mAccountManager.login(session.getUserId(), session.getToken());
        assertEquals(email, mService.getUserSync(session.getUserId()).getEmail());

        LovelyInventory listing = mService.getListing("101");
        HashMap<String, Object> favorite = new HashMap<>();
        favorite.put("object_id", listing.getId());
        favorite.put("content_type", listing.getContentType().strName());
        // A one-element array lets the anonymous callback hand its result back; it stays null
        // until the callback runs.
        final LovelyFavorite[] created = {null};
        mService.createFavorite(session.getUserId(), favorite, new Callback<LovelyFavorite>() {
            @Override public void success(LovelyFavorite f, Response response) {
                created[0] = f;
            }

            @Override public void failure(RetrofitError error) {
                fail(error.toString());
            }
        });
        settleUntil(created);

        LovelyResultPage<LovelyFavorite> page = mService.getFavorites(session.getUserId(), 1).toBlocking().single();
        // The user is new, so page 1 holds just the favorite made above and has no next page.
        assertEquals(1, page.getResults().size());
        assertEquals(created[0].getId(), page.getResults().get(0).getId());
        assertEquals(listing.getId(), page.getResults().get(0).getInventory().getId());
        assertNull(page.getNext());
    }

    @Test
    public void tileSearchLeavesOutWhatTheFiltersExclude() {
        // An empty filter map gives the unfiltered total, summed over the clusters' inventory
        // counts; the filters from LovelyFilters.toHashMap must leave some listings out.
        int all = count(search(new HashMap<String, Object>()));
        LovelyFilters filters = new LovelyFilters(-1, 2500, Arrays.asList(1, 2), false, false, null, false);
        int filtered = count(search(filters.toHashMap()));

        assertEquals(19, all);
        assertEquals(9, filtered);
    }

    @Test
    public void takenEmailAndWrongPasswordAreRefused() {
        String email = "kim" + System.nanoTime() + "@mail.example";
        mService.createUser(signUp(email, "secret1")).toBlocking().single();

        // Signing up the same email again gives 409, and a wrong password gives 400. After the
        // session is replaced with a token the backend doesn't know, fetching a user gives 401.
        assertStatus(409, mService.createUser(signUp(email, "other12")));
        assertStatus(400, mService.login(credentials(email, "wrong-pass")));
        mAccountManager.newSession("not-a-token");
        assertStatus(401, mService.getUser("1"));
    }

    private List<LovelyCluster> search(Map<String, Object> filters) {
        final Object[] result = {null};
        mService.search(83, 185, 9, 99, filters, new Callback<List<LovelyCluster>>() {
            @Override public void success(List<LovelyCluster> clusters, Response response) {
                result[0] = clusters;
            }

            @Override public void failure(RetrofitError error) {
                fail(error.toString());
            }
        });
        settleUntil(result);
        @SuppressWarnings("unchecked") List<LovelyCluster> clusters = (List<LovelyCluster>) result[0];
        return clusters;
    }

    private static int count(List<LovelyCluster> clusters) {
        int count = 0;
        for (LovelyCluster cluster : clusters) {
            count += cluster.getInventoryCount();
        }
        return count;
    }

    private static void settleUntil(Object[] result) {
        try {
            // Runs at most 50 settle rounds, stopping as soon as the callback has filled the
            // holder; the final assertNotNull turns a call that never answers into a failure
            // rather than a hang.
            for (int i = 0; i < 50 && result[0] == null; i++) {
                TestDevice.settle();
            }
        } catch (InterruptedException e) {
            // InterruptedException from settle is rethrown unchecked, so callers needn't declare
            // it.
            throw new AssertionError(e);
        }
        assertNotNull(result[0]);
    }

    private static void assertStatus(int status, rx.Observable<?> call) {
        try {
            call.toBlocking().single();
            // fail throws AssertionError, which the RetrofitError catch doesn't take, so a call
            // that succeeds fails the test.
            fail("expected HTTP " + status);
        } catch (RetrofitError e) {
            assertEquals(status, e.getResponse().getStatus());
        }
    }

    private static HashMap<String, Object> signUp(String email, String password) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("email", email);
        body.put("first_name", "Sam");
        body.put("last_name", "Lee");
        body.put("password", password);
        return body;
    }

    private static HashMap<String, Object> credentials(String email, String password) {
        HashMap<String, Object> body = new HashMap<>();
        // Log-in takes the email under the username key.
        body.put("username", email);
        body.put("password", password);
        return body;
    }
}
