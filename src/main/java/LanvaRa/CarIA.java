/*
 * Drives AI cars along a shared CarRoute. On every third simpleUpdate call, updateCars submits a
 * task to the app executor and waits for it. That task runs mover on each enabled car in autos.
 * mover aims each car at a point on the route spline, chosen by the car's route index, and steers
 * by the signed angle from getAngleDotDist. When the car comes within a quarter of the route step
 * of its current cross-line, mover moves the index forward ten length units. hay_obstaculo also
 * reverses the throttle when another car is close in front, and it resets cars that have stopped
 * moving.
 */
package LanvaRa;

import WelroZo.AjustesApp;

import com.jme3.bullet.control.VehicleControl;
import com.jme3.math.FastMath;
import com.jme3.math.Plane;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.Random;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class CarIA {

    /**
     * Cars handled by updateCars. Other cars in this list are also the candidates that
     * hay_obstaculo checks as obstacles.
     */
    public Vector<CarControl> autos=new Vector();
    boolean loop=true;
    Random random=new Random();
    /**
     * One plane shared by all getAngleDotDist calls, which overwrite it each time to tell the left
     * side of the target from the right.
     */
    Plane plane=new Plane();
    /**
     * Overwritten on every mover call as carRoute.paso/4, which is 5 with the default step of 20.
     */
    float checkRadio=2;
    /**
     * Frame counter. With pensarLimite 1, the counts go 0, 1, 2, and on reaching 2 the cars update
     * and the counter resets, so cars update on one call in three.
     */
    public int pensar=0;
    public int pensarLimite=1;
    public float distMin=3;//Dist minima con un auto
    AjustesApp ajustes;
    public CarRoute carRoute;

    
    public CarIA(AjustesApp ajustes) {
        this.ajustes=ajustes;
        
        carRoute=new CarRoute(ajustes);

        
    }
    
    public void crearOffsets(){
        carRoute.crearOffsets();
        carRoute.drawRoute(ajustes.app.getRootNode());
    }
    
    public void simpleUpdate(float tpf) {

        if (pensar>pensarLimite) {
            updateCars();
            pensar=0;
        }else{
            pensar++;
        }        
        
    }

    public void addControlPoint(Vector3f pos){
        carRoute.addControlPoint(pos);
    }
    
    /**
     * Returns the distance to the nearest car that is both within 20 units and within 2 units of
     * one of seven probe points. The probe points are the car's own position plus six points from
     * getMiddleFront at 0, 2, …, 10. Only cars whose route index is not behind this car's index
     * count. If no car qualifies, it returns 99999. It also updates the stop timer as a side
     * effect.
     */
    public float hay_obstaculo(CarControl carControl){
        float res=99999;
        Vector3f pos;
        Vector<Vector3f> front=new Vector();
        float dist=0;
        float start=0;
        pos=carControl.getVehicleControl().getPhysicsLocation();
        front.add(pos);
        //Puntos de control delante del auto
        for (int i=0;i<6;i++){
            front.add(carControl.getMiddleFront(start));
            start+=2;
        }
        Vector<CarControlDist> autosCerca=new Vector();
        for (int j=0; j<autos.size(); j++) {
            CarControl c2=autos.get(j);
            // Skips the car itself and any car with a lower route index. Two cars at the same
            // index can therefore each see the other.
            if (c2.getCarID()!=carControl.getCarID() && c2.getCar_ia_index()>=carControl.getCar_ia_index()) {
                Vector3f pos2=c2.getVehicleControl().getPhysicsLocation();
                dist=ajustes.tools.getDistance(pos,pos2);
                if (dist<20) {
                    boolean agregar=false;
                    for (int k=0;k<front.size();k++){
                        Vector3f pos1=front.get(k);
                        if (ajustes.tools.getDistance(pos1,pos2)<2) {
                            agregar=true;
                            break;
                        }
                    }
                    if (agregar){
                        autosCerca.add(new CarControlDist(c2, dist));
                    }
                }
            }
        }
        // Sorted ascending, so element 0 is the closest qualifying car.
        ordenar_autos(autosCerca);
        if (autosCerca.size()>0){
            res=autosCerca.get(0).dist;
        }
        // Exact equality with the position stored on the last check. Any movement at all clears
        // the counter and stores the new position.
        if ( carControl.getVehicleControl().getPhysicsLocation().equals(carControl.lastPos) ){
            carControl.setTiempo_parado(carControl.getTiempo_parado()+1);
        }else{
            carControl.setTiempo_parado(0);
            carControl.lastPos=carControl.getVehicleControl().getPhysicsLocation();
        }
        // More than 30 checks in a row without moving resets the car. Counts come only from
        // mover's steering branch, which itself runs at most once every three frames.
        if (carControl.getTiempo_parado()>30)carControl.reset();
        return res;
    }
    
    public Vector3f getTarget(CarControl carControl){
        float offset=0;
        return carRoute.getInterpolated(carControl.getCar_ia_index(), offset);
    }
    
    /**
     * Distance from the car to the line through the two points that lie ruta_ancho (12) units to
     * either side of the route point at the car's index. It measures how close the car is to
     * crossing that cross-line, not how far it is from the centre of the track.
     */
    public float getDistance(CarControl carControl){
        Vector3f pos=carControl.getVehicleControl().getPhysicsLocation();
        Vector3f p1=carRoute.getInterpolated(carControl.getCar_ia_index(), -carRoute.ruta_ancho);
        Vector3f p2=carRoute.getInterpolated(carControl.getCar_ia_index(), carRoute.ruta_ancho);
        return ajustes.tools.pointToLineDistance(p1, p2, pos);
    }
    
    /**
     * Packs three results into one vector. x is the steering angle, clamped to at most π/4 and
     * signed by side. y is 1 minus the cosine between forward and the direction to the target, so
     * it is 0 straight ahead, 1 at 90° and 2 directly behind. z is getDistance.
     */
    public Vector3f getAngleDotDist(CarControl carControl){
        float angulo=0;
        Vector3f target=carControl.getTarget();
        Quaternion ROTATE_RIGHT = new Quaternion().fromAngleAxis(FastMath.HALF_PI, Vector3f.UNIT_Y);
        Vector3f toTarget=target.clone();
        Vector3f location=carControl.getVehicleControl().getPhysicsLocation().clone();
        toTarget.subtractLocal(location);
        float distance = getDistance(carControl);
        toTarget.normalizeLocal();
        Vector3f forward = new Vector3f();
        carControl.getVehicleControl().getForwardVector(forward).normalizeLocal();
        Vector3f side=forward.clone();
        ROTATE_RIGHT.multLocal(side);
        // The plane's normal is forward turned a quarter turn about Y, so whichSide separates
        // targets on one side of the car from targets on the other.
        plane.setOriginNormal(carControl.getCarGeometry().getWorldTranslation(), side);
        float dot = 1.0f - forward.dot(toTarget);
        angulo=forward.angleBetween(toTarget);
        if (angulo>FastMath.QUARTER_PI) angulo=FastMath.QUARTER_PI;
        //Si esta a la izquierda o derecha
        float anglemult=1;
        if (plane.whichSide(target)==Plane.Side.Negative) anglemult*=-1;
        // When the target is behind (y > 1), the throttle is reversed in mover, so the steering
        // sign is flipped as well to turn toward the target while reversing.
        if (dot>1) anglemult*=-1;
        return new Vector3f(angulo*anglemult,dot,distance);
    }
    
    public void mover(CarControl carControl){
        VehicleControl vehicle=carControl.getVehicleControl();
        // Controls are zeroed first, so a disabled car, or a pass that only advances the target,
        // leaves the vehicle coasting with no steer, throttle or brake.
        vehicle.steer(0);
        vehicle.accelerate(0);
        vehicle.brake(0);
        if (carControl.isCar_ia_enabled()) {
            if (carControl.getTarget()==null) carControl.setTarget(getTarget(carControl));
            float maxSpeed = carControl.getAccelerationForce();
            float speed = maxSpeed;
            Vector3f targetLocation=carControl.getTarget().clone();
            if (carControl.getTargetDummy()!=null){
                // The marker takes the target's x and z, but sits 0.5 above the vehicle's current
                // height rather than at the target's height.
                carControl.getTargetDummy().setLocalTranslation(targetLocation.x,vehicle.getPhysicsLocation().y+0.5f,targetLocation.z);
            }
            Vector3f res=getAngleDotDist(carControl);
            float angle=res.x;
            float dot=res.y;
            float distance=res.z;
            checkRadio=carRoute.paso/4;
            // Example: with paso 20 the radius is 5. Once the car is under 5 units from the
            // cross-line, the index goes from, say, 240 to 250, and a new target is taken. If the
            // index passes totalLargo, it wraps by subtracting the length, so with totalLargo 1000
            // an index of 1005 becomes 5.
            if (distance < checkRadio){
                carControl.setCar_ia_index(carControl.getCar_ia_index()+10);
                if (carControl.getCar_ia_index()>carRoute.totalLargo){
                    carControl.setCar_ia_index(carControl.getCar_ia_index()-carRoute.totalLargo);
                }
                carControl.setTarget(getTarget(carControl));
            }else {
                // Throttle is 30% of the acceleration force. An obstacle under 20 units and a
                // target behind each negate it, so with a force of 1000 the result is +300, -300,
                // or +300 again when both apply.
                float speedmult=0.3f;
                if (hay_obstaculo(carControl)<20) speedmult*=-1;
                if (dot>1) speedmult*=-1;
                vehicle.steer(angle);
                vehicle.accelerate(speed*speedmult);
            }
        }

    }
    
    /**
     * Blocks the calling thread until the submitted task finishes. Any failure, including one
     * thrown inside mover, is printed and the method returns 0 instead of 1.
     */
    public int updateCars(){
        int res=0;
        try{
            Future<Integer> futuro = ajustes.app.executor.submit(new updateCarsThread(this));
            res=futuro.get();
        }catch(Exception ex){
            System.out.println("updateCars "+ex.getMessage());
        }
        return res;
    }
    
    public class updateCarsThread implements Callable<Integer>  {
        CarIA carIA;
        public updateCarsThread(CarIA carIA){
            this.carIA=carIA;
        }
        @Override
        public Integer call() throws Exception {
            for (int i=0;i<carIA.autos.size();i++){
                if (carIA.autos.get(i).isCar_ia_enabled()) {
                    carIA.mover(carIA.autos.get(i));
                }
            }
            return 1;
        }      
    }
    
    public class CarControlDist {
        public CarControl carControl;
        public float dist;
        public CarControlDist(CarControl carControl,float dist) {
            this.carControl=carControl;
            this.dist=dist;
        }
    }
    
    /**
     * Sorts the list in place by ascending dist. It copies the entries to an array, clears the
     * list, runs a bubble sort and adds the entries back. Entries with equal distances keep their
     * relative order because a swap happens only on a strictly greater distance. An empty list
     * returns at once.
     */
    public void ordenar_autos(Vector<CarControlDist> autosCerca) {
        if (autosCerca.size()==0) return;
        CarControlDist[] autosCercaTMP=new CarControlDist[autosCerca.size()];
        for (int i=0; i<autosCerca.size(); i++) {
            autosCercaTMP[i]=autosCerca.get(i);
        }
        autosCerca.clear();
        for (int i=0; i<autosCercaTMP.length-1; i++) {
            for (int j=0; j<autosCercaTMP.length-i-1; j++) {
                CarControlDist c1=autosCercaTMP[j];
                CarControlDist c2=autosCercaTMP[j+1];
                if (c1.dist>c2.dist) {
                    CarControlDist swap=autosCercaTMP[j];
                    autosCercaTMP[j]=autosCercaTMP[j+1];
                    autosCercaTMP[j+1]=swap;
                }
            }
        }
        for (int i=0; i<autosCercaTMP.length; i++) {
            autosCerca.add(autosCercaTMP[i]);
        }
    }

}
