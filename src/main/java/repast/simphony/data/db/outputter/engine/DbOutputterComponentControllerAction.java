/*
 * Holds the descriptor of one database outputter and builds a new DefaultDBOutputter from it each
 * time a run starts. The editor may swap in a different descriptor between runs, so each run uses
 * whichever descriptor is held at the moment runInitialize is called.
 */
package repast.simphony.data.db.outputter.engine;

import repast.simphony.data.db.outputter.DefaultDBOutputter;
import repast.simphony.data2.DataSink;

/**
 * The action that the host holds for one database outputter. At the start of each run it creates
 * the outputter for its descriptor and hands it to the host as a data sink.
 */
public class DbOutputterComponentControllerAction<T extends DbOutputterDescriptor> {

  /**
   * Replaced by the editor's setDescriptor after a completed edit, so callers re-read it through
   * getDescriptor rather than keeping their own reference.
   */
  private T descriptor;

  public DbOutputterComponentControllerAction(T descriptor) {
    this.descriptor = descriptor;
  }

  public T getDescriptor() {
    return descriptor;
  }

  public void setDescriptor(T descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * Creates the sink for this run; the host opens it with the descriptor's source ids, appends
   * each row to it and closes it.
   */
  public DataSink runInitialize() {
    return new DefaultDBOutputter(descriptor);
  }
}
