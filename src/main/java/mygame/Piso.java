/*
 * Builds the ground: a large flat box with tiled grass, fixed in the physics world so cars can
 * drive on it. agregar_terreno is a separate path that builds a Terrain from the app and the
 * physics state instead.
 */
package mygame;

import WelroZo.AjustesApp;
import WelroZo.Terrain;

import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.material.Material;
import com.jme3.math.Vector2f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;
import com.jme3.util.TangentBinormalGenerator;

public class Piso {
    public Terrain terrain;
    AjustesApp ajustesApp;
    
    public Piso(AjustesApp ajustes){
	ajustesApp = ajustes;
    }
    
    public void agregar_terreno(){
	terrain = new Terrain(ajustesApp.app, ajustesApp.bulletAppState);
    }
    
    public void agregar_piso() {
	// Box sizes are half-extents, so the slab is 2000 by 0.2 by 2000. Placed at y=-1, its top face
	// is at y=-0.9.
	Box boxPiso = new Box(1000f, 0.1f, 1000f);
	Geometry geoPiso = new Geometry("piso", boxPiso);
	geoPiso.setLocalTranslation(0, -1, 0);
	Material matPiso = ajustesApp.materialLoader.getMaterialLight("Textures/grass.jpg", false,false);
	geoPiso.setMaterial(matPiso);
	// Repeats the grass 400 times across the 2000-unit side, one tile about every 5 units.
	geoPiso.getMesh().scaleTextureCoordinates(new Vector2f(400,400));
	geoPiso.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
	TangentBinormalGenerator.generate(geoPiso);
	CollisionShape sceneShape = CollisionShapeFactory.createMeshShape(geoPiso);
	// Mass 0 makes the body static, which a mesh collision shape requires in Bullet.
	RigidBodyControl landscape = new RigidBodyControl(sceneShape, 0);
	geoPiso.addControl(landscape);
	ajustesApp.app.getRootNode().attachChild(geoPiso);
	ajustesApp.bulletAppState.getPhysicsSpace().add(landscape);
    }
    
}
