/*
 * Stand-in for the host toolkit's DBUtils, which is not rebuilt here: the two database checks that
 * the plug-in calls, done through JDBC.
 */
package repast.simphony.freezedry.datasource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBUtils {

  /** Whether the connection's own database holds a table of that name. */
  public static boolean doesTableExist(Connection con, String tableName) throws SQLException {
    ResultSet tables = con.getMetaData().getTables(con.getCatalog(), null, tableName, null);
    try {
      return tables.next();
    } finally {
      tables.close();
    }
  }

  /**
   * Whether a connection can be opened with the given settings and, where a table name is given,
   * that table exists.
   */
  public static boolean validateConnectionSettings(DBConnectionInfo info, String tableName) {
    try {
      Connection con = DriverManager.getConnection(info.dbURL, info.userName, info.password);
      try {
        return tableName.isEmpty() || doesTableExist(con, tableName);
      } finally {
        con.close();
      }
    } catch (SQLException e) {
      return false;
    }
  }
}
