/*
 * Stand-in for the host toolkit's FieldUtilities, which is not rebuilt here: the one check that
 * the plug-in calls.
 */
package repast.simphony.freezedry;

public class FieldUtilities {

  public static final FieldUtilities INSTANCE = new FieldUtilities();

  public boolean isPrimitiveArray(Class<?> clazz) {
    return clazz.isArray() && clazz.getComponentType().isPrimitive();
  }
}
