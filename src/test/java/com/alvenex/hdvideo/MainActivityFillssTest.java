package com.alvenex.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivityFillss as a user drives it. The player config comes from an HTTPS server on
 * this machine's port 443 (root only), which src/test/hosts names player.vimeo.com. Conscrypt is off: as a
 * security provider it breaks the JDK's own TLS, which the app's HttpsURLConnection uses here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityFillssTest {

    private static final String CAPTURED = "Link captured please press download button to download file.";
    private static final String CHOOSE_FIRST = "Please choose Video first.";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** The configs of video ids 1 to 3, which give no rendition: no request, no files, none listed. */
    private static final String[] NO_RENDITION = {
            "{}", "{\"request\":{}}", "{\"request\":{\"files\":{\"progressive\":[]}}}"};

    private static SSLContext tls;
    private HttpsServer server;
    private MainActivityFillss activity;

    /** A TLS context whose own certificate, for player.vimeo.com, is the one it trusts. */
    private static SSLContext playerTls() throws Exception {
        File store = File.createTempFile("player", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "player", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=player.vimeo.com", "-ext", "SAN=dns:player.vimeo.com",
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(store);
        keys.load(in, PASSWORD);
        in.close();
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Starts the app as Android does: the launcher activity that the manifest names. */
    @Before
    public void startActivity() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alvenex.hdvideo");
        activity = (MainActivityFillss) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    @After
    public void stopConfigServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void startConfigServer() throws Exception {
        if (tls == null) {
            tls = playerTls();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/video/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // /video/<id>/config: two progressive renditions of that id; id 0 has no video,
                // and ids 1 to 3 have the configs in NO_RENDITION.
                String id = exchange.getRequestURI().getPath().split("/")[2];
                byte[] body = (id.matches("[1-3]") ? NO_RENDITION[Integer.parseInt(id) - 1]
                        : "{\"request\":{\"files\":{\"progressive\":["
                        + "{\"url\":\"https://vod.test/" + id + "/720.mp4?t=1\",\"width\":1280,\"height\":720},"
                        + "{\"url\":\"https://vod.test/" + id + "/360.mp4?t=1\",\"width\":640,\"height\":360}"
                        + "]}}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(id.equals("0") ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The README's start command: the launcher activity opens on the "example" search. */
    @Test
    public void start() {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        System.out.println("Started " + activity.getClass().getSimpleName() + ": tabs "
                + tabs.getTabAt(0).getText() + ", " + tabs.getTabAt(1).getText()
                + "; Search tab loads " + lastLoadedUrl());
        assertEquals("Search", tabs.getTabAt(0).getText());
        assertEquals("Download", tabs.getTabAt(1).getText());
        assertEquals("https://vimeo.com/search/page:1/sort:relevance?q=example", lastLoadedUrl());
    }

    /** The typed query reaches the rebuilt Search tab once, and a tapped link loads once. */
    @Test
    public void searchLoadsTheTypedQueryOnce() {
        ((EditText) activity.findViewById(R.id.query_search)).setText("cats");
        activity.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://vimeo.com/search/page:1/sort:relevance?q=cats", lastLoadedUrl());
        assertFalse(activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).contains("query_req"));

        // The client loads the link itself, so it must tell the web view not to load it again.
        WebView web = (WebView) activity.findViewById(R.id.WebVideoView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://vimeo.com/111"));
        assertEquals("https://vimeo.com/111", lastLoadedUrl());
    }

    /** A captured video page binds the download button, No closes, Yes enqueues. */
    @Test
    public void capturedVideoDownloadsEntryZero() throws Exception {
        openVideoPage("76979871");

        activity.findViewById(R.id.btn_download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download video", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to download this video?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btn_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertDownload("76979871");
    }

    /** Another video page opened later is captured again. */
    @Test
    public void laterVideoPageIsCapturedAgain() throws Exception {
        openVideoPage("111");
        openVideoPage("222");

        activity.findViewById(R.id.btn_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertDownload("222");
    }

    /** A later page whose config gives no rendition shows no capture and keeps no stale link. */
    @Test
    public void laterPageWithoutARenditionKeepsNoStaleLink() throws Exception {
        for (int id = 1; id <= NO_RENDITION.length; id++) {
            openVideoPage("111");
            loadVideoPage(String.valueOf(id));
            assertNull(ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.btn_download).performClick();
            assertEquals(CHOOSE_FIRST, ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** With nothing captured, and after Search is selected again, the button prompts. */
    @Test
    public void downloadButtonPromptsWithoutACapture() throws Exception {
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals(CHOOSE_FIRST, ShadowToast.getTextOfLatestToast());

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        openVideoPage("76979871");
        tabs.getTabAt(0).select();
        activity.findViewById(R.id.btn_download).performClick();

        assertEquals(CHOOSE_FIRST, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The config request of a capture gives null, not the error page, when it fails. */
    @Test
    public void failedRequestGivesNull() throws Exception {
        startConfigServer();
        assertNull(new TaskLoadData().makeServiceCall("https://player.vimeo.com/video/0/config", 1));
    }

    private String lastLoadedUrl() {
        return shadowOf((WebView) activity.findViewById(R.id.WebVideoView)).getLastLoadedUrl();
    }

    private void openVideoPage(String id) throws Exception {
        loadVideoPage(id);
        assertEquals(CAPTURED, ShadowToast.getTextOfLatestToast());
    }

    /** Plays the browser: the page opens, loads a resource, and the capture's task finishes. */
    private void loadVideoPage(String id) throws Exception {
        if (server == null) {
            startConfigServer();
        }
        ShadowToast.reset();
        WebView web = (WebView) activity.findViewById(R.id.WebVideoView);
        web.loadUrl("https://vimeo.com/" + id);
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://f.vimeocdn.com/p/player.js");
        // AsyncTask runs its tasks in turn, so this one runs once the capture's task is done.
        final CountDownLatch captureDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                captureDone.countDown();
            }
        });
        assertTrue(captureDone.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Yes was pressed: one request, from entry 0 of that id's config to DownloadAll/<id>.mp4. */
    private void assertDownload(String id) {
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://vod.test/" + id + "/720.mp4?t=1", shadowOf(request).getUri().toString());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DownloadAll/" + id + ".mp4"),
                new File(shadowOf(request).getDestination().getPath()));
        assertTrue(ShadowToast.showedToast("Downloading video! Please wait for a moment!"));
    }
}
