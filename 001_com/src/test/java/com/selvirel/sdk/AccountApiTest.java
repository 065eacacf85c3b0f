/*
 * Tests phone login against the server rule: requestSmsCode asks for a login code and reads back
 * the code the server holds for the phone, and login sends a code with the phone login type. Each
 * call hands its requestId to server.await, which returns the matching AccountEvent. A correct
 * code must yield the member and make it the logged-in user, and a different code must be refused.
 */
package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.api.IAccountApi;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.user.model.UserModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account API: phone login with the SMS code the server sent, and a wrong code refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private static final String PHONE = "13800138000";

    @Rule
    public ApiServerRule server = new ApiServerRule();

    @After
    public void logOut() {
        // Saving a null user clears the login, so a user left from one test cannot satisfy the
        // next test's isLogin checks.
        AccountUtil.getInstance().saveUser(null);
    }

    /** Asks for a login SMS code as the login screen does and returns what the phone received. */
    private String requestSmsCode() {
        AccountEvent sent = server.await(AccountEvent.class,
                QkdApi.getAccountApi().getSmsCaptcha(PHONE, "1", "", "").requestId);
        assertEquals(0, sent.code);
        String code = server.state().getSmsCode(PHONE);
        assertNotNull(code);
        return code;
    }

    private AccountEvent login(String code) {
        return server.await(AccountEvent.class,
                QkdApi.getAccountApi().loginToServer(PHONE, code, "", IAccountApi.TYPE_PHONE).requestId);
    }

    @Test
    public void loginWithTheSmsCodeGivesTheMemberAndToken() {
        AccountEvent event = login(requestSmsCode());

        assertTrue(event.success);
        assertEquals(7, event.type);
        assertEquals(0, event.code);
        UserModel user = ((LoginResponse) event.data).getData();
        assertEquals(PHONE, user.getTelephone());
        assertTrue(AccountUtil.getInstance().isLogin(user));
    }

    @Test
    public void loginWithAWrongSmsCodeIsRefused() {
        String code = requestSmsCode();

        // Picks whichever fixed code differs from the one sent, e.g. a sent 000000 gives 000001,
        // so the login never matches by chance.
        AccountEvent event = login(code.equals("000000") ? "000001" : "000000");

        assertNotEquals(0, event.code);
        assertNull(((LoginResponse) event.data).getData());
        assertFalse(AccountUtil.getInstance().isLogin());
    }
}
