package com.selvirel.sdk.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.SpUtil;

/**
 * Holds the logged-in member. The member is kept in SharedPreferences as JSON (key
 * {@value #KEY_USER_MODEL}) and cached in memory; with nobody stored an empty member is given, so
 * callers can read it without null checks. Logged in means the member has an id and a token.
 */
public class AccountUtil {

    public static final String KEY_USER_MODEL = "key_user_model";

    private static final AccountUtil INSTANCE = new AccountUtil();

    private final Gson gson = new Gson();

    private UserModel user;

    private AccountUtil() {
    }

    public static AccountUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The stored member, or an empty one when nobody is stored; never null.
     */
    public synchronized UserModel getUser() {
        if (user == null) {
            String json = SpUtil.getData(KEY_USER_MODEL, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    user = gson.fromJson(json, UserModel.class);
                } catch (RuntimeException e) {
                    user = null;
                }
            }
            if (user == null) {
                user = new UserModel();
            }
        }
        return user;
    }

    /**
     * Stores the member (memory and preferences); null forgets the stored member (logout).
     */
    public synchronized void saveUser(UserModel userModel) {
        user = userModel;
        if (userModel == null) {
            SpUtil.remove(KEY_USER_MODEL);
        } else {
            SpUtil.putData(KEY_USER_MODEL, gson.toJson(userModel));
        }
    }

    /**
     * True when the stored member is logged in.
     */
    public boolean isLogin() {
        return isLogin(getUser());
    }

    /**
     * True when the given member has an id and a session token.
     */
    public boolean isLogin(UserModel userModel) {
        return userModel != null && !TextUtils.isEmpty(userModel.getMemberId())
                && !TextUtils.isEmpty(userModel.getToken());
    }

    /**
     * Id of the stored member, empty when none.
     */
    public String getMemberId() {
        String memberId = getUser().getMemberId();
        return memberId == null ? "" : memberId;
    }

    /**
     * Session token of the stored member, empty when none.
     */
    public String getToken() {
        String token = getUser().getToken();
        return token == null ? "" : token;
    }
}
