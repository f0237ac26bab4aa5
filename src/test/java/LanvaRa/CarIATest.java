/*
 * Checks the AI drivers on the running game that Juego loads: the stuck-car reset in
 * hay_obstaculo, how mover advances a car's route index and picks forward or reverse force, and
 * the distance hay_obstaculo gives to the nearest car ahead. Every check runs on the render thread
 * through conLosAutos, which puts each car back afterwards, so the tests share one game and can
 * run in any order.
 */
package LanvaRa;

import static org.junit.Assert.*;

import com.jme3.math.Vector3f;

import mygame.Juego;

import org.junit.Test;

/**
 * The AI drivers as the game joins them: cars 1 and 2 on the loaded route.
 */
public class CarIATest {

    /**
     * Engine force on wheel 0 is what mover last applied; the checks compare it with plus or minus
     * 0.3 times the car's acceleration force.
     */
    static float fuerza(CarControl auto) {
        return auto.getVehicleControl().getWheel(0).getWheelInfo().engineForce;
    }

    /** Puts the cars back where the game placed them once the check is done. */
    static void reponer(CarIA ia) {
        for (CarControl c : ia.autos) {
            // Route index by car ID: car 1 gets 42 and car 2 gets 82.
            c.setCar_ia_index(2 + 40 * c.getCarID());
            c.reset();
            c.setTarget(null);
            c.setTiempo_parado(0);
        }
    }

    interface Prueba {
        void correr(CarIA ia) throws Exception;
    }

    /** Runs the check on the render thread, then puts the cars back. */
    static void conLosAutos(Prueba prueba) throws Exception {
        CarIA ia = Juego.ia();
        Juego.enJuego(() -> {
            try {
                prueba.correr(ia);
            } finally {
                // In finally, so the cars are put back even when an assertion inside the check
                // fails.
                reponer(ia);
            }
            return null;
        });
    }

    @Test
    public void unAutoParadoSeReiniciaYUnoQueAndaNo() throws Exception {
        conLosAutos(ia -> {
            CarControl auto = ia.autos.get(1);
            auto.setAccelerationValue(123);
            Vector3f pos = auto.getVehicleControl().getPhysicsLocation();
            // Thirty-one calls, each with the car moved a further unit along z: a moving car keeps
            // the acceleration of 123.
            for (int i = 0; i < 31; i++) {
                auto.getVehicleControl().setPhysicsLocation(pos.add(0, 0, i));
                ia.hay_obstaculo(auto);
            }
            assertEquals(123f, auto.getAccelerationValue(), 0);
            // Thirty-two more calls with the car standing still: it is expected to be reset, with
            // acceleration 0 and the physics location moved back onto getLastPos.
            for (int i = 0; i < 32; i++) {
                ia.hay_obstaculo(auto);
            }
            assertEquals(0f, auto.getAccelerationValue(), 0);
            assertTrue(auto.getVehicleControl().getPhysicsLocation().distance(auto.getLastPos()) < 1e-3);
        });
    }

    @Test
    public void alCruzarLaLineaDelObjetivoAvanzaElIndiceYDaLaVuelta() throws Exception {
        conLosAutos(ia -> {
            CarControl auto = ia.autos.get(1);
            CarRoute ruta = ia.carRoute;
            // Car and index both at totalLargo - 5, so the car sits on its target's line: the
            // index is expected to become 5, a step of 10 that wraps past totalLargo, and the
            // target is expected to become the route point at 5.
            auto.setCar_ia_index(ruta.totalLargo - 5);
            auto.getVehicleControl().setPhysicsLocation(ruta.getInterpolated(ruta.totalLargo - 5, 0));
            ia.mover(auto);
            assertEquals(5f, auto.getCar_ia_index(), 1e-2);
            assertTrue(auto.getTarget().distance(ruta.getInterpolated(5, 0)) < 1e-3);

            // Index 300 with the car at route point 100 is far from the line, so the index is
            // expected to stay 300.
            auto.setCar_ia_index(300);
            auto.getVehicleControl().setPhysicsLocation(ruta.getInterpolated(100, 0));
            ia.mover(auto);
            assertEquals(300f, auto.getCar_ia_index(), 0);
        });
    }

    @Test
    public void retrocedeConUnAutoDelanteOElObjetivoDetras() throws Exception {
        conLosAutos(ia -> {
            CarControl auto = ia.autos.get(1);
            CarControl otro = ia.autos.get(2);
            float avance = 0.3f * auto.getAccelerationForce();
            // An index whose cross line lies far from the car, so mover drives instead of
            // advancing the index.
            float indice = 0;
            // Steps the index by 50 until getDistance reports more than 30.
            while (true) {
                auto.setCar_ia_index(indice);
                if (ia.getDistance(auto) > 30) break;
                indice += 50;
            }
            // Same index as the car, so otro is not behind it on the route and can count as the
            // car ahead.
            otro.setCar_ia_index(indice);
            Vector3f delante = auto.getMiddleFront(20);
            Vector3f detras = auto.getMiddleBack(20);
            Vector3f lejos = auto.getVehicleControl().getPhysicsLocation().add(200, 0, 200);

            // With otro 200 away on x and on z, a target in front gives forward force and a target
            // behind gives reverse force.
            otro.getVehicleControl().setPhysicsLocation(lejos);
            auto.setTarget(delante);
            ia.mover(auto);
            assertEquals(avance, fuerza(auto), 1e-3);
            auto.setTarget(detras);
            ia.mover(auto);
            assertEquals(-avance, fuerza(auto), 1e-3);

            // With otro 4 ahead the signs are expected to flip: the car backs away from it, and
            // with the target behind it drives forward.
            otro.getVehicleControl().setPhysicsLocation(auto.getMiddleFront(4));
            auto.setTarget(delante);
            ia.mover(auto);
            assertEquals(-avance, fuerza(auto), 1e-3);
            auto.setTarget(detras);
            ia.mover(auto);
            assertEquals(avance, fuerza(auto), 1e-3);
        });
    }

    @Test
    public void hayObstaculoDaLaDistanciaAlMasCercanoDelante() throws Exception {
        conLosAutos(ia -> {
            CarControl auto = ia.autos.get(1);
            CarControl cerca = ia.autos.get(0);
            CarControl lejos = ia.autos.get(2);
            // cerca shares the car's index and lejos is 40 further on, so both count as ahead;
            // cerca is the nearer one, at 2 against 8.
            cerca.setCar_ia_index(auto.getCar_ia_index());
            lejos.setCar_ia_index(auto.getCar_ia_index() + 40);
            Vector3f pos = auto.getVehicleControl().getPhysicsLocation();
            lejos.getVehicleControl().setPhysicsLocation(auto.getMiddleFront(8));
            cerca.getVehicleControl().setPhysicsLocation(auto.getMiddleFront(2));
            float esperado = ia.ajustes.tools.getDistance(pos, auto.getMiddleFront(2));
            assertEquals(esperado, ia.hay_obstaculo(auto), 1e-3);

            // A car behind on the route does not count.
            cerca.setCar_ia_index(auto.getCar_ia_index() - 1);
            assertEquals(ia.ajustes.tools.getDistance(pos, auto.getMiddleFront(8)), ia.hay_obstaculo(auto), 1e-3);

            // lejos is now about 141 away and cerca is behind on the route, so no car counts and
            // the result is 99999.
            lejos.getVehicleControl().setPhysicsLocation(pos.add(100, 0, 100));
            assertEquals(99999f, ia.hay_obstaculo(auto), 0);
        });
    }
}
