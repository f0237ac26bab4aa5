/*
 * Declares one car-control callback that takes an action name, a direction flag and a force, and
 * returns a string.
 */
package LanvaRa;

public interface CarControlInterface {
    public String carControlAction(String action,boolean direction,float force);
}
