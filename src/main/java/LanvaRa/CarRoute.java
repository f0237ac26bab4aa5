/*
 * Keeps the track centreline as a jME Spline and answers position queries along it by distance.
 * Loading or building the path, then calling crearOffsets, resamples the spline into evenly spaced
 * points every paso units. The same step also records the XZ bounding box and fixes totalLargo.
 * getInterpolated turns a distance (and an optional sideways offset) into a point by walking the
 * segment lengths. addOffsetPoint shifts that point perpendicular to the local direction.
 * getInterpolatedThread runs the same lookup on the app executor and writes the result into a
 * caller-supplied vector.
 */
package LanvaRa;

import WelroZo.AjustesApp;
import WelroZo.Plano;

import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Spline;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.terrain.geomipmap.TerrainQuad;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class CarRoute {

    /**
     * Path length captured when points are added or when crearOffsets starts. Distances passed to
     * getInterpolated are measured against this value and wrap once past it.
     */
    public float totalLargo;
    public Spline pathCenter=new Spline();
    /**
     * Resampling step in length units. CarIA also uses a quarter of it as the radius for reaching
     * a target.
     */
    float paso=20;
    /**
     * Sideways distance used by CarIA to build a cross-line through each route point, 12 units to
     * each side.
     */
    float ruta_ancho=12;
    public boolean debug=false;
    public AjustesApp ajustes;
    Plano plano;
    public float maxX;
    public float maxZ;
    public float minX;
    public float minZ;
    CarRouteDraw carRouteDraw;
    
    public CarRoute(AjustesApp ajustes) {
        this.ajustes=ajustes;
        plano=new Plano();
        // Sentinel extremes, so the first sampled point in crearOffsets replaces all four bounds.
        maxX=-99999;
        maxZ=-99999;
        minX=99999;
        minZ=99999;
        float ang=ajustes.tools.getAngle(new Vector3f(2,0, 2), new Vector3f(-5,0,-5));
        // Converts the sample angle from radians to degrees for the printed check, e.g. π/4 gives
        // 45.
        float grad=180*ang/FastMath.PI;
        System.out.println("Angulo "+ang+" "+grad);
        carRouteDraw=new CarRouteDraw(ajustes);
    }


    public float getPaso() {
        return paso;
    }
    
    
    
    /**
     * Samples the current spline at 0, paso, 2·paso, … up to totalLargo inclusive and replaces its
     * control points with those samples. For example, a length of 1000 with a step of 20 gives 51
     * points. Only the points are copied back, so pathCenter keeps its own curve tension rather
     * than newLine's 0.83.
     */
    public void crearOffsets(){
        System.out.println("Actualizando offsets");
        Spline newLine=new Spline();
        newLine.setCurveTension(0.83f);
        float start=0;
        totalLargo=pathCenter.getTotalLength();
        Vector3f pos;
        while (start<=totalLargo) {
            pos=getInterpolated(pathCenter, start, 0);
            newLine.addControlPoint(pos);
            //Actualizar limites
            if (pos.x<minX) minX=pos.x;
            if (pos.z<minZ) minZ=pos.z;
            if (pos.x>maxX) maxX=pos.x;
            if (pos.z>maxZ) maxZ=pos.z;
            if (debug) carRouteDraw.drawTestNode(pos,ColorRGBA.Red, 1);
            start+=paso;
        }
        pathCenter.clearControlPoints();
        for (int i=0;i<newLine.getControlPoints().size();i++){
            pathCenter.addControlPoint(newLine.getControlPoints().get(i));
        }
        System.out.println("fin de Actualizando offsets");
    }
    
    public void addControlPoint(Vector3f pos) {
        pathCenter.addControlPoint(pos);
        totalLargo=pathCenter.getTotalLength();
    }
    
    public void drawRoute(Node node){
        carRouteDraw.drawRoute(node, this,"pista");
    }

    public Vector3f getInterpolated(float start,float offset){
        return getInterpolated(pathCenter, start, offset);
    }
    
    public Vector3f getInterpolated(Spline path,float start,float offset){
        // Wraps only once. A start of 2.5 times the length is still past the end after the
        // subtraction.
        if (start>totalLargo) start-=totalLargo;
        //Aplicar "correccion" Vuelta como pequeña diferencia respecto al arreglo.
        float factor=totalLargo/path.getTotalLength();
        start=start/factor;
        List<Float> dist=path.getSegmentsLength();
        int posicion=0;
        float distancia=0;
        float distancia2=0;
        float fraccion=0;
        // Accumulates segment lengths until the running total reaches start. posicion is that
        // segment and distancia2 is the length before it. Example: segments of 20, 20 and 20 with
        // a start of 30 give segment 1, distancia2 20 and fraccion 0.5.
        for (int i=0;i<dist.size();i++) {
            distancia+=dist.get(i);
            if (Float.isNaN(dist.get(i))) {
                return null;
            }
            if (distancia>=start) {
                posicion=i;
                break;
            } else {
                distancia2=distancia;
            }
        }
        // A start of 0 or less leaves fraccion at 0, which gives the beginning of the chosen
        // segment.
        if (posicion<dist.size() && start>0) {
            float frac2=dist.get(posicion);
            fraccion=(start-distancia2)/frac2;
        }
        Vector3f res;
        if (Float.isNaN(fraccion)){ 
            res=null;
        }else {
            Vector3f res1=new Vector3f();
            res=path.interpolate(fraccion, posicion, res1);
            // The offset direction comes from pathCenter's next control point, even when another
            // spline is passed in. On the last segment, control point 0 is used, and the offset is
            // measured from that control point rather than from the interpolated point.
            if (offset!=0) {
                Vector3f p2;
                if (posicion<pathCenter.getControlPoints().size()-1){
                    p2=pathCenter.getControlPoints().get(posicion+1);
                    res=addOffsetPoint(res,p2,offset);
                }else {
                    p2=pathCenter.getControlPoints().get(0);
                    res=addOffsetPoint(p2,res,offset);
                }
                
            }
        }
        return res;
    }
    
    /**
     * pathCenter is filled by CarRouteFile and then resampled, so totalLargo and the bounds are
     * valid only after this returns.
     */
    public void load(String fileName,TerrainQuad terrain){
        CarRouteFile crf=new CarRouteFile(ajustes.app);
        crf.load(fileName, pathCenter, terrain);
        crearOffsets();
    }
    
    public void load(CarRouteData carRouteData,TerrainQuad terrain){
        CarRouteFile crf=new CarRouteFile(ajustes.app);
        crf.load(carRouteData, pathCenter, terrain);
        crearOffsets();
    }
    
    /**
     * Moves p1 sideways by |def| in the XZ plane, keeping its height. A positive def turns the
     * p1→p2 angle by +90° and a negative def by -90°. Example: an angle of 0 and a def of 12 give
     * an angle of π/2, so the point moves 12 in z. A def of -12 moves it -12 in z.
     */
    public Vector3f addOffsetPoint(Vector3f p1,Vector3f p2,float def){
        float ang=ajustes.tools.getAngle(p1, p2);
        if (def<0) {
            def=0-def;
            ang=ang-FastMath.HALF_PI;
        }else {
            ang=ang+FastMath.HALF_PI;
        }
        
        float x=p1.x+(FastMath.cos(ang)*def);
        float y=p1.y;
        float z=p1.z+(FastMath.sin(ang)*def);
        return new Vector3f(x,y,z);
    }

    /**
     * Blocks until the executor task has written into target, which must be non-null because it is
     * filled with set. Returns 1 on success. A failure, including a null lookup that makes set
     * throw, is printed and returns 0.
     */
    public int getInterpolatedThread(Vector3f target,float start,float offset) {
        int res = 0;
        try{
            Future<Integer> futuro = ajustes.app.executor.submit(new getInterpolatedThread(this,start,offset,target));
            res=futuro.get();
        }catch(Exception ex){
            System.out.println(ex.getMessage());
        }
        return res;    
    }
    
    public class getInterpolatedThread implements Callable<Integer> {
        Vector3f pos;
        float start=0;
        CarRoute carRoute;
        float offset;
        Vector3f targetLocation;
        
        public getInterpolatedThread(CarRoute carRoute,float start,float offset,Vector3f targetLocation){
            this.carRoute=carRoute;
            this.start=start;
            this.offset=offset;
            this.targetLocation=targetLocation;
            System.out.println("Thread call");
        }
        
        @Override
        public Integer call() throws Exception {
            targetLocation.set(carRoute.getInterpolated(start,offset));
            System.out.println("Thread target "+targetLocation);
            return 1;
        }
        
    }
}
