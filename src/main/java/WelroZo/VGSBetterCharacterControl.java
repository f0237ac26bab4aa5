package WelroZo;

import com.jme3.bullet.collision.PhysicsRayTestResult;
import com.jme3.bullet.control.BetterCharacterControl;
import com.jme3.math.Vector3f;
import com.jme3.util.TempVars;

import java.util.List;

public class VGSBetterCharacterControl extends BetterCharacterControl {

    private Vector3f normal = new Vector3f(0, 1, 0);

    public VGSBetterCharacterControl(float radius, float height, int mass) {
        super(radius, height, mass);
    }

    public Vector3f getNormal() {
        return normal;
    }

    /**
     * Casts a ray 50 units along -localUp from the top of the character and keeps the nearest hit
     * that is not its own body. The hit normal is stored normalised for getNormal (jbullet hands
     * a hit on a mesh shape back unnormalised) and keeps its last value when nothing is hit.
     */
    @Override
    protected void checkOnGround() {
        final TempVars vars = TempVars.get();
        Vector3f location = vars.vect1;
        Vector3f rayVector = vars.vect2;
        float height = getFinalHeight();
        location.set(localUp).multLocal(height).addLocal(this.location);
        rayVector.set(localUp).multLocal(-50f).addLocal(location);

        List<PhysicsRayTestResult> results = space.rayTest(location, rayVector);
                vars.release();
        onGround = false;
        float closest = Float.MAX_VALUE;
        for (PhysicsRayTestResult physicsRayTestResult : results) {
            if (!physicsRayTestResult.getCollisionObject().equals(rigidBody) && closest > physicsRayTestResult.getHitFraction()) {
                closest = physicsRayTestResult.getHitFraction();
                normal = physicsRayTestResult.getHitNormalLocal().normalize();
                onGround = true;
            }
        }
        // The hit fraction f spans 50 units, so the top-to-ground distance is 50f. For height 2,
        // staying on ground needs f ≤ 2.4/52 ≈ 0.046, ground about 2.3 units below the top.
        if (52.0f * closest > 0.40f + height) { //para que entre rápido al piso
            onGround = false;

        } 


    }
}
