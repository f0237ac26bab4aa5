/*
 * Collects geometry helpers for a jME scene: distances and angles in the X-Z plane, angle
 * normalisation, direction vectors from a rotation, scene-graph searches for geometries, a flat
 * immediate-mode shadow, and point-to-line distances along a closed spline path. getRange builds
 * on getAngle and normalizeAngle. The spline search passes down through the vector overloads of
 * pointToLineDistance to the 2D formula. The only state is one shared Random; the inner Vect2 type
 * serves getIntersection.
 */
package WelroZo;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Spline;
import com.jme3.math.Triangle;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.SceneGraphVisitor;
import com.jme3.scene.Spatial;
import com.jme3.system.JmeSystem;
import com.jme3.system.Platform;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.lwjgl.opengl.GL11;

public final class Tools
{
    Random random=new Random();
    
    /**
     * Any platform listed below yields "windows"; any other, or an exception while asking, yields
     * "android". force returns "android" regardless, and only the unforced call prints the result.
     */
    public String getPlatform(boolean force){
        
        String systema="android";
        
        try{
            
            
            Platform plataforma =JmeSystem.getPlatform();
            if (plataforma == Platform.Windows64) {systema ="windows";    //Platform if windows 64bit
            }if (plataforma == Platform.Windows32) {systema ="windows";     //Platform if windows 32bit
            }if (plataforma == Platform.Linux64) {systema ="windows";   //Platform if linux 64bit
            }if (plataforma == Platform.Linux32) {systema ="windows";    //Platform if linux 32bit
            }if (plataforma == Platform.MacOSX64) {systema ="windows";      //Platform if macos 64bit
            }if (plataforma == Platform.MacOSX32) {systema ="windows";    //Platform if macos 32bit
            }if (plataforma == Platform.Windows_ARM64) {systema ="windows";    //Platform if windows arm 64bit
            }if (plataforma == Platform.Windows_ARM32) {systema ="windows";    //Platform if windows arm 32bit
            }if (plataforma == Platform.Linux_ARM64) {systema ="windows";    //Platform if linux arm 64bit
            }if (plataforma == Platform.Linux_ARM32) {systema ="windows";    //Platform if linux arm 32bit
            }if (plataforma == Platform.MacOSX_ARM64) {systema ="windows";    //Platform if macos arm 64bit
            }
            
            
        }catch(Exception e){
            
            systema ="android";
            
        }
        
        
       
        if (force){
            systema="android";
        
        }
        else{
            System.out.println ("plataforma : "+systema);
        }
        
        return systema;
        
    }
    
    public Random getRandom(){
        return random;
        }
    
    /**
     * Ignores height: from (0,5,0) to (3,-2,4) is 5.
     */
    public float getDistance(Vector3f d1,Vector3f d2){
        float dx=d1.getX()-d2.getX();
        float dz=d1.getZ()-d2.getZ();
        return (float) Math.sqrt(dx*dx+dz*dz);
        
        
    }
    
    public float getDistance3D(Vector3f d1,Vector3f d2){
        
        return d1.distance(d2);
        
        
    }
    
    /**
     * Heading from d1 to d2 in the X-Z plane, from 0 up to 2π: a step of +1 on Z gives π/2, and a
     * step of -1 on Z gives -π/2, shifted to 3π/2.
     */
    public float getAngle(Vector3f d1,Vector3f d2){
        float dx=d2.getX()-d1.getX();
        float dz=d2.getZ()-d1.getZ();
        float angle=FastMath.atan2(dz, dx);
        if (angle<0)angle += FastMath.TWO_PI;
        return angle;
        
        
    }
    
    /**
     * Elevation angle: absolute height difference over horizontal distance, so the result lies
     * between 0 and π/2 and does not tell up from down.
     */
    public float getAngle2(Vector3f d1,Vector3f d2){
        
        float dx=getDistance(d1, d2);
        float dy=Math.abs(d2.getY()-d1.getY());
        
        return (float) Math.atan2(dy,dx);
        
        
        
    }
    
    /**
     * Two add-or-subtract passes map any value from -4π to 6π into 0..2π, leaving exactly 2π as
     * is; -7 becomes -0.717 and then 5.566.
     */
    public float normalizeAngle(float ang){
       
       float rot=FastMath.TWO_PI;
       
       if (ang<0)ang +=rot;
       if (ang>rot)ang -=rot;
       if (ang<0)ang +=rot;
       if (ang>rot)ang -=rot;
       
       return ang;
       
   }
    
    public float rad2grad(float angle){
        return (float) (180*angle/Math.PI);
        
    }
    
    
    /**
     * dif cancels the heading, so ang1 is 0 and the result is the absolute difference between the
     * heading to pos2 and the normalised angle, with no wrap. Angle 3π/2 and a target at π/2 give
     * π, while 0.1 and 6.2 give 6.1.
     */
    public float getRange(Vector3f pos,float angle,Vector3f pos2){
       float normalizeAngle = normalizeAngle(angle);                                    
       Vector3f pos1=new Vector3f(pos.getX(), 0,pos.getZ());                                              
       float dif=(0- normalizeAngle);
        
       float ang1=dif+ normalizeAngle;                           
               float angle2 = getAngle(pos1, pos2);
      angle2=normalizeAngle(angle2);
      float ang2=dif+angle2;                          
       float rango=Math.abs(ang2-ang1);
        return rango;
        
   }
    
    /**
     * Uses only the yaw (index 1 of toAngles) and returns a horizontal vector of length dist: yaw
     * 0 and dist 5 give (0, 0, 5), and sentido -1 adds π to point the other way.
     */
    public Vector3f getAngle(Quaternion q,int sentido,float dist){
        float[] angulos=new float[3];
        q.toAngles(angulos);

        float ang=angulos[1];

        
        float pi=0;
        if (sentido==-1)pi=FastMath.PI;
        
        float x2=(float) Math.sin(ang+pi)*dist;//sentido -1 gira media vuelta
        float z2=(float) Math.cos(ang+pi)*dist;
        
        return new Vector3f(x2, 0, z2);
        
    }
    
    /**
     * Searches the children depth-first, in order; the first geometry whose name starts with name
     * wins, and null means none matched.
     */
    public Geometry findGeom(Spatial spatial, String name) {
    if (spatial instanceof Node) {
        Node node = (Node) spatial;
        for (int i = 0; i < node.getQuantity(); i++) {
            Spatial child = node.getChild(i);
            Geometry result = findGeom(child, name);
            if (result != null) {
                return result;
            }
        }
    } else if (spatial instanceof Geometry) {
        if (spatial.getName().startsWith(name)) {
            return (Geometry) spatial;
        }
    }
    return null;
}
    
    public Vector<Geometry> getGeometries(Spatial spatial) {
      
        
        Vector<Geometry> v_geoms=new Vector<>();
        getGeometries(spatial, v_geoms);
                   
        return v_geoms;
    }
    
    /**
     * Appends every geometry below spatial in depth-first order; it returns the geometry only when
     * spatial itself is one, and null for a node.
     */
    public Geometry getGeometries(Spatial spatial, Vector<Geometry> v_geoms) {
    
    
    if (spatial instanceof Node) {
        Node node = (Node) spatial;
        
        for (int i = 0; i < node.getQuantity(); i++) {
            Spatial child = node.getChild(i);
            getGeometries(child, v_geoms);
            }
        }
        
      else if (spatial instanceof Geometry) {
            
            Geometry geometry=(Geometry) spatial;
            
            v_geoms.add( geometry);            
            return geometry;
        }
    
    return null;
      
}//

 
    /**
     * spatial must be a Node or the cast throws; the visitor matches the exact Geometry class
     * name, so subclasses of Geometry are not collected.
     */
    public void aplicar_shadows_spatial(Spatial spatial, float ground_y) {
        
        System.out.println("getMyGeometry()");
                
        Node node= (Node)spatial;
        final List<Spatial> geometrias = new LinkedList<>();
        node.depthFirstTraversal(new SceneGraphVisitor() {
            @Override
            public void visit(Spatial spatial) {
                //contar geometrias
                if (spatial.getClass().getName().equals("com.jme3.scene.Geometry")) {
                    geometrias.add(spatial);
                }
            }
        });
               
    
         
         for(int i=0;i<geometrias.size();i++)
        {
             Geometry geo=(Geometry) geometrias.get(i);
             aplicar_shadow( geo,  ground_y);
        
        
        }
         
         
         
        
    }
    
     
     
/**
 * Draws each triangle in black, flattened to height ground_y from the mesh's own vertex positions,
 * with immediate-mode GL; it needs a current OpenGL context on the calling thread.
 */
public void  aplicar_shadow(Geometry model, float ground_y){
    
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    GL11.glColor3f(0, 0, 0); // set color of shadow to black
    GL11.glBegin(GL11.GL_TRIANGLES);
    System.out.println("Triangulos"+model.getTriangleCount());
    for (int i = 0; i < model.getTriangleCount(); i++){
      
        Triangle tri= new Triangle();
        model.getMesh().getTriangle(i, tri);
        System.out.println(tri.get1().x);
        GL11.glVertex3f(tri.get1().x, ground_y, tri.get1().z); 
        GL11.glVertex3f(tri.get2().x, ground_y, tri.get2().z);
        GL11.glVertex3f(tri.get3().x, ground_y, tri.get3().z);
    }
    
    GL11.glEnd();
    
    }
    
    
    
    
    // returns the index of the closest segment at the point's height and its distance
    public Vector2f pointToLineDistance(Spline path,Vector3f p) {
        int res=0;
        Vector3f A=new Vector3f();
        Vector3f B=new Vector3f();
        
        float max=999999;

        float y=p.y;
        
        // The control points form a closed loop, so the last segment runs from the final point
        // back to the first.
        for (int i=0;i<path.getControlPoints().size();i++){
            
            if (i<path.getControlPoints().size()-1){
                A=path.getControlPoints().get(i);
                B=path.getControlPoints().get(i+1);
            }
            else{
                
                A=path.getControlPoints().get(i);
                B=path.getControlPoints().get(0);
                
            }
        
            // Only segments whose start point lies within 1 unit of the query height compete; if
            // none does, index 0 and 999999 are returned.
            if (FastMath.abs(A.y-y)<1){
                // This is the X-Z distance to the infinite line through A and B, not to the
                // segment itself.
                float dist = (pointToLineDistance(A, B, p));

                if (dist<max){
                     max=dist;
                     res=i;
                    }
                }


            }
        
    System.out.println(path.getControlPoints().get(res)+" "+p);
    
    return new Vector2f(res,max);
    }
    
    public float pointToLineDistance(Vector3f A, Vector3f B, Vector3f Punto) {
    Vector2f A2=new Vector2f(A.x, A.z);
    Vector2f B2=new Vector2f(B.x, B.z);
    Vector2f P2=new Vector2f(Punto.x, Punto.z);
        return pointToLineDistance(A2, B2, P2);
    
    
    }
    
    
    /**
     * Divides the cross product of the line direction and the offset to the point by the line
     * length: l1 (0,0), l2 (4,0) and point (1,3) give 12 / 4 = 3. Equal l1 and l2 give 0/0, which
     * is NaN.
     */
    public float pointToLineDistance(Vector2f l1, Vector2f l2, Vector2f point) {
        return FastMath.abs((l2.x-l1.x)*(l1.y - point.y) - (l1.x - point.x)*(l2.y-l1.y)) / FastMath.sqrt(FastMath.pow(l2.x-l1.x,2)+FastMath.pow(l2.y-l1.y,2));
       
        
                
    }
    
    /**
     * s reduces to (AB · AP) / |AB|², so the result is the foot of the perpendicular from P: A
     * (0,0), B (4,0) and P (1,3) give s = 0.25 and the point (1,0).
     */
    public Vect2 getIntersection( Vect2 A, Vect2 B, Vect2 P ) {
    // direction of the line AB and its perpendicular
     Vect2 abDir=B.minus( A );
     Vect2 perpDir=new Vect2( -abDir.y, abDir.x );
    Vect2 apDir=P.minus( A );

   // position along AB where the perpendicular through P crosses it
    float s = (perpDir.y*apDir.x - perpDir.x*apDir.y) / (abDir.x*perpDir.y - abDir.y*perpDir.x);

    return A.plus(abDir.scale(s));
}
    
/**
 * Every operation returns a new instance; as an inner class it needs a Tools instance to be
 * created.
 */
public class Vect2 {
float x, y;
Vect2( float x, float y ) { this.x=x; this.y=y; }

Vect2  scale( float k ) { return new Vect2( x*k, y*k ); }

Vect2  plus( Vect2 that ) { return new Vect2( this.x+that.x, this.y+that.y ); }

Vect2  minus( Vect2 that ) { return plus( that.scale( -1f )); }
}
    

    
}
