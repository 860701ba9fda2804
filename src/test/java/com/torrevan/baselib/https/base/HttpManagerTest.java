/*
 * A Robolectric test sends one encrypted POST through HttpManager to a stub route, and the answer
 * must come back as a typed bean. The route decrypts the body with SEForReport, answers with a
 * greeting or code 4001, and encrypts the reply. post() builds the request, gives HttpManager a
 * raw GsonCallback, then idles the main looper until one more answer arrives. Successes add the
 * greeting and failures add the code to answers, in call order.
 */
package com.torrevan.baselib.https.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * Gson fills greeting from the JSON key of the same name in data.
     */
    public static class Greeting {
        String greeting;
    }

    /**
     * Greetings from onFinish and failure codes from onFailure, in arrival order; the asserts read
     * them by index.
     */
    private final List<Object> answers = new ArrayList<>();

    /** Posts {"name"} as the SDK does; the route answers a greeting, or code 4001 without a name. */
    private void post(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Request request = new Request.Builder()
                .setUrl("https://api.platform.example/baselib/greet?v=1")
                .setContext(context)
                .setParams(new JSONObject().put("name", name).toString())
                .setRequestType(Request.RequestType.POST)
                .setNotShowLoading(true)
                .builder();
        // A raw callback whose handler takes the typed bean, as LoginApi writes them.
        HttpManager.request(context, request, new GsonCallback() {
            @Override
            public void onFinish(Object o) {
                handleFinish((ResultBean) o);
            }

            @Override
            public void onFailure(Object o) {
                answers.add(((ResultBean) o).getCode());
            }

            // greeting can be read only if getData returns a Greeting here, not a generic map, so
            // the typed answer comes from this parameter type.
            public void handleFinish(ResultBean<Greeting> result) {
                answers.add(result.getData().greeting);
            }
        });
        int before = answers.size();
        // Waits up to 200 rounds of 25 ms, about 5 s, for one more answer. It does not fail on
        // timeout, so a missing answer shows up later as a failed index assert.
        for (int i = 0; i < 200 && answers.size() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void encryptedRequestReachesServerAndTypedAnswerComesBack() throws Exception {
        StubServer server = StubServer.start();
        server.route("api.platform.example", "/baselib/greet", call -> {
            // An empty or missing name becomes "", which takes the 4001 branch.
            String name = new JSONObject(SEForReport.DO_DECRYPT(call.body)).optString("name");
            String answer = name.isEmpty() ? "{\"code\":4001,\"msg\":\"name missing\"}"
                    : "{\"code\":200,\"msg\":\"ok\",\"data\":{\"greeting\":\"hello " + name + "\"}}";
            return new StubServer.Response(200, "application/json", SEForReport.DO_ENCRYPT(answer));
        });

        // Run one after the other, so answers[0] belongs to "ada" and answers[1] to the empty
        // name.
        post("ada");
        post("");

        // The body the server saw is ciphertext, so the plain key "name" must not appear in it.
        assertFalse(server.lastCall("/baselib/greet").text().contains("name"));
        assertEquals("hello ada", answers.get(0));
        assertEquals(4001, answers.get(1));
    }
}
