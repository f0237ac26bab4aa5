/*
 * Builds the 3D geometry of a closed car circuit, or reloads it from scene files saved earlier
 * under the pit name. drawRoute first tries the saved pieces. Otherwise it samples the route
 * spline into cross-section points with getVector, thins them with getVectorSimple, rebuilds the
 * spline through the kept centres and resamples it. Each kept point becomes a road segment via
 * drawQuad and drawPlano, grouped into batch nodes, and every ninth resampled point gets posts and
 * lamps via drawAdornos and drawLight. The resulting nodes, lamp markers, city and trees are saved
 * so that later calls take the load branch.
 */
package LanvaRa;

import WelroZo.AjustesApp;
import WelroZo.ModelSave;
import WelroZo.Plano;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Spline;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.BatchNode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.instancing.InstancedNode;
import com.jme3.scene.shape.Box;
import com.jme3.util.TangentBinormalGenerator;

import java.util.Vector;

import jme3tools.optimize.GeometryBatchFactory;

public class CarRouteDraw
{
    /**
     * debug adds marker boxes at the road edges in drawQuad; lights is switched off on android in
     * the constructor.
     */
    public boolean debug = false,lights=true;
    public String texture_piso = "Textures/Road/ruta.jpg";
    public String texture_piso_normal = "Textures/Road/normal.jpg";
    public String texture_borde = "Textures/Road/side_road.jpg";
    public String texture_metal = "Textures/Road/metal.jpg";
    public String texture_luz ="Textures/farol.png";
    /**
     * Size and colour of the lamp glow image, used both when building lamps and when reloading
     * saved lamp markers, so a change affects both paths.
     */
    public float light_size_x=10f,light_size_y=10f;
    public ColorRGBA light_color = new ColorRGBA(0.95f,1f,0.9f,0f);
    AjustesApp ajustes;
    Plano plano;
    ModelSave modelSave;
    String plataforma;
    
    /**
     * Set at the start of the build branch of drawRoute; drawQuad, drawAdornos and drawPlano read
     * them, so those must not be called before that.
     */
    Material  material_borde;
    Material  material_piso;
    Material  material_metal;
    
    public CarRouteDraw(AjustesApp ajustes)
    {
	this.ajustes=ajustes;
        plano = new Plano();
        modelSave=new ModelSave(ajustes);
        // The platform name is cached because addNormal compares it for every geometry it
        // processes.
        plataforma=ajustes.tools.getPlatform(false);
        if(ajustes.tools.getPlatform(false).compareTo("android")==0)
            lights=false;
    }
    /**
     * Adds the circuit under nodeRoot, either from scenes saved as pitName plus a suffix or by
     * building and then saving it. In the build branch the control points of carRoute.pathCenter
     * are replaced by the simplified centres.
     */
    public void drawRoute(Node nodeRoot,CarRoute carRoute,String pitName)
    {
	// A successful load of piece 0 is taken to mean the circuit was saved; the loop below then
	// requests pieces 1 to 19.
	if(modelSave.cargar_escena(pitName+"0", nodeRoot, true))
        {
            //ya existe cargamos y ponemos en la escena
            for(int i=1;i<20;i++)
            {
                modelSave.cargar_escena(pitName+i, nodeRoot, true);
            }
            //cargar luces flotantes
            modelSave.cargar_luces(pitName+"_L", texture_luz, light_color, light_size_x, light_size_y);
            modelSave.cargar_escena(pitName+"_FARO", nodeRoot, true);
            
            //cargar ciudad
            modelSave.cargar_escena(pitName+"_CITY", nodeRoot, true);
            modelSave.cargar_escena(pitName+"_TREES", nodeRoot, false);
        }
        else
        {
            // Collects the empty position markers made by drawLight; it is saved under the _L
            // suffix.
            BatchNode nodeLuz = new BatchNode();
            //creo un materiales para la ruta
            material_piso=ajustes.materialLoader.getMaterialLight(texture_piso, false);
            material_borde=ajustes.materialLoader.getMaterialLight(texture_borde, false);
            material_metal=ajustes.materialLoader.getMaterialLight(texture_metal, false);
        
            // bottom is the depth of each road slab below its surface, columna counts segments so
            // that some are deepened, and control counts segments per batch node.
            float bottom = 0;
            int columna=0;
            int control=0;
            Vector<BatchNode> nodosBatch = new Vector<>();

            Vector<RoutePoints> puntosTMP=new Vector<>();
            Vector<RoutePoints> puntos=new Vector<>();

            System.out.println("Dibujando ruta "+bottom+" paso:"+carRoute.paso+" largo:"+carRoute.totalLargo);

            // The first pass samples the original spline densely; the simplified list keeps only
            // points where the heading turns, and the spline is then rebuilt through their
            // centres.
            puntosTMP = getVector(carRoute, carRoute.pathCenter);
            puntos = getVectorSimple(puntosTMP);
            carRoute.pathCenter.clearControlPoints();
            int i;
            for(i=0;i<puntos.size();i++)
            {
                carRoute.pathCenter.addControlPoint(puntos.get(i).center);
            }
            // Resampling the rebuilt spline gives decoration and city positions along the same
            // centreline that the road segments were cut from.
            puntosTMP = getVector(carRoute, carRoute.pathCenter);

            Node nodeCity = new Node();
            nodeRoot.attachChild(nodeCity);
            BatchNode nodeFaro = new BatchNode();
            nodeRoot.attachChild(nodeFaro);

            //primer grupo de geometrias de la ruta
            nodosBatch.add(new BatchNode());

            //dibujo la ruta
            for(i=0;i<puntos.size();i++)
            {
                bottom = 6;
                // Trace: columna is 0 at i=0 and rises by one per segment, so it first exceeds 10
                // at i=11; it is reset and incremented, and exceeds 10 again at i=22. Those
                // segments get depth 30, which also makes drawPlano add end caps.
                if(columna>10)
                {
                    bottom =30;
                    columna=0;
                }	
                Material mat = material_piso;
                // Segments always go into the newest batch node.
                drawQuad(puntos,nodosBatch.get(nodosBatch.size()-1),i,mat,bottom);

                columna++;
                control++;
                // control reaches 51 after segment i=50, so each batch node holds 51 segments
                // (i=0..50, 51..101, ...) before a new one is opened.
                if(control>50)
                {
                    control=0;
                    nodosBatch.add(new BatchNode());
                }	
            }
            //dibujo los adornos
            for(i=0;i<puntosTMP.size();i+=9)
            {
                // Steps of 9 over the dense resampled list, so posts and lamps are nine sampling
                // steps apart.
                drawAdornos(puntosTMP,nodeFaro,nodeLuz,i);
            }
            //procesos nodebatch
            BatchNode node;
            for(i=0;i<nodosBatch.size();i++)
            {
                node = nodosBatch.get(i);
                // batch() merges the node's geometries before optimize. Each result is saved under
                // pitName plus its batch index, the keys the load branch asks for, and is
                // registered for collision.
                node.batch();
                Spatial sp = GeometryBatchFactory.optimize(node);	
                modelSave.guardar_escena(pitName+i, (Node)sp);
                modelSave.addCollision((Node)sp);
                nodeRoot.attachChild(sp);	
            }
            nodeLuz.batch();
            Spatial spLuz = GeometryBatchFactory.optimize(nodeLuz);
            Spatial spFaro = GeometryBatchFactory.optimize(nodeFaro);
            //ciudad
            InstancedNode arboles = new City(carRoute,puntosTMP).make(nodeCity,400);
            arboles.instance();
            
            nodeRoot.attachChild(arboles);
            nodeRoot.attachChild(spLuz);
            nodeRoot.attachChild(spFaro);
            //guardar en swap
            modelSave.guardar_escena(pitName+"_FARO", (Node)spFaro);
            modelSave.guardar_escena(pitName+"_L", nodeLuz);
            modelSave.guardar_escena(pitName+"_CITY", nodeCity);
            modelSave.guardar_escena(pitName+"_TREES", arboles);
        }
    }
    /**
     * Draws the segment from point i to point i+1, wrapping from the last point back to point 0 so
     * the circuit closes. The road top lies at +0.1 between left and right with depth bottom. Each
     * shoulder lies at +0.2 out to left2 or right2 with depth 3. Each metal rail lies at +3 across
     * the 0.2 gap to left3 or right3 with depth 2, so it spans from 3 down to 1.
     */
    public void drawQuad(Vector<RoutePoints> puntos,BatchNode node, int i, Material mat,float bottom)
    {
        Vector3f[] p = new Vector3f[4];
        float height = 0.1f;
        float height2 = 0.2f;
        float height3 = 3f;
        RoutePoints rp1 = puntos.get(i);
        RoutePoints rp2;
        if(i+1<puntos.size())
            rp2=puntos.get(i+1);
        else
            rp2=puntos.get(0);
        //----------------------- piso ---------------
        //borde interno
        
        p[0]=rp1.left.clone().addLocal(new Vector3f(0,height,0));
        // Cloning keeps the shared RoutePoints unchanged, since addLocal modifies the vector it is
        // called on.
        p[1]=rp1.right.clone().addLocal(new Vector3f(0,height,0));
        p[2]=rp2.left.clone().addLocal(new Vector3f(0,height,0));
        p[3]=rp2.right.clone().addLocal(new Vector3f(0,height,0));
        drawPlano(node,p,mat,material_borde,bottom,true);
        if(debug)
        {
            drawTestNode(p[0],ColorRGBA.Yellow,1);
            drawTestNode(p[1],ColorRGBA.Orange,1);
        }
        //----------------------lado izquierdo dibujo 2 plano de piso 
        p[0]=rp1.left2.clone().addLocal(new Vector3f(0,height2,0));
        p[1]=rp1.left.clone().addLocal(new Vector3f(0,height2,0));
        p[2]=rp2.left2.clone().addLocal(new Vector3f(0,height2,0));
        p[3]=rp2.left.clone().addLocal(new Vector3f(0,height2,0));
        drawPlano(node,p,material_borde,material_borde,3,false);
        //borde capa 2
        p[0]=rp1.left3.clone().addLocal(new Vector3f(0,height3,0));
        p[1]=rp1.left2.clone().addLocal(new Vector3f(0,height3,0));
        p[2]=rp2.left3.clone().addLocal(new Vector3f(0,height3,0));
        p[3]=rp2.left2.clone().addLocal(new Vector3f(0,height3,0));
        drawPlano(node,p,material_metal,material_metal,2,false);
        // A post under the left rail at the start of each segment; p[1] here is rp1.left2 lifted
        // by 3.
        drawStick(node, p[1], material_metal, 1.5f);
        
        //----------------------lado derecho dibujo 2 plano de piso 
        p[0]=rp1.right.clone().addLocal(new Vector3f(0,height2,0));
        p[1]=rp1.right2.clone().addLocal(new Vector3f(0,height2,0));
        p[2]=rp2.right.clone().addLocal(new Vector3f(0,height2,0));
        p[3]=rp2.right2.clone().addLocal(new Vector3f(0,height2,0));
        drawPlano(node,p,material_borde,material_borde,3,false);
        //borde capa 2
        p[0]=rp1.right2.clone().addLocal(new Vector3f(0,height3,0));
        p[1]=rp1.right3.clone().addLocal(new Vector3f(0,height3,0));
        p[2]=rp2.right2.clone().addLocal(new Vector3f(0,height3,0));
        p[3]=rp2.right3.clone().addLocal(new Vector3f(0,height3,0));
        drawPlano(node,p,material_metal,material_metal,2,false);
    }
    /**
     * Adds posts at both outer edges of point i and two lamps across the road from each other. The
     * lamp angle works out to minus the angle getAngle gives from the left edge to the centre, and
     * the right lamp is turned a further PI to face the opposite way.
     */
    public void drawAdornos(Vector<RoutePoints> puntos,BatchNode nodeFaro,BatchNode nodeLuz, int i)
    {
        Vector3f[] p = new Vector3f[4];
        float height3 = 3f;
        RoutePoints rp1 = puntos.get(i);
        RoutePoints rp2;
        if(i+1<puntos.size())
            rp2=puntos.get(i+1);
        else
            rp2=puntos.get(0);
        
        // Posts sit at the outer edges, 3 above the sampled point; with half-height 1.5, drawStick
        // makes them reach from 3 down to 0.
        p[0]=rp1.right3.clone().addLocal(new Vector3f(0,height3,0));
        p[1]=rp1.left3.clone().addLocal(new Vector3f(0,height3,0));

        drawStick(nodeFaro, p[0], material_metal,1.5f);
        drawStick(nodeFaro, p[1], material_metal,1.5f);
        
        //agregar luces
        if(i%9==0)
        {
            //hallo el angulo en que se encuentra el punto izquierdo
            Vector3f p1 = rp1.left.clone();
            Vector3f p2 = rp1.center.clone();

            float ang = FastMath.HALF_PI-ajustes.tools.getAngle(p1, p2);
            ang = ang- FastMath.HALF_PI;

            drawLight(nodeFaro, nodeLuz, rp1.left3, ang);
            
            ang = ang+FastMath.PI;
            drawLight(nodeFaro, nodeLuz, rp1.right3, ang);
        }
    }
    /**
     * Shorthand that always passes reflexion false, so no normal map is added.
     */
    public Geometry drawPlano(BatchNode node,Vector3f[] p,Material mat,Material mat2,float bottom,boolean esRuta)
    {
        return drawPlano(node, p, mat, mat2, bottom, false,esRuta);
    }
    /**
     * Builds a closed slab from quad p (start-left, start-right, end-left, end-right) and a depth.
     * The top uses mat, while the underside, both side walls and, when bottom exceeds 10, both end
     * caps use mat2. distY is the segment length divided by 6, so textures repeat once per 6 units
     * along the route; a 30-unit segment gives 5 repeats. Only the top geometry is returned, and
     * it is null when plano.generar gives none.
     */
    public Geometry drawPlano(BatchNode node,Vector3f[] p,Material mat,Material mat2,float bottom,boolean reflexion,boolean esRuta)
    {
        //dibujo 
        float distY = (ajustes.tools.getDistance3D(p[0], p[2]))/6f;
        
        Geometry geo;
        
        if(esRuta)
        {
            geo = plano.generar(p, mat);
            geo.getMesh().scaleTextureCoordinates(new Vector2f(1,distY));
        }
        else
        {
            geo = plano.generar(p, mat);
            geo.getMesh().scaleTextureCoordinates(new Vector2f(1,distY));
        }
        if(geo!=null)
        {
            if(reflexion)
                addNormal(geo, mat);
            node.attachChild(geo);
        }
        //generar abajo
        Vector3f[] p2={p[2].clone().addLocal(0,-bottom,0),
            p[3].clone().addLocal(0,-bottom,0),
            p[0].clone().addLocal(0,-bottom,0),
            p[1].clone().addLocal(0,-bottom,0)};
        // The lowered points are listed end first, in the opposite order to the top face.
        Geometry geo2 = plano.generar(p2,mat2);
        if(geo2!=null)
        {
            if(reflexion)
                addNormal(geo2, mat2);
            node.attachChild(geo2);
        }					
        //cierre2
        Vector3f[] p3 = {p[0],p[2],p2[2],p2[0]};
        // Side wall along the p[0]–p[2] edge, from the top down to the underside, with its texture
        // repeat scaled along the length.
        Geometry geo3 = plano.generar(p3,mat2);
        if(geo3!=null)
        {
            if(reflexion)
                addNormal(geo3, mat2);
            geo3.getMesh().scaleTextureCoordinates(new Vector2f(distY,1));
            node.attachChild(geo3);
        }
        //cierre3
        Vector3f[] p4=new Vector3f[4];
        // Side wall along the p[1]–p[3] edge, built the same way.
        p4[3]=p[3];
        p4[2]=p[1];
        p4[1]=p2[1];
        p4[0]=p2[3];
        Geometry geo4 = plano.generar(p4,mat2);
        if(geo4!=null)
        {
            if(reflexion)
                addNormal(geo4, mat2);
            geo4.getMesh().scaleTextureCoordinates(new Vector2f(distY,1));
            node.attachChild(geo4);
        }	

        // cierre del fondo
        if(bottom>10)
        {
            // End caps at the start and end edges; only deep slabs get them, which in drawRoute
            // means the segments drawn with depth 30.
            Vector3f[] p5 = new Vector3f[4];
            p5[0]=p[1];
            p5[1]=p[0];
            p5[2]=p2[3];
            p5[3]=p2[2];
            Geometry geo5 = plano.generar(p5,mat2);
            if(geo5!=null)
            {
                if(reflexion)
                    addNormal(geo5, mat2);
                node.attachChild(geo5);
            }	

            Vector3f[] p6 = new Vector3f[4];
            p6[0]=p[2];
            p6[1]=p[3];
            p6[2]=p2[0];
            p6[3]=p2[1];
            Geometry geo6 = plano.generar(p6,mat2);
            if(geo6!=null)
            {
                if(reflexion)
                    addNormal(geo6, mat2);
                node.attachChild(geo6);
            }	
        }
        return geo;
    }
    
    
    /**
     * Box takes half-extents, so the post is 0.2 wide and 2*height tall; shifting it down by
     * height puts its top at p. With height 1.5 it spans from p down to p minus 3.
     */
    public void drawStick(BatchNode node, Vector3f p, Material mat,float height)
    {
        Box box = new Box(0.1f, height, 0.1f);
        Geometry geo = new Geometry("box",box);
        geo.setMaterial(mat);
        geo.setLocalTranslation(p.clone().addLocal(0,-height,0));
        node.attachChild(geo);
    }
    /**
     * Adds the road normal map, shadows and tangents. It is skipped on android, for a null
     * geometry or mesh, and when no normal-map texture is set. Tangents are generated after the
     * normal map is added, as normal mapping needs them.
     */
    public void addNormal(Geometry geo,Material mat)
    {
        if(geo!=null)
        if(plataforma.compareTo("android")!=0)
        {
            if(geo.getMesh()!=null)
            if(texture_piso_normal.compareTo("")!=0)
            {
                ajustes.materialLoader.addNormalMap(geo.getMesh(), mat, texture_piso_normal);
                geo.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
                TangentBinormalGenerator.generate(geo);
            }
        }	
    }
    /**
     * Debug marker attached straight to the application root node, outside any batch, so it is
     * neither batched nor saved.
     */
    public void drawTestNode(Vector3f p,ColorRGBA col, float height)
    {
        Box box = new Box(0.1f, 0.1f, 0.1f);
        Geometry geo = new Geometry("box",box);
        Material mat = ajustes.materialLoader.getMaterialColor(col, "", false);
        geo.setMaterial(mat);
        geo.setLocalTranslation(p.clone().addLocal(0,0.2f+height,0));
        ajustes.app.getRootNode().attachChild(geo);
    }
    
    /**
     * Places a lamp model at p, turned by ang about the vertical axis, in the posts node. The glow
     * image sits at local offset (9.5, 13, 0) inside a node with the same position and turn; that
     * node is attached to the application root and is not saved. An empty "LUZ" node at the glow's
     * world position goes into nodeLuz, which is saved under _L for the load branch.
     */
    public void drawLight(BatchNode node,BatchNode nodeLuz, Vector3f p, float ang )
    {
        //agregar farol
        Spatial sp = ajustes.modelLoader.addModel("Models/farol/farol.j3o", false);
        sp.setLocalTranslation(p);
        sp.rotate(0, ang,0);
        node.attachChild(sp);
        //agrego la luz LUZ
        Node luz1 = ajustes.materialLoader.crearLuzImagen(texture_luz,light_color, light_size_x, light_size_y);
        luz1.setLocalTranslation(9.5f,13f,0);
        //agrego una pieza
        Node nodeLight = new Node();
        nodeLight.attachChild(luz1);
        nodeLight.setLocalTranslation(p);
        nodeLight.rotate(0, ang,0);
        ajustes.app.getRootNode().attachChild(nodeLight);

        //para dibujarlos en flotante
        Node nodePoppet = new Node("LUZ");
        // getWorldTranslation applies the parent transform, so the marker records the offset glow
        // position rotated by ang and moved to p.
        nodePoppet.setLocalTranslation(luz1.getWorldTranslation());
        nodeLuz.attachChild(nodePoppet);
    }
    /**
     * Samples the spline from 0 to its total length every carRoute.paso and takes seven lateral
     * offsets per sample. These are the centre, the road edges at plus or minus ruta_ancho, the
     * shoulder edges 3 further out and the rail edges 3.2 out. A length of 100 with paso 10 gives
     * 11 samples, f = 0, 10, ..., 100.
     */
    public Vector<RoutePoints> getVector(CarRoute carRoute,Spline path)
    {
        Vector<RoutePoints> puntos=new Vector<>();
        float inc_sentido = 0;
        for(float f=0;f<=path.getTotalLength();f+=carRoute.paso)
        {
            RoutePoints rp = new RoutePoints();

            rp.left=carRoute.getInterpolated(f,-carRoute.ruta_ancho+inc_sentido);
            rp.center=carRoute.getInterpolated(f,0+inc_sentido);
            rp.right=carRoute.getInterpolated(f,carRoute.ruta_ancho+inc_sentido);
            rp.left2=carRoute.getInterpolated(f,-(carRoute.ruta_ancho+3)+inc_sentido);
            rp.right2=carRoute.getInterpolated(f,carRoute.ruta_ancho+3+inc_sentido);
            rp.left3=carRoute.getInterpolated(f,-(carRoute.ruta_ancho+3.2f)+inc_sentido);
            rp.right3=carRoute.getInterpolated(f,carRoute.ruta_ancho+3.2f+inc_sentido);
            puntos.add(rp);
        }
        return puntos;
    }
    /**
     * Keeps a point only when the heading to its successor differs by more than 0.2 radians from
     * the heading at the last kept point, then always appends the final sample. The input needs at
     * least two points.
     */
    public Vector<RoutePoints> getVectorSimple(Vector<RoutePoints> puntosTMP)
    {
        float ang,angLast;
        Vector<RoutePoints> puntos=new Vector<>();
        //guardo en buffer
        RoutePoints rp1 = puntosTMP.get(0);
        RoutePoints rp2 = puntosTMP.get(1);

        // Starting one PI away from the first heading makes the difference PI at i=0, so the first
        // point is always kept.
        angLast=ajustes.tools.getAngle(rp1.center, rp2.center)+FastMath.PI;

        for(int i=0;i<puntosTMP.size()-1;i++)
        {
            rp1=puntosTMP.get(i);
            rp2=puntosTMP.get(i+1);
            ang = ajustes.tools.getAngle(rp1.center, rp2.center);
            if(Math.abs(angLast-ang)>0.2f)
            {
                puntos.add(rp1);
                angLast=ang;
            }
        }
        rp1=puntosTMP.get(puntosTMP.size()-1);
        puntos.add(rp1);
        
        return puntos;
    }
}
