package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.radioplayer.RadioPlayer;
import com.belsavel.russianlivetv.russianfmradio.screens.SplashScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app under Robolectric against stubs/tvserver, served in-process at the build's stream.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Paths the stand-in server has been asked for. */
    protected static final List<String> requested = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            URI address = URI.create(System.getProperty("stream.server"));
            Path root = Paths.get("stubs/tvserver");
            server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
            server.createContext("/", exchange -> {
                requested.add(exchange.getRequestURI().getPath());
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
                byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        requested.clear();
        // the app's process loads native-lib with its launcher screen
        Class.forName(SplashScreen.class.getName());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belsavel.russianlivetv.russianfmradio.com.squareup.picasso");
        // the singleton player outlives a test's application
        Field player = RadioPlayer.class.getDeclaredField("radioPlayer");
        player.setAccessible(true);
        player.set(null, null);
    }

    /** What SplashScreen does on a first launch, without its 5 s delay: the TV address and the stations. */
    protected static void importStations() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        Constants.BASE_URL = splash.getTVBaseUrl();
        for (RadioObject radio : new Gson().fromJson(splash.getRadioData(), RadioObject[].class)) {
            radio.save();
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The row at a position of a list, laid out as on a phone screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the newest dialog with its positive button (Yes, or the message's Close). */
    protected static void answerYes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a message box and gives its text. */
    protected static String awaitMessage() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return latestMessage();
    }

    protected static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
