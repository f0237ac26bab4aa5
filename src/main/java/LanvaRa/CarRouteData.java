/*
 * Holds a fixed, ordered list of route points, which CarRoute.load(CarRouteData, terrain) passes
 * to CarRouteFile before the path is resampled.
 */
package LanvaRa;

import com.jme3.math.Vector3f;

import java.util.Vector;

public class CarRouteData {
    
    /**
     * A Vector keeps insertion order, so each entry's neighbours in the list are the points it
     * sits between along the route.
     */
    public Vector<Vector3f> data;
    
    /**
     * Fills data with 54 points given as x, height, z. The heights used are 0, 4, 8, 12 and 20.
     * Moving, adding or removing an entry reshapes the route on both sides of it, and after
     * loading it changes the resampled length and bounding box.
     */
    public CarRouteData() {
        data=new Vector();
        // The first point, (-580, 0, -90), lies about 41 units in XZ from the last, (-620, 0,
        // -80), so the list ends close to where it starts.
        data.add(new Vector3f(-580f,0f,-90f));
        data.add(new Vector3f(-540f,0f,-90f));
        data.add(new Vector3f(-490f,0f,-100f));
        data.add(new Vector3f(-450f,0f,-100f));
        data.add(new Vector3f(-400f,0f,-80f));
        data.add(new Vector3f(-370f,0f,-60f));
        data.add(new Vector3f(-320f,0f,-30f));
        data.add(new Vector3f(-260f,0f,-20f));
        data.add(new Vector3f(-220f,0f,-60f));
        data.add(new Vector3f(-180f,12f,-110f));
        data.add(new Vector3f(-160f,12f,-150f));
        data.add(new Vector3f(-120f,12f,-190f));
        data.add(new Vector3f(-50f,12f,-230f));
        data.add(new Vector3f(20f,12f,-270f));
        data.add(new Vector3f(100f,12f,-310f));
        data.add(new Vector3f(140f,4f,-340f));
        data.add(new Vector3f(190f,4f,-380f));
        data.add(new Vector3f(250f,4f,-430f));
        data.add(new Vector3f(290f,4f,-450f));
        data.add(new Vector3f(410f,4f,-460f));
        
        data.add(new Vector3f(460f,12f,-440f));
        data.add(new Vector3f(490f,12f,-420f));
        data.add(new Vector3f(510f,12f,-390f));
        data.add(new Vector3f(530f,12f,-370f));
        data.add(new Vector3f(550f,12f,-370f));
        data.add(new Vector3f(570f,12f,-410f));
        data.add(new Vector3f(580f,12f,-470f));
        data.add(new Vector3f(570f,12f,-510f));
        data.add(new Vector3f(540f,12f,-550f));
        data.add(new Vector3f(430f,12f,-640f));
        data.add(new Vector3f(340f,12f,-680f));
        data.add(new Vector3f(270f,12f,-710f));
        data.add(new Vector3f(160f,12f,-740f));
        data.add(new Vector3f(30f,12f,-760f));
        data.add(new Vector3f(-200f,12f,-800f));
        data.add(new Vector3f(-280f,12f,-790f));
        data.add(new Vector3f(-330f,12f,-760f));
        data.add(new Vector3f(-360f,12f,-700f));
        
        data.add(new Vector3f(-450f,12f,-490f));
        data.add(new Vector3f(-500f,12f,-420f));
        data.add(new Vector3f(-550f,12f,-270f));
        // Height 20 appears only in this run of four consecutive points.
        data.add(new Vector3f(-540f,20f,-190f));
        data.add(new Vector3f(-530f,20f,-140f));
        data.add(new Vector3f(-520f,20f,-60f));
        data.add(new Vector3f(-530f,20f,20f));
        data.add(new Vector3f(-580f,12f,50f));

        data.add(new Vector3f(-640f,12f,50f));
        data.add(new Vector3f(-670f,12f,40f));
        data.add(new Vector3f(-690f,8f,10f));
        data.add(new Vector3f(-690f,4f,-20f));
        data.add(new Vector3f(-680f,4f,-40f));
        data.add(new Vector3f(-660f,4f,-50f));
        data.add(new Vector3f(-640f,4f,-70f));
        data.add(new Vector3f(-620f,0f,-80f));
    }
}
