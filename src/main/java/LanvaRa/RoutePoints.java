/*
 * Holds seven position vectors for one route point; City reads only center.
 */
package LanvaRa;

import com.jme3.math.Vector3f;

public class RoutePoints{
	
	public Vector3f left=new Vector3f();
	public Vector3f center=new Vector3f();
	public Vector3f right=new Vector3f();

	public Vector3f left2=new Vector3f();
	public Vector3f right2=new Vector3f();
	public Vector3f left3=new Vector3f();
	public Vector3f right3=new Vector3f();
}
