/*
 * Drives the wizard's data and properties steps directly, without showing a dialog. It calls
 * prepare and applyState by hand to check four things: that descriptor values travel into the
 * fields and back out, that completeness follows the name, table and URL entries, that a cache
 * interval that is not an integer is refused, and that the editor creator pairs with the action.
 */
package repast.simphony.data.db.outputter.gui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;
import org.pietschy.wizard.InvalidStateException;

import repast.simphony.data.db.outputter.engine.DbOutputterComponentControllerAction;
import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.engine.DataSetDescriptor;

public class DbOutputterWizardTest {

  private DbOutputterWizard wizard;
  private DbDataStep dataStep;
  private DbPropertiesStep propertiesStep;

  private void open(DbOutputterDescriptor descriptor) {
    // The data sets are passed in as b then a, so reading "a" first later shows that the model
    // sorts them by name.
    wizard = new DbOutputterWizard(asList(new DataSetDescriptor("b"), new DataSetDescriptor("a")),
        descriptor);
    Iterator<?> steps = wizard.getModel().stepIterator();
    // The first step is skipped. The test relies on the fixed order in which the data step comes
    // second and the properties step third; reordering the wizard's steps breaks these casts.
    steps.next();
    dataStep = (DbDataStep) steps.next();
    propertiesStep = (DbPropertiesStep) steps.next();
    // These stand in for the wizard entering each step; without them the fields stay at their
    // defaults and the completeness flags are never computed.
    dataStep.prepare();
    propertiesStep.prepare();
  }

  @Test
  public void stepsCopyTheDescriptorInAndOut() throws Exception {
    DbOutputterDescriptor descriptor = new DbOutputterDescriptor("outputter");
    descriptor.setTableName("values");
    descriptor.setRunInfoTableName("runs");
    descriptor.setAddRunID(false);
    descriptor.setWriteCacheInterval(7);
    descriptor.setDbURL("jdbc:mysql://localhost/db");
    descriptor.setUsername("user");
    open(descriptor);
    assertEquals("a", wizard.getModel().getDataSets().get(0).getName());
    assertTrue(dataStep.isComplete());
    assertTrue(propertiesStep.isComplete());

    // Applying into an empty copy shows exactly what the steps write back, with nothing left over
    // from the original descriptor.
    DbOutputterDescriptor copy = new DbOutputterDescriptor();
    wizard.getModel().setDescriptor(copy);
    dataStep.applyState();
    propertiesStep.applyState();
    // The driver comes back as the step's default because the original had none, and the password
    // comes back as "" because the field was empty.
    assertEquals(asList("outputter", "values", "runs", false, 7, "jdbc:mysql://localhost/db",
        "com.mysql.jdbc.Driver", "user", ""),
        asList(copy.getName(), copy.getTableName(), copy.getRunInfoTableName(), copy.isAddRunID(),
            copy.getWriteCacheInterval(), copy.getDbURL(), copy.getDriverName(),
            copy.getUsername(), copy.getPassword()));
  }

  @Test
  public void incompleteOrInvalidEntriesAreCaught() throws Exception {
    DbOutputterDescriptor descriptor = new DbOutputterDescriptor("");
    open(descriptor);
    assertFalse(dataStep.isComplete());
    // No URL was set, so the properties step stays incomplete.
    assertFalse(propertiesStep.isComplete());

    descriptor.setName("outputter");
    descriptor.setTableName("");
    // The descriptor is changed in place and the step is prepared again. This takes effect because
    // the model holds this same object and the step reads it only in prepare.
    dataStep.prepare();
    assertFalse(dataStep.isComplete());

    descriptor.setTableName("values");
    dataStep.prepare();
    assertTrue(dataStep.isComplete());
    // Index 3 assumes the cache interval is the fourth text field that the data step adds.
    textFields(dataStep).get(3).setText("5.0");
    try {
      dataStep.applyState();
      fail("a cache interval that is not an integer was taken");
    } catch (InvalidStateException expected) {
    }
  }

  private static List<JTextField> textFields(DbDataStep step) {
    List<JTextField> fields = new ArrayList<JTextField>();
    // getComponents lists only direct children, in the order they were added, which is what makes
    // the index above stable.
    for (Component component : step.getComponents()) {
      if (component instanceof JTextField) {
        fields.add((JTextField) component);
      }
    }
    return fields;
  }

  @Test
  public void editorCreatorMatchesTheAction() {
    DbOutputterComponentControllerAction<DbOutputterDescriptor> action =
        new DbOutputterComponentControllerAction<DbOutputterDescriptor>(new DbOutputterDescriptor());
    DbActionEditorCreator creator = new DbActionEditorCreator();
    // The host picks an editor by this isInstance check, as the example does, so a mismatch would
    // leave the action without an editor.
    assertTrue(creator.getActionType().isInstance(action));
    assertTrue(creator.createEditor(action) instanceof DbOutputterDescriptorActionUI);
  }
}
