/*
 * Draws on-screen touch buttons and turns cursor presses into named car commands for one car. The
 * constructor registers this object with the car and reads the screen size; that size drives every
 * later pixel conversion. agregar_boton builds billboarded image nodes and keeps them in botones.
 * carControlAction hit-tests the cursor against those buttons and returns the matching name.
 * simpleUpdate eases steering and acceleration back toward zero each frame, but only after the
 * first press.
 */
package mygame;

import LanvaRa.CarControl;
import LanvaRa.CarControlInterface;

import WelroZo.AjustesApp;

import com.jme3.bullet.control.VehicleControl;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.control.BillboardControl;
import com.jme3.scene.shape.Quad;

import java.util.Vector;

public class Controles implements CarControlInterface{
    int screenWidth = 0;
    int screenHeight = 0;
    String lastEvent = "";
    /**
     * Buttons in the order they were added; carControlAction checks them in this order.
     */
    Vector<Node> botones = new Vector<Node>();
    /**
     * Stays false until the first press, so the easing in simpleUpdate does not run before the
     * player touches the screen.
     */
    boolean habilitado = false;
    AjustesApp ajustesApp;
    CarControl carControl;

    public Controles(AjustesApp ajustes,CarControl carControlLocal) {
        ajustesApp = ajustes;
        carControl = carControlLocal;
        carControl.setCarControlInterface(this);
        screenWidth = ajustesApp.app.getContext().getSettings().getWidth();
        screenHeight = ajustesApp.app.getContext().getSettings().getHeight();
    }

    /**
     * Converts a coordinate from a 640-pixel-wide reference layout to the real width, e.g. x=320
     * on a 1280-wide screen gives 1280*320/640 = 640.
     */
    public float applyRatioX(float x){
        float ratio = 1;
        float origen = 640;
        return (screenWidth*x*ratio)/origen;
    }

    /**
     * Same as applyRatioX against a 480-pixel reference height, e.g. y=50 on a 720-high screen
     * gives 75.
     */
    public float applyRatioY(float y){
        float ratio = 1;
        float origen = 480;
        return (screenHeight*y*ratio)/origen;
}

    public Vector3f applyRatio(Vector3f pos){
        return new Vector3f(applyRatioX(pos.x),applyRatioY(pos.y),pos.z);
    }

    /**
     * Position and size are given in 640x480 reference units and converted here, so callers can
     * lay out buttons once for any resolution.
     */
    public void agregar_boton(Node shootables,String nombre,String textura,Vector3f pos,float x,float y){
        pos = applyRatio(pos);
        x = applyRatioX(x);
        y = applyRatioY(y);
	Node label = crearImagen(textura,ColorRGBA.White,x,y);
	label.setName(nombre);
	label.setLocalTranslation(pos);
        shootables.attachChild(label);
        botones.add(label);
    }

    public Node crearImagen(String textura,ColorRGBA color,float x,float y){
	Node nodoLabel = new Node();
	Material mat = ajustesApp.materialLoader.getMaterialColor(color,textura,false);
	Quad quad = new Quad(1,1);
	Geometry imagen = new Geometry("anim", quad);
	// Shifting the unit quad by half its size centres the image on the node, so the node
	// translation is the button centre used in the hit test.
	imagen.setLocalTranslation(-0.5f, -0.5f, 0);
	imagen.setMaterial(mat);
	imagen.setShadowMode(RenderQueue.ShadowMode.Off);
	// Scaling the node, not the quad, makes x and y the button's width and height in pixels.
	nodoLabel.setLocalScale(x,y,1);
	nodoLabel.attachChild(imagen);
	BillboardControl bc = new BillboardControl();
	nodoLabel.addControl(bc);
	return nodoLabel;
    }

    public void simpleUpdate(CarControl carControl,float tpf) {
        if(habilitado){
	    VehicleControl vehicle = carControl.getVehicleControl();
            float objetivo = carControl.getSteeringValue();
	    // Steering drops by 0.1 per call, not per second, and is clamped at zero, e.g. 0.25
	    // becomes 0.15, then 0.05, then 0.
	    if(objetivo>0){
	        objetivo = Math.max(0, objetivo-0.1f);
            }
            if(objetivo<0){
	        objetivo = Math.min(0, objetivo+0.1f);
		}
            carControl.setSteeringValue(objetivo);
	    vehicle.steer(objetivo);
            objetivo = carControl.getAccelerationValue();
            // Acceleration falls by a tenth of the car's force per call, so it reaches zero in at
            // most ten calls once it is no larger than the force.
            if(objetivo>0){
	        objetivo = Math.max(0, objetivo-carControl.getAccelerationForce()/10);
            }
            if(objetivo<0){
	        objetivo = Math.min(0, objetivo+carControl.getAccelerationForce()/10);
            }
            carControl.setAccelerationValue(objetivo);
            vehicle.accelerate(objetivo);
	}
    }

    public String carControlAction(String event, boolean isPressed, float tpf) {
	if(isPressed){
	    habilitado = true;
	    Node label;
	    Vector2f mousePos = ajustesApp.app.getInputManager().getCursorPosition();
            // The first button whose centre is within the radius wins, so overlapping buttons
            // resolve by insertion order.
            for (int i = 0; i < botones.size(); i++) {
                label = botones.get(i);
                float distance = getDistance(mousePos, label.getLocalTranslation());
                // The hit radius is scaled by the width ratio only, so on screens with a different
                // aspect ratio the radius does not follow the vertical scale.
                if (distance < applyRatioX(50)) {
                    System.out.println(label.getName());
		    lastEvent = label.getName();
		    System.out.println("click "+lastEvent);
                    return lastEvent;
                }
            }
	}
	return "";
    }

    /**
     * Planar distance that ignores z, because button nodes and the cursor share screen-pixel x and
     * y.
     */
    public float getDistance(Vector2f d1, Vector3f d2) {
        float X = d1.getX() - d2.getX();
        float Y = d1.getY() - d2.getY();
        return (float) Math.sqrt(X * X + Y * Y);
    }

}
