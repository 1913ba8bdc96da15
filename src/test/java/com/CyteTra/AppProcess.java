package com.CyteTra;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Does what Android does when the app's process starts and Robolectric leaves out: creates the
 * manifest's content providers, highest initOrder first (Firebase's init provider, Picasso's).
 */
final class AppProcess {
    private AppProcess() {}

    @SuppressWarnings("unchecked")
    static void start() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            if (providers == null) return;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
            for (ProviderInfo info : providers)
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
        } catch (Exception e) {
            throw new IllegalStateException("app providers", e);
        }
    }
}
