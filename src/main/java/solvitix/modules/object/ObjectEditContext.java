package solvitix.modules.object;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import solvitix.editor.DocumentSharingContext;
import solvitix.project.Session;

import torn.editor.context.EditContext;
import torn.omea.framework.core.OmeaObjectId;

/**
 * The context of editing objects of a session: where their open documents are.
 */
public class ObjectEditContext implements EditContext {
    private final Session session;
    private final DocumentSharingContext documentSharingContext;

    public ObjectEditContext(Session session, DocumentSharingContext documentSharingContext) {
        this.session = session;
        this.documentSharingContext = documentSharingContext;
    }

    public Session getSession() {
        return session;
    }

    /**
     * @return the text of the object's open document, or null when it is not open
     */
    public String getItemContent(OmeaObjectId id) {
        // Only open documents are read. An object without one yields null, not its stored content.
        Document document = documentSharingContext.getSharedDocument(id);
        if (document == null) {
            return null;
        }
        try {
            // The range 0 to getLength covers the whole document, so a BadLocationException is not
            // expected here and is rethrown unchecked.
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
