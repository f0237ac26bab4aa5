/*
 * Serves as the shared settings hub. The constructor creates and attaches the Bullet physics
 * state, the loaders, tools, random and audio. It then sets the model level of detail for the
 * platform before preloading models. Other methods rebuild the on-screen text, load numbered frame
 * materials, set up the sun and its shadows, scale texture coordinates across a scene subtree, and
 * read the screen size.
 */
package WelroZo;

import com.jme3.bullet.BulletAppState;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.shadow.DirectionalLightShadowRenderer;

import java.util.Random;
import java.util.Vector;

public class AjustesApp {


	BitmapText texto;
	public int puntaje=0;
	public boolean sombras=true;
	public int SHADOWMAP_SIZE=1024;
	public ModelLoader modelLoader;
	public MaterialLoader materialLoader;
	public Tools tools;
	public Random random;
	public Application3D app;
	public BulletAppState bulletAppState;
	public Audio audio;
	public DirectionalLight sun;

	BitmapFont guiFont;


	public AjustesApp(Application3D app) {
		this.app=app;
		bulletAppState=new BulletAppState();
		app.getStateManager().attach(bulletAppState);
		modelLoader=new ModelLoader(app);
		materialLoader=new MaterialLoader(app);
		tools=new Tools();
		random=new Random();
		audio=new Audio(app);
		// Non-Android platforms get lodValue 0 and Android gets .4, set before preload runs.
		if (tools.getPlatform(false).compareTo("android")!=0)
			modelLoader.lodValue=0;
		else modelLoader.lodValue=.4f;
		modelLoader.preload();

	}

	/**
	 * Clears every GUI child first. guiFont is loaded here and must be in place before
	 * crear_texto, which reads it.
	 */
	public void poner_guiNode() {
		app.getGuiNode().detachAllChildren();
		//textos

		guiFont =  app.getAssetManager().loadFont("Interface/Fonts/Bauhaus93.fnt");
		texto = crear_texto(20);
		texto.setLocalTranslation(10, 40, 0); // position
		app.getGuiNode().attachChild(texto);
		texto.setText("");


	}
	
	/**
	 * Appends total materials named tile0.png to tile(total-1).png under Textures/frameName, the
	 * same scheme the Animacion constructor uses.
	 */
	public void cargarFrames(Vector<Material> matFrames, String frameName, int total) {
		for (int i=0;i<total;i++) {
			String texName="Textures/"+frameName+"/tile"+i+".png";
			Material mat=materialLoader.getMaterial(texName);
			matFrames.add(mat);
		}
	}
	public DirectionalLightShadowRenderer dlsr;
	public boolean fakeShadows=false;
	/**
	 * Removes any earlier sun and shadow processor first, so repeated calls do not stack lights.
	 * The direction (-.5,-.5,-.5) normalises to about -0.577 on each axis.
	 */
	public void poner_sol(boolean sombras) {
		if (sun!=null) app.getRootNode().removeLight(sun);
		if (dlsr!=null) app.getViewPort().removeProcessor(dlsr);

		Vector3f lightDir = new Vector3f(-.5f, -.5f, -.5f);
		sun = new DirectionalLight();
		sun.setDirection(lightDir.normalizeLocal());
		sun.setColor(ColorRGBA.White);
		app.getRootNode().addLight(sun);
		String plat=tools.getPlatform(false);
		System.out.println("plataforma "+plat);
		// Real shadows, using two splits, are used only off Android and when the sombras argument
		// is true; otherwise fakeShadows is set.
		if (plat.compareTo("android")!=0 && sombras)
			try {
				dlsr = new DirectionalLightShadowRenderer(app.getAssetManager(), SHADOWMAP_SIZE, 2);
				dlsr.setLight(sun);
				dlsr.setShadowIntensity(0.5f);
				app.getViewPort().addProcessor(dlsr);
			}catch(Exception e) {}
		else fakeShadows=true;

	}
	
	/**
	 * Recurses through Node children and scales each Geometry's mesh coordinates by vector,
	 * multiplying whatever scale they already have; other spatial types are ignored.
	 */
	public void setTextureScale(Spatial spatial,Vector2f vector) {
		if (spatial instanceof Node) {
			Node findingnode=(Node)spatial;
			for (int i=0;i<findingnode.getQuantity();i++) {
				Spatial child=findingnode.getChild(i);
				setTextureScale(child,vector);
			}
		}else if (spatial instanceof Geometry) {
			((Geometry)spatial).getMesh().scaleTextureCoordinates(vector); 
		}
	}

	/**
	 * Relies on guiFont having been loaded by poner_guiNode.
	 */
	public BitmapText crear_texto(int size) {
		BitmapText bmp = new BitmapText(guiFont, false);
		bmp.setColor(ColorRGBA.White);
		bmp.setSize(size);
		return bmp;
	}

	public BitmapText getTexto() {
		return texto;
	}

	public void setTexto(BitmapText texto) {
		this.texto = texto;
	}
	
	public int getWidth() {
		return app.getContext().getSettings().getWidth();
	}
	
	public int getHeight() {
		return app.getContext().getSettings().getHeight();
	}
	



}
