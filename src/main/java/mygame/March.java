/*
 * Builds one car body by subclassing CarControl: it sets the model paths and wheel offsets, and
 * only then calls buildPlayer. It then turns the chassis and two wheels to match the model, gives
 * the glass part a reflective material, and adds head and tail lights.
 */
package mygame;

import LanvaRa.CarControl;

import WelroZo.AjustesApp;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;

public class March extends CarControl{

 public March(int carID,AjustesApp ajustes){
 	super(carID,ajustes);
 	setChasisModelName("Models/nissan/chasis2.j3o");
 	setWheelModelName("Models/nissan/rueda.j3o");
 	setxOff(1.5f);
 	setzOff(2.5f);	 
 	buildPlayer("chasis2-geom-8");
 	getCarGeometry().rotate(0,FastMath.HALF_PI,0);
 	getCarGeometry().setLocalTranslation(0,0,-0.1f);
	getWheels1().rotate(0, FastMath.PI, 0);
	getWheels3().rotate(0, FastMath.PI, 0);
 	Material matVidrio = ajustes.materialLoader.getMaterialLight("Models/nissan/_8.jpg",false,true);
 	Geometry geoVidrio = ajustes.tools.findGeom(getCarGeometry(),"chasis2-geom-27");
 	geoVidrio.setMaterial(matVidrio);
 	ajustes.materialLoader.addReflection(matVidrio);
 	// pintar is called after the glass material is set, so the rest of the body is painted
 	// separately from the glass.
 	pintar();
 	String txtLuz = "Textures/light.png";
 	float z = 3;
	float y = 1.4f;
 	// Four white pairs, each step moving 0.1 forward and 0.05 down, from z=3, y=1.4 to about
 	// z=3.3, y=1.25.
 	for(int x=0;x<4;x++){
 		addSpotLight(new Vector3f(1.3f,y,z),txtLuz,ColorRGBA.White,true);
 		addSpotLight(new Vector3f(-1.3f,y,z),txtLuz,ColorRGBA.White,true);
 		z+=0.1f;
		y-=0.05f;
 	}
 	// The red pair sits at the rear, z=-3.4, with the last flag false, unlike the headlights.
 	addSpotLight(new Vector3f(1.3f,1.5f,-3.4f),txtLuz,ColorRGBA.Red,false);
 	addSpotLight(new Vector3f(-1.3f,1.5f,-3.4f),txtLuz,ColorRGBA.Red,false);
    }
}
