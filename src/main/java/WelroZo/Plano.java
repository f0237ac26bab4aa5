/*
 * Builds single-quad meshes from four corner points with a selectable texture window. It also
 * projects a point along an angle and rewrites the vertex positions of an existing quad. Vertex
 * order is fixed: 0 far-left, 1 far-right, 2 near-left, 3 near-right. The indices 2,0,1 and 1,3,2
 * split the quad into two triangles on that order. Each generar call builds a fresh Mesh rather
 * than filling this one.
 */
package WelroZo;

import com.jme3.material.Material;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import java.nio.FloatBuffer;

/**
 *
 * clase Plano
 * permite la creacion de una geometria manual de varios puntos
 */
public class Plano extends Mesh{
    private float height;
    private float width;

   /**
    * y holds one height per corner in vertex order. With x=0, z=0 and size=2 the corners are
    * (0,y0,2), (2,y1,2), (0,y2,0) and (2,y3,0).
    */
   public Geometry generar(float x,float y[],float z,float size,Material mat){
        Vector3f[] vertices = new Vector3f[4];
       vertices[0] = new Vector3f(x, y[0], z+size);
            vertices[1] = new Vector3f(x+size, y[1], z+size);
            vertices[2] = new Vector3f(x,y[2], z);
            vertices[3] = new Vector3f(x+size, y[3], z);
          return generar(vertices, mat);
    }
    
    public Geometry generar(Vector3f[] vertices,Material mat){
        return generar(vertices, mat,0,0,1,1);
    }
    
    public Geometry generar(Vector3f[] vertices,Material mat,float txtPosX,float txtPosY,float txtWidth,float txtHeight){
        Mesh m=new Mesh();
        // The texture is treated as a grid txtWidth cells wide and txtHeight cells high, and
        // txtPos picks a cell. For example, txtWidth 4 with txtPosX 1 gives u from 0.25 to 0.5.
        float factorWidth=1/txtWidth;
        float factorHeight=1/txtHeight;
        Vector2f[] texCoord=new Vector2f[4];
        float sx=factorWidth;
        float sy=factorHeight;
        float tx=txtPosX*factorWidth;
        float ty=txtPosY*factorHeight;
        texCoord[0] = new Vector2f(tx,ty+sy);
        texCoord[1] = new Vector2f(tx+sx,ty+sy);
        texCoord[2] = new Vector2f(tx,ty);
        texCoord[3] = new Vector2f(tx+sx,ty);
        m.setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(vertices));
            m.setBuffer(VertexBuffer.Type.TexCoord, 2, BufferUtils.createFloatBuffer(texCoord));

                   // All four normals point up +Y whatever the corner heights, so sloped quads are
                   // lit as if flat.
                   m.setBuffer(VertexBuffer.Type.Normal, 3, BufferUtils.createFloatBuffer(new float[] {0,1,0,0,1,0,0,1,0,0,1,0}));

            m.setBuffer(VertexBuffer.Type.Index,  1, BufferUtils.createIntBuffer(2, 0, 1, 1, 3, 2));
            
            m.updateBound();
            Geometry geom = new Geometry("OurMesh", m); // using our custom mesh object
            geom.setMaterial(mat);
            return geom; 
    }
    
     public Vector3f getPunto(Vector3f pos,float angle,float dist){
  
    // The angle is in radians: 0 moves along +Z and PI/2 along +X, with Y unchanged. From the
    // origin, angle 0 and dist 5 give (0,0,5).
    float x2=(float)Math.sin(angle)*dist;
    float z2=(float)Math.cos(angle)*dist;
    return new Vector3f(pos.getX()+x2,pos.getY(),pos.getZ()+z2);
}
     
     /**
      * Returns a new vector and leaves pos untouched.
      */
     public Vector3f addLocal(Vector3f pos,Vector3f des){
         Vector3f res= new Vector3f(pos.getX(),pos.getY(),pos.getZ());
         res.addLocal(des);
         return res;
     }
     
     public void modify(Geometry geo,Vector3f[] vertices){
    // Writes vertices[a] into position slot a, so the array must not be longer than the mesh's
    // vertex count, which is 4 for generar's quads.
    VertexBuffer vb = geo.getMesh().getBuffer(VertexBuffer.Type.Position);
              for(int a=0;a<vertices.length;a++){
         BufferUtils.setInBuffer(vertices[a], (FloatBuffer)vb.getData(),a );
     }
               
             // Flags the buffer so the changed positions are sent to the GPU.
             vb.setUpdateNeeded();
     }
    
    
}
