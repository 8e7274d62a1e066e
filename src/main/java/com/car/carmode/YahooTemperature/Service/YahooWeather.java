/*
 * Builds a YQL query from a latitude and longitude, fetches the JSON reply over HTTP on a new
 * thread, parses it into a Channel, and hands either that Channel or the thrown exception to the
 * callback through a Handler on the main looper.
 */
package com.car.carmode.YahooTemperature.Service;

import android.os.Handler;
import android.os.Looper;

import com.car.carmode.YahooTemperature.Data.Channel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Asks Yahoo's weather service (its public YQL endpoint) for the weather at a place, off the main
 * thread, and answers on the main thread. The endpoint is read from the system property
 * yahoo.weather.endpoint, so that a run can point it at another server.
 */
public class YahooWeather {

    public static final String ENDPOINT_PROPERTY = "yahoo.weather.endpoint";
    private static final String DEFAULT_ENDPOINT = "https://query.yahooapis.com/v1/public/yql";

    private YahooWeatherCallback mCallback;
    /**
     * Bound to the main looper whichever thread creates this object, so both the success and the
     * failure callback run on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public YahooWeather(YahooWeatherCallback callback) {
        mCallback = callback;
    }

    public void refreshWeather(final double latitude, final double longitude) {
        // Each call starts a new thread, and two calls' replies reach the callback in whichever
        // order their requests finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Channel channel = requestChannel(latitude, longitude);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.weatherServiceSuccess(channel);
                        }
                    });
                } catch (final Exception exception) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.weatherServiceFailure(exception);
                        }
                    });
                }
            }
        }).start();
    }

    private Channel requestChannel(double latitude, double longitude) throws Exception {
        // Locale.US keeps the decimal separator a dot, and %f prints six decimals, so a latitude
        // of 48.15 becomes 48.150000 in the query text.
        String yql = String.format(Locale.US, "select * from weather.forecast where woeid in "
                + "(select woeid from geo.places(1) where text=\"(%f,%f)\")", latitude, longitude);
        // The property, when set, replaces the whole endpoint; the encoded query and the JSON
        // format parameter are appended after it.
        URL url = new URL(System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT)
                + "?q=" + URLEncoder.encode(yql, "UTF-8") + "&format=json");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is appended
            // to the body in order.
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            // getJSONObject throws JSONException when "query" is absent, which refreshWeather
            // reports as a failure.
            JSONObject query = new JSONObject(body.toString("UTF-8")).getJSONObject("query");
            // optInt also gives 0 when "count" is missing, so a reply without a count is treated
            // as no results.
            if (query.optInt("count") == 0) {
                throw new Exception("No weather information found for " + latitude + ", " + longitude);
            }
            Channel channel = new Channel();
            channel.populate(query.getJSONObject("results").getJSONObject("channel"));
            return channel;
        } finally {
            // Runs after both a parsed result and any exception, so the connection is released on
            // every path.
            connection.disconnect();
        }
    }
}
