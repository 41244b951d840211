/*
 * Shared JDBC helpers for the outputter tests. Connection settings come from environment
 * variables, with fallbacks. The helpers build a descriptor whose tables are first dropped, open
 * its sink the way the host does, write one three-value row, and run raw update or query
 * statements. Each update or query opens and closes its own connection, so no connection is shared
 * between tests.
 */
package repast.simphony.data.db.outputter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import repast.simphony.data.db.outputter.engine.DbOutputterComponentControllerAction;
import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.DataSink;

/**
 * Test helpers: the local test database that scripts/setup-db.sh creates; DB_URL, DB_USER and
 * DB_PASSWORD point the tests elsewhere.
 */
class TestDatabase {

  /**
   * Read once, when the class loads; changing the environment variables later has no effect within
   * the same JVM.
   */
  static final String URL = setting("DB_URL", "jdbc:mysql://localhost:3306/repast_test");
  static final String USER = setting("DB_USER", "repast");
  static final String PASSWORD = setting("DB_PASSWORD", "repast");

  private static String setting(String name, String fallback) {
    String value = System.getenv(name);
    return value != null ? value : fallback;
  }

  /** A descriptor for new, empty tables, recording tick, model.value and count. */
  static DbOutputterDescriptor descriptor(String table, String runInfoTable) throws SQLException {
    // Dropping both tables first lets every test start from none, so the outputter creates them on
    // open and run IDs start at 1. The driver name is left null.
    update("DROP TABLE IF EXISTS " + table + ", " + runInfoTable);
    DbOutputterDescriptor descriptor = new DbOutputterDescriptor("test");
    descriptor.setTableName(table);
    descriptor.setRunInfoTableName(runInfoTable);
    descriptor.setDbURL(URL);
    descriptor.setUsername(USER);
    descriptor.setPassword(PASSWORD);
    // The dot in model.value shows up in queries as the column model_value.
    for (String id : new String[] { "tick", "model.value", "count" }) {
      descriptor.addSourceId(id);
    }
    return descriptor;
  }

  /** The sink that the descriptor's action gives for a run, opened as the host opens it. */
  static DataSink open(DbOutputterDescriptor descriptor) {
    // Builds a new outputter through the action, exactly as each run would, and opens it with the
    // descriptor's source ids.
    DataSink sink = new DbOutputterComponentControllerAction<DbOutputterDescriptor>(descriptor)
        .runInitialize();
    sink.open(descriptor.getSourceIds());
    return sink;
  }

  /**
   * The values are typed as Object so that tests can pass ints, doubles and NaN unchanged to
   * append.
   */
  static void row(DataSink sink, Object tick, Object value, Object count) {
    sink.rowStarted();
    sink.append("tick", tick);
    sink.append("model.value", value);
    sink.append("count", count);
    sink.rowEnded();
  }

  static void update(String sql) throws SQLException {
    // try-with-resources closes the statement and the connection even when executeUpdate throws.
    try (Connection con = DriverManager.getConnection(URL, USER, PASSWORD);
        Statement statement = con.createStatement()) {
      statement.executeUpdate(sql);
    }
  }

  static List<List<Object>> query(String sql) throws SQLException {
    List<List<Object>> rows = new ArrayList<List<Object>>();
    try (Connection con = DriverManager.getConnection(URL, USER, PASSWORD);
        ResultSet result = con.createStatement().executeQuery(sql)) {
      while (result.next()) {
        Object[] row = new Object[result.getMetaData().getColumnCount()];
        for (int i = 0; i < row.length; i++) {
          // JDBC columns are numbered from 1. Each row becomes a fixed-size list, so it compares
          // equal to an Arrays.asList expectation with the same elements, nulls included.
          row[i] = result.getObject(i + 1);
        }
        rows.add(Arrays.asList(row));
      }
    }
    return rows;
  }
}
