/*
 * Builds and shows the wizard for creating or editing a database outputter. The constructor makes
 * a DbOutputterModel, seeded with the given descriptor or a fresh default. It adds three steps in
 * order (data sources, DB settings, DB properties) and wraps the model in a Wizard that exits on
 * finish. Callers run showDialog, then check wasCancelled and read the result through getModel.
 */
package repast.simphony.data.db.outputter.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.Wizard;

import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.engine.DataSetDescriptor;
import repast.simphony.data2.wizard.SinkDataStep;

public class DbOutputterWizard {
  
  protected DbOutputterModel model;
  protected Wizard wizard;
  protected boolean cancelled;
  
  public DbOutputterWizard(List<DataSetDescriptor> datas) {
    this(datas, null);
  }
  
  public DbOutputterWizard(List<DataSetDescriptor> datas, DbOutputterDescriptor descriptor) {
    if (descriptor != null) {
      model = new DbOutputterModel(datas, descriptor);
    } else {
      model = new DbOutputterModel(datas);
    }
    buildPath();
    
    wizard = new Wizard(model);
    wizard.setOverviewVisible(false);
    wizard.setDefaultExitMode(Wizard.EXIT_ON_FINISH);
    this.model.setLastVisible(false);
  }

  /**
   * Returns fresh step instances in the same order as buildPath, unattached to this wizard's
   * model; only the first step's title and description differ.
   */
  public List<PanelWizardStep> getStepsForEditor() {
    List<PanelWizardStep> steps = new ArrayList<PanelWizardStep>();
    steps.add(new SinkDataStep("Db DataProperties", ""));
    steps.add(new DbDataStep());
    steps.add(new DbPropertiesStep());

    return steps;
  }
  
  private void buildPath() {
    model.add(new SinkDataStep<DbOutputterModel>("DB Data Properties",
        "Please enter the data set, and the data sources to record as output."));
    model.add(new DbDataStep());
    model.add(new DbPropertiesStep());
  }

  public void showDialog(Component component, String title) {
    // The last argument makes the dialog modal, so this call blocks until the wizard closes.
    wizard.showInDialog(title, component, true);
  }

  public DbOutputterModel getModel() {
    return model;
  }
  
  public boolean wasCancelled() {
    if (wizard == null) return true;
    return wizard.wasCanceled();
  }
  
  public Wizard getWizard() {
    return wizard;
  }
}
