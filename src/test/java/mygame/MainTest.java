/*
 * Starts the game through Juego.iniciar, then, inside the block passed to Juego.enJuego, checks
 * the built scene: three cars along the route, only the first without AI and driven by the
 * screen's controls, input mappings, sky, trees, textured road and floor, and the on-screen
 * buttons with their arrow textures.
 */
package mygame;

import static org.junit.Assert.*;

import LanvaRa.CarControl;

import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;

import org.junit.Test;

public class MainTest {

    /** Counts the geometries under the root node drawn with the given texture. */
    static int conTextura(Main app, String tex) {
        int n = 0;
        for (Geometry g : app.ajustes.tools.getGeometries(app.getRootNode())) {
            // The null check skips geometries with no DiffuseMap before the cast.
            if (g.getMaterial().getParam("DiffuseMap") != null
                    && tex.equals(((Texture) g.getMaterial().getParam("DiffuseMap").getValue()).getName())) {
                n++;
            }
        }
        return n;
    }

    /** The texture name of an on-screen button. */
    static String flecha(Main app, String boton) {
        // If the button or its child named "anim" is absent, this throws instead of returning
        // null, so the test fails.
        Geometry imagen = (Geometry) ((Node) app.getGuiNode().getChild(boton)).getChild("anim");
        return ((Texture) imagen.getMaterial().getParam("ColorMap").getValue()).getName();
    }

    @Test
    public void elInicioArmaLaEscena() throws Exception {
        Main app = Juego.iniciar();
        // Loading must already be finished when iniciar returns.
        assertTrue(app.pantalla.cargado);
        Juego.enJuego(() -> {
            PantallaJuego p = app.pantalla;
            assertEquals(3, p.inteligencia.autos.size());
            for (int i = 0; i < 3; i++) {
                CarControl auto = p.inteligencia.autos.get(i);
                // Car i must start within 10 units of route point 40 * i; for example, car 2 sits
                // near getInterpolated(80, 0).
                float d = app.ajustes.tools.getDistance(auto.getVehicleControl().getPhysicsLocation(),
                        p.inteligencia.carRoute.getInterpolated(40 * i, 0));
                assertTrue("auto " + i + " a " + d, d < 10);
                // Only car 0 has AI off, leaving it to the player.
                assertEquals(i != 0, auto.isCar_ia_enabled());
            }
            // This checks that the player's car holds the very same controls object, not just an
            // equal one.
            assertSame(p.controles, p.inteligencia.autos.get(0).getCarControlInterface());
            assertTrue(app.getInputManager().hasMapping("Ups"));
            assertNotNull(app.getRootNode().getChild("Sky"));
            assertNotNull(app.getRootNode().getChild("arboles"));
            assertTrue(conTextura(app, "Textures/Road/ruta.jpg") > 0);
            assertTrue(conTextura(app, "Textures/piso.jpg") > 0);
            for (String b : new String[]{"Reset", "Ups", "Downs", "Rights", "Lefts"}) {
                assertNotNull(b, app.getGuiNode().getChild(b));
            }
            // The button on the right steers right and shows the right arrow; the left one, the left.
            assertEquals("Textures/arrow_right.png", flecha(app, "Rights"));
            assertEquals("Textures/arrow_left.png", flecha(app, "Lefts"));
            return null;
        });
    }
}
