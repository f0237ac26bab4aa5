/*
 * Drives car 0 of the game that Juego starts once, running each call on the render thread through
 * enJuego. The helpers pass key mappings, and "pick" actions with the cursor placed first,
 * straight to the car's onAction, then read steering and acceleration back. The tests cover keys,
 * the upward kick, reset, the on-screen buttons, the screen-zone fallback when the button layer is
 * removed, and Controles easing steering back toward centre. Since the game instance is shared,
 * each test resets the car and restores the game's own controls before it ends.
 */
package mygame;

import static org.junit.Assert.*;

import LanvaRa.CarControl;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import org.junit.Test;

/**
 * Driving car 0 of the started game with the keys, the on-screen buttons and the screen zones.
 */
public class ConduccionTest {

    static CarControl auto() throws Exception {
        return Juego.iniciar().pantalla.inteligencia.autos.get(0);
    }

    /** Presses or releases a key as the input manager hands on the mapping setupKeys made. */
    static void tecla(String mapeo, boolean pulsada) throws Exception {
        Juego.enJuego(() -> {
            // The mapping has to be registered in the input manager, but the action is given to
            // the car directly rather than through input events.
            assertTrue(Juego.app.getInputManager().hasMapping(mapeo));
            auto().onAction(mapeo, pulsada, 0.016f);
            return null;
        });
    }

    /** Mouse button 0 at (x, y): the "pick" mapping. */
    static void clic(int x, int y, boolean pulsado) throws Exception {
        Juego.enJuego(() -> {
            // The cursor is placed before the action because the car reads the position while it
            // handles "pick".
            Juego.app.getInputManager().getCursorPosition().set(x, y);
            auto().onAction("pick", pulsado, 0.016f);
            return null;
        });
    }

    static float volante() throws Exception {
        return Juego.enJuego(() -> auto().getSteeringValue());
    }

    static float acelerador() throws Exception {
        return Juego.enJuego(() -> auto().getAccelerationValue());
    }

    @Test
    public void lasTeclasConducenElAuto0() throws Exception {
        CarControl auto = auto();
        // The force is read once. Ups must then give exactly this value and Downs its negative.
        float fuerza = auto.getAccelerationForce();
        // Reset first so that steering or throttle left by another test does not carry over.
        Juego.enJuego(() -> { auto.reset(); return null; });

        tecla("Lefts", true);
        // The Lefts key steers +0.5 and Rights steers -0.5. Releasing either brings steering back
        // to 0.
        assertEquals(0.5f, volante(), 1e-4);
        tecla("Lefts", false);
        assertEquals(0f, volante(), 1e-4);
        tecla("Rights", true);
        assertEquals(-0.5f, volante(), 1e-4);
        tecla("Rights", false);

        tecla("Ups", true);
        assertEquals(fuerza, acelerador(), 1e-3);
        tecla("Ups", false);
        assertEquals(0f, acelerador(), 1e-3);
        tecla("Downs", true);
        assertEquals(-fuerza, acelerador(), 1e-3);
        tecla("Downs", false);

        tecla("Space", true);
        assertTrue(Juego.enJuego(() -> auto.getVehicleControl().getLinearVelocity().y) > 1);
        tecla("Space", false);

        // A car left steering, tipped over and moved away comes back upright where it was placed.
        tecla("Lefts", true);
        Juego.enJuego(() -> {
            // A rotation of (0, 1, 2) radians tips the car over, and the offset (30, 10, 0) moves
            // it away from its last placement.
            auto.getVehicleControl().setPhysicsRotation(new Quaternion().fromAngles(0, 1, 2));
            auto.getVehicleControl().setPhysicsLocation(auto.getLastPos().add(30, 10, 0));
            return null;
        });
        // Reset is pressed while Lefts is still held, yet the checks below expect steering to be
        // cleared anyway.
        tecla("Reset", true);
        Juego.enJuego(() -> {
            assertEquals(0f, auto.getSteeringValue(), 0);
            assertEquals(0f, auto.getAccelerationValue(), 0);
            assertTrue(auto.getVehicleControl().getPhysicsLocation().distance(auto.getLastPos()) < 0.5f);
            Vector3f arriba = auto.getVehicleControl().getPhysicsRotation().mult(Vector3f.UNIT_Y);
            assertEquals(1f, arriba.y, 1e-3);
            return null;
        });
        tecla("Reset", false);
        // Reset is released before Lefts, and a final reset leaves the car neutral for the next
        // test.
        tecla("Lefts", false);
        Juego.enJuego(() -> { auto.reset(); return null; });
    }

    @Test
    public void losBotonesYLasZonasActuanComoTeclas() throws Exception {
        Main app = Juego.iniciar();
        CarControl auto = auto();
        Controles controles = app.pantalla.controles;
        Juego.enJuego(() -> { auto.reset(); return null; });

        // The Ups button sits at (320, 50) of the 640x480 screen.
        clic(320, 50, true);
        assertEquals(auto.getAccelerationForce(), acelerador(), 1e-3);
        // carControlAction returns the mapping name of the button under the cursor, or "" when
        // there is none.
        assertEquals("Ups", Juego.enJuego(() -> controles.carControlAction("pick", true, 0)));
        clic(320, 50, false);
        clic(590, 420, true);
        assertEquals(0f, acelerador(), 1e-3);
        clic(590, 420, false);
        // Off every button nothing happens.
        clic(320, 240, true);
        assertEquals("", Juego.enJuego(() -> controles.carControlAction("pick", true, 0)));
        assertEquals(0f, acelerador(), 1e-3);
        assertEquals(0f, volante(), 1e-3);
        clic(320, 240, false);

        // Without a button layer the screen thirds map to the keys.
        Juego.enJuego(() -> { auto.setCarControlInterface(null); return null; });
        try {
            // 640 / 3 ≈ 213, so x = 100 is in the left third and x = 600 in the right. In the
            // middle third, y = 100 accelerates and y = 400 reverses.
            clic(100, 300, true);
            assertEquals(0.5f, volante(), 1e-4);
            clic(100, 300, false);
            assertEquals(0f, volante(), 1e-4);
            clic(600, 300, true);
            assertEquals(-0.5f, volante(), 1e-4);
            clic(600, 300, false);
            // A release in another zone takes back what the press did.
            clic(100, 300, true);
            clic(600, 300, false);
            assertEquals(0f, volante(), 1e-4);
            clic(320, 100, true);
            assertEquals(auto.getAccelerationForce(), acelerador(), 1e-3);
            clic(320, 100, false);
            clic(320, 400, true);
            assertEquals(-auto.getAccelerationForce(), acelerador(), 1e-3);
            clic(320, 400, false);
        } finally {
            Juego.enJuego(() -> { auto.setCarControlInterface(controles); auto.reset(); return null; });
        }
    }

    @Test
    public void enAndroidElVolanteVuelveAlCentroTrasLaPrimeraPulsacion() throws Exception {
        Main app = Juego.iniciar();
        CarControl auto = auto();
        Juego.enJuego(() -> {
            // A separate Controles instance for the same car. The finally block restores the
            // game's own controls and resets the car, because the game is shared.
            Controles nuevos = new Controles(app.ajustes, auto);
            try {
                auto.setSteeringValue(0.5f);
                auto.setAccelerationValue(auto.getAccelerationForce());
                // Before any pick, an update keeps the steering at 0.5.
                nuevos.simpleUpdate(auto, 0.1f);
                assertEquals(0.5f, auto.getSteeringValue(), 1e-4);
                nuevos.carControlAction("pick", true, 0);
                nuevos.simpleUpdate(auto, 0.1f);
                // After one pick, a 0.1 s update moves steering from 0.5 to 0.4 and scales
                // acceleration to 0.9 of the force.
                assertEquals(0.4f, auto.getSteeringValue(), 1e-4);
                assertEquals(0.9f * auto.getAccelerationForce(), auto.getAccelerationValue(), 1e-2);
            } finally {
                auto.setCarControlInterface(app.pantalla.controles);
                auto.reset();
            }
            return null;
        });
    }
}
