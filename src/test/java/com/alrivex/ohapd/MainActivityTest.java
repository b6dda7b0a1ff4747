/*
 * Launches the activity under Robolectric, then checks the web view's start URL, the page the
 * local server returns for the root path, and the content URI issued for a picture file.
 */
package com.alrivex.ohapd;

import static org.junit.Assert.*;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import androidx.core.content.FileProvider;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchServesThePageAndSharesPictures() throws Exception {
        // Gives the shadow WebView a current package, so setup code that queries it gets one.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo() {{ packageName = "webview"; versionName = "120"; }});
        var activity = Robolectric.setupActivity(MainActivity.class);
        var bridge = activity.getBridge();
        assertEquals("https://localhost", bridge.getWebView().getUrl());
        var request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebResourceRequest.class },
            (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse("https://localhost/") : Map.of());
        var page = new String(bridge.getLocalServer().shouldInterceptRequest((WebResourceRequest) request).getData().readAllBytes());
        // (?s) lets .* cross newlines, so the page must open with head, a script, then the
        // app-named title.
        assertTrue(page.matches("(?s)<head>\\s<script.*</script>\\s<title>" + activity.getString(R.string.app_name) + "<.*"));
        var photo = new File(activity.getExternalFilesDir("Pictures"), "a");
        var uri = FileProvider.getUriForFile(activity, "com.alrivex.ohapd.fileprovider", photo);
        assertEquals("content://com.alrivex.ohapd.fileprovider/pictures/a", uri.toString());
    }
}
