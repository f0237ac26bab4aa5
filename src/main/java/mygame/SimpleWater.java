/*
 * Adds a reflective water plane at a given height. A SimpleWaterProcessor renders the root scene
 * as a reflection for a horizontal plane and supplies the material. A large quad is then laid flat
 * at that height and given that material.
 */
package mygame;

import com.jme3.app.SimpleApplication;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Plane;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Quad;
import com.jme3.water.SimpleWaterProcessor;

public class SimpleWater {
    public SimpleWater(SimpleApplication app,float height){
	final int size = 2048;

        //The processor
	SimpleWaterProcessor waterProcessor = new SimpleWaterProcessor(app.getAssetManager());
        waterProcessor.setReflectionScene(app.getRootNode());
        Vector3f waterLocation = new Vector3f(0, height, 0);
        // The plane constant is the dot product with UNIT_Y, which here is simply height.
        waterProcessor.setPlane(new Plane(Vector3f.UNIT_Y, waterLocation.dot(Vector3f.UNIT_Y)));
        app.getViewPort().addProcessor(waterProcessor);
        waterProcessor.setWaterColor(ColorRGBA.Blue);
        waterProcessor.setWaterDepth(100);         
        waterProcessor.setDistortionScale(0.05f);
        waterProcessor.setWaveSpeed(0.05f);

        //Creating the geometry on which water will be displayed	
	Quad quad = new Quad(size, size);
	// Repeats the water texture 6 times across the 2048-unit quad.
	quad.scaleTextureCoordinates(new Vector2f(6f, 6f));
	Geometry water = new Geometry("water", quad);
	// Rotating -90 degrees about X lays the quad flat facing up, running from x=0 to 2048 and from
	// z=0 to -2048.
	water.setLocalRotation(new Quaternion().fromAngleAxis(-FastMath.HALF_PI, Vector3f.UNIT_X));
	// Shifting by (-1024, height, 1024) centres that flat quad on the origin, from -1024 to 1024
	// on both axes.
	water.setLocalTranslation(-size/2,height,size/2);
	water.setShadowMode(RenderQueue.ShadowMode.Receive);
	water.setMaterial(waterProcessor.getMaterial());
	app.getRootNode().attachChild(water);
    }
}
