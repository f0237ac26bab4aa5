package mygame;

import WelroZo.AjustesApp;
import WelroZo.Application3D;

import com.jme3.app.SimpleApplication;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the real game once per test run, in jME's headless context (which hands the input
 * manager jME's dummy key and mouse input), with the route cache in a temporary storage folder.
 * A second, empty application serves the engine helpers that the game does not join.
 */
public class Juego {

    static Main app;
    static Application3D vacia;
    static AjustesApp ajustesVacia;

    static void arrancar(SimpleApplication a) {
        AppSettings settings = new AppSettings(true);
        settings.setResolution(640, 480);
        a.setSettings(settings);
        a.setShowSettings(false);
        a.start(JmeContext.Type.Headless);
    }

    public static synchronized Main iniciar() throws Exception {
        if (app == null) {
            System.setProperty("user.home", Files.createTempDirectory(Paths.get("").toAbsolutePath(), "home").toString());
            app = new Main();
            arrancar(app);
            long fin = System.currentTimeMillis() + 240000;
            while (!(app.pantalla != null && app.pantalla.cargado) && System.currentTimeMillis() < fin) {
                Thread.sleep(100);
            }
        }
        return app;
    }

    /** The AI drivers of the started game. */
    public static LanvaRa.CarIA ia() throws Exception {
        return iniciar().pantalla.inteligencia;
    }

    /** Runs the call on the game's render thread and waits for it. */
    public static <T> T enJuego(Callable<T> llamada) throws Exception {
        return en(iniciar(), llamada);
    }

    /** The empty application's settings, created on its render thread. */
    public static synchronized AjustesApp vacia() throws Exception {
        iniciar();
        if (vacia == null) {
            vacia = new Application3D();
            arrancar(vacia);
            ajustesVacia = en(vacia, () -> new AjustesApp(vacia));
        }
        return ajustesVacia;
    }

    /** Runs the call on the empty application's render thread and waits for it. */
    public static <T> T enVacia(Callable<T> llamada) throws Exception {
        return en(vacia().app, llamada);
    }

    /** A failed assertion comes back to the test instead of stopping the render thread. */
    @SuppressWarnings("unchecked")
    static <T> T en(SimpleApplication a, Callable<T> llamada) throws Exception {
        Object[] res = a.enqueue(() -> {
            try {
                return new Object[]{llamada.call(), null};
            } catch (Throwable t) {
                return new Object[]{null, t};
            }
        }).get(120, TimeUnit.SECONDS);
        if (res[1] instanceof Error) throw (Error) res[1];
        if (res[1] != null) throw (Exception) res[1];
        return (T) res[0];
    }

    /** Lets the application run about the given number of frames. */
    public static void frames(SimpleApplication a, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            en(a, () -> null);
            Thread.sleep(20);
        }
    }
}
