/*
 * Supplies the editor for database outputter actions by wrapping each action in a
 * DbOutputterDescriptorActionUI.
 */
package repast.simphony.data.db.outputter.gui;

import repast.simphony.data.db.outputter.engine.DbOutputterComponentControllerAction;
import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.ui.plugin.ActionEditorCreator;
import repast.simphony.ui.plugin.ActionUI;

public class DbActionEditorCreator implements ActionEditorCreator<DbOutputterComponentControllerAction<DbOutputterDescriptor>> {

  public ActionUI createEditor(DbOutputterComponentControllerAction<DbOutputterDescriptor> action) {
    return new DbOutputterDescriptorActionUI(action);
  }

  /**
   * Returns the raw class, since the generic type argument is erased at runtime and has no
   * separate Class object.
   */
  public Class<?> getActionType() {
    return DbOutputterComponentControllerAction.class;
  }
}
