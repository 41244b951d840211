/*
 * Stand-in for the host toolkit's MessageCenter, which is not rebuilt here: only the members that
 * the plug-in calls, handing each message on to java.util.logging.
 */
package simphony.util.messages;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageCenter {

  private final Logger logger;

  private MessageCenter(Class<?> clazz) {
    logger = Logger.getLogger(clazz.getName());
  }

  public static MessageCenter getMessageCenter(Class<?> clazz) {
    return new MessageCenter(clazz);
  }

  public void debug(String message, Object... info) {
    logger.fine(message);
  }

  public void info(String message, Object... info) {
    logger.info(message);
  }

  public void warn(String message, Object... info) {
    logger.warning(message);
  }

  public void warn(String message, Throwable error, Object... info) {
    logger.log(Level.WARNING, message, error);
  }

  public void error(String message, Throwable error, Object... info) {
    logger.log(Level.SEVERE, message, error);
  }
}
