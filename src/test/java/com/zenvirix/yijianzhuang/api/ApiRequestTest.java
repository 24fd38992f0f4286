/*
 * Checks the app's request calls against StubServer, which is started before each test and stopped
 * after it. A phone registered with the SMS code from getVerifyCode logs in to the same user id,
 * and that user's info carries the phone as login_name. A wrong password gets code 102 and the
 * server's message. With the server stopped, a request reports code -1.
 */
package com.zenvirix.yijianzhuang.api;

import static org.junit.Assert.assertEquals;

import com.zenvirix.yijianzhuang.stub.AccountActions;
import com.zenvirix.yijianzhuang.stub.StubServer;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private static final String PHONE = "13912345678";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void registeredUserLogsInWithItsPasswordOnly() throws Exception {
        // Code 100 marks success in every response checked here. The verify code must be asked for
        // before register, because smsCode reads the code the server issued for this phone and
        // type "1".
        assertEquals(100, ResultCodeParser.getResponseCode(ApiRequest.getVerifyCode(PHONE, "1")));
        String register = ApiRequest.register(PHONE, AccountActions.smsCode(PHONE, "1"), "secret1", "client");
        assertEquals(100, ResultCodeParser.getResponseCode(register));
        String userId = ResultCodeParser.getJsonValue(register, "result", "user_id");

        String login = ApiRequest.login(PHONE, "secret1", "client");
        assertEquals(100, ResultCodeParser.getResponseCode(login));
        assertEquals(userId, ResultCodeParser.getJsonValue(login, "result", "user_id"));
        assertEquals(PHONE, ResultCodeParser.getJsonValue(UserApiUrls.getUserInfo(userId), "result", "login_name"));

        String wrong = ApiRequest.login(PHONE, "secret2", "client");
        assertEquals(102, ResultCodeParser.getResponseCode(wrong));
        assertEquals("账号或密码错误", ResponseUtils.getResponseMessage(wrong));
    }

    @Test
    public void stoppedServerIsANetworkFailure() {
        StubServer.stop();
        // The test expects -1 when the request cannot reach the server at all.
        assertEquals(-1, ResultCodeParser.getResponseCode(UserApiUrls.getUserInfo("1")));
    }
}
