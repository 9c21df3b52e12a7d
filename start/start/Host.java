package start;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.IOException;

import scoreserver.ScoreServer;

/**
 * What the phone and its host do before the app runs, for the start command and the tests:
 * Robolectric runs no manifest providers, so Firebase is initialised here, and the score-server
 * stand-in is started on loopback with the app's server setting pointing at it. The VM is
 * named as on the phone, so that Retrofit delivers its callbacks on the main thread there too.
 */
public class Host {
    private static ScoreServer server;

    public static ScoreServer start(Context context) throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        // initializeApp throws if the default app already exists, so it runs once per process.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        // One server per JVM, shared by the start command and every test.
        if (server == null) {
            server = ScoreServer.start(0);
        } else if (server.isStopped()) {
            // The app keeps the address it first read, so the server comes back on the same port.
            server = ScoreServer.start(server.port());
        }
        return server;
    }
}
