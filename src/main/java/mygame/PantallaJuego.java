/*
 * Runs the driving screen: the constructor places a background and camera, then simpleUpdate waits
 * a few frames before calling iniciar to build the world. iniciar creates the AI manager, sky,
 * floor and route, places three cars with poner_autos, sets up the chase camera, and adds touch
 * buttons. Controles must exist before the buttons are added, so poner_autos has to run first.
 * Once cargado is true, each frame applies touch easing on Android, moves the chase camera behind
 * the selected car, and updates the AI and sky.
 */
package mygame;

import LanvaRa.CarControl;
import LanvaRa.CarIA;
import LanvaRa.CarRouteData;

import WelroZo.AjustesApp;
import WelroZo.ObjectScreen;
import WelroZo.SkyControl;

import com.jme3.light.AmbientLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.CameraNode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;

public class PantallaJuego extends ObjectScreen{
    SkyControl sky;
    Node camNode;
    CameraNode camNodeOrigen;
    int captura = 0;
    int car_index = 0;
    int tiempo = 0;
    /**
     * When true, a CameraNode follows a car. When false, the fly camera is left free at speed 200
     * and camNodeOrigen is never created.
     */
    public boolean seguir_camara = true;
    boolean cargado = false;
    int tiempo_carga = 0;
    String plataforma = "";
    Controles controles;
    AjustesApp ajustesApp;
    Camera cam;
    CarIA inteligencia;
    
    public PantallaJuego(AjustesApp ajustes) {
	super(ajustes);
	ajustesApp = ajustes;
	ajustesApp.poner_sol(true);
	plataforma = ajustesApp.tools.getPlatform(false);
	
	Box boxFondo = new Box(5, 3, 0.1f);
	cam = ajustesApp.app.getCamera();
	cam.lookAt(new Vector3f(0, 0, 0), Vector3f.UNIT_Y);
	cam.setLocation(new Vector3f(0, 0, 10));
	
	Geometry geoFondo = new Geometry("box", boxFondo);
	Material matFondo = ajustesApp.materialLoader.getMaterialLight("Textures/fondo.jpg",false);
	geoFondo.setMaterial(matFondo);
	ajustesApp.app.getRootNode().attachChild(geoFondo);
	
	if(seguir_camara){
	    ajustesApp.app.getFlyByCamera().setEnabled(false);
	}else{
	    ajustesApp.app.getFlyByCamera().setMoveSpeed(200);
	}
	limpiar();
    }
    
    public void poner_autos(){
	// Cars are spaced 40 along the route, at 0, 40 and 80. Each faces a point 5 further on and
	// gets an AI index of 2+start, e.g. 2, 42 and 82.
	float start = 0;
	for(int x=0;x<3;x++){
	    Vector3f pos = inteligencia.carRoute.getInterpolated(start,0);
	    Vector3f pos2 = inteligencia.carRoute.getInterpolated(start+5,0);        
	    March m = new March(x,ajustesApp);
	    inteligencia.autos.add(m);
	    m.setPosition(pos);
	    m.setAngle(pos2);
	    m.setColor_index(x);
	    m.setCar_ia_index(2+start);
	    m.pintar();
	    start+=40;
	    // Without follow mode the camera jumps to each car in turn and ends at the last one
	    // placed.
	    if(!seguir_camara){
		cam.setLocation(pos.clone());
	    }
	}
	// Only the first car gets keyboard keys and touch controls; the others are left to CarIA.
	CarControl carControl = inteligencia.autos.get(0);
	carControl.setupKeys();
	controles = new Controles(ajustesApp,carControl);
    }
    
    public void iniciar(){
	
	inteligencia = new CarIA(ajustesApp);
	camNode = new Node();
	
	// Held false while building, so simpleUpdate does not touch half-built cars or camera nodes.
	cargado = false;
	ajustesApp.materialLoader.envMap = "Textures/city.dds";
	sky = new SkyControl(ajustesApp, ajustesApp.materialLoader.envMap, 1000);
	Piso piso = new Piso(ajustesApp);
	piso.agregar_piso();
	
	inteligencia.carRoute.load(new CarRouteData() , null);
	inteligencia.carRoute.drawRoute(ajustesApp.app.getRootNode());
	
	poner_autos();
	ajustar_camara();
	
	AmbientLight ambient = new AmbientLight();
        ambient.setColor(ColorRGBA.White);
        ajustesApp.app.getGuiNode().addLight(ambient);
        ajustesApp.app.getGuiNode().attachChild(shootables);
	
	// Positions and sizes are in 640x480 reference units; Controles scales them to the screen. The
	// shootables node sits under the GUI node, so positions are screen pixels.
	controles.agregar_boton(shootables,"Reset","Textures/refresh.png",new Vector3f(590,420,0),50,50);
        controles.agregar_boton(shootables,"Ups","Textures/arrow_up.png",new Vector3f(320,50,0),50,50);
        controles.agregar_boton(shootables,"Downs","Textures/arrow_down.png",new Vector3f(460,50,0),50,50);
        controles.agregar_boton(shootables,"Rights","Textures/arrow_right.png",new Vector3f(590,50,0),50,50);
        controles.agregar_boton(shootables,"Lefts","Textures/arrow_left.png",new Vector3f(50,50,0),50,50);
	
	cargado = true;
    }
    
    public void addCheckPoint(Vector3f point){
	inteligencia.addControlPoint(point);    
    }
    
    public void ajustar_camara(){
        cam.setFrustumFar(1500);
	if(seguir_camara){
            camNodeOrigen = new CameraNode("Camera Node", cam);
            camNode.attachChild(camNodeOrigen);
            // camNode is moved 5 up each frame and camNodeOrigen is placed 10 behind the car, so
            // this starting offset only lasts until the first loaded frame.
            camNodeOrigen.setLocalTranslation(new Vector3f(100, 50, 100));
            camNodeOrigen.lookAt(Vector3f.ZERO, Vector3f.UNIT_Y);
            ajustesApp.app.getRootNode().attachChild(camNode);
        }else{
            cam.setLocation(new Vector3f(10, 10, 10));
	}
    }
    
    @Override
    public void setCollision(String hit,Vector3f point) {
	System.out.println(hit);
    }
    
    @Override
    public void simpleUpdate(float tpf) {
	if(cargado){
	    if(plataforma.compareTo("android")==0){
		controles.simpleUpdate(inteligencia.autos.get(0),tpf);
	    }
	    // Wraps car_index back to 0 if it has gone past the number of cars.
	    if(car_index>=inteligencia.autos.size()){
		car_index = 0;    
	    }
	    if(seguir_camara){
		Vector3f loc = inteligencia.autos.get(car_index).getMiddleBack(10);
		Vector3f look = inteligencia.autos.get(car_index).getMiddleFront(5);
		camNode.setLocalTranslation(new Vector3f(0,5,0));
		camNodeOrigen.setLocalTranslation(loc);
		camNodeOrigen.lookAt(look, Vector3f.UNIT_Y);
	    }
	    inteligencia.simpleUpdate(tpf);
	    sky.setCamLocation();
	}else{
	    // tiempo_carga starts at 0, so calls seeing 0 to 10 only count up and the twelfth call
	    // runs iniciar.
	    if(tiempo_carga>10){
		iniciar();
	    }
	    tiempo_carga++;
	}
    }
}
