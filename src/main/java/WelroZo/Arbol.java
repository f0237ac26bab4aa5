package WelroZo;

import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Sphere;

import java.util.Vector;

/**
 * Trees: a trunk and a crown that share a few meshes and materials, so an InstancedNode can draw
 * them together.
 */
public class Arbol {

    AjustesApp ajustes;
    Mesh tronco = new Box(0.05f, 0.3f, 0.05f);
    Mesh copa = new Sphere(8, 8, 0.3f);
    Material matTronco;
    Vector<Material> matCopas = new Vector<Material>();

    /**
     * texs holds the trunk's texture, then the crowns', under Textures/.
     */
    public Arbol(AjustesApp ajustes, String[] texs) {
        this.ajustes = ajustes;
        matTronco = instanciar(ajustes.materialLoader.getMaterialLight("Textures/" + texs[0], false));
        for (int i = 1; i < texs.length; i++) {
            matCopas.add(instanciar(ajustes.materialLoader.getMaterialLight("Textures/" + texs[i], true)));
        }
    }

    private Material instanciar(Material mat) {
        mat.setBoolean("UseInstancing", true);
        return mat;
    }

    /**
     * One tree about tamano tall at each position in nodos.
     */
    public void poner_arboles(Node nodosArboles, Vector<Vector3f> nodos, int tamano) {
        for (Vector3f pos : nodos) {
            Material matCopa = matCopas.get(ajustes.random.nextInt(matCopas.size()));
            agregar(nodosArboles, "tronco", tronco, matTronco, pos.add(0, 0.3f * tamano, 0), tamano);
            agregar(nodosArboles, "copa", copa, matCopa, pos.add(0, 0.7f * tamano, 0), tamano);
        }
    }

    private void agregar(Node nodo, String nombre, Mesh mesh, Material mat, Vector3f pos, int tamano) {
        Geometry geo = new Geometry(nombre, mesh);
        geo.setMaterial(mat);
        geo.setLocalTranslation(pos);
        geo.setLocalScale(tamano);
        geo.setShadowMode(RenderQueue.ShadowMode.Cast);
        nodo.attachChild(geo);
    }
}
