package WelroZo;

import com.jme3.asset.TextureKey;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.control.BillboardControl;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.util.TangentBinormalGenerator;

import java.util.HashMap;

/**
 * Builds the materials of the scene. The same arguments give back the same Material, so the
 * batching of the route and the city merges the geometries that share one.
 */
public class MaterialLoader {

    public String envMap = "";
    Application3D app;
    HashMap<String, Material> materiales = new HashMap<String, Material>();

    public MaterialLoader(Application3D app) {
        this.app = app;
    }

    /**
     * Unshaded, the texture as ColorMap, blended by its alpha, both faces drawn (sprite frames,
     * shadow quads).
     */
    public Material getMaterial(String tex) {
        String clave = "unshaded|" + tex;
        Material mat = materiales.get(clave);
        if (mat == null) {
            mat = new Material(app.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            mat.setTexture("ColorMap", app.getAssetManager().loadTexture(tex));
            mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            mat.getAdditionalRenderState().setFaceCullMode(RenderState.FaceCullMode.Off);
            materiales.put(clave, mat);
        }
        return mat;
    }

    public Material getMaterialLight(String tex, boolean transparente) {
        return getMaterialLight(tex, transparente, false);
    }

    /**
     * Lit, the texture as a repeating DiffuseMap; transparente blends by the texture's alpha and
     * brillo adds a specular shine.
     */
    public Material getMaterialLight(String tex, boolean transparente, boolean brillo) {
        String clave = "light|" + tex + "|" + transparente + "|" + brillo;
        Material mat = materiales.get(clave);
        if (mat == null) {
            mat = new Material(app.getAssetManager(), "Common/MatDefs/Light/Lighting.j3md");
            Texture textura = app.getAssetManager().loadTexture(tex);
            textura.setWrap(Texture.WrapMode.Repeat);
            mat.setTexture("DiffuseMap", textura);
            if (transparente) {
                mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            }
            if (brillo) {
                mat.setBoolean("UseMaterialColors", true);
                mat.setColor("Diffuse", ColorRGBA.White);
                mat.setColor("Ambient", ColorRGBA.White);
                poner_brillo(mat);
            }
            materiales.put(clave, mat);
        }
        return mat;
    }

    public Material getMaterialColor(ColorRGBA color, String tex, boolean luz) {
        return getMaterialColor(color, tex, luz, false);
    }

    /**
     * A plain colour, with the texture when tex is not "". luz chooses lit over unshaded.
     */
    public Material getMaterialColor(ColorRGBA color, String tex, boolean luz, boolean brillo) {
        String clave = "color|" + color + "|" + tex + "|" + luz + "|" + brillo;
        Material mat = materiales.get(clave);
        if (mat == null) {
            String textura = luz ? "DiffuseMap" : "ColorMap";
            if (luz) {
                mat = new Material(app.getAssetManager(), "Common/MatDefs/Light/Lighting.j3md");
                mat.setBoolean("UseMaterialColors", true);
                mat.setColor("Diffuse", color);
                mat.setColor("Ambient", color);
                if (brillo) {
                    poner_brillo(mat);
                }
            } else {
                mat = new Material(app.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
                mat.setColor("Color", color);
                // Both faces: a billboard in the GUI node turns its quad's back to the screen.
                mat.getAdditionalRenderState().setFaceCullMode(RenderState.FaceCullMode.Off);
            }
            if (tex.compareTo("") != 0) {
                mat.setTexture(textura, app.getAssetManager().loadTexture(tex));
                mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            }
            materiales.put(clave, mat);
        }
        return mat;
    }

    private void poner_brillo(Material mat) {
        mat.setColor("Specular", ColorRGBA.White);
        mat.setFloat("Shininess", 32f);
    }

    /**
     * Makes a lit material reflect the cube map named by envMap.
     */
    public void addReflection(Material mat) {
        TextureKey key = new TextureKey(envMap);
        key.setGenerateMips(true);
        key.setTextureTypeHint(Texture.Type.CubeMap);
        mat.setTexture("EnvMap", app.getAssetManager().loadTexture(key));
        mat.setVector3("FresnelParams", new Vector3f(0.05f, 0.18f, 0.11f));
    }

    public void addNormalMap(Mesh mesh, Material mat, String tex) {
        mat.setTexture("NormalMap", app.getAssetManager().loadTexture(tex));
        TangentBinormalGenerator.generate(mesh);
    }

    /**
     * A glow sprite sx by sy that always faces the camera: the texture tinted by color, added
     * to what lies behind it.
     */
    public Node crearLuzImagen(String tex, ColorRGBA color, float sx, float sy) {
        String clave = "luz|" + tex + "|" + color;
        Material mat = materiales.get(clave);
        if (mat == null) {
            mat = new Material(app.getAssetManager(), "Common/MatDefs/Misc/Unshaded.j3md");
            mat.setTexture("ColorMap", app.getAssetManager().loadTexture(tex));
            mat.setColor("Color", color);
            mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Additive);
            materiales.put(clave, mat);
        }
        Node nodoLuz = new Node();
        Geometry imagen = new Geometry("luz", new Quad(1, 1));
        imagen.setLocalTranslation(-0.5f, -0.5f, 0);
        imagen.setMaterial(mat);
        imagen.setQueueBucket(RenderQueue.Bucket.Transparent);
        imagen.setShadowMode(RenderQueue.ShadowMode.Off);
        nodoLuz.setLocalScale(sx, sy, 1);
        nodoLuz.attachChild(imagen);
        nodoLuz.addControl(new BillboardControl());
        return nodoLuz;
    }
}
