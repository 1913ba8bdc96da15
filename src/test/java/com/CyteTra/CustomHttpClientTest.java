package com.CyteTra;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import standin.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class CustomHttpClientTest extends PortalTest {

    private static JSONObject balance(String url, String user, String pwd) throws Exception {
        String res = CustomHttpClient.executeHttpGet(url.replaceAll("<usnm>", user).replaceAll("<pass>", pwd));
        // The code wraps the reply as "[" + res + "]": it must be one bare object.
        return new JSONArray("[" + res + "]").getJSONObject(0);
    }

    /** The login URL reaches the stand-in by the hosts and trust store settings alone, over http and https. */
    private static final String[] URLS = {AppUtils.LOGIN_URL,
            AppUtils.LOGIN_URL.replace("https://portal.example", "http://rechargeportal.example")};

    /** The plain http requests here are the tests' own, not the app's. */
    @After
    public void forgetOwnHttpRequests() {
        PortalServer.cleartext.clear();
    }

    @Test
    public void loginUrlAnswersKnownUserOverHttpAndHttps() throws Exception {
        for (String url : URLS) {
            JSONObject o = balance(url, AGENT, AGENT_PWD);
            assertEquals("SUCCESS", o.getString("Message"));
            assertEquals("Agent", o.getString("Type"));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        for (String url : URLS) {
            JSONObject o = balance(url, AGENT, "wrong");
            assertNotEquals("SUCCESS", o.getString("Message"));
            assertEquals("", o.getString("Type"));
        }
    }
}
