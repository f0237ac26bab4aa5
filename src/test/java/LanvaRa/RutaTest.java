/*
 * Checks the route files and the route scene cache. A saved spline is expected to be written one
 * line per point, and a loaded one to be resampled with heights. A missing file is expected to
 * leave the spline as it was. Drawing a route a second time is expected to read its five cached
 * scene files from the storage folder instead of writing them again, and to give back the same
 * lamp glows and collision bodies. Both route tests use the AjustesApp of the running game.
 */
package LanvaRa;

import static org.junit.Assert.*;

import WelroZo.AjustesApp;

import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.math.Spline;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.BillboardControl;
import com.jme3.scene.instancing.InstancedGeometry;
import com.jme3.system.JmeSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mygame.Juego;

import org.junit.Test;

/**
 * Route files and the route scene cache.
 */
public class RutaTest {

    static AjustesApp ajustes() throws Exception {
        return Juego.ia().carRoute.ajustes;
    }

    @Test
    public void losArchivosDeRutaVanYVuelven() throws Exception {
        File archivo = File.createTempFile("ruta", ".txt");
        Spline puntos = new Spline();
        puntos.addControlPoint(new Vector3f(0, 0, 0));
        puntos.addControlPoint(new Vector3f(100, 0, 0));
        puntos.addControlPoint(new Vector3f(100, 0, 100));
        CarRouteFile crf = new CarRouteFile(null);
        // Three control points give three lines of "point=x, y, z", with floats printed by Java,
        // such as 100.0.
        crf.save(archivo.getPath(), puntos);
        List<String> lineas = Files.readAllLines(archivo.toPath());
        assertEquals("point=100.0, 0.0, 100.0", lineas.get(2));
        assertEquals(3, lineas.size());

        // A fourth field is the height.
        Files.write(archivo.toPath(), List.of("point=0, 0, 0", "point=100, 0, 0, 2", "point=100, 0, 100"));
        // Loading resamples the route into points getPaso apart, starting at the first file point:
        // floor(totalLargo / getPaso) + 1 of them. The corner's height of 2 is expected within one
        // step of (100, 2, 0), and halfway along the route, near the corner since both legs are
        // 100 long, y is expected to be 2 within 0.5.
        CarRoute ruta = new CarRoute(ajustes());
        ruta.load(archivo.getPath(), null);
        assertEquals(Vector3f.ZERO, ruta.pathCenter.getControlPoints().get(0));
        assertEquals((int) (ruta.totalLargo / ruta.getPaso()) + 1, ruta.pathCenter.getControlPoints().size());
        assertTrue(ruta.pathCenter.getControlPoints().stream().anyMatch(p -> p.distance(new Vector3f(100, 2, 0)) < ruta.getPaso()));
        assertEquals(2f, ruta.getInterpolated(ruta.totalLargo / 2, 0).y, 0.5f);

        Spline otros = new Spline();
        otros.addControlPoint(new Vector3f(1, 2, 3));
        // A file that does not exist leaves the spline with its one point (1, 2, 3).
        crf.load(archivo.getPath() + ".no", otros, null);
        assertEquals(new Vector3f(1, 2, 3), otros.getControlPoints().get(0));
        assertEquals(1, otros.getControlPoints().size());

        CarRouteData datos = new CarRouteData();
        Spline desdeDatos = new Spline();
        // Loading from a CarRouteData is expected to make its data list the spline's control
        // points.
        crf.load(datos, desdeDatos, null);
        assertEquals(datos.data, desdeDatos.getControlPoints());
        archivo.delete();
    }

    /**
     * Counts root children that carry a BillboardControl on their own node, the shape
     * crearLuzImagen returns, so it counts the glows that cargar_luces attaches.
     */
    static int luces(Node raiz) {
        int n = 0;
        for (Spatial s : raiz.getChildren()) {
            if (s.getControl(BillboardControl.class) != null) n++;
        }
        return n;
    }

    /** The lamp glows that drawRoute hangs from the root node as it builds. */
    static int lamparas(Node raiz) {
        // Here the billboard sits on the single child instead, so these nodes are counted apart
        // from those that luces counts.
        int n = 0;
        for (Spatial s : raiz.getChildren()) {
            if (s instanceof Node && ((Node) s).getQuantity() == 1
                    && ((Node) s).getChild(0).getControl(BillboardControl.class) != null) n++;
        }
        return n;
    }

    @Test
    public void laSegundaVezLaRutaSeCargaDelDisco() throws Exception {
        // The base name "prueba" with the suffixes that drawRoute saves under.
        String[] archivos = {"prueba0", "prueba_L", "prueba_FARO", "prueba_CITY", "prueba_TREES"};
        Juego.enJuego(() -> {
            AjustesApp ajustes = ajustes();
            Node raiz = ajustes.app.getRootNode();
            // Deleting the cached files first makes the first drawRoute build every scene and save
            // it.
            for (String a : archivos) new File(JmeSystem.getStorageFolder(), a + ".j3o").delete();
            Node primera = new Node();
            Node segunda = new Node();
            // Snapshot of the root's children; finally removes whatever the test added beyond it.
            List<Spatial> hijos = new ArrayList<>(raiz.getChildren());
            int lamparasAntes = lamparas(raiz);
            try {
                CarRoute ruta = new CarRoute(ajustes);
                ruta.load(new CarRouteData(), null);
                ruta.carRouteDraw.drawRoute(primera, ruta, "prueba");
                // Modification times of the files after the first draw; the second draw must leave
                // all five unchanged, which shows that it loaded them and did not save them again.
                long[] fechas = new long[archivos.length];
                for (int i = 0; i < archivos.length; i++) {
                    File f = new File(JmeSystem.getStorageFolder(), archivos[i] + ".j3o");
                    assertTrue(archivos[i], f.exists());
                    fechas[i] = f.lastModified();
                }
                Node arboles = (Node) primera.getChild("arboles");
                assertTrue(arboles.getChildren().stream().anyMatch(s -> s instanceof InstancedGeometry));
                // Lamps hung by the first draw, which builds the scene.
                int lamparas = lamparas(raiz) - lamparasAntes;
                assertTrue(lamparas > 0);

                int antes = luces(raiz);
                // Pause so that a rewrite would carry a later modification time.
                Thread.sleep(20);
                CarRoute ruta2 = new CarRoute(ajustes);
                ruta2.load(new CarRouteData(), null);
                ruta2.carRouteDraw.drawRoute(segunda, ruta2, "prueba");
                for (int i = 0; i < archivos.length; i++) {
                    assertEquals(archivos[i], fechas[i], new File(JmeSystem.getStorageFolder(), archivos[i] + ".j3o").lastModified());
                }
                // The second draw, loading from disk, is expected to add one billboard glow for
                // each lamp that the first draw hung.
                assertEquals(lamparas, luces(raiz) - antes);
                // Road chunk, lamps and city carry a collision body; the trees do not.
                int cuerpos = 0;
                // Counts children whose RigidBodyControl is also in the physics space; every child
                // but the trees is expected to have one.
                for (Spatial s : segunda.getChildren()) {
                    if (s.getControl(RigidBodyControl.class) != null
                            && ajustes.bulletAppState.getPhysicsSpace().getRigidBodyList().contains(s.getControl(RigidBodyControl.class))) cuerpos++;
                }
                assertEquals(segunda.getQuantity() - 1, cuerpos);
                // The loaded trees are instanced again and can be drawn.
                Node arbolesCargados = (Node) segunda.getChild("arboles");
                assertTrue(arbolesCargados.getChildren().stream().anyMatch(s -> s instanceof InstancedGeometry));
                // Running the node's controls makes the re-instanced trees ready to draw; this
                // must not throw.
                arbolesCargados.runControlRender(ajustes.app.getRenderManager(), ajustes.app.getViewPort());
                assertTrue(segunda.getQuantity() >= 4);
            } finally {
                for (Spatial s : new ArrayList<>(raiz.getChildren())) {
                    if (!hijos.contains(s)) s.removeFromParent();
                }
                // Removes the bodies of both drawn routes so that later tests find the physics
                // space as it was.
                ajustes.bulletAppState.getPhysicsSpace().removeAll(primera);
                ajustes.bulletAppState.getPhysicsSpace().removeAll(segunda);
            }
            return null;
        });
    }
}
