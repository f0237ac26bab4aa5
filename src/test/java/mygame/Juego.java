package mygame;

import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the real game once per test run, in jME's headless context, with the route cache in a
 * temporary storage folder.
 */
public class Juego {

    static Main app;

    public static synchronized Main iniciar() throws Exception {
        if (app == null) {
            System.setProperty("user.home", Files.createTempDirectory(Paths.get("").toAbsolutePath(), "home").toString());
            app = new Main();
            AppSettings settings = new AppSettings(true);
            settings.setResolution(640, 480);
            app.setSettings(settings);
            app.setShowSettings(false);
            app.start(JmeContext.Type.Headless);
            long fin = System.currentTimeMillis() + 240000;
            while (!(app.pantalla != null && app.pantalla.cargado) && System.currentTimeMillis() < fin) {
                Thread.sleep(100);
            }
        }
        return app;
    }

    /** Runs the call on the render thread and waits for it. */
    @SuppressWarnings("unchecked")
    public static <T> T enJuego(Callable<T> llamada) throws Exception {
        Object[] res = iniciar().enqueue(() -> new Object[]{llamada.call()}).get(120, TimeUnit.SECONDS);
        return (T) res[0];
    }
}
