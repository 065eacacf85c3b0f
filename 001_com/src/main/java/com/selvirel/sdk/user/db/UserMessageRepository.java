package com.selvirel.sdk.user.db;

import android.text.TextUtils;

import com.selvirel.sdk.db.AppDatabase;
import com.selvirel.sdk.user.model.db.UserMessageEntity;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's message list kept for the H5 message page, in the user database of whoever is
 * logged in (AppDatabase). When the database cannot be opened, writes are skipped and reads give an
 * empty list.
 */
public class UserMessageRepository {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Deletes the messages whose expire_days have passed since they were published (or created,
     * when no publish time is stored). Messages without expire_days or without a readable time
     * stay.
     */
    public void clearUseLessUserMessages() {
        UserMessgeDao dao = dao();
        if (dao == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<UserMessageEntity> expired = new ArrayList<>();
        for (UserMessageEntity message : dao.getAllUserMessages()) {
            if (message.getExpireDays() == null) {
                continue;
            }
            String time = TextUtils.isEmpty(message.getPublishTime()) ? message.getCreateTime() : message.getPublishTime();
            long start = DateAndTimeUtils.getInstance().parseTime(time);
            if (start > 0 && start + message.getExpireDays() * DAY_MILLIS < now) {
                expired.add(message);
            }
        }
        if (!expired.isEmpty()) {
            dao.deleteUserMessages(expired);
        }
    }

    public List<UserMessageEntity> getAllUserMessagesInToList() {
        UserMessgeDao dao = dao();
        return dao == null ? new ArrayList<UserMessageEntity>() : dao.getAllUserMessages();
    }

    /**
     * Saves the messages; one replaces the stored message with the same id. Messages without an id
     * cannot be stored and are left out.
     */
    public void saveUserMessages(List<UserMessageEntity> messages) {
        UserMessgeDao dao = dao();
        if (dao == null || ListUtils.isEmpty(messages)) {
            return;
        }
        List<UserMessageEntity> withId = new ArrayList<>();
        for (UserMessageEntity message : messages) {
            if (message != null && !TextUtils.isEmpty(message.getId())) {
                withId.add(message);
            }
        }
        dao.insertUserMessages(withId);
    }

    private static UserMessgeDao dao() {
        AppDatabase database = AppDatabase.getInstance(ContextUtil.getContext());
        return database == null ? null : database.userMessgeDao();
    }
}
