package WelroZo;

import com.jme3.scene.Geometry;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.LodControl;

import java.util.HashMap;

import jme3tools.optimize.LodGenerator;

/**
 * Loads each model once and hands out a fresh copy on every call, since one model serves several
 * cars and many lamps.
 */
public class ModelLoader {

    public float lodValue = 0;
    Application3D app;
    HashMap<String, Spatial> modelos = new HashMap<String, Spatial>();

    public ModelLoader(Application3D app) {
        this.app = app;
    }

    /**
     * Loads the models that the game builds at start: the car (mygame.March) and the street lamp
     * (CarRouteDraw.drawLight).
     */
    public void preload() {
        cargar("Models/nissan/chasis2.j3o");
        cargar("Models/nissan/rueda.j3o");
        cargar("Models/farol/farol.j3o");
    }

    private Spatial cargar(String name) {
        Spatial modelo = modelos.get(name);
        if (modelo == null) {
            modelo = app.getAssetManager().loadModel(name);
            modelos.put(name, modelo);
        }
        return modelo;
    }

    /**
     * With lod and a lodValue above 0, each geometry of the copy gets levels of detail reduced by
     * lodValue, chosen by a LodControl.
     */
    public Spatial addModel(String name, boolean lod) {
        Spatial modelo = cargar(name).clone();
        if (lod && lodValue > 0) {
            for (Geometry geo : new Tools().getGeometries(modelo)) {
                new LodGenerator(geo).bakeLods(LodGenerator.TriangleReductionMethod.PROPORTIONAL, lodValue);
                geo.addControl(new LodControl());
            }
        }
        return modelo;
    }
}
