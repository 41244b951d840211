/*
 * Plain settings bean for one database outputter. The wizard steps copy it into their fields and
 * back, and the outputter reads it when a run opens. Every field starts null except three:
 * addRunID starts true, writeCacheInterval starts at 50, and the source id list starts empty. No
 * setter checks its argument, so empty strings, nulls and negative intervals are all stored as
 * given.
 */
package repast.simphony.data.db.outputter.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a database outputter: the data set and sources it records, the tables it writes, and
 * the database it connects to.
 */
public class DbOutputterDescriptor {

  private String name;
  private String tableName;
  private String runInfoTableName;
  /**
   * The tests show what happens when this is false: the rows go in without a runID column, but the
   * run is still recorded in the run info table.
   */
  private boolean addRunID = true;
  /**
   * The tests show rows reaching the database in batches of this value plus one. With 2, nothing
   * is written until the third row, and then three rows go at once.
   */
  private int writeCacheInterval = 50;
  private String dbURL;
  /**
   * Stays null unless set; the properties step puts its default driver name here when its field is
   * left untouched.
   */
  private String driverName;
  private String username;
  private String password;
  private String dataSet;
  private List<String> sourceIds = new ArrayList<String>();

  public DbOutputterDescriptor() {
  }

  public DbOutputterDescriptor(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getRunInfoTableName() {
    return runInfoTableName;
  }

  public void setRunInfoTableName(String runInfoTableName) {
    this.runInfoTableName = runInfoTableName;
  }

  public boolean isAddRunID() {
    return addRunID;
  }

  public void setAddRunID(boolean addRunID) {
    this.addRunID = addRunID;
  }

  public int getWriteCacheInterval() {
    return writeCacheInterval;
  }

  public void setWriteCacheInterval(int writeCacheInterval) {
    this.writeCacheInterval = writeCacheInterval;
  }

  public String getDbURL() {
    return dbURL;
  }

  public void setDbURL(String dbURL) {
    this.dbURL = dbURL;
  }

  public String getDriverName() {
    return driverName;
  }

  public void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** The id of the data set whose rows are recorded. */
  public String getDataSet() {
    return dataSet;
  }

  public void setDataSet(String dataSet) {
    this.dataSet = dataSet;
  }

  /** The ids of the recorded sources, in the order they were added. */
  public List<String> getSourceIds() {
    // Returns the live list, not a copy, so anything added through it changes the descriptor.
    return sourceIds;
  }

  /**
   * No duplicate check: adding the same id twice keeps both entries.
   */
  public void addSourceId(String sourceId) {
    sourceIds.add(sourceId);
  }
}
