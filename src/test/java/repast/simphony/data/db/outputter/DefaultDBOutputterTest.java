/*
 * Tests DefaultDBOutputter against a live database through TestDatabase's helpers. It covers what
 * a run writes to the row table and the run info table across two runs, the optional runID column
 * and run info table, batching by the write cache interval, and the SQL literals its get method
 * produces. The run parameters live in one RunEnvironment shared by the whole JVM, so every test
 * starts with them cleared.
 */
package repast.simphony.data.db.outputter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static repast.simphony.data.db.outputter.TestDatabase.open;
import static repast.simphony.data.db.outputter.TestDatabase.query;
import static repast.simphony.data.db.outputter.TestDatabase.row;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.DataSink;
import repast.simphony.engine.environment.RunEnvironment;

public class DefaultDBOutputterTest {

  private final RunEnvironment.Parameters params = RunEnvironment.getInstance().getParameters();

  @Before
  public void clearParameters() {
    // getSchema returns the key set of the parameter map, so clearing it removes every value,
    // including a RUN_ID left behind by another test.
    params.getSchema().clear();
  }

  @Test
  public void recordsRowsAndRunInformation() throws Exception {
    DbOutputterDescriptor descriptor = TestDatabase.descriptor("rec_values", "rec_runs");
    params.setValue("VERSION", "v1");
    params.setValue("PARAM_SET_ID", 3);
    DataSink sink = open(descriptor);
    row(sink, 1.0, 2.5, 7);
    // The NaN arrives as NULL in model_value, as the query below expects.
    row(sink, 2.0, Double.NaN, 8);
    // Source ids that the row never appended are stored as NULL.
    sink.rowStarted();
    sink.append("tick", 2.5);
    sink.rowEnded();
    sink.recordEnded();
    sink.close();
    // The tables are new, so the first run takes ID 1, and the static lookup keeps returning it
    // after close.
    assertEquals(1, DefaultDBOutputter.getCurrentMaxRunId());

    // The next run, without VERSION and PARAM_SET_ID, appends under the next ID.
    params.getSchema().clear();
    sink = open(descriptor);
    // The table that the first run made meets the definition, under its cleaned column names.
    assertTrue(((DefaultDBOutputter) sink).doesTableDefinitionExist("rec_values",
        descriptor.getSourceIds()));
    row(sink, 3.0, 1.5, 9);
    sink.close();

    // Only runID comes back as a number; the recorded values come back as strings such as "1.0".
    // ORDER BY tick therefore sorts text, which matches numeric order for these values.
    assertEquals(asList(asList(1, "1.0", "2.5", "7"), asList(1, "2.0", null, "8"),
        asList(1, "2.5", null, null), asList(2, "3.0", "1.5", "9")),
        query("SELECT runID, tick, model_value, count FROM rec_values ORDER BY tick"));
    // A run without the parameters gets this fixed version text and a paramSetID of "0".
    assertEquals(asList(asList(1, "v1", "3"), asList(2, "No version information available", "0")),
        query("SELECT runID, version, paramSetID FROM rec_runs ORDER BY runID"));
  }

  @Test
  public void runIdColumnAndRunInfoTableAreOptional() throws Exception {
    // Rows without a runID column still get their run recorded in the run info table.
    DbOutputterDescriptor descriptor = TestDatabase.descriptor("plain_values", "plain_runs");
    descriptor.setAddRunID(false);
    DataSink sink = open(descriptor);
    row(sink, 1.0, 2.0, 3);
    sink.close();
    assertEquals(asList(asList(1)), query("SELECT runID FROM plain_runs"));

    // Without a run info table, or with the empty name that the wizard's empty field gives, the
    // run ID follows the rows' own table.
    descriptor = TestDatabase.descriptor("bare_values", "bare_runs");
    // The descriptor is reused, so the second pass finds run 1 already in bare_values and takes 2.
    for (String runInfoTable : new String[] { null, "" }) {
      descriptor.setRunInfoTableName(runInfoTable);
      sink = open(descriptor);
      row(sink, 1.0, 2.0, 3);
      sink.close();
    }
    assertEquals(asList(asList(1), asList(2)),
        query("SELECT runID FROM bare_values ORDER BY runID"));
  }

  @Test
  public void sendsRowsInBatchesOfIntervalPlusOne() throws Exception {
    DbOutputterDescriptor descriptor = TestDatabase.descriptor("cache_values", "cache_runs");
    descriptor.setWriteCacheInterval(2);
    DataSink sink = open(descriptor);
    List<Object> counts = new ArrayList<Object>();
    // With interval 2, the count stays 0 after rows one and two. The third row sends all three,
    // and the fourth waits in the cache, giving the first four counts 0, 0, 3, 3.
    for (int tick = 1; tick <= 4; tick++) {
      row(sink, tick, 0, 0);
      counts.add(rows());
    }
    // flush sends the cached fourth row, so the count becomes 4. The fifth row then waits in the
    // cache until close sends it, which gives 4 and then 5.
    sink.flush();
    counts.add(rows());
    row(sink, 5, 0, 0);
    counts.add(rows());
    sink.close();
    counts.add(rows());
    assertEquals(asList(0L, 0L, 3L, 3L, 4L, 4L, 5L), counts);
  }

  private static Object rows() throws Exception {
    // COUNT(*) comes back as a Long, which is why the expected counts are written as 0L and so on.
    return query("SELECT COUNT(*) FROM cache_values").get(0).get(0);
  }

  @Test
  public void getRendersValuesAsSqlLiterals() {
    // The descriptor has no URL, which works because get renders values without opening a
    // connection.
    DefaultDBOutputter outputter = new DefaultDBOutputter(new DbOutputterDescriptor("literals"));
    // Strings are single-quoted, with double quotes and newlines backslash-escaped; the escaped
    // Java literal stands for 'say \"hi\"\n'.
    assertEquals("'say \\\"hi\\\"\\n'", outputter.get("say \"hi\"\n"));
    assertEquals("'abc'", outputter.get("abc".toCharArray()));
    assertEquals("2.5", outputter.get(2.5));
    // Both NaN kinds render as a null keyword. Another object, or null itself, also gives NULL, so
    // values that cannot be rendered never reach the SQL as text.
    assertEquals("Null", outputter.get(Double.NaN));
    assertEquals("Null", outputter.get(Float.NaN));
    assertEquals("true", outputter.get(true));
    assertEquals("NULL", outputter.get(new Object()));
    assertEquals("NULL", outputter.get(null));
  }
}
