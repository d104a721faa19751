/*
 * Opens a Swing window on an instance directory, with the list of its objects on the left and one
 * text editor on the right. Choosing an object loads or reuses its document from the
 * DocumentSharingContext and shows it with token and semantic highlighting. The toolbar picks the
 * highlighting level and shows the parse tree of the current model. Tooltips combine inspection
 * messages with the declaration of the called function, both read from the semantic model stored
 * on the document's root element. Closing the window disposes everything registered in
 * disposables.
 */
package solvitix;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;

import solvitix.editor.DocumentSharingContext;
import solvitix.editor.DocumentSharingContext.Level;
import solvitix.editor.features.semantic.SemanticAnalyzer;
import solvitix.model.AbstractModelElement;
import solvitix.model.InspectionResult;
import solvitix.model.InspectionResultEntry;
import solvitix.model.palio.PalioInternalModel;
import solvitix.model.palio.PalioModelElement;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.inspection.PalioInspection;
import solvitix.modules.functions.ModuleFunctionPresentation;
import solvitix.modules.object.ObjectEditContext;
import solvitix.modules.object.PatchesFastAccess;
import solvitix.project.Session;

import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.PalioTokenizer;

import torn.editor.syntax.SyntaxDocument;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.util.Disposables;

/**
 * The editor window on an instance: a list of its objects and one editor showing the chosen one.
 */
public class Main {
    private final OmeaContext context;
    private final Session session;
    private final DocumentSharingContext documentSharingContext = new DocumentSharingContext();
    private final ObjectEditContext editContext;
    private final SemanticAnalyzer semanticAnalyzer = new SemanticAnalyzer();
    private final Disposables disposables = new Disposables();
    /**
     * The tip is computed from the document offset under the mouse; this only takes effect because
     * show registers the editor with ToolTipManager.
     */
    private final JTextPane editor = new JTextPane() {
        @Override
        public String getToolTipText(MouseEvent event) {
            return toolTipAt(viewToModel2D(event.getPoint()));
        }
    };
    private final JComboBox<Level> levelChooser = new JComboBox<Level>(Level.values());
    /**
     * The object shown, or null before any is opened, in which case the level chooser and the
     * parse tree button do nothing.
     */
    private OmeaObjectId current;

    public Main(OmeaContext context) {
        this.context = context;
        this.session = new Session(context);
        this.editContext = new ObjectEditContext(session, documentSharingContext);
    }

    public static void main(String[] args) throws OmeaException {
        // The first argument names the instance directory; without one, "sample-instance" in the
        // working directory is used.
        final OmeaContext context = new OmeaContext(new File(args.length > 0 ? args[0] : "sample-instance"));
        // The context is created on the main thread, and the window is built on the Swing event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new Main(context).show();
            }
        });
    }

    private void show() {
        // Built the same way as in open, so this empty starting document is tokenized like the
        // object documents.
        editor.setDocument(new SyntaxDocument(semanticAnalyzer.getTokenizer(new PalioTokenizer())));
        semanticAnalyzer.install(context, editor, disposables, editContext, documentSharingContext);
        // The document is looked up when the change arrives, so whichever object is shown then is
        // re-tokenized.
        semanticAnalyzer.addHighlightingChangeListener(() -> ((SyntaxDocument) editor.getDocument()).updateTokens());
        // Swing asks getToolTipText only of registered components.
        ToolTipManager.sharedInstance().registerComponent(editor);

        DefaultListModel<OmeaObjectId> objects = new DefaultListModel<OmeaObjectId>();
        // The list is filled once, when the window opens.
        for (OmeaObjectId id : session.palio().objects.all()) {
            objects.addElement(id);
        }
        final JList<OmeaObjectId> objectList = new JList<OmeaObjectId>(objects);
        objectList.setCellRenderer(session.palio().cachedGlobalListRenderer());
        objectList.addListSelectionListener(event -> {
            // Skips the intermediate events of a drag and a cleared selection, so open runs once
            // per final choice.
            if (!event.getValueIsAdjusting() && objectList.getSelectedValue() != null) {
                open(objectList.getSelectedValue());
            }
        });

        JToolBar toolbar = new JToolBar();
        levelChooser.setSelectedItem(Level.INSPECTIONS);
        levelChooser.setMaximumSize(levelChooser.getPreferredSize());
        // Stores the chosen level for the current object and applies it to the editor.
        levelChooser.addActionListener(event -> {
            if (current != null) {
                documentSharingContext.setHighlightingLevel(current, (Level) levelChooser.getSelectedItem());
                semanticAnalyzer.setHighlightingLevel(editor, current, (Level) levelChooser.getSelectedItem());
            }
        });
        toolbar.add(levelChooser);
        JButton parseTree = new JButton("Parse tree");
        parseTree.addActionListener(event -> {
            // Before the object's first generation there is no model and no dialog appears.
            PalioInternalModel model = current == null ? null : semanticAnalyzer.getPalioModelGenerationEngine().getInternalModel(current);
            if (model != null) {
                JOptionPane.showMessageDialog(editor, new JScrollPane(model.getDebugTree()), "Parse tree", JOptionPane.PLAIN_MESSAGE);
            }
        });
        toolbar.add(parseTree);
        PatchesFastAccess.install(session, toolbar, editContext, null, null, disposables);

        JFrame frame = new JFrame("Solvitix");
        // DISPOSE_ON_CLOSE lets windowClosed fire, which is where the disposables are released.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                disposables.dispose();
            }
        });
        frame.add(toolbar, BorderLayout.NORTH);
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(objectList), new JScrollPane(editor)));
        frame.setSize(1000, 650);
        frame.setVisible(true);
    }

    private void open(OmeaObjectId id) {
        try {
            OmeaObject object = context.get(id);
            // Reuses a document already shared for the object, so earlier edits survive switching
            // away and back.
            SyntaxDocument document = (SyntaxDocument) documentSharingContext.getSharedDocument(id);
            if (document == null) {
                document = new SyntaxDocument(semanticAnalyzer.getTokenizer(new PalioTokenizer()));
                // A new document gets, as its text, the content attribute of the object the tag
                // reference points to.
                document.insertString(0, (String) context.get(object.getReference("tag")).getAttribute("content"), null);
                // Shared only after it is filled, so the next open of this object finds the
                // complete document.
                documentSharingContext.shareDocument(id, document);
            }
            // With current null, the chooser's listener ignores the selection change below, which
            // keeps the new object's stored level from being written onto the previous object.
            current = null;
            levelChooser.setSelectedItem(documentSharingContext.getHighlightingLevel(id));
            current = id;
            // The object id and its type attribute go onto the editor before the new document is
            // set.
            editor.putClientProperty("content", id);
            editor.putClientProperty("typeID", object.getAttribute("type"));
            editor.setDocument(document);
        } catch (OmeaException | BadLocationException e) {
            JOptionPane.showMessageDialog(editor, e.getMessage());
        }
    }

    /**
     * The messages of the findings at the offset, and the declaration of the function called there.
     */
    private String toolTipAt(int offset) {
        // A document with no model stored under "SemanticModelAnalyzer" gets no tooltip.
        PalioInternalModel model = (PalioInternalModel) editor.getDocument().getDefaultRootElement().getAttributes()
                .getAttribute("SemanticModelAnalyzer");
        if (model == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // Every finding whose element spans the offset adds its message; newlines become breaks
        // because the tip is rendered as HTML.
        for (Map.Entry<PalioInspection, InspectionResult> result : model.getInspectionResultsEntrySet()) {
            for (Map.Entry<AbstractModelElement, InspectionResultEntry> entry : result.getValue().getInspections()) {
                if (contains(entry.getKey(), offset)) {
                    text.append(entry.getValue().getMessage().replace("\n", "<br>")).append("<br>");
                }
            }
        }
        PalioModelMethod method = methodAt(model, offset);
        if (method != null) {
            text.append(ModuleFunctionPresentation.getDeclarationAsHTML(method.getPalioModuleFunctionInfo()));
        }
        // An empty text gives null, which Swing treats as no tooltip.
        return text.length() == 0 ? null : "<html>" + text + "</html>";
    }

    /**
     * Searches depth first, so for a call nested in another call's arguments the inner function is
     * returned, not the outer one.
     */
    private static PalioModelMethod methodAt(PalioModelElement element, int offset) {
        for (PalioModelElement child : element.getChildren()) {
            if (contains(child, offset)) {
                PalioModelMethod inner = methodAt(child, offset);
                if (inner != null) {
                    return inner;
                }
                // Methods without module function info are passed over, since they have no
                // declaration to show.
                if (child instanceof PalioModelMethod && ((PalioModelMethod) child).getPalioModuleFunctionInfo() != null) {
                    return (PalioModelMethod) child;
                }
            }
        }
        return null;
    }

    private static boolean contains(AbstractModelElement element, int offset) {
        // The end is exclusive: an element spanning 10 to 15 contains offsets 10 to 14 but not 15.
        return element.getElementStart() <= offset && offset < element.getElementEnd();
    }
}
