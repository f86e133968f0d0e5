/*
 * Opens web pages and PDF links in a Chrome custom tab whose toolbars use the app's white
 * background colour. Both public methods build the intent through getCustomTabsIntentBuilder and
 * then launch it; the Context they are given must be an Activity, because it is cast before
 * launchUrl.
 */
package com.dalvivik.proconnect.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.content.ContextCompat;

import com.dalvivik.proconnect.R;

public class ChromeCustomTabsUtils {

    private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";

    public static void openPdf(Context context, Uri url) {
        CustomTabsIntent customTabsIntent = getCustomTabsIntentBuilder(context).build();

        customTabsIntent.intent.setAction(Intent.ACTION_VIEW);
        // The read grant lets the browser open a content Uri that belongs to the app.
        customTabsIntent.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        customTabsIntent.launchUrl((Activity) context, url);
    }

    public static void openURL(Context context, String url) {
        // Uri.parse does no validation, so a malformed string reaches the browser unchanged.
        getCustomTabsIntentBuilder(context).build().launchUrl((Activity) context, Uri.parse(url));
    }

    /**
     * Each call binds the custom tabs service again and warms up the browser once connected; the
     * connection is unbound after the warm-up.
     */
    private static CustomTabsIntent.Builder getCustomTabsIntentBuilder(Context context) {
        // The bind is asynchronous, so the tab may launch before warm-up happens; if the bind
        // fails, the builder is still returned and the launch goes ahead.
        CustomTabsClient.bindCustomTabsService(context, CUSTOM_TAB_PACKAGE_NAME, new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client) {
                client.warmup(0L);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(@Nullable ComponentName name) {
            }
        });

        CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
        customTabsIntentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.backgroundWhite));
        customTabsIntentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.backgroundWhite));
        customTabsIntentBuilder.setShowTitle(true);
        return customTabsIntentBuilder;
    }
}
