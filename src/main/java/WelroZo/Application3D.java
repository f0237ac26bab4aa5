package WelroZo;

import com.jme3.app.SimpleApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base application of the game: a SimpleApplication with a thread pool for the work that the
 * screens hand off (CarIA.updateCars, CarRoute.getInterpolatedThread, Object3DList.colisionThread).
 */
public class Application3D extends SimpleApplication {

    public ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void simpleInitApp() {
    }

    /**
     * Shuts the pool down with the application, so closing the window ends the program.
     */
    @Override
    public void destroy() {
        super.destroy();
        executor.shutdown();
    }
}
