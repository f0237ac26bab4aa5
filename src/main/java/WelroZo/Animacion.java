/*
 * Plays a frame-by-frame animation on a unit quad by swapping one material per frame. simpleUpdate
 * counts down a delay and then steps frame by velocidad, either forward or forward-then-back when
 * reverse is set. When a non-looping run ends, it sets eliminar_objeto. crear must run before
 * updates, because it creates imagen and attaches it to nodoObject.
 */
package WelroZo;

import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.control.BillboardControl;
import com.jme3.scene.shape.Quad;

import java.util.Vector;

public class Animacion extends Object3D{
	
	Geometry imagen;
	public boolean explota=false;
	//ancho y alto de la sprita
	public float width=20, height=20;
	/**
	 * Frame is a float so that a velocidad below 1 holds a frame for several steps; velocidad 0.5
	 * shows each frame twice.
	 */
	public float frame=0;
	public float velocidad=1;
	/**
	 * In reverse mode, 0 means counting up and 1 means counting down.
	 */
	public int sentido=0;
	private int retardo=0;
	private int retardoCounter=0;
	public boolean reverse=false;
	public boolean loop=false;
	public Material currentMaterial=null;
	public boolean isSprite=false;
	Vector<Material> matFrames;

	
	/**
	 * Loads tile0.png to tile(total-1).png from Textures/frameName. With total 0 the list is
	 * empty, and crear fails at get(0).
	 */
	public Animacion(Node nodeMain,AjustesApp ajustes,String frameName,int total) {
		super(nodeMain,ajustes);
		matFrames=new Vector<Material>();
		for (int i=0;i<total;i++) {
			String texName="Textures/"+frameName+"/tile"+i+".png";
			Material mat=ajustes.materialLoader.getMaterial(texName);
			matFrames.add(mat);
		}
		System.out.println(frameName+" frames " +matFrames.size());
		
	}
	
	/**
	 * Uses the given vector as is, for example one filled by cargarFrames.
	 */
	public Animacion(Node nodeMain,AjustesApp ajustes,Vector<Material> matFrames) {
		super(nodeMain,ajustes);
		this.matFrames=matFrames;
	}
	
	/**
	 * define el retardo antes de cargar el siguiente fotograma
	 * @param r
	 */
	public void setRetardo(int r) {
		retardo=r;
		retardoCounter=r;
	}
	
	public void crear() {
		crear(false);
	}
	
	/**
	 * 
	 * @param isSprite si lo pone true es la imagen que apunte siempre a la cámara
	 *  (ideal para efectos como explosiones
	 */
	public void crear(boolean isSprite) {
		// The 1x1 quad is shifted by -.5 so it is centred on the node origin, and the node's scale
		// sets its real size. The Translucent bucket sorts it for transparency.
		this.isSprite=isSprite;
		Quad quad=new Quad(1,1);
		imagen=new Geometry("anim",quad);
		imagen.setLocalTranslation(-.5f,-.5f,0);
		imagen.setMaterial(matFrames.get(0));
		currentMaterial=matFrames.get(0);
		imagen.setQueueBucket(RenderQueue.Bucket.Translucent);
		imagen.setShadowMode(RenderQueue.ShadowMode.Off);
		nodoObject.setLocalScale(width,height,1);
		nodoObject.attachChild(imagen);
		if (isSprite) {
			BillboardControl bc=new BillboardControl();
			nodoObject.addControl(bc);
		}
	}
	
	@Override
	public void setLocation(Vector3f pos) {
		setLocation(pos.getX(),pos.getY(),pos.getZ());
	}
	
	@Override
	public void setLocation(float x,float y, float z) {
		nodoObject.setLocalTranslation(new Vector3f(x,y,z));
	}
	
	@Override
	public Vector3f getLocation() {
		return nodoObject.getLocalTranslation();
	}

	
	public void start(Vector3f pos) {
		setLocation(pos);
		start();
	}
	
	/**
	 * Resets direction and frame and reloads the delay counter from retardo.
	 */
	public void start() {
		explota=true;
		sentido=0;
		frame=0;
		setRetardo(retardo);
	}
	
	public void scale(float width,float height) {
		this.width=width;
		this.height=height;
		nodoObject.setLocalScale(width,height,1);
	}
	
	@Override
	public void simpleUpdate(float tpf) {
		// The counter never reloads after it reaches zero. The delay therefore only holds back the
		// first step after start or setRetardo, and every later call advances.
		retardoCounter--;
		if (retardoCounter<=0)
			retardoCounter=0;
		if (retardoCounter==0){
			animar_retardo();
		}
		// Hook that runs on every call, delayed or not.
		animar_especial();
	}
	
	public void animar_especial() {}
	
	/**
	 * Ir cambiando el fotograma de la imagen. esta funcion NO:retarda una acción 
	 * sino retarda el envío de los fotogramas
	 */
	private void animar_retardo() {

		if (explota) {
			// The current frame is shown before advancing. In reverse with 4 frames at velocidad
			// 1, the sequence shown is 0,1,2,3,3,2,1,0 before the run ends.
			setImagen();
			if (reverse) {
				if (sentido==0) {
					frame+=velocidad;
					if (frame>=matFrames.size()) {
						frame=matFrames.size()-1;
						sentido=1;
					}
				}else {
					frame-=velocidad;
					if (frame<0) {
						frame=0;
						sentido=0;
						if (!loop) {
							explota=false;
							eliminar_objeto=true;
						}
					}
				}
	
			}else {
				frame+=velocidad;
				// Forward with 4 frames shows 0 to 3. Frame then wraps to 0, and without loop the
				// run stops.
				if (frame>=matFrames.size()) {
					if (!loop) {
						explota=false;
						eliminar_objeto=true;
					}
					frame=0;
				}
			}
		}

	}
	
	
	public void setImagen() {

		// Truncates the float. The wrap and clamp above keep it below the frame count.
		int i=(int)frame;
		currentMaterial=matFrames.get(i);
		imagen.setMaterial(currentMaterial);
	}
	
}
