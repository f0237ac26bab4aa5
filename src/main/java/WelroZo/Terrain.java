/*
 * Builds a height-mapped terrain with height-banded textures, a static physics body and
 * camera-driven level of detail, and can also build a fractal tile loader. The constructor
 * prepares the material and its textures. create then loads the height map image, smooths its
 * heights in place, builds the TerrainQuad, scales it by hScale, and registers it with the physics
 * space and the given node. The terrain field stays null until create runs, so getHeight depends
 * on it.
 */
package WelroZo;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.control.CharacterControl;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Node;
import com.jme3.terrain.geomipmap.TerrainLodControl;
import com.jme3.terrain.geomipmap.TerrainQuad;
import com.jme3.terrain.geomipmap.grid.FractalTileLoader;
import com.jme3.terrain.heightmap.AbstractHeightMap;
import com.jme3.terrain.heightmap.ImageBasedHeightMap;
import com.jme3.terrain.noise.ShaderUtils;
import com.jme3.terrain.noise.basis.FilteredBasis;
import com.jme3.terrain.noise.filter.IterativeFilter;
import com.jme3.terrain.noise.filter.OptimizedErode;
import com.jme3.terrain.noise.filter.PerturbFilter;
import com.jme3.terrain.noise.filter.SmoothFilter;
import com.jme3.terrain.noise.fractal.FractalSum;
import com.jme3.terrain.noise.modulator.NoiseModulator;
import com.jme3.texture.Texture;

public class Terrain {
    
    public TerrainQuad terrain;
    
    int size;
    
    private CharacterControl player3; 

    private float grassScale = 64;
    private float dirtScale = 16;
    private float rockScale = 128;
    /**
     * Uniform scale for the terrain on every axis; the region height bands are multiplied by it so
     * they follow the scaled heights.
     */
    float hScale=4;
    SimpleApplication app;
    BulletAppState bulletAppState;
    private Material mat_terrain;
    
    public Terrain(SimpleApplication _app,BulletAppState _bulletAppState){
        
        app=_app;
        bulletAppState=_bulletAppState;
        
        /** 1. Create the height based terrain material and load its textures. */
        mat_terrain = new Material(app.getAssetManager(), 
            "Common/MatDefs/Terrain/HeightBasedTerrain.j3md");

        /** 1.1) GRASS texture for region 1. */
        Texture grass = app.getAssetManager().loadTexture(
            "Textures/Terrain/grass.jpg");
        grass.setWrap(Texture.WrapMode.Repeat);
        mat_terrain.setTexture("region1ColorMap", grass);
        // Each region vector is (lowest height, highest height, texture scale); with hScale 4,
        // grass covers heights -120 to 0.
        mat_terrain.setVector3("region1", new Vector3f(-30*hScale, 0*hScale, grassScale));

        /** 1.2) DIRT texture for region 2. */
        Texture dirt = app.getAssetManager().loadTexture(
            "Textures/Terrain/dirt.jpg");
        dirt.setWrap(Texture.WrapMode.Repeat);
        mat_terrain.setTexture("region2ColorMap", dirt);
        mat_terrain.setVector3("region2", new Vector3f(-100*hScale, -10*hScale, dirtScale));

        /** 1.3) ROCK texture for regions 3 and 4 and the slopes. */
        Texture rock = app.getAssetManager().loadTexture(
            "Textures/Terrain/rock.jpg");
        rock.setWrap(Texture.WrapMode.Repeat);
        mat_terrain.setTexture("region3ColorMap", rock);
        // Regions 3 and 4 share the rock texture and one band, -40 to 1040 after scaling.
        mat_terrain.setVector3("region3", new Vector3f(-10*hScale, 260*hScale, rockScale));
        
        mat_terrain.setTexture("region4ColorMap", rock);
        mat_terrain.setVector3("region4", new Vector3f(-10*hScale, 260*hScale, rockScale));
        
        mat_terrain.setTexture("slopeColorMap", rock);
        mat_terrain.setFloat("slopeTileFactor", 32);
        
    }//constructor
    
    public void create(Node nodeTerrain){

        Texture heightMapImage=app.getAssetManager().loadTexture("Textures/Map/map1.png");
        AbstractHeightMap heightmap = null;
        try {
            heightmap  = new ImageBasedHeightMap(heightMapImage.getImage(), 0.25f);
        
            heightmap.load();

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // TerrainQuad needs a total size of 2^n + 1, so a 512-pixel-wide image gives 513.
        size=heightMapImage.getImage().getWidth()+1;
        
        // Smoothed before the terrain and its collision mesh copy the heights.
        smooth(heightmap.getHeightMap(),0.9f,1);
        
        mat_terrain.setFloat("terrainSize", size);

        /** 2. Create the terrain from the height map */        
        terrain = new TerrainQuad("terrain", 65, size, heightmap.getHeightMap());

        terrain.setMaterial(mat_terrain);
        terrain.setLocalTranslation(0, 0, 0);
        
        // The scale is set before the collision shape below is built from the terrain.
        terrain.setLocalScale(hScale,hScale,hScale);
        
        app.getViewPort().setBackgroundColor(new ColorRGBA(.7f, .8f, 1f, 1f));
        
        // Mass zero makes the body static, so physics never moves the terrain.
        RigidBodyControl rg =new RigidBodyControl(CollisionShapeFactory.createMeshShape(terrain), 0f);//bloque fìsico
        terrain.addControl(rg);
        bulletAppState.getPhysicsSpace().add(rg);
        
        nodeTerrain.attachChild(terrain);

        /** 3. The LOD (level of detail) depends on where the camera is */
        TerrainLodControl control = new TerrainLodControl(terrain, app.getCamera());
        terrain.addControl(control);
        
        terrain.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
        
    }

    public void update(float tpf) {
        
    }
    
    public float getHeight(float x, float y) {
        // x and y are world X and Z.
        return terrain.getHeight(new Vector2f(x, y));
    }
    
    public int getSize(){
        // Returns the quad size times four, the same factor as hScale's starting value.
        return size*4;
    }
    
    private FractalSum base;
    private IterativeFilter iterate;
    private PerturbFilter   perturb;
    private OptimizedErode  therm;
    private SmoothFilter    smooth;
    
    /**
     * Builds a fractal noise source and a filter chain, and returns a loader that makes terrain
     * tiles from them; nothing is attached to the scene.
     */
    public FractalTileLoader createFractal() {
         base = new FractalSum();
        base.setRoughness(0.7f);
        base.setFrequency(1.0f);
        base.setAmplitude(1.0f);
        base.setLacunarity(2.12f);
        base.setOctaves(8);
        base.setScale(0.02125f);
        // Maps raw noise from -1..1 to 0..1 and clamps anything outside: an input of -0.4 becomes
        // 0.3.
        base.addModulator(new NoiseModulator() {
            @Override
            public float value(float... in) {
                return ShaderUtils.clamp(in[0] * 0.5f + 0.5f, 0, 1);
            }
        });
 
        FilteredBasis ground = new FilteredBasis(base);
 
        perturb = new PerturbFilter();
        perturb.setMagnitude(0.119f);
 
        therm = new OptimizedErode();
        therm.setRadius(5);
        therm.setTalus(0.011f);
 
        smooth = new SmoothFilter();
        smooth.setRadius(1);
        smooth.setEffect(0.7f);
 
        // One pass: perturb first, thermal erosion next, smoothing last.
        iterate = new IterativeFilter();
        iterate.addPreFilter(perturb);
        iterate.addPostFilter(smooth);
        iterate.setFilter(therm);
        iterate.setIterations(1);
 
        ground.addPreFilter(iterate);
 
        FractalTileLoader loader = new FractalTileLoader(ground, 256f);
        return loader;
    }
    
     /**
      * Blends each inner sample, in place, with the mean of its square neighbourhood: new = np *
      * mean + (1 - np) * old. With np 0.9, an old value of 20 and a mean of 10, the result is 11.
      * Samples processed earlier already hold blended values when later ones read them. An np
      * outside 0..1 returns unchanged, and a radius of 0 is treated as 1.
      */
     public void smooth(float[] heightData, float np, int radius) {

        if (np < 0 || np > 1)return;
        if (radius == 0)radius = 1;
        // The data's own side: a height map holds width x width samples, one row fewer than the
        // terrain.
        int size = (int) Math.sqrt(heightData.length);

        // A band five samples wide along each edge is left untouched.
        int tolerance = 5;
        for (int x = tolerance; x < size-tolerance; x++) {
            for (int y = tolerance; y < size-tolerance; y++) {
                int neighNumber = 0;
                float neighAverage = 0;

                for (int rx = -radius; rx <= radius; rx++) {
                    for (int ry = -radius; ry <= radius; ry++) {
                        // With the five-sample band and a radius up to five, this check always
                        // passes; larger radii make it drop neighbours outside the data.
                        if (x + rx >= 0 && x + rx < size && y + ry >= 0 && y + ry < size) {
                            neighNumber++;
                            neighAverage += heightData[(x + rx) + (y + ry) * size];
                        }
                    }
                }
                neighAverage /= neighNumber;
                float cp = 1.0f - np;
                heightData[x + y * size] = neighAverage * np + heightData[x + y * size] * cp;
            }
        }
    }//smooth
}
