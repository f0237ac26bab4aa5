package WelroZo;

import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.export.binary.BinaryExporter;
import com.jme3.export.binary.BinaryImporter;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.jme3.scene.SceneGraphVisitor;
import com.jme3.scene.Spatial;
import com.jme3.scene.instancing.InstancedGeometry;
import com.jme3.scene.instancing.InstancedNode;
import com.jme3.system.JmeSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Scene cache: saves built nodes in the application's storage folder and loads them back on later
 * starts instead of building them again.
 */
public class ModelSave {

    AjustesApp ajustes;

    public ModelSave(AjustesApp ajustes) {
        this.ajustes = ajustes;
    }

    File getArchivo(String name) {
        return new File(JmeSystem.getStorageFolder(), name + ".j3o");
    }

    public void guardar_escena(String name, Node node) {
        try {
            BinaryExporter.getInstance().save(node, getArchivo(name));
        } catch (IOException e) {
            System.out.println("Error guardando " + name + " " + e.getMessage());
        }
    }

    private Spatial leer(String name) {
        File archivo = getArchivo(name);
        if (!archivo.exists()) return null;
        try {
            BinaryImporter importer = BinaryImporter.getInstance();
            importer.setAssetManager(ajustes.app.getAssetManager());
            return (Spatial) importer.load(archivo);
        } catch (IOException e) {
            System.out.println("Error cargando " + name + " " + e.getMessage());
            return null;
        }
    }

    /**
     * False when the scene was never saved; else attaches it to nodeRoot, with a static
     * collision body when colision is true.
     */
    public boolean cargar_escena(String name, Node nodeRoot, boolean colision) {
        Spatial escena = leer(name);
        if (escena == null) return false;
        if (escena instanceof InstancedNode) escena = instanciar((InstancedNode) escena);
        nodeRoot.attachChild(escena);
        if (colision) addCollision((Node) escena);
        return true;
    }

    /**
     * jME saves an InstancedNode's geometries but not its instancing, so they are instanced again.
     */
    private InstancedNode instanciar(InstancedNode guardado) {
        InstancedNode nodo = new InstancedNode(guardado.getName());
        for (Spatial hijo : new ArrayList<Spatial>(guardado.getChildren())) {
            if (!(hijo instanceof InstancedGeometry)) nodo.attachChild(hijo);
        }
        nodo.instance();
        return nodo;
    }

    public void addCollision(Node node) {
        RigidBodyControl cuerpo = new RigidBodyControl(CollisionShapeFactory.createMeshShape(node), 0);
        node.addControl(cuerpo);
        ajustes.bulletAppState.getPhysicsSpace().add(cuerpo);
    }

    /**
     * Puts a glow sprite under the root node at each saved "LUZ" marker.
     */
    public void cargar_luces(String name, final String tex, final ColorRGBA color, final float sx, final float sy) {
        Spatial escena = leer(name);
        if (escena == null) return;
        escena.depthFirstTraversal(new SceneGraphVisitor() {
            @Override
            public void visit(Spatial spatial) {
                if ("LUZ".equals(spatial.getName())) {
                    Node luz = ajustes.materialLoader.crearLuzImagen(tex, color, sx, sy);
                    luz.setLocalTranslation(spatial.getLocalTranslation());
                    ajustes.app.getRootNode().attachChild(luz);
                }
            }
        });
    }
}
