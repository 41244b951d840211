/*
 * Stand-in for the host toolkit's DBConnectionInfo, which is not rebuilt here: the settings of a
 * database connection.
 */
package repast.simphony.freezedry.datasource;

public class DBConnectionInfo {

  public String userName;
  public String password;
  public String dbURL;
  public String driverName;

  public DBConnectionInfo(String userName, String password, String dbURL, String driverName) {
    this.userName = userName;
    this.password = password;
    this.dbURL = dbURL;
    this.driverName = driverName;
  }
}
