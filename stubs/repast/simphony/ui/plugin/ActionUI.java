/*
 * Stand-in for the host toolkit's ActionUI, which is not rebuilt here: the one call that the host
 * makes to let the user edit an action.
 */
package repast.simphony.ui.plugin;

import java.awt.Component;
import java.util.List;

import repast.simphony.data2.engine.DataSetDescriptor;

public interface ActionUI {

  /** Lets the user edit the action; false when the user cancels. */
  boolean edit(Component parent, List<DataSetDescriptor> dataSets);
}
