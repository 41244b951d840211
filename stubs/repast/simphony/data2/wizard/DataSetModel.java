/*
 * Stand-in for the host toolkit's DataSetModel, which is not rebuilt here: a wizard model that
 * holds the descriptor being edited.
 */
package repast.simphony.data2.wizard;

public interface DataSetModel<T> {

  T getDescriptor();
}
