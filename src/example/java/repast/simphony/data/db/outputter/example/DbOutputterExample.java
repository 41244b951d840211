/*
 * The example: it plays the host toolkit's part, and no more. It holds two data sets and a database
 * outputter for one of them, lets the user edit the outputter in its wizard, then records a few
 * ticks through the outputter's sink as the host's data set would. DB_URL points it at the
 * database (default: the local MariaDB that scripts/setup-db.sh creates).
 */
package repast.simphony.data.db.outputter.example;

import java.util.Arrays;
import java.util.List;

import repast.simphony.data.db.outputter.DefaultDBOutputter;
import repast.simphony.data.db.outputter.engine.DbOutputterComponentControllerAction;
import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data.db.outputter.gui.DbActionEditorCreator;
import repast.simphony.data2.DataSink;
import repast.simphony.data2.engine.DataSetDescriptor;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.ui.plugin.ActionEditorCreator;

public class DbOutputterExample {

  public static void main(String[] args) {
    // Two data sets give the wizard a choice; the descriptor is set to record the first.
    List<DataSetDescriptor> dataSets = Arrays.asList(new DataSetDescriptor("Model Values"),
        new DataSetDescriptor("Agent Counts"));

    DbOutputterDescriptor descriptor = new DbOutputterDescriptor("Example Db Outputter");
    descriptor.setDataSet("Model Values");
    // The order of these ids is the order the sink is opened with, and every append key below must
    // be one of them.
    descriptor.addSourceId("tick");
    descriptor.addSourceId("model.temperature");
    descriptor.addSourceId("population");
    String url = System.getenv("DB_URL");
    descriptor.setDbURL(url != null ? url : "jdbc:mysql://localhost:3306/repast_test");
    descriptor.setTableName("example_values");
    descriptor.setRunInfoTableName("example_runs");

    DbOutputterComponentControllerAction<DbOutputterDescriptor> action =
        new DbOutputterComponentControllerAction<DbOutputterDescriptor>(descriptor);
    ActionEditorCreator<DbOutputterComponentControllerAction<DbOutputterDescriptor>> creator =
        new DbActionEditorCreator();
    // The editor is used only if its action type matches, as the host checks. A cancelled edit
    // returns false and exits before any run is recorded.
    if (!creator.getActionType().isInstance(action)
        || !creator.createEditor(action).edit(null, dataSets)) {
      System.out.println("Cancelled: nothing recorded.");
      System.exit(0);
    }

    // These two values are what the outputter stores as the run's version and parameter set ID in
    // the run info table.
    RunEnvironment.getInstance().getParameters().setValue("VERSION", "example 1.0");
    RunEnvironment.getInstance().getParameters().setValue("PARAM_SET_ID", 1);
    DataSink sink = action.runInitialize();
    // This reads the descriptor through the action, because a completed edit may have given the
    // action the wizard model's descriptor in place of the local one.
    sink.open(action.getDescriptor().getSourceIds());
    for (int tick = 1; tick <= 5; tick++) {
      sink.rowStarted();
      sink.append("tick", (double) tick);
      sink.append("model.temperature", 20 + tick * 0.5);
      // This passes an Integer, not a double; append takes any Object.
      sink.append("population", 100 + tick);
      sink.rowEnded();
    }
    // The calls run in the same order the host's data set makes them: recordEnded, then flush,
    // then close.
    sink.recordEnded();
    sink.flush();
    sink.close();

    // Once the sink is closed, the static lookup still returns the ID that this run used.
    System.out.println("Run " + DefaultDBOutputter.getCurrentMaxRunId() + " written to table "
        + action.getDescriptor().getTableName());
    // The dialogs' windows keep Swing's event thread, and so the program, alive.
    System.exit(0);
  }
}
