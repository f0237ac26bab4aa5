/*
 * Cuts a PNG under assets/Textures into a grid of tiles, rescales each to 512 by 512, and writes
 * them as tileN.png into a folder named after the image. crear_tiles creates the folder first,
 * reads the image, then walks the grid row by row. Read and write failures are printed and
 * skipped. main only constructs the object.
 */
package WelroZo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TileCut {

    public static void main(String args[]){
        
        new TileCut();
        
    }

    public void crear_tiles(String name, int tilex, int tiley){
        
        crear_tiles(name, tilex, tiley,0);
        
    }
    
    /**
     * Each cell is width/tilex by height/tiley pixels, dropping any remainder, and offset trims
     * that many pixels from every side. A 2048-wide image with tilex 4 and offset 8 gives 512-wide
     * cells, each cut to 496 from x + 8 and then scaled back to 512.
     */
    public void crear_tiles(String name, int tilex, int tiley, int offset){

        int size=512;
                
        String file="assets/Textures/"+name+".png";

        System.out.println(file);

        String path="assets/Textures/"+name;
        crearDirectorio(path);

                

        BufferedImage img = null;
        try {
          img = ImageIO.read(new File(file));
        }
        catch (IOException e) {
          System.out.println( "Error leyendo "+file);
        }

        
        if (img!=null){
            int width = img.getWidth();
            int height = img.getHeight();

            int pasox=width/tilex;
            int pasoy=height/tiley;

            int contador=0;
            

            for (int y=0;y<tiley;y++){
                for (int x=0;x<tilex;x++){
                    int posx=x*pasox;
                    int posy=y*pasoy;

                    BufferedImage img2= img.getSubimage(posx+offset, posy+offset, pasox-(offset*2), pasoy-(offset*2));


                    BufferedImage img3=escalar(img2,size,size);



                    // Tiles are numbered row by row, so with tilex 4 the first tile of the second
                    // row is tile4.
                    String file2=path+"/"+"tile"+contador+".png";

                    try
                    {
                    File f = new File(file2);
                    ImageIO.write(img3, "PNG", f);
                    }
                    catch(IOException e)
                    {
                        System.out.println("Error guardando "+file2);
                    }
                    

                    contador++;
                }
            }
        
        
        
        }

    
    }//crear tiles
    
    /**
     * Stretches the whole source onto a new ARGB image of the given size, ignoring the aspect
     * ratio.
     */
    public BufferedImage escalar(BufferedImage img,float sizex,float sizey){

        BufferedImage bi=new BufferedImage((int)sizex, (int)sizey,BufferedImage.TYPE_INT_ARGB);
        
        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage(img, 0, 0, (int)sizex, (int)sizey, null);
        g2d.setColor(Color.black);
        g2d.dispose();
        
        
        return bi;
        

    }
    
    /**
     * mkdir creates only the last folder level, so a missing parent leaves result false and
     * nothing is printed; a SecurityException is dropped the same way.
     */
    public void crearDirectorio(String dir){
        File theDir = new File(dir);

      // if the directory does not exist, create it
      if (!theDir.exists()) {
          System.out.println("creating directory: " + dir);
          boolean result = false;

          try{
              result = theDir.mkdir();
          } 
          catch(SecurityException se){
          }        
          if(result) {    
              System.out.println("DIR created");  
          }
      }
    }
}
