/*
 * Bridges the host's edit call to the wizard. It opens a modal DbOutputterWizard seeded with the
 * action's current descriptor. If the user finishes, it gives the action whatever descriptor the
 * wizard model holds; if the user cancels, it leaves the action as it was.
 */
package repast.simphony.data.db.outputter.gui;

import java.awt.Component;
import java.util.List;

import repast.simphony.data.db.outputter.engine.DbOutputterComponentControllerAction;
import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.engine.DataSetDescriptor;
import repast.simphony.ui.plugin.ActionUI;

/**
 * Lets the user edit a database outputter action with the DbOutputterWizard.
 */
public class DbOutputterDescriptorActionUI implements ActionUI {

  private final DbOutputterComponentControllerAction<DbOutputterDescriptor> action;

  public DbOutputterDescriptorActionUI(
      DbOutputterComponentControllerAction<DbOutputterDescriptor> action) {
    this.action = action;
  }

  public boolean edit(Component parent, List<DataSetDescriptor> dataSets) {
    // With no descriptor yet, the wizard edits a new one.
    DbOutputterWizard wizard = new DbOutputterWizard(dataSets, action.getDescriptor());
    wizard.showDialog(parent, "Database Outputter");
    // On cancel the action is not given the model's descriptor, and false tells the host that
    // nothing was accepted.
    if (wizard.wasCancelled()) {
      return false;
    }
    // The model's descriptor may be a different object from the one passed in, which is why
    // callers read the result back through action.getDescriptor().
    action.setDescriptor(wizard.getModel().getDescriptor());
    return true;
  }
}
