/*
 * Checks that run IDs continue past the highest ID in the run info table, both through the static
 * lookup with explicit connection settings and through real runs. It also checks that a RUN_ID
 * parameter naming an ID the table already holds is moved past every taken ID.
 */
package repast.simphony.data.db.outputter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static repast.simphony.data.db.outputter.TestDatabase.query;
import static repast.simphony.data.db.outputter.TestDatabase.update;

import org.junit.Test;

import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.DataSink;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.freezedry.datasource.DBConnectionInfo;

public class RunIdTest {

  @Test
  public void runIdsFollowTheRunInfoTable() throws Exception {
    DbOutputterDescriptor descriptor = TestDatabase.descriptor("ids_values", "ids_runs");
    // This must come after descriptor(), which drops both tables. The run info table is made by
    // hand with the columns the outputter writes, so it can be pre-filled with IDs 4 and 5.
    update("CREATE TABLE ids_runs (runID INT(10), version VARCHAR(1024), timestamp TIMESTAMP,"
        + " paramSetID VARCHAR(1024))");
    update("INSERT INTO ids_runs (runID) VALUES (4), (5)");

    // No outputter is open in this JVM yet, so the answer comes from the table itself.
    assertEquals(6, DefaultDBOutputter.getCurrentMaxRunId("ids_runs", new DBConnectionInfo(
        TestDatabase.USER, TestDatabase.PASSWORD, TestDatabase.URL, "com.mysql.jdbc.Driver")));

    // ids_values is empty, yet the run takes 6, because IDs follow the run info table when one is
    // set.
    assertEquals(6, record(descriptor));
    // A RUN_ID that the table holds already is moved past every taken ID.
    RunEnvironment.getInstance().getParameters().setValue("RUN_ID", 5);
    assertEquals(7, record(descriptor));
    // With RUN_ID removed, the next run simply follows the table again: 7 is the highest, so it
    // takes 8.
    RunEnvironment.getInstance().getParameters().getSchema().clear();
    assertEquals(8, record(descriptor));

    assertEquals(asList(asList(4), asList(5), asList(6), asList(7), asList(8)),
        query("SELECT runID FROM ids_runs ORDER BY runID"));
    assertEquals(asList(asList(6), asList(7), asList(8)),
        query("SELECT runID FROM ids_values ORDER BY runID"));
  }

  /**
   * Records one three-value row as a whole run and returns the ID that run used, which the static
   * lookup still holds after close.
   */
  private static int record(DbOutputterDescriptor descriptor) {
    DataSink sink = TestDatabase.open(descriptor);
    TestDatabase.row(sink, 1, 2, 3);
    sink.close();
    return DefaultDBOutputter.getCurrentMaxRunId();
  }
}
