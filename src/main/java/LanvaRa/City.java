/*
 * Builds the city scenery around a car route. make walks a square grid over the route's bounding
 * box plus a margin, and in each cell near the route it places either a stacked box or cylinder
 * building or a cluster of trees. esLibre is the spacing test every placement shares: it rejects a
 * point within a radius of any route centre or any building already recorded in edificios, so
 * earlier buildings block later ones. Buildings are merged into one static physics body, and trees
 * go to an InstancedNode that is handed back to the caller.
 */
package LanvaRa;

import WelroZo.Arbol;

import com.jme3.bullet.collision.shapes.CollisionShape;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.BatchNode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.instancing.InstancedNode;
import com.jme3.scene.shape.Box;
import com.jme3.scene.shape.Cylinder;

import java.util.Random;
import java.util.Vector;

import jme3tools.optimize.GeometryBatchFactory;

public class City {

	/**
	 * Not seeded, so each run gives a different layout.
	 */
	Random random = new Random();
	/**
	 * Holds the centre of the first section of each placed building. building(node,x,z,ancho)
	 * appends to it and esLibre reads it. It is never cleared, so a later make call still avoids
	 * buildings placed by an earlier one.
	 */
	Vector<Vector3f> edificios = new Vector<Vector3f>();
	/**
	 * Ground height: the create methods without a y argument put a shape's centre at piso+altura,
	 * so its base sits at piso.
	 */
	public float piso = -1.1f;
	CarRoute carRoute;
	Vector<RoutePoints> puntos;
	Arbol arbol;

	public City(CarRoute carRoute, Vector<RoutePoints> puntos) {
		this.carRoute = carRoute;
		String[] texs = { "wood.jpg", "tree1.png", "tree2.png", "tree3.png" };
		this.puntos = puntos;
		arbol = new Arbol(carRoute.ajustes, texs);

	}

	/**
	 * Worked example: ancho=100, so offset=500 and the grid step is 200. For a route 1000 wide in
	 * X, difX=1500, giving columns x=0,200,…,1400, whose xx runs from minX-250 to minX+1150.
	 */
	public InstancedNode make(Node nodoRoot, int total) {
		BatchNode node = new BatchNode();
		InstancedNode nodosArboles = new InstancedNode("arboles");
		float ancho = 10 * 10;
		float offset = 5 * ancho;
		int difX = Math.round(carRoute.maxX - carRoute.minX + offset);
		int difZ = Math.round(carRoute.maxZ - carRoute.minZ + offset);
		int ancho2 = Math.round(2 * ancho);
		for (int x = 0; x < difX; x += ancho2)
			for (int z = 0; z < difZ; z += ancho2) {
				float xx = carRoute.minX + x - offset / 2;
				float zz = carRoute.minZ + z - offset / 2;

				// solo se construye cerca de la ruta
				if (!esLibre(xx, zz, 10 * ancho)) {
					if (esLibre(xx, zz, 2 * ancho))
						building(node, xx, zz, ancho);
					else
						poner_arboles(nodosArboles, ancho, xx, zz);
				}
			}

		// The BatchNode is batched before GeometryBatchFactory merges the geometries into fewer
		// meshes, so the collision shape below is built from the merged result.
		node.batch();
		// encargado de batchear planos
		Spatial sp = GeometryBatchFactory.optimize(node);
		nodoRoot.attachChild(sp);
		CollisionShape sceneShape = CollisionShapeFactory.createMeshShape(sp);
		// Mass 0 makes the whole city one static body.
		RigidBodyControl landscape = new RigidBodyControl(sceneShape, 0);
		sp.addControl(landscape);
		sp.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
		carRoute.ajustes.bulletAppState.getPhysicsSpace().add(landscape);
		return nodosArboles;
	}

	/**
	 * Checks route centres first and then buildings, returning false at the first one closer than
	 * radio; a distance exactly equal to radio counts as free. With both lists empty it returns
	 * true. The tested point is taken at y=0.
	 */
	public boolean esLibre(float x, float z, float radio) {
		boolean res = true;
		Vector3f pos2 = new Vector3f(x, 0, z);
		for (int i = 0; i < puntos.size(); i++) {
			Vector3f pos = puntos.get(i).center;
			float dist = carRoute.ajustes.tools.getDistance(pos, pos2);
			if (dist < radio)
				return false;

		}
		for (int i = 0; i < edificios.size(); i++) {
			Vector3f pos = edificios.get(i);
			float dist = carRoute.ajustes.tools.getDistance(pos, pos2);
			if (dist < radio)
				return false;

		}

		return res;
	}

	/**
	 * Random placement: up to four tries inside the route bounding box widened by 400 on every
	 * side, with a clearance of 3*ancho. For example, ancho=30 gives a radio of 90. If all four
	 * tries fail, nothing is built.
	 */
	public void building(BatchNode nodeMain) {

		float xx = carRoute.maxX - carRoute.minX;
		float zz = carRoute.maxZ - carRoute.minZ;
		float ancho = (random.nextInt(3) + 2) * 10;
		float radio = ancho * 3;
		boolean libre = true;
		float exp = 400;
		float x = 0, z = 0;
		for (int s = 0; s < 4; s++) {
			x = (random.nextFloat() * (xx + 2 * exp) + (carRoute.minX - exp));
			z = (random.nextFloat() * (zz + 2 * exp) + (carRoute.minZ - exp));
			libre = esLibre(x, z, radio);
			if (libre)
				break;
		}
		if (libre) {
			// Unlike make, this merged building is attached without a physics body.
			BatchNode node = new BatchNode();
			building(node, x, z, ancho);
			node.batch();
			// encargado de batchear planos
			Spatial sp = GeometryBatchFactory.optimize(node);
			nodeMain.attachChild(sp);

		}
	}

	/**
	 * altura ranges over 30..117 (10..39 times 3). Each call draws one of six window materials.
	 * tipo 1, a one-in-three chance, builds cylinders, and 0 or 2 build boxes. The tower
	 * half-width is ancho-8.3; for example, ancho 100 gives 91.7.
	 */
	public void building(BatchNode node, float x, float z, float ancho) {

		float altura = (random.nextInt(30) + 10) * 3;
		// Todo lo relacionado con materiales
		int win = random.nextInt(6);
		Material mat = carRoute.ajustes.materialLoader.getMaterialLight("Textures/Windows/win" + win + ".jpg", false,
				false);
		carRoute.ajustes.materialLoader.addReflection(mat);
		carRoute.ajustes.materialLoader.getMaterialLight("Textures/Windows/black.jpg", false, false);
		Material mat_tile = carRoute.ajustes.materialLoader.getMaterialLight("Textures/Windows/tile.jpg", false, false);
		Material mat_piso = carRoute.ajustes.materialLoader.getMaterialLight("Textures/piso.jpg", false, false);

		// definir con que forma construir
		int tipo = random.nextInt(3);
		float f = random.nextFloat()* 2;
		float ancho2 = ancho - 8.3f;
		float altura2 = altura;
		int secciones = random.nextInt(4);
		Vector3f pos;
		if (tipo == 1) {
			pos = createCyl(node, x, z, ancho2, altura2, mat);
			// Each of the 0..3 extra sections is 2..12 narrower and 9..66 taller and shares the
			// same centre. Sections whose width has dropped to 5 or below are skipped, but the
			// width keeps shrinking.
			for (int j = 0; j < secciones; j++) {
				ancho2 -= (random.nextFloat() * 10 + 2);
				altura2 += ((random.nextInt(20) + 3) * 3);
				if (ancho2 > 5)
					createCyl(node, x, z, ancho2, altura2, mat);
			}
		} else {
			pos = createBox(node, x, z, ancho2, altura2, mat);
			for (int j = 0; j < secciones; j++) {
				ancho2 -= (random.nextFloat() * 10 + 2);
				altura2 += ((random.nextInt(20) + 3) * 3);
				if (ancho2 > 5)
					createBox(node, x, z, ancho2, altura2, mat);
			}
		}
		// Two thin base slabs, a tile slab 6 narrower than the footprint and a full-width floor
		// slab, stick out past the tower, which is 8.3 narrower.
		createBox(node, x, z,ancho-6,0.5f,mat_tile);
		createBox(node, x, z,ancho,0.3f,mat_piso);
		
		// Only the first section's centre is recorded for later spacing tests.
		edificios.add(pos);

	}

	/**
	 * Box takes half-extents, so the box spans 2*ancho by 2*altura. Texture coordinates are scaled
	 * so the window image repeats once per 3 units of half-extent.
	 */
	public Vector3f createBox(BatchNode node, float x, float z, float ancho, float altura, Material mat) {
		Box box = new Box(ancho, altura, ancho);
		Geometry geo = new Geometry("", box);
		geo.setMaterial(mat);
		Vector3f pos = new Vector3f(x, piso + altura, z);
		geo.setLocalTranslation(pos);
		geo.getMesh().scaleTextureCoordinates(new Vector2f(ancho / 3, altura / 3));
		geo.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
		carRoute.ajustes.materialLoader.addNormalMap(geo.getMesh(), mat, "Textures/Windows/normal.jpg");
		node.attachChild(geo);
		return pos;
	}
	
	/**
	 * Centre is placed at the given y, and the texture repeats only horizontally.
	 */
	public Vector3f createBox(BatchNode node,float x,float y, float z, float ancho, float altura, Material mat) {
		Box box = new Box(ancho, altura, ancho);
		Geometry geo = new Geometry("", box);
		geo.setMaterial(mat);
		Vector3f pos = new Vector3f(x, y, z);
		geo.setLocalTranslation(pos);
		geo.getMesh().scaleTextureCoordinates(new Vector2f(ancho / 3, 1));
		geo.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
		carRoute.ajustes.materialLoader.addNormalMap(geo.getMesh(), mat, "Textures/Windows/normal.jpg");
		node.attachChild(geo);
		return pos;
	}

	/**
	 * Cylinder with 2 axis samples, 12 radial samples, closed ends and full height altura*2. The
	 * half-pi turn about X makes its axis vertical.
	 */
	public Vector3f createCyl(BatchNode node, float x, float z, float ancho, float altura, Material mat) {
		Cylinder cyl = new Cylinder(2, 12, ancho, altura * 2, true);
		Geometry geo = new Geometry("", cyl);
		geo.setMaterial(mat);
		Vector3f pos = new Vector3f(x, piso + altura, z);
		geo.setLocalTranslation(pos);
		geo.getMesh().scaleTextureCoordinates(new Vector2f(ancho / 3, altura / 3));
		geo.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
		geo.rotate(FastMath.HALF_PI, 0, 0);
		carRoute.ajustes.materialLoader.addNormalMap(geo.getMesh(), mat, "Textures/Windows/normal.jpg");
		node.attachChild(geo);
		return pos;
	}
	
	/**
	 * Height is altura itself rather than doubled, centred at y.
	 */
	public Vector3f createCyl(BatchNode node,float x,float y, float z, float ancho, float altura, Material mat) {
		Cylinder cyl = new Cylinder(2, 12, ancho, altura, true);
		Geometry geo = new Geometry("", cyl);
		geo.setMaterial(mat);
		Vector3f pos = new Vector3f(x, y, z);
		geo.setLocalTranslation(pos);
		geo.getMesh().scaleTextureCoordinates(new Vector2f(ancho / 3, 1));
		geo.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
		geo.rotate(FastMath.HALF_PI, 0, 0);
		carRoute.ajustes.materialLoader.addNormalMap(geo.getMesh(), mat, "Textures/Windows/normal.jpg");
		node.attachChild(geo);
		return pos;
	}

	/**
	 * define los parametros para luego dibujar
	 * arboles-------------------------
	 * 
	 * @param nodosArboles
	 * @param ancho        define los diametros para colocar los arboles
	 * @param x            ubicación x del bloque de poner arboles
	 * @param z            ubicación z del bloque de poner arboles
	 */
	public void poner_arboles(Node nodosArboles, float ancho, float x, float z) {
		// Takes 20 random samples in the square ±ancho around (x,z). A sample is kept only if it
		// is 3*ruta_ancho clear of the route and the buildings and at least 5 from trees already
		// accepted, so at most 20 trees reach Arbol.
		Vector<Vector3f> nodos = new Vector<Vector3f>();
		for (int i = 0; i < 20; i++) {

			float xx = (random.nextFloat() * (ancho * 2) - ancho + x);
			float zz = (random.nextFloat() * (ancho * 2) - ancho + z);
			if (esLibre(xx, zz, carRoute.ruta_ancho * 3)) {
				boolean agregar = true;
				Vector3f pos = new Vector3f(xx, -1f, zz);
				for (int j = 0; j < nodos.size(); j++) {
					Vector3f pos2 = nodos.get(j);
					if (carRoute.ajustes.tools.getDistance(pos, pos2) < 5) {
						agregar = false;
						break;
					}
				}
				if (agregar)
					nodos.add(pos);
			}
		}
		arbol.poner_arboles(nodosArboles, nodos, 10);

	}

}
