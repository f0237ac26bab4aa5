package mygame;

import static org.junit.Assert.*;

import LanvaRa.CarControl;
import com.jme3.scene.Spatial;
import org.junit.Test;

public class MainTest {

    @Test
    public void elInicioArmaLaEscena() throws Exception {
        Main app = Juego.iniciar();
        assertTrue(app.pantalla.cargado);
        Juego.enJuego(() -> {
            PantallaJuego p = app.pantalla;
            assertEquals(3, p.inteligencia.autos.size());
            for (int i = 0; i < 3; i++) {
                CarControl auto = p.inteligencia.autos.get(i);
                float d = app.ajustes.tools.getDistance(auto.getVehicleControl().getPhysicsLocation(),
                        p.inteligencia.carRoute.getInterpolated(40 * i, 0));
                assertTrue("auto " + i + " a " + d, d < 5);
                assertEquals(i != 0, auto.isCar_ia_enabled());
            }
            assertSame(p.controles, p.inteligencia.autos.get(0).getCarControlInterface());
            assertTrue(app.getInputManager().hasMapping("Ups"));
            assertNotNull(app.getRootNode().getChild("Sky"));
            assertNotNull(app.getRootNode().getChild("arboles"));
            int trozos = 0;
            for (Spatial s : app.getRootNode().getChildren()) {
                if (s.getName() != null && s.getName().startsWith("pista")) trozos++;
            }
            for (String b : new String[]{"Reset", "Ups", "Downs", "Rights", "Lefts"}) {
                assertNotNull(b, app.getGuiNode().getChild(b));
            }
            return null;
        });
    }
}
