/*
 * Checks on the empty application that Juego.vacia starts: Animacion playing its frames once, at
 * half speed, forward then back, or in a loop, and Object3DList dropping a finished sprite;
 * Object3D building a model, body, shadow, box and path, with ModelLoader copies and levels of
 * detail; Object3DList finding collisions by point and by object; Player3D walking toward a target
 * or with the camera; and VGSBetterCharacterControl giving the floor normal. Each test cleans up
 * the bodies and nodes it adds to the shared application.
 */
package WelroZo;

import static org.junit.Assert.*;

import com.jme3.asset.plugins.FileLocator;
import com.jme3.bounding.BoundingBox;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.LodControl;
import com.jme3.texture.Texture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import mygame.Juego;
import mygame.Piso;

import org.junit.Test;

/**
 * Sprites, scene objects and the walking character on the empty application.
 */
public class ObjetosTest {

    /**
     * Runs up to veces updates of 16 ms and stops early once the animation marks itself for
     * removal. After each update it records the index in matFrames of the material shown, or -1
     * when that material is not in matFrames.
     */
    static List<Integer> reproducir(Animacion anim, int veces) {
        List<Integer> vistos = new ArrayList<>();
        for (int i = 0; i < veces && !anim.eliminar_objeto; i++) {
            anim.simpleUpdate(0.016f);
            vistos.add(anim.matFrames.indexOf(anim.currentMaterial));
        }
        return vistos;
    }

    @Test
    public void laAnimacionPasaSusCuadros() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        File raiz = new File("sprites").getAbsoluteFile();
        // Writes three blank 4x4 PNG frames, tile0 to tile2, under sprites/Textures/cuadros; the
        // locator registered below makes them loadable as Textures/cuadros/tileN.png.
        new File(raiz, "Textures/cuadros").mkdirs();
        for (int i = 0; i < 3; i++) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(raiz, "Textures/cuadros/tile" + i + ".png"));
        }
        Juego.enVacia(() -> {
            ajustes.app.getAssetManager().registerLocator(raiz.getPath(), FileLocator.class);
            Vector<Material> cuadros = new Vector<>();
            ajustes.cargarFrames(cuadros, "cuadros", 3);
            Object3DList lista = new Object3DList(ajustes.app.getRootNode(), ajustes);
            Animacion anim = new Animacion(lista.nodoMain, ajustes, "cuadros", 3);
            // Frames loaded by name and count are expected to equal those from cargarFrames, since
            // MaterialLoader caches one material per texture.
            assertEquals(cuadros, anim.matFrames);
            assertEquals("Textures/cuadros/tile2.png", ((Texture) cuadros.get(2).getParam("ColorMap").getValue()).getName());
            anim.crear(true);
            anim.start();
            // One frame per update, 0, 1 and 2, after which the animation stops and is marked for
            // removal.
            assertEquals(List.of(0, 1, 2), reproducir(anim, 10));
            assertTrue(anim.eliminar_objeto);

            anim = new Animacion(lista.nodoMain, ajustes, cuadros);
            anim.crear();
            // At half speed each frame is expected to show for two updates.
            anim.velocidad = 0.5f;
            anim.start();
            assertEquals(List.of(0, 0, 1, 1, 2, 2), reproducir(anim, 10));

            anim = new Animacion(lista.nodoMain, ajustes, cuadros);
            anim.crear();
            anim.reverse = true;
            anim.setRetardo(2);
            anim.start();
            // Reversing with a delay of 2 is expected to play forward and then back, holding the
            // first and last frames, seven updates in all before it ends.
            assertEquals(List.of(0, 0, 1, 2, 2, 1, 0), reproducir(anim, 10));

            anim = new Animacion(lista.nodoMain, ajustes, cuadros);
            anim.crear();
            anim.loop = true;
            anim.start();
            // A looping animation wraps from frame 2 to 0 and is never marked for removal.
            assertEquals(List.of(0, 1, 2, 0, 1, 2, 0), reproducir(anim, 7));
            assertFalse(anim.eliminar_objeto);

            // Object3DList removes a finished sprite and its node.
            lista.nodoMain.detachAllChildren();
            anim = new Animacion(lista.nodoMain, ajustes, cuadros);
            anim.crear();
            lista.addObject(anim);
            anim.start();
            // Three updates finish the three frames; the list is expected to drop the sprite and
            // detach its node.
            for (int i = 0; i < 3; i++) lista.simpleUpdate(0.016f);
            assertTrue(lista.isEmpty());
            assertEquals(0, lista.nodoMain.getQuantity());
            lista.nodoMain.removeFromParent();
            return null;
        });
    }

    @Test
    public void objetosConModeloCuerpoSombraCajaYColisiones() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        Node raiz = new Node();
        Object3D objeto = Juego.enVacia(() -> {
            ajustes.app.getRootNode().attachChild(raiz);
            Object3D obj = new Object3D(raiz, ajustes);
            obj.addModel("Models/farol/farol.j3o");
            RigidBodyControl cuerpo = obj.addRigidBodyControl(0);
            assertSame(cuerpo, obj.nodoObject.getControl(RigidBodyControl.class));
            assertTrue(ajustes.bulletAppState.getPhysicsSpace().getRigidBodyList().contains(cuerpo));
            // The body is removed right after the check so it does not stay in the shared physics
            // space.
            ajustes.bulletAppState.getPhysicsSpace().remove(cuerpo);

            Geometry sombra = obj.addShadow(4);
            assertEquals("Textures/Shadow.png", ((Texture) sombra.getMaterial().getParam("ColorMap").getValue()).getName());
            // The shadow quad is expected to lie flat, with its normal along plus or minus Y.
            assertEquals(1f, Math.abs(sombra.getLocalRotation().mult(Vector3f.UNIT_Z).y), 1e-4);
            // size by size, centred under the object, and drawn when seen from above.
            obj.setLocation(-5, 0, 0);
            // World bounds follow setLocation only after the geometric state is updated.
            raiz.updateGeometricState();
            BoundingBox borde = (BoundingBox) sombra.getWorldBound();
            assertTrue(borde.getCenter().distance(new Vector3f(-5, 0.1f, 0)) < 1e-4);
            // addShadow(4) gives a 4 by 4 quad, so its extents are 2, centred 0.1 above the
            // object's base at x -5.
            assertEquals(2f, borde.getXExtent(), 1e-4);
            assertEquals(2f, borde.getZExtent(), 1e-4);
            RenderState.FaceCullMode cull = sombra.getMaterial().getAdditionalRenderState().getFaceCullMode();
            boolean frenteArriba = sombra.getWorldRotation().mult(Vector3f.UNIT_Z).y > 0;
            // Either both faces are drawn, or the culled face is the one that looks down.
            assertTrue(cull == RenderState.FaceCullMode.Off
                    || cull == (frenteArriba ? RenderState.FaceCullMode.Back : RenderState.FaceCullMode.Front));
            obj.moveShadow(2);
            // moveShadow(2) is expected to set the height to 2, keeping x and z at minus half the
            // size 4.
            assertEquals(new Vector3f(-2, 2, -2), sombra.getLocalTranslation());
            Geometry caja = obj.addBox(1, 1, 1, "Textures/piso.jpg", 2, 2);
            assertSame(obj.nodoObject, caja.getParent());
            assertEquals(RenderQueue.ShadowMode.Receive, caja.getShadowMode());
            assertNotNull(caja.getMaterial().getParam("DiffuseMap"));
            // Each call hands out its own copy; on android (lodValue above 0) with levels of detail.
            assertNotSame(obj.model, ajustes.modelLoader.addModel("Models/farol/farol.j3o", true));
            assertNull(ajustes.tools.findGeom(obj.model, "farol").getControl(LodControl.class));
            // lodValue is shared through ajustes, so finally sets it back to 0.
            ajustes.modelLoader.lodValue = .4f;
            try {
                Geometry conLod = ajustes.tools.findGeom(ajustes.modelLoader.addModel("Models/nissan/rueda.j3o", true), "rueda");
                // With lod requested and lodValue 0.4 the wheel is expected to get a LodControl
                // and more than one level of detail; the chassis, loaded without lod, gets none.
                assertNotNull(conLod.getControl(LodControl.class));
                assertTrue(conLod.getMesh().getNumLodLevels() > 1);
                Geometry sinLod = ajustes.tools.findGeom(ajustes.modelLoader.addModel("Models/nissan/chasis2.j3o", false), "chasis2");
                assertNull(sinLod.getControl(LodControl.class));
            } finally {
                ajustes.modelLoader.lodValue = 0;
            }
            obj.createAnim();
            obj.playAnim();
            // The lamp model has no animation, so channel is expected to stay null after
            // createAnim and playAnim.
            assertNull(obj.channel);

            obj.crear_path(new Vector3f[]{new Vector3f(), new Vector3f(10, 0, 0), new Vector3f(20, 0, 0)});
            return obj;
        });
        // Frames run outside the callable so the path can advance, up to 600 of them until
        // pathDone.
        for (int i = 0; i < 600 && !objeto.pathDone; i++) Juego.frames(ajustes.app, 1);
        assertTrue(objeto.pathDone);

        Juego.enVacia(() -> {
            Object3DList lista = new Object3DList(raiz, ajustes);
            for (int i = 0; i < 2; i++) {
                Object3D o = new Object3D(lista.nodoMain, ajustes);
                o.addModel("Models/nissan/rueda.j3o");
                o.setLocation(50 * i, 0, 0);
                lista.addObject(o);
            }
            // Wheels at x 0 and 50: (51, 1, 1) falls in the second, index 1. A point between them
            // at x 20, or 20 above the first, gives -1, and colisionThread is expected to give the
            // same as colision.
            assertEquals(1, lista.colision(new Vector3f(51, 1, 1)));
            assertEquals(1, lista.colisionThread(new Vector3f(51, 1, 1)));
            assertEquals(-1, lista.colision(new Vector3f(20, 0, 0)));
            assertEquals(-1, lista.colision(new Vector3f(0, 20, 0)));

            Object3D otro = new Object3D(raiz, ajustes);
            otro.addModel("Models/nissan/rueda.j3o");
            otro.setLocation(50.2f, 0, 0);
            // The object is tested by its world bound, so the geometric state is updated after
            // each move: at 50.2 it overlaps the second wheel, and at 25 it overlaps neither.
            raiz.updateGeometricState();
            assertEquals(1, lista.colision(otro));
            assertEquals(1, lista.colisionThread(otro));
            otro.setLocation(25, 0, 0);
            raiz.updateGeometricState();
            assertEquals(-1, lista.colision(otro));
            raiz.removeFromParent();
            return null;
        });
    }

    @Test
    public void elPersonajeCaminaHaciaSuDestino() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        Juego.enVacia(() -> {
            Node raiz = new Node();
            Player3D jugador = new Player3D(raiz, ajustes, new Vector3f());
            jugador.addCharacter(1, 2, new Vector3f(0, 50, 0));
            try {
                Vector3f pos = jugador.playerControl.getPhysicsLocation();
                jugador.walkPosition = pos.add(10, 0, 0);
                jugador.moveCharacter(3, 1);
                // A target 10 away along x is expected to give the full speed of 3 in that
                // direction.
                assertTrue(jugador.playerControl.getWalkDirection().distance(new Vector3f(3, 0, 0)) < 1e-4);
                jugador.walkPosition = pos.add(0, 0, 1);
                jugador.moveCharacter(3, 0.1f);
                // A target 1 away with a second argument of 0.1 is expected to give 0.5 along z,
                // and a target 0.5 away a stop.
                assertTrue(jugador.playerControl.getWalkDirection().distance(new Vector3f(0, 0, 0.5f)) < 1e-4);
                jugador.walkPosition = pos.add(0, 0, 0.5f);
                jugador.moveCharacter(3, 1);
                assertEquals(Vector3f.ZERO, jugador.playerControl.getWalkDirection());

                jugador.moveCharacter(false, false, true, false);
                Vector3f esperado = ajustes.app.getCamera().getDirection().mult(0.06f);
                // The third flag is expected to walk along the camera's direction scaled by 0.06,
                // and the first two flags together to cancel out.
                assertTrue(jugador.playerControl.getWalkDirection().distance(esperado) < 1e-4);
                jugador.moveCharacter(true, true, false, false);
                assertTrue(jugador.playerControl.getWalkDirection().length() < 1e-4);
            } finally {
                ajustes.bulletAppState.getPhysicsSpace().remove(jugador.playerControl);
            }
            return null;
        });
    }

    @Test
    public void sobreUnPisoInclinadoDaLaNormalDelPiso() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        // Floor tilted 0.3 radians about z; 30 frames let the character fall onto it and settle.
        Quaternion inclinacion = new Quaternion().fromAngles(0, 0, 0.3f);
        Node personaje = new Node();
        VGSBetterCharacterControl control = new VGSBetterCharacterControl(0.5f, 2, 1);
        RigidBodyControl piso = new RigidBodyControl(new BoxCollisionShape(new Vector3f(50, 1, 50)), 0);
        Juego.enVacia(() -> {
            piso.setPhysicsLocation(new Vector3f(0, -1, 0));
            piso.setPhysicsRotation(inclinacion);
            ajustes.bulletAppState.getPhysicsSpace().add(piso);
            personaje.setLocalTranslation(0, 1, 0);
            personaje.addControl(control);
            ajustes.bulletAppState.getPhysicsSpace().add(control);
            return null;
        });
        Juego.frames(ajustes.app, 30);
        Juego.enVacia(() -> {
            // The reported normal is expected to equal the tilted floor's up axis.
            assertEquals(1f, control.getNormal().dot(inclinacion.mult(Vector3f.UNIT_Y)), 1e-3);
            ajustes.bulletAppState.getPhysicsSpace().remove(piso);
            // The game's floor is a mesh shape: its hit normal comes back unnormalised.
            new Piso(ajustes).agregar_piso();
            return null;
        });
        Juego.frames(ajustes.app, 30);
        Juego.enVacia(() -> {
            // On the mesh floor the normal is expected to be unit Y within 1e-4, so getNormal
            // gives a unit vector there too.
            assertTrue(control.getNormal().distance(Vector3f.UNIT_Y) < 1e-4);
            Spatial suelo = ajustes.app.getRootNode().getChild("piso");
            // Removes the floor's body and node and the character's control so later tests start
            // without them.
            ajustes.bulletAppState.getPhysicsSpace().remove(suelo.getControl(RigidBodyControl.class));
            suelo.removeFromParent();
            ajustes.bulletAppState.getPhysicsSpace().remove(control);
            return null;
        });
    }
}
