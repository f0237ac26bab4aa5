/*
 * Keeps a list of Object3D together with a node, nodoMain, that init attaches under a root node.
 * The remover methods detach each object's nodoObject from that node. simpleUpdate updates every
 * object, collects those flagged eliminar_objeto, and removes them only after the loop, so the
 * list never shrinks while it is being walked. The colision methods return the index of the first
 * object hit, or -1. The colisionThread variants run the same checks on the application's executor
 * and block until the result arrives.
 */
package WelroZo;

import com.jme3.collision.CollisionResults;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class Object3DList extends Vector<Object3D>{
    
    public Node nodoMain;
    public Node nodoRoot;
    public AjustesApp ajustesApp;
    /**
     * Leaves nodoMain null, so both remover methods do nothing until init is called.
     */
    public Object3DList(){}
    public Object3DList(Node nodoRoot,AjustesApp ajustesApp){
        init( nodoRoot, ajustesApp);
    }
    public void init(Node nodoRoot,AjustesApp ajustesApp){
        nodoMain=new Node();
        this.nodoRoot=nodoRoot;
        this.ajustesApp=ajustesApp;
        nodoRoot.attachChild(nodoMain);
        // Empties the list, so calling init again reuses it with no entries.
        removeAllElements();
    }
    
    public void addObject(Object3D objeto){
        add(objeto);
    }
    
    public void remover(int objeto){
       if(nodoMain!=null){
            Object3D obj=get(objeto);
            // Detaches the object's children and then its wrapper node, removing it from the scene
            // before it leaves the list.
            obj.nodoObject.detachAllChildren();
            nodoMain.detachChild(obj.nodoObject);
            // Later entries shift down one place, so indices held by callers become stale.
            removeElementAt(objeto);
            nodoMain.updateGeometricState();
        }
    }
    
    public void remover(Object3D obj){
        if(nodoMain!=null){
            int total=nodoMain.getChildren().size();
            System.out.println("hijos "+total);
            obj.nodoObject.detachAllChildren();
            nodoMain.detachChild(obj.nodoObject);
            // Removes the first entry equal to obj.
            removeElement(obj);
            nodoMain.updateGeometricState();
        }
    }
    
    //colision de un punto con lista objetos
    public int colision(Vector3f pos){
        Object3D objetivo;
        int res=-1;
        for(int a=0;a<size();a++){
                objetivo=get(a);

                float dist=ajustesApp.tools.getDistance(pos, objetivo.getLocation());

                float dist2=Math.abs(pos.getY()-objetivo.getLocation().getY());
                // Needs both conditions. A point inside radio by tools.getDistance still misses if
                // its Y differs by 15 or more; for example, a Y gap of 20 is rejected.
                if(dist<objetivo.radio&&dist2<15){
                    res=a;
                    break;
                }
        }
        
        return res;
    }
    //colision obj con lista objetos
    public int colision(Object3D obj){
         Object3D objetivo;
        int res=-1;
         for(int a=0;a<size();a++){
                objetivo=get(a);

                CollisionResults resultadoCol=new CollisionResults();

             // Tests obj's model against each target's world bounding volume, so both models must
             // be loaded.
             obj.model.collideWith(objetivo.model.getWorldBound(), resultadoCol);
             if(resultadoCol.size()>0){
                 res=a;
                 break;
             }
         }
        
        return res;
    }
    
    public void simpleUpdate(float tpf) {
        // Deferred removal list, so the loop above does not lose its place.
        Vector<Object3D> borrar=new Vector<Object3D>();
            for(int a=0;a<size();a++){
                Object3D objetivo=get(a);
                objetivo.simpleUpdate(tpf);
                chequear_colisiones(objetivo);
            if(objetivo.eliminar_objeto){
                        borrar.add(objetivo);
                    }
            }    
            for(int a=0;a<borrar.size();a++){
                
                    Object3D obj=borrar.get(a);
                    remover(obj); 
                
            }
       
    }
    
    /**
     * Per-object collision hook called each update; it is empty here.
     */
    public void chequear_colisiones(Object3D objetivo){
        
    }
    
     public int colisionThread(Vector3f pos){
         int i=-1;
         try{
                Future<Integer> f2 = ajustesApp.app.executor.submit(new cls_colisiones(this,pos));
                // f2.get() blocks the calling thread until the check finishes. Any exception,
                // including an interrupt, is swallowed and leaves the result at -1.
                i = f2.get().intValue();
         }catch(Exception e){}

        
        return i;
    }
    
    public int colisionThread(Object3D obj){
        int i=-1;
         try{
                Future<Integer> f2 = ajustesApp.app.executor.submit(new cls_colisionesObj(this,obj));
                i = f2.get().intValue();
            
         }catch(Exception e){}
        return i;
    }
    
    /**
     * Callable wrappers that let the executor run the collision checks on the shown list.
     */
    public class cls_colisiones implements Callable<Integer>{
        Object3DList list;
        Vector3f pos;
        public cls_colisiones(Object3DList list,Vector3f pos){
            this.list=list;
            this.pos=pos;
        }

        public Integer call() throws Exception {
             return list.colision(pos);
        }
    }
    
    public class cls_colisionesObj implements Callable<Integer>{
        Object3DList list;
        Object3D obj;
        public cls_colisionesObj(Object3DList list,Object3D obj){
            this.list=list;
            this.obj=obj;
        }

        public Integer call() throws Exception {
             return list.colision(obj);
        }
    }
}
