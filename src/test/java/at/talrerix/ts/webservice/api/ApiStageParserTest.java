/*
 * Checks the parsing of stage JSON from a reader, the rejection of a stage without a URL, the
 * cookie manager's fallback when no cookie store is configured, and the HTTP client's failure on
 * an unreachable port. Parsing must keep the array order and map the basic-auth fields.
 */
package at.talrerix.ts.webservice.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.core.TsCookieManager;
import at.talrerix.ts.api.core.internal.webservice.retrofit.TsApiHttpClientBuilder;
import com.squareup.okhttp.Request;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stage list (assets/api/stages/*.json) that points the app at its backend, and the HTTP client that calls it. */
@RunWith(RobolectricTestRunner.class) // the HTTP client runs on Android's platform classes
public class ApiStageParserTest {

    /**
     * The template takes three format arguments in turn: stage name, URL, and the unquoted
     * basic-auth boolean.
     */
    private static final String STAGE = "{\"stagename\":\"%s\",\"version\":\"v1\",\"description\":\"d\",\"url\":\"%s\","
            + "\"basicauthenabled\":%s,\"basicauth\":\"secret\",\"basicauthUser\":\"user\"}";

    @Test
    public void readsEveryStageInOrder() {
        // Two stages are built, the second with basic auth enabled, so the order and the auth
        // fields can be checked.
        String json = "[" + String.format(STAGE, "local", "http://127.0.0.1:8089/", "false") + ","
                + String.format(STAGE, "other", "http://127.0.0.1:9000/", "true") + "]";
        List<ApiStage> stages = ApiStageParser.parseStages(new StringReader(json));
        assertEquals(2, stages.size());
        assertEquals("local", stages.get(0).getStagename());
        assertEquals("http://127.0.0.1:8089/", stages.get(0).getUrl());
        assertEquals("user", stages.get(1).getBasicauthUser());
        assertTrue(stages.get(1).isBasicAuthEnabled());
    }

    @Test(expected = NullPointerException.class)
    public void stageWithoutUrlIsRejected() {
        // A stage whose JSON has no url key must make parsing throw NullPointerException.
        ApiStageParser.parseStages(new StringReader("[{\"stagename\":\"x\",\"version\":\"v\",\"description\":\"d\"}]"));
    }

    @Test
    public void withoutACookieStoreCookiesAreKeptInMemory() {
        // With the default store cleared, init must still give the manager a non-null cookie
        // store.
        Configuration.setDefaultCookieStore(null);
        TsCookieManager.getInstance().init();
        assertNotNull(TsCookieManager.getInstance().getManager().getCookieStore());
    }

    /** A server that cannot be reached on any attempt: the call fails with that cause, not a bare "Canceled". */
    @Test(expected = ConnectException.class)
    public void anUnreachableServerFailsWithItsCause() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves no listener there, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        new TsApiHttpClientBuilder().getClient().newCall(new Request.Builder().url("http://127.0.0.1:" + closed.getLocalPort() + "/").build()).execute();
    }
}
