/*
 * Robolectric tests of the dashboard's temperature tile against a local HTTP server that stands in
 * for the weather endpoint. Before each test, the server starts on a free loopback port and a
 * system property points YahooWeather at it. Only then is a fresh dashboard built. Tests call fix,
 * send connectivity broadcasts, then poll the thermometer text. The server counts requests and
 * replies with whatever JSON `answer` holds at that moment, so a test can change the reply
 * mid-run.
 */
package com.car.carmode;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.carmode.UI.Main.MainActivity;
import com.car.carmode.YahooTemperature.Service.YahooWeather;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TemperatureTest extends DashboardTestCase {
    private HttpServer weatherService;
    /**
     * Tests assert exact counts: one after the first fix, two after thirty minutes.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the server's handler thread reads it while a test thread replaces it.
     */
    private volatile String answer = "{\"query\":{\"count\":1,\"results\":{\"channel\":{\"item\":{\"condition\":{\"temp\":\"68\"}}}}}}";
    private ActivityController<MainActivity> dashboard;
    private TextView temperature;

    @Before
    public void startWeatherService() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the endpoint property
        // is built.
        weatherService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        weatherService.createContext("/", exchange -> {
            // If the coordinates are missing, this throws on the server thread before counting or
            // answering. The test then fails by timing out, not through this assertion.
            assertTrue(exchange.getRequestURI().getQuery().contains("(48.150000,17.110000)"));
            requests.incrementAndGet();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        weatherService.start();
        // Must be set before dashboard() so the activity builds its requests against this server.
        System.setProperty(YahooWeather.ENDPOINT_PROPERTY, "http://127.0.0.1:" + weatherService.getAddress().getPort() + "/yql");
        dashboard = dashboard();
        temperature = dashboard.get().findViewById(R.id.thermometer_textView);
    }

    @After
    public void stopWeatherService() {
        // Cleared so later tests start without this property.
        System.clearProperty(YahooWeather.ENDPOINT_PROPERTY);
        weatherService.stop(0);
    }

    /** What the phone sends once the dashboard has resumed, and on each change. */
    private void connectivityChanged(boolean online) {
        // A null active network is how the shadow reports being offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private void awaitTemperature(String expected) throws InterruptedException {
        // The request completes on another thread, so this polls for up to five seconds, running
        // idle() between sleeps.
        for (long deadline = System.currentTimeMillis() + 5000;
             !temperature.getText().toString().equals(expected) && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expected, temperature.getText().toString());
    }

    private int unitShown() {
        // Reads the resource id that the unit drawable came from, for comparison with R.drawable.f
        // or R.drawable.c.
        return shadowOf(((ImageView) dashboard.get().findViewById(R.id.thermometerUnit_imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void temperatureShowsInFahrenheitAndRefreshesEveryHalfHour() throws Exception {
        fix(10);
        connectivityChanged(true);
        awaitTemperature("68");
        assertEquals(R.drawable.f, unitShown());
        assertEquals(1, requests.get());

        answer = answer.replace("68", "70");
        // Advancing the main looper thirty minutes triggers the next refresh, which now receives
        // 70.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        awaitTemperature("70");
        assertEquals(2, requests.get());
    }

    @Test
    public void requestWaitsForFirstFix() throws Exception {
        connectivityChanged(true);
        // Connectivity alone must not trigger a request while no fix has been given.
        assertEquals(0, requests.get());
        fix(10);
        awaitTemperature("68");
    }

    @Test
    public void offlineShowsNoInternetIconUntilConnectivityComesBack() throws Exception {
        View noInternet = dashboard.get().findViewById(R.id.noInternetConnection_imageView);
        fix(10);
        connectivityChanged(false);
        assertShown(true, noInternet);
        assertShown(false, temperature);

        connectivityChanged(true);
        awaitTemperature("68");
        assertShown(false, noInternet);
    }

    @Test
    public void failedRequestShowsDash() throws Exception {
        // A count of 0 with null results makes the tile show " - ".
        answer = "{\"query\":{\"count\":0,\"results\":null}}";
        fix(10);
        connectivityChanged(true);
        awaitTemperature(" - ");
    }

    @Test
    public void temperatureTileSwitchesToCelsiusKeptAcrossRestarts() throws Exception {
        fix(10);
        connectivityChanged(true);
        awaitTemperature("68");
        dashboard.get().findViewById(R.id.temperatureContainer).performClick();
        // Checked right after the click with no polling: 68°F gives (68 − 32) × 5 / 9 = 20.
        assertEquals("20", temperature.getText().toString());
        assertEquals(R.drawable.c, unitShown());

        // The dashboard is destroyed and rebuilt to check that the Celsius choice persists across
        // restarts.
        dashboard.pause().stop().destroy();
        dashboard = dashboard();
        temperature = dashboard.get().findViewById(R.id.thermometer_textView);
        fix(10);
        connectivityChanged(true);
        awaitTemperature("20");
    }
}
