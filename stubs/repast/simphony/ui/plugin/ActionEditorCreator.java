/*
 * Stand-in for the host toolkit's ActionEditorCreator, which is not rebuilt here: the host asks it
 * for the editor of each action whose class matches getActionType().
 */
package repast.simphony.ui.plugin;

public interface ActionEditorCreator<T> {

  ActionUI createEditor(T action);

  Class<?> getActionType();
}
