/*
 * Stand-in for the host toolkit's DataSetDescriptor, which is not rebuilt here: a data set with a
 * name.
 */
package repast.simphony.data2.engine;

public class DataSetDescriptor {

  private final String name;

  public DataSetDescriptor(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
