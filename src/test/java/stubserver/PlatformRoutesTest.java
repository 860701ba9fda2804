package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The platform stand-in answers as the SDK asks: encrypted posts with the common query and the token header. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRoutesTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void registerThenLoginChecksThePassword() throws Exception {
        String account = "{\"customerAccountParams\":{\"account\":\"player1\",\"password\":\"secret1\"}}";
        assertEquals(200, post("/login/user/register/customer", null, account, true).get("code").getAsInt());
        assertEquals(PlatformRoutes.ACCOUNT_EXISTS, post("/login/user/register/customer", null, account, true).get("code").getAsInt());
        assertEquals(PlatformRoutes.WRONG_PASSWORD, post("/login/user/login/customer", null,
                account.replace("secret1", "other"), true).get("code").getAsInt());
        JsonObject login = post("/login/user/login/customer", null, account, true);
        assertFalse(login.getAsJsonObject("data").get("userToken").getAsString().isEmpty());
    }

    @Test
    public void mobileLoginNeedsTheCodeSentToThatPhone() throws Exception {
        post("/login/verifyCode/send", null, "{\"type\":\"LOGIN\",\"mobile\":\"13800000001\"}", true);
        String code = PlatformRoutes.lastCode("13800000001");
        String wrong = code.equals("000000") ? "111111" : "000000";
        String login = "{\"mobileAccountParams\":{\"mobile\":\"13800000001\",\"code\":\"%s\"}}";
        assertEquals(PlatformRoutes.WRONG_CODE, post("/login/user/login/mobile", null,
                String.format(login, wrong), true).get("code").getAsInt());
        JsonObject data = post("/login/user/login/mobile", null, String.format(login, code), true).getAsJsonObject("data");
        assertEquals("13800000001", data.get("mobile").getAsString());
    }

    @Test
    public void payInitMakesAnUnpaidOrderUntilItIsPaid() throws Exception {
        String token = post("/login/user/login/visitor", null, "{}", true).getAsJsonObject("data").get("userToken").getAsString();
        String order = "{\"preOrderParam\":{\"money\":600,\"cpOrderId\":\"cp-1\"}}";
        assertEquals(PlatformRoutes.PAY_NOT_SIGNED_IN, post("/charge/pay/payInit", "bad", order, true).get("code").getAsInt());
        String h5Url = post("/charge/pay/payInit", token, order, true).getAsJsonObject("data").get("h5Url").getAsString();
        String orderId = h5Url.substring(h5Url.indexOf("orderId=") + 8);
        String query = "{\"orderId\":\"" + orderId + "\"}";
        assertEquals(PlatformRoutes.UNPAID, post("/charge/pay/queryResult", token, query, false).get("data").getAsInt());
        PlatformRoutes.markPaid(orderId);
        assertEquals(PlatformRoutes.PAID, post("/charge/pay/queryResult", token, query, false).get("data").getAsInt());
    }

    /** Posts as SdkApiClient does: encrypted through HttpClient.postEncrypted, or plain through postPlain. */
    private static JsonObject post(String path, String token, String json, boolean encrypted) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.platform.example" + path
                + "?v=1.28.0&r=12345678&p=com.torrevan.logic").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(encrypted ? SEForReport.DO_ENCRYPT(json) : json.getBytes(StandardCharsets.UTF_8));
        }
        byte[] answer = connection.getInputStream().readAllBytes();
        String text = encrypted ? SEForReport.DO_DECRYPT(answer) : new String(answer, StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
