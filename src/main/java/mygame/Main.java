/*
 * Starts the game: a 640x480 window titled Carreras opens without the settings dialog,
 * simpleInitApp builds the shared AjustesApp and the PantallaJuego screen, and each frame's update
 * is passed on to that screen.
 */
package mygame;

import WelroZo.AjustesApp;
import WelroZo.Application3D;

import com.jme3.system.AppSettings;

/**
 * Start of the game: opens a 640x480 window and shows PantallaJuego.
 */
public class Main extends Application3D {

    public AjustesApp ajustes;
    public PantallaJuego pantalla;

    public static void main(String[] args) {
        Main app = new Main();
        AppSettings settings = new AppSettings(true);
        settings.setResolution(640, 480);
        settings.setTitle("Carreras");
        app.setSettings(settings);
        app.setShowSettings(false);
        app.start();
    }

    @Override
    public void simpleInitApp() {
        ajustes = new AjustesApp(this);
        pantalla = new PantallaJuego(ajustes);
    }

    @Override
    public void simpleUpdate(float tpf) {
        // jME runs simpleInitApp before the first update, so pantalla is already set on every call
        // here.
        pantalla.simpleUpdate(tpf);
    }
}
