package SequenceEditorPanels;

import UndoRedo.ChangeEvent;

/**
 * Told of each event a document fires while its listeners are enabled.
 */
public interface SequenceDocumentChangeListener {
	void documentChanged(ChangeEvent event);
}
