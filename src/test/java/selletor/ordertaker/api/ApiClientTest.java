/*
 * Starts the StoreServer on port 18080 before the test and stops it after. It then drives the
 * login and order repositories and blocks on each LiveData until a value arrives. The token read
 * from the login answer is reused in the order calls, so the login has to finish first.
 */
package selletor.ordertaker.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selletor.ordertaker.login2.LoginRepository;
import selletor.ordertaker.model2.QueriesResponse;
import selletor.ordertaker.orders.OrderRepository;
import storebackend.StoreServer;

/** A repository's call goes through ApiClient to the server with the store key and the token. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = StoreServer.start(18080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, up to 500 rounds. If no value was posted
     * by then it returns null, and the caller's field reads then fail instead of a timeout message
     * appearing.
     */
    static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return data.getValue();
    }

    @Test
    public void storeKeyAndTokenReachTheServerAndTheAnswerArrivesOnTheMainLooper() throws Exception {
        String login = await(LoginRepository.INSTANCE.login(true, "admin@vishalstore.example", "Admin@123"));
        // The token sits under data.token in the login answer's JSON; a missing field throws here,
        // before any order call is made.
        String token = new JSONObject(login).getJSONObject("data").getString("token");

        QueriesResponse own = await(OrderRepository.instance.fetchOrders("MAY20191001", token, "", "", "1"));
        assertEquals("1", own.getSuccess());
        assertNotNull(own.getData());

        // The same valid token paired with a different store code is refused with success "0", so
        // the token alone is not enough.
        QueriesResponse otherStore = await(OrderRepository.instance.fetchOrders("APR20191000", token, "", "", "1"));
        assertEquals("0", otherStore.getSuccess());

        // A token the server never issued is refused as well, with the store code that worked
        // above.
        QueriesResponse unknownToken = await(OrderRepository.instance.fetchOrders("MAY20191001", "made-up", "", "", "1"));
        assertEquals("0", unknownToken.getSuccess());
    }
}
