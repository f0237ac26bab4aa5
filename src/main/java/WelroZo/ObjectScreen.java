package WelroZo;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

/**
 * Pantalla base: nodoMain y shootables se cuelgan de rootNode para poder
 * borrar la pantalla facilmente sin tener que hacer detach de cada componente.
 * Este objeto es para llenarlo desde otra parte
 */
public class ObjectScreen {
    public SimpleApplication app;
    public Node nodoMain;
    public boolean proceso=true;
    public AjustesApp ajustesApp;
    public Node shootables; 
    public AudioNode musica;
    
    //debe recibir ajustesapp para pasarlo
    public ObjectScreen(AjustesApp ajustesApp){
        nodoMain=new Node();
        shootables = new Node();
        app=ajustesApp.app;
        this.ajustesApp=ajustesApp;
    }
    
    public void playMusic(String name){
         try{
             // Any failure is swallowed, so musica may stay null or keep an earlier track.
             musica=ajustesApp.audio.getMusic(name);
        musica.play();
        }catch(Exception e){}
    }
    
    public boolean repeatMusic(){
      // No track loaded counts as finished, as do Stopped and Paused.
      return  musica==null||musica.getStatus()==AudioSource.Status.Stopped||musica.getStatus()==AudioSource.Status.Paused;
    }
    
    public void stopMusic(){
        try{
       if(musica!=null)musica.stop();
        }catch(Exception e){
            
        }
    }
    
    public void crear(){
        
    }
    
    public void simpleUpdate(float tpf){
        
    }
    
    public void setCollision(String hit,Vector3f point){}
    
    public void setCamera(){
        
    }
    
   public void setJoystick(String name,boolean isPressed){}
    
    /**
     * Clears every child and light of the root node, not only this screen's nodes, then
     * re-attaches the two empty group nodes before poner_sol.
     */
    public void limpiar(){
        System.out.println("limpiando pantalla");
        nodoMain.detachAllChildren();
        shootables.detachAllChildren();
        nodoMain.removeFromParent();
        shootables.removeFromParent();
        app.getRootNode().getWorldLightList().clear();
        app.getRootNode().getLocalLightList().clear();
        app.getRootNode().detachAllChildren();
        app.getRootNode().attachChild(nodoMain);
        app.getRootNode().attachChild(shootables);
        ajustesApp.poner_sol(ajustesApp.sombras);
        app.getRootNode().updateGeometricState();
        System.gc();
        System.out.println("limpiando pantalla done");
    }
    
    public void destroy(){
        // Only clears the proceso flag; the scene is left untouched.
        proceso=false;
    }
}
