/*
 * Keeps the semantic data of one text component in step with edits to its document. Edits arrive
 * through insertUpdate and removeUpdate, which shift the bounds of the cached Palio model elements
 * and the stored token fragments right away, then cancel and reschedule model generation. Token
 * sets and models live as root attributes of a SyntaxDocument, either the component's own document
 * or one from the DocumentSharingContext, and loadAttributes and saveAttributes read and write
 * them as a pair. The handler follows the component's document property and moves its
 * pre-tokenizer registration whenever the document is replaced.
 */
package solvitix.editor.features.semantic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import solvitix.editor.DocumentSharingContext;
import solvitix.editor.DocumentSharingContext.Level;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.generator.PalioModelGenerationEngine;
import solvitix.model.palio.inspection.PalioInspectionEngine;
import solvitix.model.palio.inspection.PalioInspections;
import solvitix.modules.object.ObjectEditContext;

import torn.editor.syntax.DocumentPreTokenizerListener;
import torn.editor.syntax.MultiTypedFragment;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TypedFragmentSet;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.util.Disposable;
import torn.util.Disposables;

public final class SemanticAnalyzerDocumentChangeHandler
    implements Disposable, PropertyChangeListener, DocumentPreTokenizerListener
{
    
    /**
     * The same engine instance is handed to every handler by SemanticAnalyzer; its internal models
     * are edited in place here.
     */
    final PalioModelGenerationEngine palioModelGenerationEngine;
    
    private final PalioInspectionEngine palioInspectionEngine;
    
    private final DocumentSharingContext documentSharingContext;
     
    private Document document = null;
    
    private final JTextComponent textComponent;
    
    private final ObjectEditContext editContext;

    private final SemanticAnalyzer semanticAnalyzer;
    
    /**
     * Registers inspection and generation listeners on the shared engines and registers
     * inspections for the edit context's session, then attaches to the current document.
     */
    public SemanticAnalyzerDocumentChangeHandler(
        SemanticAnalyzer semanticAnalyzer,
        OmeaContext context,
        JTextComponent textComponent,
        Disposables disposables,
        ObjectEditContext editContext,
        DocumentSharingContext documentSharingContext,
        PalioModelGenerationEngine palioModelGenerationEngine,
        PalioInspectionEngine palioInspectionEngine
    ) {
        
        this.semanticAnalyzer = semanticAnalyzer;
        
        this.editContext = editContext;

        this.documentSharingContext = documentSharingContext;
        
        this.textComponent = textComponent;
        
        this.palioModelGenerationEngine = 
                palioModelGenerationEngine;
        
        this.palioInspectionEngine =
                palioInspectionEngine;
        
        // add inspection listener
        palioInspectionEngine.addInspectionEngineListener(
                new SemanticInspectionListener(this, documentSharingContext, textComponent));
        
        // register all inspections
        PalioInspections.registerInspections(palioInspectionEngine, editContext.getSession());
        
        palioModelGenerationEngine.addModelGenerationEngineListener(
                new SemanticGenerationEnginListener(this,documentSharingContext,textComponent,palioInspectionEngine));
        
        textComponent.addPropertyChangeListener( "document", this );
        
        // Called once directly with null, since the event is never read, so the handler attaches
        // to the document already present and schedules a first generation.
        propertyChange( null );
        
        // With a null Disposables the caller must call dispose itself to detach the listeners.
        if ( disposables != null ) 
            disposables.add( this );
        
    }
    
    /**
     * Copies the target document's root attributes into attributeSet and returns the token set
     * stored under SemanticAnalyzer, so a later saveAttributes with the same set writes everything
     * back together.
     */
    TypedFragmentSet loadAttributes(
            OmeaObjectId id,
            MutableAttributeSet attributeSet)
    {
        
        TypedFragmentSet tokenSet = null;
        
        // Ids are compared by reference with the component's content property: only that exact
        // object counts as this component's document, and any other id is looked up in the shared
        // context.
        if ( id != textComponent.getClientProperty("content" ) ) {
            
            if ( documentSharingContext != null ) {
                
                SyntaxDocument syntaxDocument =
                        (SyntaxDocument) documentSharingContext.getSharedDocument(id);
                
                // When the shared context has no document for the id, attributeSet stays empty and
                // a new empty token set is returned.
                if ( syntaxDocument != null ) {
                     
                    attributeSet.addAttributes(syntaxDocument.getDefaultRootElement().getAttributes());
                    tokenSet=(TypedFragmentSet) syntaxDocument.getDefaultRootElement().getAttributes().getAttribute("SemanticAnalyzer");
                
                }
                
            }
            
        } else {
        
            tokenSet = (TypedFragmentSet) ((SyntaxDocument) textComponent.getDocument()).getDefaultRootElement().getAttributes().getAttribute("SemanticAnalyzer");
            attributeSet.addAttributes(textComponent.getDocument().getDefaultRootElement().getAttributes());
            
        }
        
        if ( tokenSet == null )
            tokenSet = new MultiTypedFragment();
        
        return tokenSet;
        
    }
    
    /**
     * Like loadAttributes, but it ignores any stored token set and always returns a new empty one,
     * so saving it replaces the existing fragments while other root attributes are kept.
     */
    TypedFragmentSet loadAttributesWithNewInspections(
            OmeaObjectId id,
            MutableAttributeSet attributeSet)
    {
        
        TypedFragmentSet tokenSet = new MultiTypedFragment();
        
        if ( id != textComponent.getClientProperty("content" ) ) {
            
            if ( documentSharingContext != null ) {
                
                SyntaxDocument syntaxDocument =
                        (SyntaxDocument) documentSharingContext.getSharedDocument( id );
                
                if ( syntaxDocument != null ) {
                     
                    attributeSet.addAttributes(syntaxDocument.getDefaultRootElement().getAttributes());
                
                }
                
            }
        
            
        } else {
        
            attributeSet.addAttributes(textComponent.getDocument().getDefaultRootElement().getAttributes());
            
        }
        
        return tokenSet;
        
    }
    
    /**
     * Writes back to the same document loadAttributes read from; since attributeSet already holds
     * the copied root attributes, only the two semantic entries change.
     */
    void saveAttributes(
            OmeaObjectId id,
            TypedFragmentSet tokenSet,
            MutableAttributeSet attributeSet,
            PalioInternalModel palioInternalModel
    ) {
        
        attributeSet.addAttribute("SemanticAnalyzer",tokenSet);
        
        // With a null model, the model entry copied in by loadAttributes, if any, stays as it was.
        if ( palioInternalModel != null )
            attributeSet.addAttribute("SemanticModelAnalyzer",palioInternalModel);
            
        if ( id != textComponent.getClientProperty("content" ) ) {
            
            if ( documentSharingContext != null ) {
                
                SyntaxDocument syntaxDocument =
                        (SyntaxDocument) documentSharingContext.getSharedDocument(id);
                
                if ( syntaxDocument != null ) {
                     
                    syntaxDocument.setRootAttributes(attributeSet,true);
                
                }
                
            }
        
            
        } else {
        
             ((SyntaxDocument)textComponent.getDocument()).setRootAttributes(attributeSet,true);
            
        }
        
    }
    
    /**
     * Removes only the document and property listeners; the listeners added to the engines in the
     * constructor stay registered.
     */
    public void dispose() {
        
        if (document!=null) {
            
            ((SyntaxDocument)document).removePreTokenizerLister(this);
            
            document = null;
            
        }
        
        textComponent.removePropertyChangeListener(this);
        
    }
    
    /**
     * Generation runs only for a component with a content id, a typeID below 100 and a
     * highlighting level of at least semantic; any pending run for that id is cancelled first,
     * then a new one is scheduled.
     */
    private void scheduleGeneration() {
        
        OmeaObjectId id=(OmeaObjectId)textComponent.getClientProperty( "content" );
        
        Long type=(Long)textComponent.getClientProperty("typeID");
        
        if ( id != null && type < 100 && documentSharingContext.getHighlightingLevel(id).isHigherOrEqual( Level.SEMANTIC )) {
        
            palioModelGenerationEngine.cancelGeneration(id);
              
            palioModelGenerationEngine.scheduleGeneration(id);
           
        }
       
    }
    
    /**
     * Synchronized together with instantRemoveFromModel, so insert and remove updates to the model
     * and token set do not interleave within this handler.
     */
    private synchronized void instantInsertToModel(DocumentEvent e) {
        
        OmeaObjectId id = (OmeaObjectId) textComponent.getClientProperty("content");

        semanticAnalyzer.setLastModifiedObject(id);
        
        // Without a generated model, neither element bounds nor stored tokens are shifted.
        if ( palioModelGenerationEngine.getInternalModel(id) == null )
            return;
        
        List<? extends PalioModelElement> palioElements=palioModelGenerationEngine.getInternalModel(id).getChildren();
        
        insertUpdateChildren(e,palioElements);
        
        // Token fragments are shifted by the insert and saved back without touching the stored
        // model attribute.
        MutableAttributeSet attributeSet=new SimpleAttributeSet();
            
        TypedFragmentSet tokenSet = loadAttributes(id, attributeSet);
        
        tokenSet.updateAfterInsert(e.getOffset(),e.getLength());
        
        saveAttributes(id, tokenSet, attributeSet, null);
        
    }
    
    /**
     * Worked case for an element [10,20] and 3 inserted characters: at offset 10 or less it moves
     * to [13,23], at 11 to 20 it grows to [10,23], and at 21 or more it and its children are left
     * alone.
     */
    private void insertUpdateChildren(DocumentEvent e,List<? extends PalioModelElement> palioElements) {
        
        for (PalioModelElement element:palioElements) {
            
            int eventOffset=e.getOffset();
            
            // if changes are in front of element/shifting
            if (eventOffset<=element.getElementStart()) {
                
                // Insertion at or before the start moves the whole element, and the recursion
                // applies the same rules to its children.
                element.setElementBounds(element.getElementStart()+e.getLength(),element.getElementEnd()+e.getLength());
                insertUpdateChildren(e,element.getChildren());
                
                // if changes are inside the element/resizing
            } else if (eventOffset<=element.getElementEnd()) {   
                element.setElementBounds(element.getElementStart(),element.getElementEnd()+e.getLength());
                insertUpdateChildren(e,element.getChildren());
            }
            
        }
        
    }
    
    /**
     * Mirrors instantInsertToModel for removals: it records the last modified id first and does
     * nothing more when no model exists.
     */
    private synchronized void instantRemoveFromModel(DocumentEvent e) {
        
        OmeaObjectId id = (OmeaObjectId) textComponent.getClientProperty("content");
      
        semanticAnalyzer.setLastModifiedObject(id);
        
        if ( palioModelGenerationEngine.getInternalModel(id) == null )
            return;
        
        List<? extends PalioModelElement> palioElements=palioModelGenerationEngine.getInternalModel(id).getChildren();
        
        removeUpdateChildren(e,palioElements);
        
        MutableAttributeSet attributeSet=new SimpleAttributeSet();
            
        TypedFragmentSet tokenSet = loadAttributes(id, attributeSet);
        
        tokenSet.updateAfterRemove(e.getOffset(),e.getLength());
        
        saveAttributes(id, tokenSet, attributeSet, null);
        
    }
    
    /**
     * Each element [start,end] is tested against the removed range from offset to offset+length;
     * once offset reaches end, the element and its children are left unchanged.
     */
    private void removeUpdateChildren(DocumentEvent e,List<? extends PalioModelElement> palioElements) {
        
        for (PalioModelElement element:palioElements) {
            
            int eventOffset=e.getOffset();
            int eventLength=e.getLength();
            
            if ( eventOffset+eventLength < element.getElementStart() ) {
                    
                // Range wholly before the element: both ends shift, e.g. removing 3 at offset 2
                // turns [10,20] into [7,17].
                element.setElementBounds(element.getElementStart()-eventLength,element.getElementEnd()-eventLength);
                removeUpdateChildren(e,element.getChildren());
                    
            } else if ( eventOffset < element.getElementStart() && eventOffset+eventLength < element.getElementEnd() ) {
                    
                // Range starts before and ends inside: start becomes the removal offset and end
                // drops by the length, e.g. removing 5 at 8 turns [10,20] into [8,15].
                element.setElementBounds(element.getElementStart()-(element.getElementStart()-eventOffset),element.getElementEnd()-eventLength);
                removeUpdateChildren(e,element.getChildren());
                
            } else if ( eventOffset < element.getElementStart() && eventOffset+eventLength >= element.getElementEnd() ) {
                    
                // Range covers the whole element: it collapses to an empty element at the removal
                // offset, e.g. removing 20 at 5 gives [5,5].
                element.setElementBounds(eventOffset,eventOffset);
                removeUpdateChildren(e,element.getChildren());
                
            } else if ( eventOffset < element.getElementEnd() && eventOffset+eventLength < element.getElementEnd() ) {
                 
                // Range lies inside the element: only end shrinks, e.g. removing 3 at 12 gives
                // [10,17].
                element.setElementBounds(element.getElementStart(),element.getElementEnd()-eventLength);
                removeUpdateChildren(e,element.getChildren());
                    
            } else if ( eventOffset < element.getElementEnd() ) {
                
                 // Range starts inside and reaches the end or beyond: end is cut at the offset,
                 // e.g. removing 10 at 15 gives [10,15].
                 element.setElementBounds(element.getElementStart(),eventOffset);
                 removeUpdateChildren(e,element.getChildren());
                    
            }
            
        }
        
    }

    /**
     * The event is never read, so this also serves as the initial attach; the document must be a
     * SyntaxDocument or the cast fails.
     */
    public void propertyChange(PropertyChangeEvent evt) {
   
        // Unregisters from the previous document first, so edits to a replaced document no longer
        // reach this handler.
        if (document!=null) {

            ((SyntaxDocument)document).removePreTokenizerLister(this);

        }

        document = textComponent.getDocument();
        
        ((SyntaxDocument)document).addPreTokenizerLister(this);

        scheduleGeneration();   
    }
    
    /**
     * Offsets are corrected immediately so stored model bounds and tokens match the edited text,
     * while the full regeneration is only scheduled.
     */
    public void insertUpdate(DocumentEvent e) {
        
        instantInsertToModel(e);
        
        scheduleGeneration();

    }

    public void removeUpdate(DocumentEvent e) {
        
        instantRemoveFromModel(e);
        
        scheduleGeneration();
        
    }
    
    public void setHighlightingLevel(
       OmeaObjectId id,
       Level value)
    {
        // Regeneration uses the component's own content id, not the id passed in, and rechecks the
        // level held by the sharing context.
        if ( value.isHigherOrEqual( Level.SEMANTIC ) ) {
        
           scheduleGeneration();
        
        } else {
            
            // Below semantic, the stored tokens for the id are replaced by an empty set while
            // other root attributes are kept.
            MutableAttributeSet attributeSet = new SimpleAttributeSet();

            TypedFragmentSet tokenSet = 
                    loadAttributesWithNewInspections(id, attributeSet);

            saveAttributes(id, tokenSet, attributeSet, null);
            
        }
        
    }
    
}

/* eof */
