/*
 * Checks terrain building by Piso and the two water classes on the empty application. The terrain
 * test builds the quad, checks its size, its level-of-detail control and its massless rigid body
 * registered in physics, then runs smooth on hand-made 65x65 height arrays and samples a fractal
 * tile. The water test adds one water from each package and checks each plane's height and
 * orientation. Afterwards it removes the planes and the water processors so the shared viewport is
 * back to how it was.
 */
package WelroZo;

import static org.junit.Assert.*;

import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.post.SceneProcessor;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.terrain.geomipmap.TerrainLodControl;
import com.jme3.terrain.geomipmap.TerrainQuad;
import com.jme3.terrain.geomipmap.grid.FractalTileLoader;
import com.jme3.water.SimpleWaterProcessor;

import java.util.Arrays;

import mygame.Juego;
import mygame.Piso;

import org.junit.Test;

/**
 * Terrain and water on the empty application.
 */
public class TerrenoAguaTest {

    @Test
    public void elTerrenoSaleDelMapaDeAlturasYSeSuaviza() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        Juego.enVacia(() -> {
            Piso piso = new Piso(ajustes);
            piso.agregar_terreno();
            Node nodo = new Node();
            piso.terrain.create(nodo);
            TerrainQuad quad = piso.terrain.terrain;
            assertSame(quad, nodo.getChild(0));
            // 65 vertices per side is 64 cells plus one, the 2^n + 1 shape TerrainQuad works with.
            assertEquals(65, quad.getTotalSize());
            assertNotNull(quad.getControl(TerrainLodControl.class));
            RigidBodyControl cuerpo = quad.getControl(RigidBodyControl.class);
            assertEquals(0f, cuerpo.getMass(), 0);
            assertTrue(ajustes.bulletAppState.getPhysicsSpace().getRigidBodyList().contains(cuerpo));
            assertEquals(65 * 4, piso.terrain.getSize());
            // A cell of the loaded map is expected at height 0 at (10, 10).
            assertEquals(0f, piso.terrain.getHeight(10, 10), 1e-3);

            // A spike inside is pulled toward its neighbours; one in the border band is not.
            float[] alturas = new float[65 * 65];
            // Indexing is row-major, x + z * 65, so these are the cells (30, 30) and (2, 2).
            alturas[30 + 30 * 65] = 9;
            alturas[2 + 2 * 65] = 9;
            // The clone is what the first call works on, leaving the original as the expected
            // value to compare with.
            float[] copia = alturas.clone();
            piso.terrain.smooth(copia, 1.5f, 1);
            assertArrayEquals(alturas, copia, 0);
            piso.terrain.smooth(alturas, 0.9f, 0);
            // Earlier neighbours are already smoothed when the spike is reached: above 0.9 * 1 + 0.1 * 9.
            assertEquals(2.2f, alturas[30 + 30 * 65], 0.01f);
            assertEquals(9f, alturas[2 + 2 * 65], 0);
            // The cell just after the spike is visited later in the same pass, with the spike
            // among its neighbours, so it rises above zero.
            assertTrue(alturas[31 + 30 * 65] > 0);

            FractalTileLoader fractal = piso.terrain.createFractal();
            fractal.setPatchSize(17);
            // 17 and 33 are both 2^n + 1. The tile at the origin then has a 33x33 heightmap.
            fractal.setQuadSize(33);
            TerrainQuad tile = fractal.getTerrainQuadAt(Vector3f.ZERO);
            float[] h = tile.getHeightMap();
            // Sorting in place puts the minimum first and the maximum last. Together they bound
            // every height to 0..256 and show the tile is not flat.
            Arrays.sort(h);
            assertTrue(h[0] >= 0 && h[h.length - 1] <= 256 && h[h.length - 1] > h[0]);
            return null;
        });
    }

    /**
     * Counts water processors on the shared viewport. The test compares counts before and after,
     * so processors left by other code do not change the result.
     */
    static int procesadores(AjustesApp ajustes) {
        int n = 0;
        for (SceneProcessor p : ajustes.app.getViewPort().getProcessors()) {
            if (p instanceof SimpleWaterProcessor) n++;
        }
        return n;
    }

    @Test
    public void cadaAguaPoneSuPlanoASuAltura() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        Juego.enVacia(() -> {
            int antes = procesadores(ajustes);
            // Two classes with the same simple name from two packages, each given its own height,
            // 5 and -3.
            new mygame.SimpleWater(ajustes.app, 5);
            new WelroZo.SimpleWater(ajustes.app, -3);
            assertEquals(antes + 2, procesadores(ajustes));
            int alturas = 0;
            for (Spatial s : ajustes.app.getRootNode().getChildren()) {
                if ("water".equals(s.getName())) {
                    float y = s.getLocalTranslation().y;
                    assertTrue(y == 5 || y == -3);
                    // Turned to lie flat and face up.
                    assertEquals(1f, s.getLocalRotation().mult(Vector3f.UNIT_Z).y, 1e-4);
                    alturas++;
                    s.removeFromParent();
                }
            }
            assertEquals(2, alturas);
            // The array copy lets processors be removed from the viewport while the loop is still
            // walking the list.
            for (SceneProcessor p : ajustes.app.getViewPort().getProcessors().toArray(new SceneProcessor[0])) {
                if (p instanceof SimpleWaterProcessor) ajustes.app.getViewPort().removeProcessor(p);
            }
            return null;
        });
    }
}
