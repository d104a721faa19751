/*
 * Coordinates semantic analysis for any number of editor text components, which all share one
 * model generation engine and one inspection engine. install attaches a
 * SemanticAnalyzerDocumentChangeHandler to each component, and that handler feeds the component's
 * edits into those engines. The tokenizers returned here wrap an existing tokenizer in
 * SemanticAnalyzerTokenizer, with or without inspections. A highlighting level change goes to the
 * component's handler; when the level drops below semantic, registered HighlightingChangeListeners
 * are also notified. The id of the last edited object is kept here as state shared with the
 * handlers.
 */
package solvitix.editor.features.semantic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.JTextComponent;

import solvitix.editor.DocumentSharingContext;
import solvitix.editor.DocumentSharingContext.Level;
import solvitix.model.palio.generator.PalioModelGenerationEngine;
import solvitix.model.palio.inspection.PalioInspectionEngine;
import solvitix.modules.object.ObjectEditContext;

import pl.com.obtalor.jpalio.lang.highlighting.ParagraphContext;

import torn.editor.syntax.Tokenizer;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.util.Disposables;

public class SemanticAnalyzer {

    /**
     * Keyed by component identity, so a component gets at most one handler however often install
     * is called for it.
     */
    private final Map<JTextComponent, SemanticAnalyzerDocumentChangeHandler> documentChangeHandlers = 
            new HashMap<JTextComponent, SemanticAnalyzerDocumentChangeHandler>();
    
    private PalioModelGenerationEngine palioModelGenerationEngine;
    
    private PalioInspectionEngine palioInspectionEngine;
    
    /**
     * Updated by handlers on every insert or remove, even when no model exists yet for the object.
     */
    private OmeaObjectId lastModifiedObject = null;
    
    public OmeaObjectId getLastModifiedObject() {
        return lastModifiedObject;
    }

    public void setLastModifiedObject(OmeaObjectId lastModifiedObject) {
        this.lastModifiedObject = lastModifiedObject;
    }
    
    public void install(
        OmeaContext context,
        JTextComponent textComponent,
        Disposables disposables,
        ObjectEditContext editContext,
        DocumentSharingContext documentSharingContext
    ) {
        
        // Both engines are built on the first install only; later installs reuse them, even when
        // passed a different OmeaContext or ObjectEditContext.
        if ( palioInspectionEngine == null ) {
            palioModelGenerationEngine = new PalioModelGenerationEngine(context,editContext);        
            palioInspectionEngine = new PalioInspectionEngine(this);
        }
        
        if ( !documentChangeHandlers.containsKey(textComponent) ) {
            SemanticAnalyzerDocumentChangeHandler documentChangeHandler = new SemanticAnalyzerDocumentChangeHandler(
                this,
                context,
                textComponent, 
                disposables,
                editContext,
                documentSharingContext,
                palioModelGenerationEngine,
                palioInspectionEngine
            );
            documentChangeHandlers.put(textComponent, documentChangeHandler);
        }

    }
    
    public PalioModelGenerationEngine getPalioModelGenerationEngine() {
        return palioModelGenerationEngine;
    }
    
    public PalioInspectionEngine getPalioInspectionEngine() {
        return palioInspectionEngine;
    }
    
    /**
     * The boolean passed to SemanticAnalyzerTokenizer selects whether inspection results are
     * included; getTokenizerWithoutInspection passes false.
     */
    public Tokenizer<ParagraphContext> getTokenizer(Tokenizer<ParagraphContext> tokenizer) {
        return new SemanticAnalyzerTokenizer(tokenizer,this,true);
    }
    
    public Tokenizer<ParagraphContext> getTokenizerWithoutInspection(Tokenizer<ParagraphContext> tokenizer) {
        return new SemanticAnalyzerTokenizer(tokenizer,this,false);
    }
    
    public void setHighlightingLevel(
        JTextComponent textComponent, 
        OmeaObjectId id, 
        Level value)
    {
        
        // A component that was never installed is skipped here, but listeners may still be
        // notified below.
        if ( documentChangeHandlers.containsKey( textComponent ) ) {
            documentChangeHandlers.get( textComponent ).setHighlightingLevel( id, value);
        }
        
        // Listeners hear only about a drop below semantic; at semantic or higher the handler
        // schedules generation instead.
        if ( !value.isHigherOrEqual( Level.SEMANTIC ) ) {
            fireHighlightingChanged();
        }
        
    }
    
    private final List<HighlightingChangeListener> listeners = 
             new ArrayList<HighlightingChangeListener>();

    public void addHighlightingChangeListener(HighlightingChangeListener listener ) {
        listeners.add(listener);
    }

    public void removeHighlightingChangeListener(HighlightingChangeListener listener ) {
        listeners.remove(listener);
    }

    protected void fireHighlightingChanged() {
        for ( HighlightingChangeListener listener : listeners ) {
            listener.highlightingChanged();
        }
    }
    
}

/* eof */
