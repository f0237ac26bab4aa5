/*
 * Builds a cube-mapped sky sphere and keeps it centred under the camera on the horizontal plane.
 * The constructor stores the cube map path in the shared settings' material loader and then calls
 * create. create reads that path back, builds the sphere and attaches it to the root node. Callers
 * then move it through setCamLocation or setLocation.
 */
package WelroZo;

import com.jme3.asset.TextureKey;
import com.jme3.bounding.BoundingSphere;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Sphere;
import com.jme3.shader.VarType;
import com.jme3.texture.Texture;

public class SkyControl {
    
    public Node nodeSky = new Node();
    AjustesApp ajustes;
    
    /**
     * The path must be stored before create runs, because create reads it from the material loader
     * rather than from a parameter.
     */
    public SkyControl(AjustesApp ajustesApp, String dds, float tam){
        
        ajustes=ajustesApp;
        ajustes.materialLoader.envMap=dds;
        
        create(tam);
        
    }
    
    /**
     * Each call makes a new nodeSky and attaches it to the root node.
     */
    public void create(float tam){
        nodeSky=new Node();
        // Shadows are switched off at the root node, so children that keep the inherited mode
        // neither cast nor receive them.
        ajustes.app.getRootNode().setShadowMode(RenderQueue.ShadowMode.Off);
        

        // The last argument builds the sphere for viewing from inside.
        Sphere sphereMesh = new Sphere(10, 10, tam, false, true);
        Material mat=new Material(ajustes.app.getAssetManager(), "Materials/UnshadedMapped.j3md");
        TextureKey key = new TextureKey(ajustes.materialLoader.envMap);        
        key.setGenerateMips(true);
        key.setTextureTypeHint(Texture.Type.CubeMap);
        Texture texture=ajustes.app.getAssetManager().loadTexture(key);
        texture.setWrap(Texture.WrapMode.Repeat);
        texture.setMagFilter(Texture.MagFilter.Bilinear);
        texture.setMinFilter(Texture.MinFilter.BilinearNoMipMaps);        
        texture.setAnisotropicFilter(0);        
        mat.setParam("ColorMap", VarType.TextureCubeMap, texture);
        mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        mat.getAdditionalRenderState().setFaceCullMode(RenderState.FaceCullMode.Off);
        Geometry sky = new Geometry("Sky", sphereMesh);
        sky.setQueueBucket(RenderQueue.Bucket.Sky);
        sky.setCullHint(Spatial.CullHint.Never);
        sky.setModelBound(new BoundingSphere(Float.POSITIVE_INFINITY, Vector3f.ZERO));
        sky.setMaterial(mat);
        sky.setShadowMode(RenderQueue.ShadowMode.Off);
        // This later call replaces the Sky bucket set above, so the sphere is drawn in the
        // Transparent bucket.
        sky.setQueueBucket(RenderQueue.Bucket.Transparent);
        
        nodeSky.attachChild(sky);
        ajustes.app.getRootNode().attachChild(nodeSky);
        
    }
    
    public void setCamLocation(){
        setLocation(ajustes.app.getCamera().getLocation());
    }
    public void setLocation(Vector3f pos){
        
        // Height is pinned to zero: a camera at (10, 50, -3) puts the sky centre at (10, 0, -3).
        nodeSky.setLocalTranslation(pos.x, 0, pos.z);
    }
    public Vector3f getLocation(){
        return  nodeSky.getLocalTranslation();
    }
}
