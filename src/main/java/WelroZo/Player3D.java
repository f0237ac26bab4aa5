/*
 * Adds a Bullet CharacterControl to Object3D. It is steered either toward a target point,
 * walkPosition, or by four direction flags relative to the camera. addCharacter must run before
 * moveCharacter(float,float), which uses playerControl with no null check. The constructor ignores
 * its pos argument; the start position is set in addCharacter. poner_debug adds a green box that
 * tracks the target and a red box on the player.
 */
package WelroZo;

import com.jme3.bullet.collision.shapes.CapsuleCollisionShape;
import com.jme3.bullet.control.CharacterControl;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;

public class Player3D extends Object3D{
    public CharacterControl playerControl;
    public Vector3f walkPosition=new Vector3f();
    Geometry boxDebug;

    public Player3D(Node nodeMain, AjustesApp ajustesApp,Vector3f pos) {
        super(nodeMain, ajustesApp);
    }

    public void addCharacter(float sizex,float sizey,Vector3f pos){
        // The node itself stays at the origin; the character's place is given by the physics
        // location set below.
        setLocation(0, 0, 0);
        walkPosition=pos.clone();
        // Capsule with radius sizex and height sizey, standing upright along the Y axis (axis 1).
        CapsuleCollisionShape capsuleShape = new CapsuleCollisionShape(sizex,sizey, 1);
        // 0.01 is the step height the character can climb.
        playerControl = new CharacterControl(capsuleShape, 0.01f);
        nodoObject.addControl(playerControl);

        playerControl.setJumpSpeed(5);
        playerControl.setFallSpeed(20);
        playerControl.setGravity(9.81f);
        playerControl.setPhysicsLocation(pos.clone());

        // We add the player to the physics space.
        ajustesApp.bulletAppState.getPhysicsSpace().add(playerControl);
        // Also registers any physics controls found on nodoObject and its children.
        ajustesApp.bulletAppState.getPhysicsSpace().addAll(nodoObject);
    }

    public void moveCharacter(float velocidad,float tolerancia){
        float dist=ajustesApp.tools.getDistance(playerControl.getPhysicsLocation(), walkPosition);
        float angle=ajustesApp.tools.getAngle(playerControl.getPhysicsLocation(), walkPosition);
        Vector3f pos=new Vector3f(0, 0, 0);
        // Caps the speed at half the remaining distance so the player slows near the target. For
        // example, velocidad 1 with dist 0.6 gives 0.3.
        if(velocidad>dist){
            velocidad=dist/2;
        }
        // Within tolerancia, pos stays zero, so the final setWalkDirection stops the character.
        if(dist>tolerancia){
            float x=(float)(Math.cos(angle)*velocidad);
            float z=(float)(Math.sin(angle)*velocidad);
              pos = new Vector3f(x, 0, z);
              playerControl.setWalkDirection(pos);
        }
        playerControl.setWalkDirection(pos);
        if(boxDebug!=null)boxDebug.setLocalTranslation(walkPosition);
    }

    public void moveCharacter(boolean left, boolean right,boolean up,boolean down) {
    if(playerControl!=null){

        Vector3f walkDirection=new Vector3f();
    Camera cam = ajustesApp.app.getCamera();
        // Forward steps are 0.06·velocidad and sideways steps 0.04·velocidad. Opposite flags
        // cancel out, and the forward step includes the camera's vertical tilt.
        Vector3f camDir = cam.getDirection().clone().multLocal(0.06f*velocidad);
        Vector3f camLeft = cam.getLeft().clone().multLocal(0.04f*velocidad);
        
        walkDirection.set(0, 0, 0);
        if (left) {
            walkDirection.addLocal(camLeft);
        }
        if (right) {
            walkDirection.addLocal(camLeft.negate());
        }
        if (up) {
             walkDirection.addLocal(camDir);
         }
        if (down) {
            walkDirection.addLocal(camDir.negate());
         }
        playerControl.setWalkDirection(walkDirection);
    }
    }

    public void poner_debug(){
        /** debug box that marks the walk target. */
        Box boxMesh = new Box(2,2,2);
         boxDebug = new Geometry("Colored Box", boxMesh);
        Material boxMat = new Material(app.getAssetManager(),
            "Common/MatDefs/Light/Lighting.j3md");
boxMat.setBoolean("UseMaterialColors",true);
boxMat.setColor("Ambient",ColorRGBA.Green);
boxMat.setColor("Diffuse",ColorRGBA.Green);
        boxDebug.setMaterial(boxMat);
        // The target box hangs from the root node, so it sits at walkPosition in world space.
        app.getRootNode().attachChild(boxDebug);

        Box boxMesh2 = new Box(0.5f,1,0.5f);
        Geometry boxGeo= new Geometry("Colored Box", boxMesh2);
        Material boxMat2 = new Material(app.getAssetManager(),
            "Common/MatDefs/Light/Lighting.j3md");
boxMat2.setBoolean("UseMaterialColors",true);
boxMat2.setColor("Ambient",ColorRGBA.Red);
boxMat2.setColor("Diffuse",ColorRGBA.Red);
          boxGeo.setMaterial(boxMat2);
          // The red marker is on nodoObject, so it moves with the player.
          nodoObject.attachChild(boxGeo);

    }

}
