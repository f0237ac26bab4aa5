/*
 * Builds a drivable Bullet vehicle from a chassis model and a wheel model, then drives it from key
 * and mouse actions. buildPlayer loads and scales the chassis so that its largest half-extent
 * equals real_largo, takes the wheel radius from the wheel model, and registers a compound box
 * shape and four wheels with the physics space; it must run before any method that touches
 * vehicleControl. setupKeys maps keys and the left mouse button to onAction, which turns each
 * press and release into matching changes of steeringValue and accelerationValue. setPosition and
 * setAngle record the pose that reset later restores, and pintar paints one palette color onto
 * every geometry collected as bodywork.
 */
package LanvaRa;

import WelroZo.AjustesApp;

import com.jme3.bounding.BoundingBox;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.collision.shapes.CompoundCollisionShape;
import com.jme3.bullet.control.VehicleControl;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.CameraNode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.CameraControl;

import java.util.Vector;

/**
 * Acts as the input listener for its own vehicle. The same instance owns the scene node, the
 * physics control and the driving state that the handlers change.
 */
public class CarControl implements ActionListener 
{
    /**
     * Identifier passed in by the caller and kept only for getCarID and setCarID.
     */
    private int carID=0;
    private boolean debug=false;
    /**
     * Next palette slot that pintar() uses; it wraps to 0 once it reaches colores.size().
     */
    private int color_index=0;
    
    /**
     * Paint palette filled in the constructor with eight entries; slot 0 is white and slot 7 is
     * black.
     */
    Vector<ColorRGBA> colores=new Vector();
    /**
     * Step added to or removed from accelerationValue on each press or release, so holding one
     * pedal key gives ±1500.
     */
    private float accelerationForce = 1500.0f;
    private float brakeForce = 100.0f;

    /**
     * Running sum of ±0.5 steps. Releasing a key undoes its own press, so holding Left and Right
     * together nets 0.
     */
    private float steeringValue = 0.0f; //volante
    private float accelerationValue = 0.0f; //acelerador

    /**
     * Upward impulse given at the body's center when Space is pressed.
     */
    private Vector3f jumpForce = new Vector3f(0, 3000, 0);

    private VehicleControl vehicleControl;
    Node mainNode;
    InputManager inputManager;
    
    /**
     * Root of the car in the scene. The physics control, the wheel nodes, the lights and the
     * follow camera all hang from it.
     */
    Node vehicleNode=new Node("vehicleNode");
    
    /**
     * lastAng and lastPos are the pose written by setAngle and setPosition; reset() puts the car
     * back there.
     */
    float lastAng=0f;
    Vector3f lastPos=new Vector3f(0,0,0);
    
    //Geometrías
    private Spatial carGeometry;
    private String chasisModelName="Models/car.j3o";//chasis
    private String wheelModelName="Models/wheel.j3o";//ruedas
    
    //Fricción
    private float Friction_front=4;
    private float Friction_back=4;
    
    //Ruedas
    public  float PI = FastMath.PI;
    /**
     * Suspension rays point straight down and wheels spin about -X, which matches a body whose
     * length lies along Z.
     */
    private Vector3f wheelDirection = new Vector3f(0, -1, 0); //wheelDirection
    private Vector3f wheelAxle = new Vector3f(-1, 0, 0); //wheelAxle
    /**
     * Starting value only; buildPlayer replaces it with the largest half-extent of the wheel
     * model.
     */
    private float radio_rueda=0.5f;
    private float restLength = 0.3f;
    /**
     * Copies the starting radius (0.5) when the object is created. buildPlayer sets it again from
     * the measured radius.
     */
    private float yOff = radio_rueda;
    /**
     * Half-track (x) and half-wheelbase (z) used for the wheel mount points. They are not
     * multiplied by scale.
     */
    private float xOff = 1.15f;
    private float zOff = 1.9f;
    /**
     * Read once, when buildPlayer creates the VehicleControl. Changing it afterwards has no effect
     * on the body.
     */
    private float mass = 400;
    
    /**
     * Half-extents of the chassis collision box. buildPlayer fills it, and getColisionShape reads
     * it again on every pedal action.
     */
    Vector3f boxChasis = new Vector3f(0,0,0);
    Vector3f boxWheel = new Vector3f(0,0,0);
    private Spatial wheels1;
    private Spatial wheels2;
    private Spatial wheels3;
    private Spatial wheels4;
    
    /**
     * When true, buildPlayer turns each wheel model a quarter turn about Y.
     */
    private boolean rotateWheels=false;

    float scale=1f;
    /**
     * Target half-length of the chassis. ajustar_escala divides it by the largest measured
     * half-extent to get scale.
     */
    private float real_largo=3.82f;
    
    private float car_ia_index=0;
    private boolean car_ia_enabled=true;
    private Vector3f target=null;
    private Geometry TargetDummy=null;
    
    private int tiempo_parado=0;
    
    /**
     * Wheel holder nodes 1 to 4. buildPlayer registers them with the vehicle in that order, so
     * they become wheel indices 0 to 3.
     */
    Node node1,node2,node3,node4;
    
    Vector<Node> lucesFrente=new Vector();
    Vector<Node> lucesFrenos=new Vector();
    /**
     * Body geometries that pintar recolors. agregar_carroceria adds to it and skips nulls.
     */
    private Vector<Geometry> carroceria=new Vector();
    private String plataforma;
    public AjustesApp ajustes;
    /**
     * When set, mouse "pick" events are passed to it instead of being mapped to screen regions.
     */
    private CarControlInterface carControlInterface=null;
    /**
     * Action chosen when the mouse was pressed, kept so that the matching release goes to the same
     * action.
     */
    private String accionPick="";//acción elegida al pulsar "pick"
    
    /**
     * Only stores references and fills the palette. buildPlayer must run before any method that
     * touches vehicleControl, and setupKeys is needed for keyboard and mouse control.
     */
    public CarControl(int _carID,AjustesApp _ajustes)
    {
        carID=_carID;
        ajustes=_ajustes;
        
        // The platform string is checked against "android" in addSpotLight.
        plataforma=ajustes.tools.getPlatform(false);
        
        mainNode=ajustes.app.getRootNode();
        inputManager=ajustes.app.getInputManager();
        
        colores.clear();
        colores.add(ColorRGBA.White);
        colores.add(ColorRGBA.Red);
        colores.add(ColorRGBA.Gray);
        colores.add(ColorRGBA.DarkGray);
        colores.add(ColorRGBA.Orange);
        colores.add(new ColorRGBA(0.5f, 1.0f, 0.0f, 1));
        colores.add(ColorRGBA.Blue);
        colores.add(ColorRGBA.Black);
    }

    private PhysicsSpace getPhysicsSpace() 
    {
       return ajustes.bulletAppState.getPhysicsSpace();
    }
    
    /**
     * Every mapped action comes here on both press (value=true) and release (value=false). The
     * pedal and steering handlers depend on getting exactly one release for each press.
     */
    @Override
    public void onAction(String binding, boolean value, float tpf)
    {
        System.out.println("Control "+binding);

        if(binding.equals("pick"))
        {
            if(carControlInterface==null){
                //elegir la acción según la zona de pantalla pulsada
                Vector2f pos=inputManager.getCursorPosition();
                // Screen size from the app settings splits the window into three columns, with the
                // middle column cut into two rows.
                int width=ajustes.app.getContext().getSettings().getWidth();
                int height=ajustes.app.getContext().getSettings().getHeight();
                
                // A float third, so the right third reaches the last pixel column: 640 gives
                // sx=213.33, not 213.
                float sx=width/3f;
                // Integer division, so an odd height such as 481 gives 240 rather than 240.5.
                float sy=height/2; 
                float x=pos.getX();
                float y=pos.getY();
                // The tests run from the widest band to the narrowest, and each later match
                // overwrites binding. For 640x480 (sx=213.33, sy=240), a click at (300,100) first
                // gives Rights, then Ups. A click at (100,100) ends as Lefts.
                if(x<3.0f*sx)
                {
                    //Derecha
                        binding="Rights";
                }
                // In the middle third the row decides the action. With y exactly equal to sy,
                // neither test matches and Rights from the previous step stays.
                if(x<2.0f*sx)
                {
                    if(y<sy)
                    {
                        //Arriba
                        binding="Ups";
                    }
                     if(y>sy)
                    {
                        //Abajo
                        binding="Downs";
                    }
                }
                if(x<sx)
                {
                    //Izquierda
                     binding="Lefts";
                }
                // The release goes to the action chosen on the press, wherever the cursor is now.
                if(value)accionPick=binding;else binding=accionPick;
            }else{
                // The interface returns the action name to run. An empty string means nothing
                // runs.
                binding = carControlInterface.carControlAction(binding, value, tpf);
            }
        }
        
        // An empty binding stops all handling here. Names that match no branch also do nothing.
        if (binding.compareTo("")!=0) 
        {
            if (binding.equals("Lefts")) {
                    // Left steers with +1 and Right with -1, so the sign of steeringValue gives
                    // the turn direction.
                    girar_volante(value,1);
            } else if (binding.equals("Rights")) {
                    girar_volante(value,-1);
            } else if (binding.equals("Ups")) {
                    avanzar(value);
            } else if (binding.equals("Downs")) {
                    retroceder(value);
            } else if (binding.equals("Space")) {
                    // Jump and reset react only on press; their release is ignored.
                    if (value) {
                           vehicleControl.applyImpulse(jumpForce, Vector3f.ZERO);
                    }
            } else if (binding.equals("Reset")) {
                    if (value) {
                            reset();
                    }
            }
        }
    }

    /**
     * All seven mappings go to this same listener. Calling this method also marks the car as
     * keyboard-driven by turning car_ia_enabled off.
     */
    public void setupKeys() 
    {
        inputManager.addMapping("pick",  new MouseButtonTrigger(0));
        inputManager.addMapping("Lefts", new KeyTrigger(KeyInput.KEY_LEFT));
        inputManager.addMapping("Rights", new KeyTrigger(KeyInput.KEY_RIGHT));
        inputManager.addMapping("Ups", new KeyTrigger(KeyInput.KEY_UP));
        inputManager.addMapping("Downs", new KeyTrigger(KeyInput.KEY_DOWN));
        inputManager.addMapping("Space", new KeyTrigger(KeyInput.KEY_SPACE));
        inputManager.addMapping("Reset", new KeyTrigger(KeyInput.KEY_RETURN));

        inputManager.addListener(this, "pick");

        inputManager.addListener(this, "Lefts");
        inputManager.addListener(this, "Rights");
        inputManager.addListener(this, "Ups");
        inputManager.addListener(this, "Downs");
        inputManager.addListener(this, "Space");
        inputManager.addListener(this, "Reset");
        
        car_ia_enabled=false;//teclado
    }
    
    /**
     * txtChasisGeom is a name prefix that must match a geometry inside the chassis model, because
     * that geometry's bounds set the collision box and the scale. The steps must stay in this
     * order: measure, scale, build the wheels, then create the control, then add it to the physics
     * space.
     */
    public void buildPlayer(String txtChasisGeom)
    {
        carGeometry = ajustes.modelLoader.addModel(chasisModelName,false);
        carGeometry.setName("Car");
        // A quarter turn about Y. The bounding box below is measured after this turn, so it sees
        // the rotated model.
        carGeometry.rotate(0, FastMath.HALF_PI, 0);
        carGeometry.setLocalTranslation(0, 0, 0);

        //Buscamos la carroceria y la guardamos
        Geometry chasisGeom=agregar_carroceria(txtChasisGeom);

        // Measured before setLocalScale, so these are the model's own half-extents after the
        // quarter turn.
        getBoundingBox(chasisGeom,boxChasis);
        // Example: extents (2.0, 0.8, 1.0) become (1.0, 0.8, 2.0), putting the long side on Z
        // where the wheels are spaced by zOff.
        if(boxChasis.x>boxChasis.z)
        {
            //Asegurarse de que el largo queda en el eje Z
            float temp=boxChasis.x;
            boxChasis.x=boxChasis.z;
            boxChasis.z=temp;
        }
        // Flattens the collision box to 70% of the measured half-height; for example, 0.8 becomes
        // 0.56.
        boxChasis.y=boxChasis.y*0.7f;//ajustar la altura del coche
        
        //Ajustar al largo real
        scale=ajustar_escala();
        carGeometry.setLocalScale(scale);
        
        System.out.println(boxChasis);

        vehicleNode.attachChild(carGeometry);

        //Wheel 1
        node1 = new Node("wheel 1 node");
        wheels1 = ajustes.modelLoader.addModel(wheelModelName,false);
        // Applied before measuring, so the radius below already includes the car's scale.
        wheels1.setLocalScale(scale);
        node1.attachChild(wheels1);

        // The radius also sets the height of the mount points and the suspension rest length. For
        // example, a radius of 0.45 gives yOff 0.45 and restLength 0.27.
        radio_rueda=getRadius(wheels1);
        System.out.println("Radio rueda "+radio_rueda);
        
        yOff=radio_rueda;
        restLength=radio_rueda*0.6f;
        
        if(rotateWheels)
        {
            wheels1.rotate(0, -FastMath.HALF_PI, 0);
        }
        
        //Wheel 2
        node2 = new Node("wheel 2 node");
        // Clones are made after wheels1 has been scaled and possibly turned. With rotateWheels on,
        // the added turns leave wheels2 and wheels4 with no net turn and wheels3 with -180°.
        wheels2 = wheels1.clone();
        node2.attachChild(wheels2);
        if(rotateWheels)
        {
            wheels2.rotate(0, FastMath.HALF_PI, 0);
        }
        //wheel 3
        node3 = new Node("wheel 3 node");
        wheels3 = wheels1.clone();
        node3.attachChild(wheels3);
        if(rotateWheels)
        {
            wheels3.rotate(0, -FastMath.HALF_PI, 0);
        }
        //wheel 4
        node4 = new Node("wheel 4 node");
        wheels4 = wheels1.clone();
        node4.attachChild(wheels4);
        if(rotateWheels)
        {
            wheels4.rotate(0, FastMath.HALF_PI, 0);
        }

        // The collision shape depends on boxChasis and radio_rueda, so this line must come after
        // the measuring above.
        vehicleControl = new VehicleControl(getColisionShape(), mass);

        vehicleNode.addControl(vehicleControl);
        
        //Suspencion
        float stiffness = 200.0f;
        float compValue = 0.4f; //(should be lower than damp)
        float dampValue = 0.6f;
        
        // The factor 2·sqrt(200) ≈ 28.28 gives a compression of about 11.31 and a damping of about
        // 16.97.
        vehicleControl.setSuspensionCompression(compValue * 2.0f * FastMath.sqrt(stiffness));
        vehicleControl.setSuspensionDamping(dampValue * 2.0f * FastMath.sqrt(stiffness));
        vehicleControl.setSuspensionStiffness(stiffness);
        vehicleControl.setMaxSuspensionForce(6000);
      
        if(debug)ajustes.bulletAppState.setDebugEnabled(true);
        vehicleNode.attachChild(node1);
        vehicleNode.attachChild(node2);
        vehicleNode.attachChild(node3);
        vehicleNode.attachChild(node4);

        // The first two wheels sit at -zOff and are rear wheels (false); the last two sit at +zOff
        // and are front wheels (true) that steer() turns. Their indices are 0 to 3 in the order
        // they are added.
        vehicleControl.addWheel(node1, new Vector3f(-xOff, yOff, -zOff),
                wheelDirection, wheelAxle, restLength, radio_rueda, false);
        vehicleControl.addWheel(node2, new Vector3f(xOff, yOff, -zOff),
                wheelDirection, wheelAxle, restLength, radio_rueda, false);
        vehicleControl.addWheel(node3, new Vector3f(-xOff, yOff, zOff),
                wheelDirection, wheelAxle, restLength, radio_rueda, true);
        vehicleControl.addWheel(node4, new Vector3f(xOff, yOff, zOff),
                wheelDirection, wheelAxle, restLength, radio_rueda, true);

        // Indices 3 and 2 are the front pair and 1 and 0 the rear pair. Setters called after this
        // point do not update the wheels.
        vehicleControl.getWheel(3).setFrictionSlip(Friction_front);
        vehicleControl.getWheel(2).setFrictionSlip(Friction_front);

        vehicleControl.getWheel(1).setFrictionSlip(Friction_back);
        vehicleControl.getWheel(0).setFrictionSlip(Friction_back);
      
        mainNode.attachChild(vehicleNode);
        
        vehicleNode.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
        
        // Added last, so the wheels and the collision shape already exist when the body enters the
        // simulation.
        getPhysicsSpace().add(vehicleControl);

    }
   
    /**
     * Returns the largest half-extent of the wheel's bounding box, taken as the radius. For
     * example, (0.2, 0.45, 0.45) gives 0.45.
     */
    public float getRadius(Spatial w)
    {
       getBoundingBox(w, boxWheel);
       float ex[]=new float[3];
       ex[0]=boxWheel.x;
       ex[1]=boxWheel.y;
       ex[2]=boxWheel.z;
       float res=0,minSize=9999999;
       for(int i=0;i<ex.length;i++)
       {
           if(ex[i]>res)res=ex[i];
           
           if(ex[i]<minSize)
           {
               minSize=ex[i];
           }
           
           System.out.println(ex[i]);
       }
       
       return res;
    }
        
    /**
     * Builds a new box with boxChasis half-extents, lifted by two wheel radii so that it sits
     * above the suspension mounts. For example, a radius of 0.45 puts its center at y=0.9.
     */
    public  CompoundCollisionShape getColisionShape()
    {
        System.out.println("boxChais "+boxChasis);
        CompoundCollisionShape compoundShape = new CompoundCollisionShape();
        
        BoxCollisionShape box = new BoxCollisionShape(
                    new Vector3f(boxChasis.x, boxChasis.y, boxChasis.z));

        compoundShape.addChildShape(box, new Vector3f(0, radio_rueda*2, 0));
    
        return compoundShape;
    }
    
    /**
     * Requires buildPlayer first, because the offset uses scale. With scale 1.91 the camera sits
     * at (0, 2.87, -13.37) in the car's frame and follows the node from then on.
     */
    public void cameraFollow() 
    {
        //Cerrar FlyCam
        ajustes.app.getFlyByCamera().setEnabled(false);
        //Abrir CameraNode
        CameraNode camNode = new CameraNode("Camera Node", ajustes.app.getCamera());
        //This mode means that camera copies the movements of the target:
        camNode.setControlDir(CameraControl.ControlDirection.SpatialToCamera);
        //Attach the camNode to the target:
        vehicleNode.attachChild(camNode);
        //Move camNode, e.g. behind and above the target:
        camNode.setLocalTranslation(new Vector3f(0, 1.5f*scale, -7f*scale));
        //Rotate the camNode to look at the target:
        camNode.lookAt(vehicleNode.getLocalTranslation(), Vector3f.UNIT_Y);
    }

    /**
     * sentido must be +1 or -1 so that the release cancels the press exactly. The summed value is
     * sent to the front wheels every time.
     */
    public void girar_volante(boolean value,int sentido)
    {
        if(value){
                steeringValue += .5f*sentido;
        }else{
                steeringValue += -.5f*sentido;
        }
        vehicleControl.steer(steeringValue);
    }

    /**
     * Clears the driving sums and puts the car back at the last recorded angle and position.
     * Velocities and suspension are also zeroed, so it starts from rest.
     */
    public void reset()
    {
        System.out.println("Reset");
        steeringValue = 0.0f;
        accelerationValue = 0.0f;
        // setAngle and setPosition save their arguments again, so the saved pose stays the same.
        setAngle(lastAng);
        setPosition(lastPos);
        vehicleControl.steer(0);
        vehicleControl.accelerate(0.0f);
        vehicleControl.brake(0);
        vehicleControl.setLinearVelocity(new Vector3f(0,0,0));
        vehicleControl.setAngularVelocity(new Vector3f(0,0,0));
        vehicleControl.resetSuspension();
    }
    
    /**
     * A press adds accelerationForce and a release subtracts it. If setAccelerationForce changes
     * the step while the key is held (1500 in, 1000 out), 500 stays applied.
     */
    public void avanzar(boolean value)
    {
        if (value) {
                        accelerationValue += accelerationForce;
                } else {
                        accelerationValue -= accelerationForce;
                }
                vehicleControl.accelerate(accelerationValue);
                System.out.println("Aceleracion "+accelerationValue);
                // Rebuilds the collision shape from the current boxChasis, so any change made
                // through getBoxChasis takes effect on the next pedal action.
                vehicleControl.setCollisionShape(getColisionShape());
    }
       
    /**
     * Mirror of avanzar: holding Up and Down together nets 0 acceleration.
     */
    public void retroceder(boolean value)
    {
        if (value) {
            accelerationValue -= accelerationForce;
       } else {
           accelerationValue += accelerationForce;
       }
       vehicleControl.accelerate(accelerationValue);
       System.out.println("Aceleracion "+accelerationValue);
       vehicleControl.setCollisionShape(getColisionShape());
    }

    public void setPosition(Vector3f pos)
    {
        // A separate copy is kept for reset, so later changes to the caller's vector do not move
        // the saved position.
        lastPos=new Vector3f(pos.getX(), pos.getY(), pos.getZ());
        vehicleControl.setPhysicsLocation(new Vector3f(pos.getX(), pos.getY(), pos.getZ()));
    }

    public void simpleUpdate(float tpf)
    {
    }        
    
    /**
     * Turns the car to face relative to pos, using ajustes.tools.getAngle plus a quarter turn. The
     * yaw is then set through setAngle(float), which also records it.
     */
    public void setAngle(Vector3f pos)
    {
        float angle=ajustes.tools.getAngle(vehicleControl.getPhysicsLocation(),pos);
        angle=angle+FastMath.HALF_PI;
        setAngle(angle);
    }
     
    /**
     * Keeps only the yaw: pitch and roll are forced to 0, so a car tipped over is set upright
     * facing ang.
     */
    public void setAngle(float ang)
    {
        lastAng=ang;
        Quaternion q=vehicleControl.getPhysicsRotation();
        float angles[]=new float[3];
        q.toAngles(angles);
        angles[0]=0;
        angles[1]=ang;
        angles[2]=0;
        q.fromAngles(angles);
        vehicleControl.setPhysicsRotation(q);
    }
    
    /**
     * Determine the world bounds of a Spatial
     * Store the box extents in the given vector3f.
     * This assumes the world bound is a BoundingBox!
     * @param spatial the spatial to measure
     * @param result the vector to store the result.
     */
    private  void getBoundingBox(Spatial spatial, Vector3f result) 
    {
        // Extents are half sizes, so a chassis 4 units long reports z=2.
        result.x = ((BoundingBox) spatial.getWorldBound()).getXExtent();
        result.y = ((BoundingBox) spatial.getWorldBound()).getYExtent();
        result.z = ((BoundingBox) spatial.getWorldBound()).getZExtent();
    }

    /**
     * Depth-first search that returns the first Geometry whose name starts with the given prefix.
     * Nodes are searched but never returned, and null comes back when nothing matches.
     */
    private Geometry findGeom(Spatial spatial, String name)
    {
            if (spatial instanceof Node) {
                    Node node = (Node) spatial;
                    for (int i = 0; i < node.getQuantity(); i++) {
                            Spatial child = node.getChild(i);
                            Geometry out = findGeom(child, name);
                            if (out != null) {
                                    return out;
                            }
                    }
            } else if (spatial instanceof Geometry && spatial.getName().startsWith(name)) {
                    return (Geometry) spatial;
            }
            return null;
    }
    
    /**
     * Returns the factor that makes the largest half-extent of boxChasis equal real_largo, and
     * scales boxChasis by the same factor so that it matches the scaled model.
     */
    public float ajustar_escala(){
        
        float s[]=new float[3];
        s[0]=boxChasis.x;
        s[1]=boxChasis.y;
        s[2]=boxChasis.z;
        float max,res;
        max=0;
        
        for(int i=0;i<s.length;i++){
           if(s[i]>max)
           {
               max=s[i];
            }
        }
        
        res=real_largo/max;//retorno
        //ajustamos el AABB
        boxChasis.x=boxChasis.x*res;
        boxChasis.y=boxChasis.y*res;
        boxChasis.z=boxChasis.z*res;
        
        System.out.println("escala="+res+" model="+max+" real="+real_largo);
        return res;
    }
    
    /**
     * Wheel indices 2 and 3 are the front pair. The point is moved 2 units from their midpoint;
     * getMiddleBack does the same with 1 and 0.
     */
    public Vector3f getMiddleFront()
    {
        return getMiddle(2,3,2);
    }
    //Obtenemos la posicion en el centro de las ruedas de atrás
    public Vector3f getMiddleBack()
    {
        return getMiddle(1,0,2);
    } 
    //De pruebas parte delantera
    public Vector3f getMiddleFront(float largo)
    {
        return getMiddle(2,3, largo);
    }
    //De pruebas parte trasera
    public Vector3f getMiddleBack(float largo)
    {
        return getMiddle(1,0,largo);
    } 
    
    /**
     * Takes the midpoint of the two wheels' world positions. A positive largo moves it in the XZ
     * plane along the angle between the wheels plus a quarter turn, keeping its height. Example:
     * midpoint (0,0,5) with a final angle of 0 and largo 2 gives (2,0,5).
     */
    public Vector3f getMiddle(int w1,int w2,float largo)
    {
        Vector3f pos1 = new Vector3f();
        vehicleControl.getWheel(w1).getWheelWorldLocation(pos1);
        Vector3f pos2 = new Vector3f();
        vehicleControl.getWheel(w2).getWheelWorldLocation(pos2);
        Vector3f res=FastMath.interpolateLinear(0.5f, pos1, pos2);
        if(largo>0)
        {
            float x=0,z=0;
            float ang=ajustes.tools.getAngle(pos1, pos2);
            ang+=FastMath.HALF_PI;
            x=FastMath.cos(ang)*largo+res.x;
            z=FastMath.sin(ang)*largo+res.z;
            res=new Vector3f(x, res.y, z);
        }
        return res;
    }
    
    /**
     * Adds a light holder at pos in the car's frame and files it as a headlight (frente) or a
     * brake light. An image node is added only when lightMaterial is not empty.
     */
    public void addSpotLight(Vector3f pos,String lightMaterial,ColorRGBA color,boolean frente)
    {
        float size=1f;
        Node nodoLuz=new Node();
        if(frente && plataforma.compareTo("android") != 0)
        {
        }
        nodoLuz.setLocalTranslation(pos);
        vehicleNode.attachChild(nodoLuz);
 
        //Modelo Geometria
        // Only nodoLuz is turned. The image node below is attached directly at pos, so it is not
        // rotated.
        nodoLuz.rotate(-FastMath.HALF_PI,0,0);
        
        //Material
        if(lightMaterial.compareTo("")!=0)
        {
            // The image is created at a size of 1 by 1 and colored with color.
            Node nodoLuzImg=ajustes.materialLoader.crearLuzImagen(lightMaterial, color, size, size);
            nodoLuzImg.setLocalTranslation(pos);
            vehicleNode.attachChild(nodoLuzImg);
        }
        
        if(frente){
            lucesFrente.add(nodoLuz);
        }else{
            lucesFrenos.add(nodoLuz);
        }
    }
    
    public Geometry agregar_carroceria(String txtChasisGeom)
    {
        // Searches with ajustes.tools.findGeom. The result may be null, in which case nothing is
        // stored and null is returned.
        Geometry chasisGeom=ajustes.tools.findGeom(carGeometry,txtChasisGeom);
        agregar_carroceria(chasisGeom);
        return chasisGeom;
    }
    
    public void agregar_carroceria(Geometry geo)
    {
        if(geo!=null)
            carroceria.add(geo);
        else
            System.out.println("Carroceria no encontrada");
    }
    
    /**
     * Cycles through the palette: after slot 7 (black) the index reaches 8, and the next call
     * wraps it to 0.
     */
    public void pintar()
    {
        if(color_index>=colores.size())color_index=0;
        pintar(color_index);
        color_index++;
    }
    
    /**
     * Out-of-range high values fall back to slot 0. One material is shared by TargetDummy and
     * every stored body geometry.
     */
    public void pintar(int color)
    {
        if(color>=colores.size())color=0;
        ColorRGBA micolor=colores.get(color);

        Material mat=ajustes.materialLoader.getMaterialColor(micolor, "", true, true);
        if(TargetDummy!=null)TargetDummy.setMaterial(mat);
        for(int i=0;i<carroceria.size();i++)
        {
            Geometry geo=carroceria.get(i);
            geo.setMaterial(mat);
        }
    }
    
    public float getyOff() {
        return yOff;
    }

    public void setyOff(float yOff) {
        this.yOff = yOff;
    }

    public float getxOff() {
        return xOff;
    }

    public void setxOff(float xOff) {
        this.xOff = xOff;
    }

    public float getzOff() {
        return zOff;
    }

    public void setzOff(float zOff) {
        this.zOff = zOff;
    }

    /**
     * The car_ia values are only stored here; of them, setupKeys changes car_ia_enabled by turning
     * it off.
     */
    public float getCar_ia_index() {
        return car_ia_index;
    }

    public void setCar_ia_index(float car_ia_index) {
        this.car_ia_index = car_ia_index;
    }

    public boolean isCar_ia_enabled() {
        return car_ia_enabled;
    }

    public void setCar_ia_enabled(boolean car_ia_enabled) {
        this.car_ia_enabled = car_ia_enabled;
    }

    public CarControlInterface getCarControlInterface() {
        return carControlInterface;
    }

    public void setCarControlInterface(CarControlInterface carControlInterface) {
        this.carControlInterface = carControlInterface;
    }

    public int getCarID() {
        return carID;
    }

    public void setCarID(int carID) {
        this.carID = carID;
    }

    public float getBrakeForce() {
        return brakeForce;
    }

    public void setBrakeForce(float brakeForce) {
        this.brakeForce = brakeForce;
    }

    public Vector3f getLastPos() {
        return lastPos;
    }

    public void setLastPos(Vector3f lastPos) {
        this.lastPos = lastPos;
    }

    public float getFriction_front() {
        return Friction_front;
    }

    public void setFriction_front(float Friction_front) {
        this.Friction_front = Friction_front;
    }

    public float getFriction_back() {
        return Friction_back;
    }

    public void setFriction_back(float Friction_back) {
        this.Friction_back = Friction_back;
    }

    /**
     * Setting the mass after buildPlayer does not change the body that already exists.
     */
    public float getMass() {
        return mass;
    }

    public void setMass(float mass) {
        this.mass = mass;
    }

    public int getTiempo_parado() {
        return tiempo_parado;
    }

    public void setTiempo_parado(int tiempo_parado) {
        this.tiempo_parado = tiempo_parado;
    }

    public Node getNode1() {
        return node1;
    }

    public void setNode1(Node node1) {
        this.node1 = node1;
    }

    public Node getNode2() {
        return node2;
    }

    public void setNode2(Node node2) {
        this.node2 = node2;
    }

    public Node getNode3() {
        return node3;
    }

    public void setNode3(Node node3) {
        this.node3 = node3;
    }

    public Node getNode4() {
        return node4;
    }

    public void setNode4(Node node4) {
        this.node4 = node4;
    }

    public int getColor_index() {
        return color_index;
    }

    public void setColor_index(int color_index) {
        this.color_index = color_index;
    }

    /**
     * Stays null until buildPlayer runs.
     */
    public VehicleControl getVehicleControl() {
        return vehicleControl;
    }

    public void setVehicleControl(VehicleControl vehicleControl) {
        this.vehicleControl = vehicleControl;
    }

    public float getAccelerationForce() {
        return accelerationForce;
    }

    /**
     * Change it only while no pedal key is held, or the press and release steps will not match.
     */
    public void setAccelerationForce(float accelerationForce) {
        this.accelerationForce = accelerationForce;
    }

    public float getSteeringValue() {
        return steeringValue;
    }

    public void setSteeringValue(float steeringValue) {
        this.steeringValue = steeringValue;
    }

    public float getAccelerationValue() {
        return accelerationValue;
    }

    public void setAccelerationValue(float accelerationValue) {
        this.accelerationValue = accelerationValue;
    }

    public Vector3f getJumpForce() {
        return jumpForce;
    }

    public void setJumpForce(Vector3f jumpForce) {
        this.jumpForce = jumpForce;
    }

    public Node getVehicleNode() {
        return vehicleNode;
    }

    public void setVehicleNode(Node vehicleNode) {
        this.vehicleNode = vehicleNode;
    }

    public float getLastAng() {
        return lastAng;
    }

    public void setLastAng(float lastAng) {
        this.lastAng = lastAng;
    }

    public String getChasisModelName() {
        return chasisModelName;
    }

    public void setChasisModelName(String chasisModelName) {
        this.chasisModelName = chasisModelName;
    }

    public String getWheelModelName() {
        return wheelModelName;
    }

    public void setWheelModelName(String wheelModelName) {
        this.wheelModelName = wheelModelName;
    }

    public InputManager getInputManager() {
        return inputManager;
    }

    public void setInputManager(InputManager inputManager) {
        this.inputManager = inputManager;
    }

    public Spatial getCarGeometry() {
        return carGeometry;
    }

    public void setCarGeometry(Spatial carGeometry) {
        this.carGeometry = carGeometry;
    }

    public Vector3f getWheelDirection() {
        return wheelDirection;
    }

    public void setWheelDirection(Vector3f wheelDirection) {
        this.wheelDirection = wheelDirection;
    }

    public Vector3f getWheelAxle() {
        return wheelAxle;
    }

    public void setWheelAxle(Vector3f wheelAxle) {
        this.wheelAxle = wheelAxle;
    }

    public float getRadio_rueda() {
        return radio_rueda;
    }

    public void setRadio_rueda(float radio_rueda) {
        this.radio_rueda = radio_rueda;
    }

    public float getRestLength() {
        return restLength;
    }

    public void setRestLength(float restLength) {
        this.restLength = restLength;
    }

    public Spatial getWheels1() {
        return wheels1;
    }

    public void setWheels1(Spatial wheels1) {
        this.wheels1 = wheels1;
    }

    public Spatial getWheels2() {
        return wheels2;
    }

    public void setWheels2(Spatial wheels2) {
        this.wheels2 = wheels2;
    }

    public Spatial getWheels3() {
        return wheels3;
    }

    public void setWheels3(Spatial wheels3) {
        this.wheels3 = wheels3;
    }

    public Spatial getWheels4() {
        return wheels4;
    }

    public void setWheels4(Spatial wheels4) {
        this.wheels4 = wheels4;
    }

    /**
     * Returns the live vector used by getColisionShape, not a copy.
     */
    public Vector3f getBoxChasis() {
        return boxChasis;
    }

    public void setBoxChasis(Vector3f boxChasis) {
        this.boxChasis = boxChasis;
    }

    public Vector3f getBoxWheel() {
        return boxWheel;
    }

    public void setBoxWheel(Vector3f boxWheel) {
        this.boxWheel = boxWheel;
    }

    /**
     * Must be set before buildPlayer to affect the wheel models.
     */
    public boolean isRotateWheels() {
        return rotateWheels;
    }

    public void setRotateWheels(boolean rotateWheels) {
        this.rotateWheels = rotateWheels;
    }

    public float getScale() {
        return scale;
    }

    /**
     * buildPlayer overwrites it; cameraFollow and the wheel scaling read it.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getReal_largo() {
        return real_largo;
    }

    /**
     * Must be set before buildPlayer, because ajustar_escala reads it only there.
     */
    public void setReal_largo(float real_largo) {
        this.real_largo = real_largo;
    }

    public Node getMainNode() {
        return mainNode;
    }

    public void setMainNode(Node mainNode) {
        this.mainNode = mainNode;
    }

    public Vector3f getTarget() {
        return target;
    }

    public void setTarget(Vector3f target) {
        this.target = target;
    }

    public Geometry getTargetDummy() {
        return TargetDummy;
    }

    public void setTargetDummy(Geometry TargetDummy) {
        this.TargetDummy = TargetDummy;
    }

    public Vector<Node> getLucesFrente() {
        return lucesFrente;
    }

    public void setLucesFrente(Vector<Node> lucesFrente) {
        this.lucesFrente = lucesFrente;
    }

    public Vector<Node> getLucesFrenos() {
        return lucesFrenos;
    }

    public void setLucesFrenos(Vector<Node> lucesFrenos) {
        this.lucesFrenos = lucesFrenos;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public AjustesApp getAjustes() {
        return ajustes;
    }

    public void setAjustes(AjustesApp ajustes) {
        this.ajustes = ajustes;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Vector<ColorRGBA> getColores() {
        return colores;
    }

    /**
     * Replacing the palette resets nothing; pintar checks indices against the new size.
     */
    public void setColores(Vector<ColorRGBA> colores) {
        this.colores = colores;
    }

    public Vector<Geometry> getCarroceria() {
        return carroceria;
    }

    public void setCarroceria(Vector<Geometry> carroceria) {
        this.carroceria = carroceria;
    }
}
