/*
 * Writes a spline's control points to a text file as lines of the form point=x, y, z. It also
 * rebuilds a spline's control points from such a file or from a CarRouteData list, lifting each
 * point by the terrain height when a terrain is given. Lines with any other key are skipped when
 * reading.
 */
package LanvaRa;

import com.jme3.app.SimpleApplication;
import com.jme3.math.Spline;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.terrain.geomipmap.TerrainQuad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class CarRouteFile
{
    SimpleApplication app;
    public CarRouteFile(SimpleApplication app)
    {
        this.app=app;
    }
    public void save(String fname,Spline points)
    {
        try 
        {
            PrintWriter out = new PrintWriter(fname);
            String s;
            String res="";

            for(int i=0;i<points.getControlPoints().size();i++)
            {	
                // Vector3f prints as (x, y, z); removing the parentheses leaves the
                // comma-separated values written after point=.
                s = String.valueOf(points.getControlPoints().get(i));
                s = s.replace("(", "");
                s = s.replace(")", "");
                
                res = res + "point="+s+"\n";
            }
            out.write(res);
            out.close();
        } 
        catch (Exception e) 
        {
        }
    }
    
    /**
     * Changes each stored vector in place and adds it as a control point. With a terrain, y
     * becomes the terrain height plus twice the stored y, so y 2 over terrain height 10 gives 14.
     */
    public void load(CarRouteData carRouteData,Spline points,TerrainQuad terrain)
    {
        float altura;
        
        for(int i=0;i<carRouteData.data.size();i++)
        {
            Vector3f rd = carRouteData.data.get(i);
            altura = rd.y;
            if(terrain!=null)
                rd.y=rd.y+terrain.getHeight(new Vector2f(rd.x,rd.z))+altura;
            else
                rd.y=altura;
            points.addControlPoint(rd);
        }
    }
    
    public void load(String name,Spline points,TerrainQuad terrain)
    {
        try 
        {
            File f = new File(name);
            if(f.exists())
            try (BufferedReader fr = new BufferedReader (
                                new InputStreamReader(
                                  new FileInputStream(
                                    new File(name)))))
            {

                // Control points are cleared only once the file exists and has been opened.
                points.clearControlPoints();
                
                String s,line;
                float altura;
                line = fr.readLine();

                while (line != null)
                {	
                    String[] arr=line.split("=");
                    if(arr[0].toLowerCase().compareTo("point")==0)
                    {
                        s = arr[1];
                        // Padding with zeros lets short lines parse. x is the first value, z the
                        // third and the added height the fourth, while the second value is not
                        // read. A saved line point=1, 5, 2 gives x 1, z 2 and height 0.
                        String cords[] = (s+",0,0,0,0").split(",");

                        Vector3f rd = new Vector3f();
                        altura = Float.parseFloat(cords[3]);
                        rd.x=Float.parseFloat(cords[0]);
                        rd.z=Float.parseFloat(cords[2]);
                        if(terrain!=null)
                            rd.y=rd.y+terrain.getHeight(new Vector2f(rd.x,rd.z))+altura;
                        else
                            rd.y=altura;
                        System.out.println("data.add(new Vector3f("+rd.x+"f,"+rd.y+"f,"+rd.z+"f));");
                        points.addControlPoint(rd);
                    }
                    line = fr.readLine();
                }
            }
        } 
        catch(Exception e){}    
    }
}
