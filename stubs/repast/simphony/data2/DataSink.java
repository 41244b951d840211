/*
 * Stand-in for the host toolkit's DataSink, which is not rebuilt here: the calls that the host's
 * data set makes on a sink during a run.
 */
package repast.simphony.data2;

import java.util.List;

public interface DataSink {

  void open(List<String> sourceIds);

  void rowStarted();

  void append(String key, Object value);

  void rowEnded();

  void recordEnded();

  void flush();

  void close();
}
