/*
 * Checks the materials that the game's parts get: car paint from a colour list, shared by cars of
 * one colour; the GUI arrow button's texture and face culling; the reflective car glass and the
 * sky's cube maps; and a glow sprite that turns to face the camera. Each check runs on the running
 * game's render thread.
 */
package WelroZo;

import static org.junit.Assert.*;

import LanvaRa.CarControl;

import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;

import mygame.Juego;

import org.junit.Test;

/**
 * The materials that the game's parts get through AjustesApp.materialLoader.
 */
public class MaterialesTest {

    static Texture textura(Material mat, String param) {
        return (Texture) mat.getParam(param).getValue();
    }

    @Test
    public void pintarTomaElSiguienteColorYElMismoColorDaElMismoMaterial() throws Exception {
        Juego.enJuego(() -> {
            CarControl a = Juego.ia().autos.get(1);
            CarControl b = Juego.ia().autos.get(2);
            // The colour indexes are saved so finally can repaint both cars as they were.
            int ca = a.getColor_index();
            int cb = b.getColor_index();
            try {
                a.setColor_index(3);
                b.setColor_index(3);
                // pintar() is expected to paint with the colour at the index and then step it by
                // one: index 3 gives DarkGray and leaves 4.
                a.pintar();
                b.pintar();
                Material mat = a.getCarroceria().get(0).getMaterial();
                assertEquals(ColorRGBA.DarkGray, mat.getParam("Diffuse").getValue());
                // One colour gives one cached material, so both cars share the same instance.
                assertSame(mat, b.getCarroceria().get(0).getMaterial());
                assertEquals(4, a.getColor_index());
                // An index equal to the list's size is expected to paint White.
                a.setColor_index(a.getColores().size());
                a.pintar();
                assertEquals(ColorRGBA.White, a.getCarroceria().get(0).getMaterial().getParam("Diffuse").getValue());
            } finally {
                // One less than the saved index, since a painted car's index is one past its
                // colour.
                a.pintar(ca - 1);
                b.pintar(cb - 1);
            }
            return null;
        });
    }

    @Test
    public void botonesVidrioLucesYCielo() throws Exception {
        Juego.enJuego(() -> {
            AjustesApp ajustes = Juego.ia().carRoute.ajustes;
            Geometry boton = (Geometry) ((Node) ajustes.app.getGuiNode().getChild("Ups")).getChild(0);
            assertEquals("Textures/arrow_up.png", textura(boton.getMaterial(), "ColorMap").getName());
            // The billboard turns the button's back to the GUI camera: both faces are drawn.
            assertEquals(RenderState.FaceCullMode.Off, boton.getMaterial().getAdditionalRenderState().getFaceCullMode());

            // The car's glass is expected to reflect the city.dds cube map that addReflection
            // sets.
            Geometry vidrio = ajustes.tools.findGeom(Juego.ia().autos.get(0).getCarGeometry(), "chasis2-geom-27");
            Texture env = textura(vidrio.getMaterial(), "EnvMap");
            assertEquals(Texture.Type.CubeMap, env.getType());
            assertEquals("Textures/city.dds", env.getName());

            // The sky uses the game's own material definition with a cube map as ColorMap.
            Geometry cielo = (Geometry) ajustes.app.getRootNode().getChild("Sky");
            assertEquals("Materials/UnshadedMapped.j3md", cielo.getMaterial().getMaterialDef().getAssetName());
            assertEquals(Texture.Type.CubeMap, textura(cielo.getMaterial(), "ColorMap").getType());
            return null;
        });

        // The headless context draws nothing, so the billboard is turned here as a frame would.
        Juego.enJuego(() -> {
            AjustesApp ajustes = Juego.ia().carRoute.ajustes;
            Node luz = ajustes.materialLoader.crearLuzImagen("Textures/light.png", ColorRGBA.Red, 2, 3);
            // Twenty units ahead of the camera and moved 5 right and 3 up, so the billboard has to
            // turn to face it.
            luz.setLocalTranslation(ajustes.app.getCamera().getLocation().add(ajustes.app.getCamera().getDirection().mult(20)).add(5, 3, 0));
            ajustes.app.getRootNode().attachChild(luz);
            luz.updateGeometricState();
            // runControlRender lets the BillboardControl turn the node; the second
            // updateGeometricState carries that rotation into the world rotation read below.
            luz.runControlRender(ajustes.app.getRenderManager(), ajustes.app.getViewPort());
            luz.updateGeometricState();
            Vector3f normal = luz.getWorldRotation().mult(Vector3f.UNIT_Z);
            Vector3f haciaCamara = ajustes.app.getCamera().getDirection().negate();
            // The quad's +Z normal is expected to point straight back at the camera, a dot product
            // of 1, and the scale is expected to be sx 2 by sy 3.
            assertEquals(1f, normal.dot(haciaCamara), 1e-3);
            assertEquals(new Vector3f(2, 3, 1), luz.getLocalScale());
            luz.removeFromParent();
            return null;
        });
    }
}
