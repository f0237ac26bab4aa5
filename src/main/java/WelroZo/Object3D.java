/*
 * Wraps one scene object in its own node, nodoObject, which the constructor hangs under the given
 * parent and sets to cast and receive shadows. Every model, box, shadow quad, physics control and
 * motion path added later is attached to or drives that node. addModel fills the model field,
 * which addRigidBodyControl(float) and createAnim read, so it must be called before them. The
 * animation helpers do nothing until createAnim has made a channel. Object3DList calls
 * simpleUpdate on each object every frame and removes objects whose eliminar_objeto flag is set.
 */
package WelroZo;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.AnimEventListener;
import com.jme3.app.SimpleApplication;
import com.jme3.bullet.collision.shapes.CompoundCollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.cinematic.MotionPath;
import com.jme3.cinematic.MotionPathListener;
import com.jme3.cinematic.events.MotionEvent;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Quad;

public class Object3D implements AnimEventListener{
    public float velocidad=1;
    public float rotacion=0.10f;
    public float angulo=0;
    public int sentido=0;
    public int tipo=0;
    /**
     * Object3DList.colision(Vector3f) treats a point as a hit when its distance from this object's
     * location is below this value.
     */
    public float radio=3;//radio de colision
    /**
     * Set to true by the path listener in crear_path when the waypoint at index 1 is reached.
     */
    public boolean pathDone=false;
    /**
     * Object3DList.simpleUpdate removes any object with this flag after the update pass.
     */
    public boolean eliminar_objeto=false;
    public int puntos=0;
    public SimpleApplication app;
    public AjustesApp ajustesApp;
    public MotionPath path;
    public MotionEvent motionControl;
    public Node nodoObject;
    public Spatial model;
    public  Node nodeMain;
    public AnimChannel channel;
    public AnimControl control;
    public Geometry geoShadow=null;
    /**
     * Holds exactly three slots, so addObjetivo and getObjetivo accept only ids 0 to 2; any other
     * id throws ArrayIndexOutOfBoundsException.
     */
    public Vector3f[] objetivos;
    
    public Object3D(Node nodeMain,AjustesApp ajustesApp){
        objetivos=new Vector3f[3];
        app=ajustesApp.app;
        this.ajustesApp=ajustesApp;
        nodoObject=new Node();
        this.nodeMain=nodeMain;
        nodeMain.attachChild(nodoObject);
        nodoObject.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
    }
    
    //agrega rigidbody a un modelo especificado
    public RigidBodyControl addRigidBodyControl(Spatial spacial,float masa){
        // The cast means spacial must be a Node; passing a bare Geometry throws
        // ClassCastException.
        CompoundCollisionShape myComplexShape =(CompoundCollisionShape)CollisionShapeFactory.createMeshShape((Node)spacial);
        RigidBodyControl bulletControl = new RigidBodyControl(myComplexShape, masa);
        // The control goes on nodoObject, not on spacial, so the physics body moves the whole
        // wrapper together with its shadow and boxes.
        nodoObject.addControl(bulletControl);

        // Without this registration the body exists but is not simulated.
        ajustesApp.bulletAppState.getPhysicsSpace().add(bulletControl);

        return bulletControl;
    }
    
    //agrega fisicas a un modelo ya cargado
    public RigidBodyControl addRigidBodyControl(float masa){
      // Uses the loaded model, so addModel must have run first.
      return   addRigidBodyControl(model, masa);
    }

    public void simpleUpdate(float tpf) {}
    
    public void addObjetivo(int id,Vector3f obj){
        // Passes the components rather than the vector, so the stored target does not share the
        // caller's object.
        addObjetivo(id,obj.getX(),obj.getY(),obj.getZ());
    }
    
    public void addObjetivo(int id,float x,float y,float z){
        Vector3f objetivo=new Vector3f(x,y,z);
        // Overwrites whatever target was stored under this id.
        objetivos[id]=objetivo;
    }
    
    public Vector3f getObjetivo(int id){
        return objetivos[id];
    }
    
    public void setLocation(Vector3f pos){
        nodoObject.setLocalTranslation(pos);
    }
    
    public void setLocation(float x,float y, float z){
        setLocation(new Vector3f(x, y, z));
    }
    
    public Vector3f getLocation(){
        return nodoObject.getLocalTranslation();
    }
    
    /**
     * Keeps the X and Z Euler angles and replaces only the yaw, in radians. For example,
     * rotar(FastMath.PI) turns the object to face the opposite way without changing its tilt.
     */
    public void rotar(float angNuevo){
        Quaternion q=nodoObject.getLocalRotation();
        float[] angulos= new float[3];
                q.toAngles(angulos);
                angulos[1]=angNuevo;
                q.fromAngles(angulos);
                // Setting the rotation again makes the node pick up the changed quaternion.
                nodoObject.setLocalRotation(q);
                
    }
    
    public void addModel(String modelName){
        addModel(modelName, true);
    }
    
    public void addModel(String modelName,boolean lod){
        // The lod flag goes straight to the model loader; the one-argument overload passes true.
        model=ajustesApp.modelLoader.addModel(modelName, lod);
        nodoObject.attachChild(model);
    }
    
    public Geometry addShadow(float size){
            return  geoShadow=addShadow(size, "Textures/Shadow.png");
    }
    
    public Geometry addShadow(float size,String shadowTexture){
       Quad quad = new Quad(1,1);
                Material mat = ajustesApp.materialLoader.getMaterial(shadowTexture);
                Geometry geo = new Geometry("sombra", quad);
                // Quad spans 0..1 in its own X and Y. The quarter turn about X lays it in the XZ
                // plane, and the translation below moves it back by half of size. With size 4 it
                // covers x and z from -2 to 2 at height 0.1.
                geo.rotate(FastMath.HALF_PI,0,0);
                geo.setLocalTranslation(-size*0.5f, 0.1f, -size*0.5f);
                
                // The translucent bucket draws it after opaque geometry so the texture's alpha
                // blends over the ground.
                geo.setQueueBucket(RenderQueue.Bucket.Translucent);
                
                geo.setLocalScale(size);
                // The fake shadow is kept out of the shadow renderer so it neither casts nor
                // receives.
                geo.setShadowMode(RenderQueue.ShadowMode.Off);
                geo.setMaterial(mat);
                nodoObject.attachChild(geo);
                geoShadow=geo;
                return geo;
    }
    
    /**
     * Changes only the height and keeps the centring offset in X and Z; it does nothing if no
     * shadow was added.
     */
    public void moveShadow(float y){
        if(geoShadow!=null){
            float x=geoShadow.getLocalTranslation().getX();
            float z=geoShadow.getLocalTranslation().getZ();
            geoShadow.setLocalTranslation(x,y,z);
        }
    }
    
    public Geometry addBox(float sizex,float sizey,float sizez,String tex,float sx,float sy){
        return   addBox(sizex, sizey, sizez, tex, sx, sy, true);
    }
    
    public Geometry addBox(float sizex,float sizey,float sizez,String tex,float sx,float sy,boolean light){
 Box box=new Box(sizex, sizey, sizez);
     // sx and sy set how many times the texture repeats on each face. For example, 2,2 tiles it
     // twice in each direction.
     box.scaleTextureCoordinates(new Vector2f(sx,sy));
     Geometry geo=new Geometry("tabla",box);
     Material mat;
     // Picks the lit material from getMaterialLight; otherwise it uses the plain getMaterial
     // variant.
     if(light){
     mat = ajustesApp.materialLoader.getMaterialLight(tex,false);
     }else{
          mat = ajustesApp.materialLoader.getMaterial(tex);
     }
     geo.setMaterial(mat);
     // Boxes receive shadows but do not cast them.
     geo.setShadowMode(RenderQueue.ShadowMode.Receive);
     nodoObject.attachChild(geo);
     return geo;
    }
    
        public void crear_path(Vector3f[] points){
                path = new MotionPath();
                // The path runs once through the points in array order and does not loop.
                path.setCycle(false);
                for(int a=0;a<points.length;a++){
                    path.addWayPoint(points[a]);
                }
                
                // The event moves nodoObject, so the whole object follows the path.
                // PathAndRotation also turns the node to face along it.
                motionControl=new MotionEvent(nodoObject, path);
                
                motionControl.setDirectionType(MotionEvent.Direction.PathAndRotation);
       
       motionControl.setSpeed(4);

                motionControl.play(); 
                // pathDone is set at the second point (index 1), not at the last. With a two-point
                // path the two are the same.
                path.addListener(new MotionPathListener() {

                    public void onWayPointReach(MotionEvent motionControl, int wayPointIndex) {
                        if(wayPointIndex==1){
                            pathDone=true;
                        }
                      }

                });
    }
    
           /**
            * A model without an AnimControl makes getControl return null, so addListener throws.
            * The exception is caught and printed, channel stays null, and playAnim and stopAnim
            * then do nothing.
            */
           public void createAnim(){
        if(model!=null){
        try{
        control = model.getControl(AnimControl.class);
        control.addListener(this);
        channel = control.createChannel();
         
        }catch(Exception ex){
            System.out.println(ex.getMessage());
        }
        }
    } 
         
          public void playAnim(){
        // Plays the animation named "Default" at normal speed.
        playAnim("Default",1);
    }
    
    public void playAnim(String animName,float animSpeed){
        if(channel!=null){
                       channel.setAnim(animName);
                      channel.setSpeed(animSpeed);
        }
    }
    
    public void stopAnim(){
        if(channel!=null){
            channel.reset(true);
        }
    }
         
        /**
         * Both listener callbacks are empty; they exist only to satisfy AnimEventListener.
         */
        public void onAnimCycleDone(AnimControl control,
            AnimChannel channel, String animName) {
                }

    public void onAnimChange(AnimControl control, AnimChannel channel, String animName) {
        
    }

    
}
