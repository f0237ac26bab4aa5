/*
 * The constructor alone builds a reflective water surface at the given height. It does so by
 * creating a SimpleWaterProcessor that mirrors the whole root node, adding it to the main
 * viewport, and laying a 2048-unit quad flat using the processor's material.
 */
package WelroZo;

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

/**
 *
 * @memo
 * recibe una altura
 */
public class SimpleWater {
    public SimpleWater(SimpleApplication app,float height){
        int size=2048;
    //create textured material with waves
    SimpleWaterProcessor waterProcessor = new SimpleWaterProcessor(app.getAssetManager());
    
    waterProcessor.setReflectionScene(app.getRootNode());    //mirror ground
      Vector3f waterLocation=new Vector3f(0,height,0);
    // Plane with normal +Y and a constant equal to height.
    waterProcessor.setPlane(new Plane(Vector3f.UNIT_Y,waterLocation.dot(Vector3f.UNIT_Y)));    //set mirroring
    app.getViewPort().addProcessor(waterProcessor);         //add processor

    waterProcessor.setWaterColor(ColorRGBA.Blue);
    waterProcessor.setWaterDepth(100);
    waterProcessor.setDistortionScale(0.05f);
    waterProcessor.setWaveSpeed(0.05f);

    Quad quad = new Quad(size,size);
    // Repeats the wave texture six times across each side.
    quad.scaleTextureCoordinates(new Vector2f(6f,6f));
Geometry water = new Geometry("water", quad);
// The -90° turn about X lays the quad flat and sends its local Y toward -Z. The translation
// (-1024, height, 1024) therefore centres it on the origin.
water.setLocalRotation(new Quaternion().fromAngleAxis(-FastMath.HALF_PI, Vector3f.UNIT_X));
water.setLocalTranslation(-size/2, height, size/2);
water.setShadowMode(RenderQueue.ShadowMode.Receive);
water.setMaterial(waterProcessor.getMaterial());
app.getRootNode().attachChild(water);
    }
}
