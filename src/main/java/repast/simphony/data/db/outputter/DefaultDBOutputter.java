package repast.simphony.data.db.outputter;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.DataSink;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.freezedry.FieldUtilities;
import repast.simphony.freezedry.datasource.DBConnectionInfo;
import repast.simphony.freezedry.datasource.DBUtils;

import simphony.util.messages.MessageCenter;

/**
 * Writes log statements to a database table.
 * 
 * The table is created or appended, if it did not exist before.
 * 
 */
public class DefaultDBOutputter implements DataSink {

  private final static MessageCenter LOG = MessageCenter
      .getMessageCenter(DefaultDBOutputter.class);

  private final static String PSEUDO_DESCRIPTOR = "Pseudo DB Outputter Descriptor";

  protected Map<String, Object> row = new HashMap<String, Object>();
  
  private final DbOutputterDescriptor descriptor;

  // DB connection
  private Connection con;
  private DBConnectionInfo dbConInfo;

  // caching of write statements for better performance
  private int cached = 0;
  private PreparedStatement preSt;

  private boolean wroteRunInformation = false;

  // Keeps track of runIds:
  private static int runId = Integer.MIN_VALUE;

  /** Flags instances tested for runID calculation */
  private static Map<DefaultDBOutputter, Boolean> runIdCalculations = new HashMap<DefaultDBOutputter, Boolean>();

  /**
   * Creates a database outputter that writes Simphony 2 data as descried in the Descriptor.
   * 
   * @param descriptor
   */
  public DefaultDBOutputter(DbOutputterDescriptor descriptor) {
    super();
    this.descriptor = descriptor;
    
    LOG.info("DefaultDBOutputter: Initialized with descriptor "
        + descriptor.getName());
    LOG.debug("Init CustomJdbcAppender for outpt descriptor: "
        + descriptor.getName(), this);
    LOG.debug("Descriptor Data Set id: " +
        descriptor.getDataSet(), this);
    LOG.debug("Descriptor Data Sets: " +
        descriptor.getDataSet(), this);
  }

  /**
   * Returns the run ID and calculates it if it's not set yet. Can be static since the id does not
   * depend on the current outputter.
   * 
   * Note: This method might also be called by classes not representing a db outputter. Thus only a
   * few of the arguments might be in use.
   * 
   * @return runID for this simulation
   */
  public static int getRunIDStatic(DbOutputterDescriptor descriptor, Connection con) {

    LOG.debug("Request runID: " + descriptor.getName() + "(" + descriptor.hashCode() + " / "
        + runId + ")", new Object[] {});

    int run = runId;
    LOG.debug("run: " + run, new Object[] {});

    // Once computed, the cached ID is returned without touching the database, so the descriptor
    // and connection of later callers are ignored.
    if (run == Integer.MIN_VALUE) {
      // RunID hasn' been set yet
      try {
        int runIdTmp = Integer.MIN_VALUE;
        boolean invalid = true;

        // get run id from run properties
        if (RunEnvironment.getInstance().getParameters().getSchema().contains("RUN_ID")) {
          runIdTmp = (Integer) RunEnvironment.getInstance().getParameters().getValue("RUN_ID");

          LOG.debug("RS contains RUN_ID!", new Object[] {});

          // check for existence of run id in run info table
          if (StringUtils.isNotEmpty(descriptor.getRunInfoTableName())) {
            // RUN_ID is bumped until the run info table has no row with it. For example, RUN_ID 5
            // with rows 5 and 6 present gives 7. A failing query ends the loop and keeps the
            // current value.
            while (invalid) {
              String sql = "SELECT COUNT(*) AS 'numRows' FROM " + descriptor.getRunInfoTableName()
                  + " Where runID = " + runIdTmp;
              LOG.debug("SQL: " + sql, new Object[] {});
              try {
                Statement statement = con.createStatement();
                ResultSet result = statement.executeQuery(sql);
                result.next();
                invalid = (result.getInt(1) > 0);

                if (invalid) {
                  LOG.warn("Repast Simphony RUN_ID parameter is already in table!",
                      new Object[] { descriptor });
                  runIdTmp++;
                }
                statement.close();
              } catch (SQLException e) {
                LOG.warn("RunID could not be obtaiend from table "
                    + descriptor.getRunInfoTableName() + "!", e, new Object[] {});
                e.printStackTrace();
                // the table cannot be queried, so keep the current run id
                invalid = false;
              }
            }
          }
          run = runIdTmp;
        }

        // get run id from table
        if (runIdTmp == Integer.MIN_VALUE
            && StringUtils.isNotEmpty(descriptor.getRunInfoTableName())) {

          // read run id from table
          String sql = "SELECT MAX(runID) AS 'numRows' FROM " + descriptor.getRunInfoTableName();
          LOG.debug("SQL: " + sql, new Object[] {});
          Statement statement = con.createStatement();
          ResultSet result = statement.executeQuery(sql);
          result.next();
          runIdTmp = result.getInt(1);
          statement.close();
          runIdTmp++;
          run = runIdTmp;
        }
        
        // Still unset only when there is neither a RUN_ID parameter nor a run info table name, so
        // the log table itself is scanned.
        if (runIdTmp == Integer.MIN_VALUE) {
          // count the rows of the log table
          String sql = "SELECT COUNT(*) AS 'numRows' FROM " + descriptor.getTableName();
          LOG.debug("SQL: " + sql, new Object[] {});
          Statement statement = con.createStatement();
          ResultSet result = statement.executeQuery(sql);
          result.next();
          if (result.getInt(1) > 0) {
            // get maximum +1
            sql = "SELECT MAX(runID) FROM " + descriptor.getTableName();
            LOG.debug("SQL: " + sql, new Object[] {});
            statement.close();
            statement = con.createStatement();
            result = statement.executeQuery(sql);
            result.next();
            LOG.info("Incrementing maximum runID in table...", new Object[] { descriptor });
            run = result.getInt(1) + 1;
          } else {
            run = 1;
          }
          statement.close();
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
        LOG.warn("SQL error while fetching runID. Try using 1", ex, new Object[] {});
        // default value might be 1
        run = 1;
      }

      LOG.debug("Set runID to " + run, new Object[] { descriptor });
      runId = run;
    }

    return run;
  }

  /**
   * Gets the RunID for this outputter instance, including flagging the run ID calculation as done.
   * 
   * @param con
   * @return the run ID for this outputter.
   */
  public int getRunID(DbOutputterDescriptor descriptor, Connection con) {
    // Marks this instance as done so getCurrentMaxRunId skips it.
    int run = getRunIDStatic(descriptor, con);
    runIdCalculations.put(this, true);
    return run;
  }

  /**
   * Appends the run id to the table which contains all the run information
   * 
   * @param con
   * @param run
   */
  private void writeRunInformation(int run, Connection con) {
    // Runs once per instance. The flag is set even when an exception occurred, so a failed insert
    // is not retried. Without a run info table name the IllegalStateException below is caught
    // too, so rows are still written.
    if (!wroteRunInformation) {
      LOG.debug("Write run information", new Object[] {});
      List<String> columns = new ArrayList<String>();
      columns.add("version");
      columns.add("timestamp");
      columns.add("paramSetID");

      try {
        if (StringUtils.isNotEmpty(descriptor.getRunInfoTableName())) {

          // The created run info table always gets a runID INT(10) column. "timestamp" becomes a
          // TIMESTAMP column and the others VARCHAR(1024).
          createTableIfRequired(descriptor.getRunInfoTableName(), columns);

          // get version info
          String versionInfo;
          if (!RunEnvironment.getInstance().getParameters().getSchema().contains("VERSION")) {
            LOG.warn("RS Parameter 'VERSION' is no set. Using default value", new Object[] { this });
            versionInfo = "No version information available";
          } else {
            versionInfo = (String) RunEnvironment.getInstance().getParameters().getValue("VERSION");
          }

          // get parameter set id
          String paramSetID;
          if (!RunEnvironment.getInstance().getParameters().getSchema().contains("PARAM_SET_ID")) {
            LOG.warn("RS Parameter 'PARAM_SET_ID' is no set. Using 0", new Object[] { this });
            paramSetID = "0";
          } else {
            paramSetID =
                ((Integer) RunEnvironment.getInstance().getParameters().getValue("PARAM_SET_ID"))
                    .toString();
          }

          // append run info
          String sql =
              "SELECT COUNT(*) AS 'numRows' FROM " + descriptor.getRunInfoTableName()
                  + " Where runID = " + run;
          LOG.debug("SQL: " + sql, new Object[] {});
          Statement statement = con.createStatement();
          ResultSet result = statement.executeQuery(sql);
          result.next();

          // write run info if does not exist yet
          if (result.getInt(1) == 0) {
            // INSERT ... SET is MySQL syntax. The version text is bound as a parameter, and the ID
            // values are formatted integers.
            sql =
                "INSERT INTO " + descriptor.getRunInfoTableName() + " SET " + "runID = " + run
                    + ", " + "version = ?, " + "timestamp = NOW(), "
                    + "paramSetID = " + paramSetID + ";";

            LOG.debug("SQL: " + sql, new Object[] {});
            PreparedStatement insert = con.prepareStatement(sql);
            insert.setString(1, versionInfo);
            insert.executeUpdate();
            insert.close();
          } else {
            LOG.debug("There already exists an entry for run " + run + " in "
                + descriptor.getRunInfoTableName(), new Object[] {});
          }
          statement.close();
        } else {
          LOG.warn("No tablename for run information given in DB outputter desciptor ("
              + descriptor.getName() + ")", this);
          throw new IllegalStateException("No tablename for run information given in DB outputter desciptor ("
                  + descriptor.getName() + ")");
        }
      } catch (SQLException | IllegalStateException e) {
        LOG.warn("Creation of run information failed", e, new Object[] {});
        e.printStackTrace();
      }
      wroteRunInformation = true;
    }
  }

  /**
   * Opens lazily with the settings stored by open(). On failure con stays null, so the next call
   * tries again.
   */
  public Connection getConnection() {
    if (con == null) {
      con = getConnection(null, dbConInfo);
    }
    return con;
  }

  /**
   * Requests a database connection if the given one is null.
   */
  public static Connection getConnection(Connection con, DBConnectionInfo dbConInfo) {

    if (con == null) {
      try {
        // Always loads the MySQL driver class, whatever driver name dbConInfo carries.
        Class.forName("com.mysql.jdbc.Driver").newInstance();

        con =
            DriverManager.getConnection(dbConInfo.dbURL, dbConInfo.userName, dbConInfo.password);

        LOG
            .debug("Connection " + con + " established.", new Object[] { dbConInfo });

      } catch (SQLException ex) {
        // All failures are only logged, and the method then returns null.
        LOG.error("CustomJdbcAppender: SQL error while requesting connection.", ex, new Object[] {});

      } catch (InstantiationException e) {
        LOG.error("CustomJdbcAppender: Error while requesting connection.",
            e, new Object[] {});
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        LOG.error("CustomJdbcAppender: Error while requesting connection.",
            e, new Object[] {});
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        LOG.error("CustomJdbcAppender: Error while requesting connection.",
            e, new Object[] {});
        e.printStackTrace();
      } 
    }

    LOG.debug("CustomJdbcAppender: Connection returned: " + con, new Object[] {});
    return con;
  }

  /**
   * Initialize the prepare statement
   * 
   * @return the prepared insert statement, or null if it could not be created
   */
  protected PreparedStatement getPreparedStatement() {
    // Built once and reused for every row. The column order is RunID first when isAddRunID is set,
    // then getSourceIds in iteration order. getLogStatement binds parameters in this same order.
    // For example, ids [tick, a.b] with run ID give "INSERT INTO t (RunID, tick, a_b)
    // VALUES(?,?,?)".
    if (preSt == null) {
      StringBuffer sql = new StringBuffer();
      StringBuffer sqlValues = new StringBuffer();

      sql.append("INSERT INTO ");
      sql.append(getCleanName(descriptor.getTableName()));
      sql.append(" (");

      sqlValues.append("VALUES(");

      if (descriptor.isAddRunID()) {
        sql.append("RunID");
        sql.append(", ");
        sqlValues.append("?,");
      }

      
      Iterator<String> columns = descriptor.getSourceIds().iterator();
      while (columns.hasNext()) {
        String column = columns.next();
        sql.append(getCleanName(column));

        if (columns.hasNext()) {
          sql.append(", ");
          sqlValues.append("?,");
        } else {
          sqlValues.append("?");
        }
      }
      sql.append(") ");
      sql.append(sqlValues);
      sql.append(")");

      LOG.debug("Prepare Statement: " + sql.toString(), new Object[] {});

      try {
        preSt = getConnection().prepareStatement(sql.toString());
      } catch (SQLException e) {
        LOG.warn("Creation of SQL prepare statement failed.", e, new Object[] {});
        e.printStackTrace();
      }
    }
    // Null if preparing failed.
    return preSt;
  }

  /**
   * Close the appender by stopping logging and closing the db connection.
   */
  @Override
  public void close() {
    LOG.info(descriptor.getName() + "(" + descriptor.hashCode() + "): Appender closing",
        new Object[] {});

    try {
      LOG.debug("Execute Batches", new Object[] {});
      // Rows still waiting in the batch are executed before the connection is closed. If no
      // statement existed yet, this call prepares one first.
      PreparedStatement prepStat = this.getPreparedStatement();
      if (prepStat != null) {
        prepStat.executeBatch();
        prepStat.close();
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      LOG.error("CustomJdbcAppender: SQL error while executing for closing.", ex, new Object[] {});
    }
    try {
      if (con != null && !con.isClosed()) {
        LOG
            .debug("Connection " + con + " closing.", this);
        con.close();
      }
    } catch (SQLException e) {
      LOG.error("Error closing connection", e, new Object[] {});
    }

  }

  @Override
  public void finalize() {
  }

  @Override
  public void append(String key, Object value) {
    row.put(key, value);
  }

  /**
   * 
   * @return Empty string to avoid redundant logging, since the statements are already written to
   *         the db.
   */

  public String getLogStatement() {
    // TODO need to generalized, does not belong here
    if (!wroteRunInformation) {
      // RS 2.0 does not necessarily run over batch_run, thus write run
      // information table if any
      // entries for run information is available
      this.writeRunInformation(this.getRunID(descriptor, this.getConnection()), this
          .getConnection());
    }

    PreparedStatement prepStat = getPreparedStatement();
    int index = 0;

    try {
      if (descriptor.isAddRunID()) {
        index++;
        prepStat.setInt(index, this.getRunID(descriptor, this.getConnection()));
      }
      
      // Source ids that were never appended for this row give null from the map, stored as NULL.
      for (String column : descriptor.getSourceIds()) {
          index++;
          addToPrepStatet(prepStat, index, row.get(column));
      }

      prepStat.addBatch();

      // The batch executes when cached equals the write cache interval, so each batch holds
      // interval + 1 rows. With interval 2, rows 1 and 2 raise cached to 1 and 2, and row 3 sends
      // all three. With interval 0, every row is sent at once.
      if (descriptor.getWriteCacheInterval() == cached) {
        LOG.debug("Execute buffered batches", new Object[] {});
        cached = 0;
        prepStat.executeBatch();
      } else {
        cached++;
        LOG.debug("Cached incremented: " + cached, new Object[] {});
      }

    } catch (SQLException ex) {
      LOG.warn("Execution of SQL failed.", ex, new Object[] {});
    }

    // Returns an empty string so nothing is logged twice, because the data already went to the
    // database.
    return "";
  }

  /**
   * Escapes the input string using Java string escaping.
   * 
   * @param value
   * @return the escaped value as String (including quotation marks)
   */
  protected String getValue(String value) {
    return "'" + StringEscapeUtils.escapeJava(value) + "'";
  }

  protected String getValue(char[] value) {
    return getValue(new String(value));
  }

  protected String getValue(Number number) {
    // Double.equals and Float.equals treat NaN as equal to NaN, so each check matches only a NaN
    // of its own boxed type.
    if (number.equals(Double.NaN) || number.equals(Float.NaN)) {
      return "Null";
    } else {
      return number.toString();
    }
  }

  protected String getValue(Boolean value) {
    return value.toString();
  }

  protected String getCleanName(String name) {
    // Replaces '.', '[' and '(' with '_' and removes double quotes. For example, "\"agent.count\""
    // becomes "agent_count". Other characters such as ')' are kept.
    return name.replaceAll("\\.|\\[|\\(", "_").replaceAll("\"", "");
  }

  public String get(Object value) {
    if (value instanceof String) {
      return getValue((String) value);
    } else if (value instanceof char[]) {
      return getValue((char[]) value);
    } else if (value instanceof Number) {
      return getValue((Number) value);
    } else if (value instanceof Boolean) {
      return getValue((Boolean) value);
    }

    LOG.debug("Other value type to convert: " + value + "("
        + (value != null ? value.getClass() : null) + ")",
        new Object[] {});

    // Any type not handled above is rendered as SQL NULL.
    return "NULL";
  }

  /**
   * Adds the specified value (depending on its type) to the prepared statement. Unknown types are
   * ignored.
   * 
   * @param prepStat
   * @param index
   * @param value
   * @throws SQLException
   */
  public void addToPrepStatet(PreparedStatement prepStat, int index, Object value)
      throws SQLException {
    LOG.debug(
        "Add to PrepStatment: " + value + "(" + index + ")",
        new Object[] {});

    // NaN and infinite values, and a missing (null) value, are stored as SQL NULL.
    if (value instanceof Double) {
      // handle Not a Number and +-Inf
      if (((Double) value).isNaN() || ((Double) value).isInfinite()) {
        // DOUBLE is sqltype 8
        prepStat.setNull(index, Types.DOUBLE);
      } else {
        prepStat.setDouble(index, (Double) value);
      }
    } else if (value instanceof Float) {
      // handle Not a Number and +-Inf
      if (((Float) value).isNaN() || ((Float) value).isInfinite()) {
        // FLOAT is sqltype 6
        prepStat.setNull(index, Types.FLOAT);
      } else {
        prepStat.setFloat(index, (Float) value);
      }
    } else if (value instanceof Integer) {
      prepStat.setInt(index, (Integer) value);
    } else if (value instanceof Long) {
      prepStat.setLong(index, (Long) value);
    } else if (value instanceof String) {
      prepStat.setString(index, (String) value);
    } else if (value instanceof Short) {
      prepStat.setShort(index, (Short) value);
    } else if (value instanceof Boolean) {
      prepStat.setBoolean(index, (Boolean) value);
    } else if (value instanceof BigDecimal) {
      prepStat.setBigDecimal(index, (BigDecimal) value);
    } else if (value instanceof Date) {
      prepStat.setDate(index, (Date) value);
    } else if (value instanceof Time) {
      prepStat.setTime(index, (Time) value);
    } else if (value instanceof char[]) {
      // store the characters as a single string
      prepStat.setString(index, new String((char[]) value));
    } else if (value == null) {
      prepStat.setNull(index, Types.VARCHAR);
    } else {
      LOG.warn("Other value type to convert: " + value + "("
          + value.getClass() + ")", new Object[] {});
    }
  }

  protected void createTableIfRequired(String tableName, List<String> cols) throws SQLException {

    Iterator<String> iterator = cols.iterator();
    List<String> colNames = new ArrayList<String>();
    while (iterator.hasNext()) {
      colNames.add(iterator.next());
    }

    // Existence is checked under the cleaned name. An existing table is never altered: missing
    // columns only cause a warning.
    if (!DBUtils.doesTableExist(this.getConnection(), getCleanName(tableName))) {
      StringBuilder builder = new StringBuilder("Create table ");
      builder.append(getCleanName(tableName));
      builder.append(" (");

      if (descriptor.isAddRunID() || tableName.equals(descriptor.getRunInfoTableName())) {
        builder.append("runID INT(10)");
        builder.append(", ");
      }
      for (int i = 0; i < colNames.size(); i++) {
        builder.append(getCleanName(colNames.get(i)));
        builder.append(" ");
        
        // Columns are matched after cleaning, so only a column whose cleaned name is exactly
        // "timestamp" gets a TIMESTAMP type.
        if(getCleanName(colNames.get(i)).equals("timestamp")){
          builder.append("TIMESTAMP");
        }else{
          builder.append("VARCHAR(1024)");
        }
        
        if (i < colNames.size() - 1) {
          builder.append(", ");
        }
      }
      
      builder.append(")");

      LOG.info(
          "Creating table " + tableName + ")",
          new Object[] {});

      this.executeCreate(this.getConnection(), builder.toString());
    } else if (!doesTableDefinitionExist(tableName, colNames)) {
      StringBuffer buffer = new StringBuffer();
      for (String col : colNames) {
        buffer.append("\t" + col + "\n");
      }
      LOG.warn("Table definition (" + tableName + ") does not meet requirements: \n"
              + buffer.toString(), new Object[] { this });
    }
  }

  protected boolean doesTableDefinitionExist(String tableName, List<String> cols)
      throws SQLException {

    if (!DBUtils.doesTableExist(this.getConnection(), getCleanName(tableName))) {
      return false;
    }

    // strip wrapping " characters
    if (cols.size() == 0 && tableName.startsWith("\"") && tableName.endsWith("\"")
        && tableName.length() > 1) {
      tableName = tableName.substring(1, tableName.length() - 1);
    }

    ResultSet set = getConnection().getMetaData().getColumns(null, null, tableName, "%");
    Map<String, Integer> tableCols = new HashMap<String, Integer>();
    while (set.next()) {
      // Names are upper-cased on both sides, so the match ignores case. Only presence is checked,
      // not the type.
      tableCols.put(set.getString("COLUMN_NAME").toUpperCase(), set.getInt("DATA_TYPE"));
    }
    set.close();

    // Columns are created under their cleaned names, so they are looked up under them.
    for (String string : cols) {
      if (!tableCols.containsKey(getCleanName(string).toUpperCase())) {
        return false;
      }
    }

    return true;
  }

  /**
   * same as {@link #doesTableDefinitionExist(String, List)}, but accepts also columns type
   * declaration (in Map<String, Object>) instead of only names.
   * 
   * @param tableName
   * @param cols
   * @return false if not exist or if the types are not the same
   * @throws SQLException
   */
  protected boolean doesTableDefinitionExist(String tableName, Map<String, Object> cols)
      throws SQLException {

    if (!DBUtils.doesTableExist(this.getConnection(), getCleanName(tableName))) {
      return false;
    }

    // strip wrapping " characters
    if (cols.size() == 0 && tableName.startsWith("\"") && tableName.endsWith("\"")
        && tableName.length() > 1) {
      tableName = tableName.substring(1, tableName.length() - 1);
    }

    ResultSet set = getConnection().getMetaData().getColumns(null, null, tableName, "%");
    Map<String, Integer> tableCols = new HashMap<String, Integer>();
    while (set.next()) {
      // Unlike the list variant, names here are matched with exact case, and the type must equal
      // getColumnTypeInt of the sample value.
      tableCols.put(set.getString("COLUMN_NAME"), set.getInt("DATA_TYPE"));
    }
    set.close();

    for (Iterator<Map.Entry<String, Object>> iterator = cols.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry<String, Object> entry = iterator.next();

      // column must exist and have the matching type
      if (!tableCols.containsKey(entry.getKey())
          || (getColumnTypeInt(entry.getValue()) != tableCols.get(entry.getKey()))) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns the JDBC data type of the input object according to its class.
   * 
   * If the column type of a primitive array value is requested an ARRAY type is returned. No
   * exception will be thrown.
   * 
   * @param value
   *          to check for data type
   * @return the suggested JDBC data type for the given value, or 0 if unknown.
   */
  protected int getColumnTypeInt(Object value) {
    // The primitive array test comes before the number and boolean tests, so a value it accepts is
    // reported as ARRAY.
    if (value instanceof String) {
      return Types.VARCHAR;
    } else if (value != null && FieldUtilities.INSTANCE.isPrimitiveArray(value.getClass())) {
      // 2003 corresponds to ARRAY SQL type.
      return Types.ARRAY;
    } else if (value instanceof Double) {
      return Types.DOUBLE;
    } else if (value instanceof Float) {
      return Types.FLOAT;
    } else if (value instanceof Number) {
      return Types.NUMERIC;
    } else if (value instanceof byte[]) {
      return Types.BLOB;
    } else if (value instanceof Boolean) {
      return Types.BOOLEAN;
    } else {
      LOG.warn(
          "Couldn't determine type for object '" + value + "' of type "
              + (value != null ? value.getClass() : null) + ".", new Object[] {});
    }

    return 0;
  }

  /**
   * Returns the data type of the input object according to its class.
   * 
   * If the column type of a primitive array value is requested a VARCHAR type is returned. No
   * exception will be thrown.
   * 
   * @param value
   *          to check for data type
   * @return the suggested column data type for the given value.
   */
  protected String getColumnType(Object value) {
    // Mirrors getColumnTypeInt but gives DDL text. Arrays are stored as VARCHAR(1024), and null
    // means the type is unknown.
    if (value instanceof String) {
      return "VARCHAR(1024)";
    } else if (value != null && FieldUtilities.INSTANCE.isPrimitiveArray(value.getClass())) {
      // We choose to use a VARCHAR to store arrays.
      return "VARCHAR(1024)";
    } else if (value instanceof Double) {
      return "DOUBLE";
    } else if (value instanceof Float) {
      return "FLOAT";
    } else if (value instanceof Number) {
      return "NUMERIC";
    } else if (value instanceof byte[]) {
      return "BLOB";
    } else if (value instanceof Boolean) {
      return "BOOLEAN";
    }

    LOG.warn(
        "Couldn't determine type for object '" + value + "' of type "
            + (value != null ? value.getClass() : null) + ".", new Object[] {});

    return null;
  }

  protected void executeCreate(Connection con, String creationSQL) throws SQLException {

    Statement statement = null;

    try {
      LOG.info("Creating table with string: '" + creationSQL + "'.",
          new Object[] {});
      statement = con.createStatement();
      statement.execute(creationSQL);
      // The finally block closes the statement again. JDBC defines a repeated close of a Statement
      // as a no-op.
      statement.close();
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (statement != null) {
        statement.close();
      }
    }
  }

  /**
   * Checks if the configuration data is valid.
   * 
   * @return true if the given connection information is valid, false otherwise.
   */
  protected boolean validateConnectionSettings() {
    return DBUtils.validateConnectionSettings(dbConInfo, "");
  }

  
  /**
   * Returns the maximum run id recorded in the db.
   * 
   * @return the current run id
   */
  public static int getCurrentMaxRunId() {

    // Forces the calculation on each registered outputter that has not done it. Because the ID is
    // static, the first one decides it for all. The result stays Integer.MIN_VALUE when no
    // outputter is registered.
    for (DefaultDBOutputter outputter : runIdCalculations.keySet()) {
      LOG.debug("Check runID of " + outputter,
          new Object[] { outputter });
      if (!runIdCalculations.get(outputter)) {
        outputter.getRunID(outputter.descriptor, outputter.getConnection());
      }
    }

    return runId;
  }

  /**
   * Returns the maximum runID recorded in the database of the appender with the given table name
   * and settings. May return Integer.MIN_VALUE if not possible.
   */
  public static int getCurrentMaxRunId(String runInfoTable, DBConnectionInfo dbConInfo) {
    if (runIdCalculations.size() != 0) {
      // there are outputters, use them
      for (DefaultDBOutputter outputter : runIdCalculations.keySet()) {
        LOG.debug("Check runID of " + outputter,
            new Object[] { outputter });
        if (!runIdCalculations.get(outputter)) {
          outputter.getRunID(outputter.descriptor, outputter.getConnection());
        }
      }
    } else {
      // create pseudo db outputter descriptor
      final DbOutputterDescriptor pseudoDescriptor =
          new DbOutputterDescriptor();
      pseudoDescriptor.setName(PSEUDO_DESCRIPTOR);
      pseudoDescriptor.setRunInfoTableName(runInfoTable);

      Connection con = getConnection(null, dbConInfo);

      LOG.debug("Connection in getCurrentMaxRunID: " + con, new Object[] { con });

      runId = getRunIDStatic(pseudoDescriptor, con);

      try {
        con.close();
      } catch (SQLException e) {
        LOG.error("Error during close() of connection. " + con, e, new Object[] {});
        e.printStackTrace();
      }
    }
    return runId;
  }
  
  @Override
  public void open(List<String> sourceIds) {
    String username = "";
    String password = "";

    // get user name;
    if (descriptor.getUsername() != null && !descriptor.getUsername().equals("")) {
      username = descriptor.getUsername();
    } else {
      username =
        JOptionPane.showInputDialog("Please enter the username for database "
            + descriptor.getDbURL() + ".");
    }

    // get password
    if (descriptor.getPassword() != null && !descriptor.getPassword().equals("")) {
      password = descriptor.getPassword();
    } else {
      // password dialog
      JLabel label =
        new JLabel("Please enter your password for username " + username + " (database "
            + descriptor.getDbURL() + ").");
      final JPasswordField jpf = new JPasswordField();
      final JOptionPane jop =
        new JOptionPane(new Object[] { label, jpf }, JOptionPane.QUESTION_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = jop.createDialog("Password...");
      dialog.addComponentListener(new ComponentAdapter() {
        public void componentShown(ComponentEvent ce) {
          // Focus is requested after the dialog is shown, so the password field gets the keyboard
          // and not the OK button.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              jpf.requestFocusInWindow();
            }
          });
        }
      });
      dialog.setVisible(true);

      // Closing the window leaves a null value, which counts as cancel.
      int result =
          jop.getValue() instanceof Integer ? (Integer) jop.getValue() : JOptionPane.CLOSED_OPTION;
      dialog.dispose();

      // Any answer other than OK leaves the password empty.
      if (result == JOptionPane.OK_OPTION) {
        password = new String(jpf.getPassword());
      }
    }

    // create connection info
    dbConInfo =
      new DBConnectionInfo(username, password, descriptor.getDbURL(), descriptor
          .getDriverName());

    // test values
    LOG.debug("CustomJdbcAppender: dbURL: " + descriptor.getDbURL(),
        new Object[] {});
    LOG.debug("CustomJdbcAppender: user: " + username,
        new Object[] {});
    // Only the presence of a password is logged, never its text.
    LOG.debug("CustomJdbcAppender: password: " + (password.isEmpty() ? "" : "****"),
        new Object[] {});

    // Resetting the shared ID makes a new run compute a fresh run ID instead of reusing the
    // previous run's value.
    runId = Integer.MIN_VALUE;
    LOG.debug("RunID: " + runId, new Object[] { descriptor });

    // connect to table
    try {
      // The log table is created with one VARCHAR(1024) column per source id, apart from a
      // "timestamp" column, plus runID when isAddRunID is set.
      this.createTableIfRequired(descriptor.getTableName(), descriptor.getSourceIds());
    } catch (SQLException ex) {
      LOG.warn("SQL error while creating missing table.", ex, new Object[] {});
    }

    // register in static hash map
    runIdCalculations.put(this, false);

    LOG.info("CustomJdbcAppender: Initialized",  new Object[] {});
  }

  @Override
  public void rowStarted() {
    // Do nothing.
  }

  @Override
  public void rowEnded() {
    // TODO: we may have generated values, how do we know if all
    // added values have been added already? Do we really want to do
    // the batch changes here?
    getLogStatement();
    // Clearing prevents values of this row from reaching the next one.
    row.clear();
  }

  @Override
  public void recordEnded() {
    // Intentionally left blank
  }

  @Override
  public void flush() {
    // flush cached db requests
    try {
      // Both must still be open, so a flush after close() only logs and sends nothing.
      if(!this.getPreparedStatement().isClosed() && !con.isClosed()){
        LOG.debug("Execute buffered batches", new Object[] {});
        this.getPreparedStatement().executeBatch();
        cached = 0;
      }else{
        LOG.debug("Connection and/or Prepared Statement already closed!", new Object[] {});
      }
    } catch (SQLException ex) {
      LOG.warn("Execution of SQL failed.",  ex, new Object[] {});
      ex.printStackTrace();
    }
    
  }  
}
