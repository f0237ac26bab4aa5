/*
 * Checks the Tools geometry helpers and TileCut without a running application. Each angle,
 * distance and range case uses points picked so the expected value can be worked out by hand. The
 * spline case checks which segment is nearest and how far away it is. The geometry search checks
 * name matching and order over a small tree. The tile test writes a PNG under assets/Textures and
 * reads the cut tiles back from the working directory.
 */
package WelroZo;

import static org.junit.Assert.*;

import com.jme3.math.FastMath;
import com.jme3.math.Spline;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ToolsTest {

    Tools tools = new Tools();

    @Test
    public void angulosYDistancias() {
        Vector3f origen = new Vector3f(0, 0, 0);
        // Only x and z count: (0, -1) in the XZ plane gives atan2 -π/2, which is reported as 3π/2,
        // so results fall in 0..2π.
        assertEquals(3 * FastMath.HALF_PI, tools.getAngle(origen, new Vector3f(0, 5, -1)), 1e-5);
        assertEquals(0f, tools.getAngle(origen, new Vector3f(2, 0, 0)), 1e-6);
        // Elevation angle: horizontal distance sqrt(9 + 16) = 5 against height 5 gives atan(1) =
        // π/4.
        assertEquals(FastMath.QUARTER_PI, tools.getAngle2(origen, new Vector3f(3, 5, 4)), 1e-5);
        assertEquals(0f, tools.getAngle2(origen, origen), 0);
        // The height 100 is ignored: sqrt(3² + 4²) = 5.
        assertEquals(5f, tools.getDistance(origen, new Vector3f(3, 100, 4)), 1e-5);
        assertEquals(1f, tools.normalizeAngle(1 - 2 * FastMath.TWO_PI), 1e-5);
        // 2π itself is kept, so the upper end of the normalized range is inclusive.
        assertEquals(FastMath.TWO_PI, tools.normalizeAngle(FastMath.TWO_PI), 0);
        // The target sits at angle 6.2 around the origin, and the result is 6.2 - 0.1 = 6.1.
        assertEquals(6.1f, tools.getRange(origen, 0.1f, new Vector3f(FastMath.cos(6.2f), 0, FastMath.sin(6.2f))), 1e-4);
        Vector3f dir = tools.getAngle(new com.jme3.math.Quaternion(), -1, 5);
        assertEquals(-5f, dir.z, 1e-5);
    }

    @Test
    public void distanciaALineaEInterseccion() {
        // This is the distance to the infinite line, not the segment: x = 7 lies past the second
        // point, yet the answer is just the y offset 3.
        assertEquals(3f, tools.pointToLineDistance(new Vector2f(0, 0), new Vector2f(2, 0), new Vector2f(7, 3)), 1e-5);
        // Height is ignored and the line is unbounded: both points are at y = 9, z = 50 is past
        // the segment's end, and only the x offset 2 remains.
        assertEquals(2f, tools.pointToLineDistance(new Vector3f(0, 9, 0), new Vector3f(0, 9, 10), new Vector3f(2, 0, 50)), 1e-5);

        Spline ruta = new Spline();
        ruta.addControlPoint(new Vector3f(0, 0, 0));
        ruta.addControlPoint(new Vector3f(10, 0, 0));
        ruta.addControlPoint(new Vector3f(10, 5, 10));
        ruta.addControlPoint(new Vector3f(0, 0, 10));
        // The closing segment 3 -> 0 is nearest; segment 2 is at another height.
        Vector2f res = tools.pointToLineDistance(ruta, new Vector3f(1, 0, 5));
        // The result is (segment index, distance). The point (1, 0, 5) is 1 away from the line x =
        // 0 running from (0, 0, 10) to the first point.
        assertEquals(new Vector2f(3, 1), res);

        // The foot of the perpendicular from (1, 3) onto the line through (0, 0) and (2, 0) is (1,
        // 0).
        Tools.Vect2 pie = tools.getIntersection(tools.new Vect2(0, 0), tools.new Vect2(2, 0), tools.new Vect2(1, 3));
        assertEquals(1f, pie.x, 1e-6);
        assertEquals(0f, pie.y, 1e-6);
    }

    @Test
    public void buscarGeometrias() {
        Node raiz = new Node();
        Node hijo = new Node();
        Geometry a = new Geometry("chasis-8", new Box(1, 1, 1));
        Geometry b = new Geometry("chasis-27", new Box(1, 1, 1));
        raiz.attachChild(hijo);
        hijo.attachChild(a);
        raiz.attachChild(b);
        // Names are matched by prefix: "chasis-2" matches "chasis-27" but not "chasis-8".
        assertSame(b, tools.findGeom(raiz, "chasis-2"));
        // Both names match "chasis". a comes back because hijo was attached first and the search
        // goes depth-first.
        assertSame(a, tools.findGeom(raiz, "chasis"));
        assertNull(tools.findGeom(raiz, "rueda"));
        assertEquals(java.util.List.of(a, b), tools.getGeometries(raiz));
    }

    @Test
    public void cortarTeselas() throws Exception {
        // Paths are relative to the working directory, and the written files are left in place.
        new File("assets/Textures").mkdirs();
        BufferedImage imagen = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        imagen.setRGB(150, 60, 0xffff0000);
        ImageIO.write(imagen, "png", new File("assets/Textures/hoja.png"));
        new TileCut().crear_tiles("hoja", 2, 2);
        for (int i = 0; i < 4; i++) {
            BufferedImage tesela = ImageIO.read(new File("assets/Textures/hoja/tile" + i + ".png"));
            // Each 100x50 cell is scaled to 512x512, by 5.12 in x and 10.24 in y. The pixel (150,
            // 60) is at (50, 10) in cell 3, which maps to (256, 102).
            assertEquals(512, tesela.getWidth());
            assertEquals(512, tesela.getHeight());
        }
        assertFalse(new File("assets/Textures/hoja/tile4.png").exists());
        // The red pixel lies in the last tile, row by row.
        assertEquals(0xffff0000, ImageIO.read(new File("assets/Textures/hoja/tile3.png")).getRGB(256, 102));

        // With no source image, no tiles are written: the folder is either missing or empty.
        new TileCut().crear_tiles("ninguna", 2, 2);
        File[] vacia = new File("assets/Textures/ninguna").listFiles();
        assertTrue(vacia == null || vacia.length == 0);
    }
}
