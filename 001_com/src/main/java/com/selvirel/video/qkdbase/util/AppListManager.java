/*
 * Keeps an in-memory list of installed non-system packages and answers whether any package from a
 * given list is installed. syncInstallList loads the list through QTThreadFactory and turns it
 * into JSON. In the callback it stores and reports the JSON to the server only when it is
 * non-empty and differs from the stored copy. A lock and condition link the two sides: the loader
 * signals when done, and hasAnyInstalled waits a short time for it if no list exists yet.
 */
package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvarel.framework.core.model.PackageInfoModel;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.QkdApi;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import selvirel.thread.QTThreadFactory;

public class AppListManager {

    private static final String installListKey = "key_third_app_install_list";
    private List<PackageInfoModel> installedApps;
    private Lock lock = new ReentrantLock();
    private Condition loaded = lock.newCondition();

    public static AppListManager getInstance() {
        return Holder.instance;
    }

    /**
     * Returns false when the list is still null after the wait or is empty, when the input is null
     * or empty, or on any exception, including an interrupted wait. await releases the lock while
     * waiting so the loader can take it.
     */
    public boolean hasAnyInstalled(List<String> packageList) {
        boolean hasInstalled = false;
        try {
            lock.lock();
            if (null == installedApps) {
                // Waits at most 1000 microseconds with no loop, so a spurious wakeup also ends the
                // wait.
                loaded.await(1000, TimeUnit.MICROSECONDS);
            }
            if (null != installedApps && !installedApps.isEmpty() && null != packageList && !packageList.isEmpty()) {
                for (PackageInfoModel model : installedApps) {
                    if (packageList.contains(model.getPackageName())) {
                        hasInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 出错时按未安装处理
        } finally {
            lock.unlock();
        }
        return hasInstalled;
    }

    public void syncInstallList(Context context) {
        QTThreadFactory.getInstance()
                .execute(this::buildInstalledJson,
                        message -> {
                            // If the stored list equals the new JSON, nothing is sent. If the
                            // stored list is empty and the new one is not, it is saved and
                            // reported. An empty new list is never saved, so the stored copy
                            // stays.
                            String oldList = SpUtil.getData(AppListManager.installListKey, "");
                            String newList = (String) message.obj;
                            boolean syncListFlag;
                            if (TextUtils.isEmpty(newList)) {
                                syncListFlag = false;
                            } else if (!TextUtils.isEmpty(oldList) && oldList.equals(newList)) {
                                syncListFlag = false;
                            } else {
                                SpUtil.putData(AppListManager.installListKey, newList);
                                QkdApi.getConfigApi().reportAppList(newList);
                                syncListFlag = true;
                            }
                            return syncListFlag;
                        });
    }

    private List<PackageInfoModel> loadInstalledPackages() {
        try {
            lock.lock();
            // Replaced with a fresh list while the lock is held, so a reader holding the lock
            // never sees a half-filled list.
            installedApps = new ArrayList<>();
            PackageManager pm = ContextUtil.getContext().getPackageManager();
            if (null == pm) {
                return installedApps;
            }
            List<PackageInfo> apps = new ArrayList<>();
            try {
                apps = pm.getInstalledPackages(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == apps || apps.isEmpty()) {
                return installedApps;
            }
            for (PackageInfo packageInfo : apps) {
                // Packages flagged FLAG_SYSTEM are skipped, so only user-installed apps are
                // listed.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                PackageInfoModel model = new PackageInfoModel();
                model.setFirstInstallTime(packageInfo.firstInstallTime);
                model.setLastUpdateTime(packageInfo.lastUpdateTime);
                model.setPackageName(packageInfo.packageName);
                model.setVersionCode(packageInfo.versionCode);
                model.setVersionName(packageInfo.versionName);
                installedApps.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Signalled in finally so waiters wake even when loading fails or returns early.
            loaded.signalAll();
            lock.unlock();
        }
        return installedApps;
    }

    private String buildInstalledJson() {
        installedApps = loadInstalledPackages();
        // An empty list gives an empty string, which makes the callback skip the save and the
        // report.
        return (null != installedApps && !installedApps.isEmpty()) ? JSONUtils.toJson(installedApps) : "";
    }

    private static class Holder {
        private static AppListManager instance = new AppListManager();
    }
}
