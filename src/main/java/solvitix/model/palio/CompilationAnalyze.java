/*
 * Runs a semantic check over a Palio internal model and carries earlier findings over to a rebuilt
 * model. make walks the element tree depth-first in child order, starting from a cleared state.
 * Along the way it resolves method calls against the module registry and cast types against the
 * class registry and imports. It tracks local variable types in a shared map and records each
 * problem in one inspection result stored on the model. Imports and variables are recorded only
 * when the walk reaches them, so a use that comes earlier in the walk does not see them.
 * copyInspection sorts a previous model's inspection entries by source span and merges them onto
 * elements of the new model that have the same span and class.
 */
package solvitix.model.palio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import solvitix.model.AbstractModelElement;
import solvitix.model.DefaultInspectionResult;
import solvitix.model.InformativeInspectionResult;
import solvitix.model.InspectionResult;
import solvitix.model.InspectionResultEntry;
import solvitix.model.palio.element.PalioModelClassCast;
import solvitix.model.palio.element.PalioModelConstant;
import solvitix.model.palio.element.PalioModelHashParameters;
import solvitix.model.palio.element.PalioModelImport;
import solvitix.model.palio.element.PalioModelLocalVariable;
import solvitix.model.palio.element.PalioModelLocalVariableMethod;
import solvitix.model.palio.element.PalioModelMethod;
import solvitix.model.palio.element.superPalio.SuperPalioModelAssignment;
import solvitix.model.palio.element.superPalio.SuperPalioModelConjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelDisjunction;
import solvitix.model.palio.element.superPalio.SuperPalioModelNegation;
import solvitix.model.palio.element.superPalio.SuperPalioModelQuestion;
import solvitix.model.palio.inspection.PalioInspection;
import solvitix.project.PalioModuleRegistry;
import solvitix.project.Session;

import palio.DefaultClassMappingTable;

import pl.com.obtalor.jpalio.lang.classes.PalioClassInfo;
import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistry;
import pl.com.obtalor.jpalio.lang.classes.PalioClassRegistryException;
import pl.com.obtalor.jpalio.lang.classes.SharedPalioClassInfo;
import pl.com.obtalor.jpalio.lang.highlighting.tokenizer.InspectionTokenizer;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleFunctionInfo;
import pl.com.obtalor.jpalio.lang.modules.PalioModuleInfo;

import torn.editor.syntax.UnderlineColor;
import torn.omea.framework.errors.OmeaException;
import torn.util.TextUtils;

/**
 * An instance keeps the variable map and import list between calls and clears them only at the
 * start of make, so each analysis run works against one instance's shared state.
 */
public class CompilationAnalyze {
    private final Session session;
    private final PalioModuleRegistry moduleRegistry;
    private final PalioClassRegistry classRegistry;
    /**
     * Maps a variable name to the type fixed when it was first defined. addLocalVariable fills it;
     * resolveLocalVariable and the hash-parameter duplicate check read it.
     */
    private final HashMap<String, PalioClassInfo> localVariableRegistry;
    /**
     * Import strings in the order the walk met them, duplicates included. Only class cast
     * resolution reads them.
     */
    private final ArrayList<String> importPackages;
    
    public CompilationAnalyze(Session session) {
        this.session = session;
        this.moduleRegistry = session.getModuleRegistry();
        this.classRegistry = session.getClassRegistry();
        this.localVariableRegistry = new HashMap<String, PalioClassInfo>();
        this.importPackages = new ArrayList<String>();
        // Done in the constructor so the SharedPalioClassInfo boolean, string and object lookups
        // used below are set up with this session's class registry before any analysis runs.
        SharedPalioClassInfo.setSharedRegistry(classRegistry);
    }
    
    /**
     * If a registry throws, the exception propagates and no inspection result is stored for this
     * run.
     */
    public void make(PalioInternalModel model) throws OmeaException, PalioClassRegistryException {
        System.out.println("Rozpoczeto kompilacje modelu");
        // The null inspection is the same key used when the result is stored on the model below.
        DefaultInspectionResult inspectionResult = new DefaultInspectionResult(null);
        // Clearing here keeps variables and imports from a previous run of this instance out of
        // the new one.
        localVariableRegistry.clear();
        importPackages.clear();
        for (PalioModelElement element :  model.getChildren()) {
            resolvePalioModelElement(inspectionResult, element);
        }
        model.putInspectionResult(null, inspectionResult);
        System.out.println("Skonczono kompilacje modelu");
    }
    
    /**
     * The first matching instanceof branch wins, so reordering the tests changes which resolver
     * handles an element that satisfies more than one. Anything unmatched just has its children
     * resolved.
     */
    private void resolvePalioModelElement(DefaultInspectionResult inspectionResult, PalioModelElement element) throws OmeaException, PalioClassRegistryException {
        assert (element != null) : "Error in model, element should not be null";
        // Repeats the assert's check so a null is skipped quietly when assertions are disabled.
        if (element == null) {
            return;
        }
        if (element instanceof PalioModelMethod) {
            resolveMethod(inspectionResult, (PalioModelMethod)element);
        } else if (element instanceof PalioModelLocalVariable) {
            resolveLocalVariable(inspectionResult, (PalioModelLocalVariable)element);
        } else if (element instanceof SuperPalioModelConjunction || element instanceof SuperPalioModelDisjunction || element instanceof SuperPalioModelNegation) {
            resolveSuperPalioBools(inspectionResult, element);
        } else if (element instanceof SuperPalioModelQuestion) {
            resolveSuperPalioModelQuestion(inspectionResult, (SuperPalioModelQuestion)element);
        } else if (element instanceof PalioModelClassCast) {
            resolvePalioModelClassCast(inspectionResult, (PalioModelClassCast)element, true);
        } else if (element instanceof PalioModelLocalVariableMethod) {
            resolvePalioModelLocalVariableMethod(inspectionResult, (PalioModelLocalVariableMethod) element);
        } else if (element instanceof SuperPalioModelAssignment) {
            resolveSuperPalioModelAssigment(inspectionResult, (SuperPalioModelAssignment)element);
        } else if (element instanceof PalioModelHashParameters) {
            resolvePalioModelHashParameters(inspectionResult, (PalioModelHashParameters)element); 
        } else if (element instanceof PalioModelImport) {
            // Imports produce no inspection entries; they only affect cast lookups that the walk
            // reaches later.
            resolvePalioModelImport((PalioModelImport)element);
        } else {
            resolvePalioModelExpression(inspectionResult, element);
        }
    }

    /**
     * The raw string is kept as written. Its shape ('.*' suffix or a full class name) is only
     * interpreted during cast lookup.
     */
    private void resolvePalioModelImport(PalioModelImport element) throws OmeaException {
        String imported = element.getImportedPackages();
        importPackages.add(imported);
    }

    /**
     * Each parameter is a cast whose casted expression names a new local variable of the cast
     * type. A name already in the registry is reported and skipped, so it keeps its earlier type.
     */
    private void resolvePalioModelHashParameters(DefaultInspectionResult inspectionResult, PalioModelHashParameters element) throws OmeaException, PalioClassRegistryException {
        for (Iterator i = element.getParameters().iterator(); i.hasNext();) {
            // Precondition: every parameter is a PalioModelClassCast; the casts below rely on that
            // even when assertions are off.
            PalioModelElement child = (PalioModelExpression)i.next();
            assert (child != null) : "Error in model child should not be null";
            if (child == null) {
                continue;
            }
            assert (child instanceof PalioModelClassCast) : "Wrong in model childs of PMHP must be PMCC type";
            if (localVariableRegistry.containsKey(((PalioModelClassCast)child).getCastedExpression().getName())) {
                inspectionResult.put(child, new InformativeInspectionResult("semantic.error.localVariableWithThisNameExists", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, ((PalioModelClassCast)child).getCastedExpression().getName()));
                continue;
            }
            // False skips resolving the casted expression, which is the name being declared here
            // rather than a use of an existing variable.
            resolvePalioModelClassCast(inspectionResult, (PalioModelClassCast)child, false);
            // Registers the name only after the cast type is resolved, so an unknown type is still
            // registered with the fallback class set by the cast resolver.
            addLocalVariable(inspectionResult, child, ((PalioModelClassCast)child).getCastedExpression().getName(), ((PalioModelClassCast)child).getResultClass());
        }
    }

    /**
     * The right side is resolved first so its result class is known when the variable is
     * registered. The left side is never resolved, so assigning to a new name defines it instead
     * of reporting it as unknown.
     */
    private void resolveSuperPalioModelAssigment(DefaultInspectionResult inspectionResult, SuperPalioModelAssignment assigment) throws OmeaException, PalioClassRegistryException {
        assert (assigment != null) : "Error in semantic model - null in child list";
        resolvePalioModelElement(inspectionResult, assigment.getRightSide());
        if (assigment.getLeftSide() instanceof PalioModelLocalVariable) {
            addLocalVariable(inspectionResult, assigment, assigment.getLeftSide().getName(), assigment.getRightSide().getResultClass());
        }
    }

    private void resolvePalioModelLocalVariableMethod(DefaultInspectionResult inspectionResult, PalioModelLocalVariableMethod localVarMethod) throws OmeaException, PalioClassRegistryException {
        // Children are resolved before the method check, so errors inside the arguments are
        // reported as well.
        resolvePalioModelExpression(inspectionResult, localVarMethod);
        if (localVarMethod.getMethod() == null){
            // Slot 0 holds the method name, followed by one class name per parameter; two
            // parameters give an array of length 3 for the message.
            String[] paramsNames = new String[localVarMethod.getParameters().size()+1];
            paramsNames[0] = localVarMethod.getName();
            for (int i = 0; i < localVarMethod.getParameters().size(); i++) {
                paramsNames[i + 1] = localVarMethod.getParameters().get(i).getResultClass().getClassName();
            }
            inspectionResult.put(localVarMethod,new InformativeInspectionResult("semantic.error.unknownMethodName", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, paramsNames));   
        }
    }
 
    /**
     * resolveCastedExpression is false only for hash parameters, where the casted expression is a
     * declaration.
     */
    private void resolvePalioModelClassCast(DefaultInspectionResult inspectionResult, PalioModelClassCast classCast, boolean resolveCastedExpression) throws OmeaException, PalioClassRegistryException {
        if (resolveCastedExpression) {
            resolvePalioModelElement(inspectionResult, classCast.getCastedExpression());
        }
        // lookup order: mapped Palio type, plain name, then imported packages
        PalioClassInfo classInfo =  classRegistry.getClass(DefaultClassMappingTable.palioToJavaClass(classCast.getCastType().getName()));
        if (classInfo == null) {
            classInfo = classRegistry.getClass(classCast.getCastType().getName(), true);
        }
        if (classInfo == null) {
            for (String imported : importPackages) {
                // A wildcard import has its trailing '*' cut off and the type name appended;
                // 'java.util.*' with type 'List' is looked up as 'java.util.List'.
                if (imported.endsWith(".*")) {
                    classInfo = classRegistry.getClass(imported.substring(0, imported.length()-1) + classCast.getCastType().getName(), true);
                    if (classInfo != null) {
                        break;
                    }
                } else if (imported.endsWith("." + classCast.getCastType().getName())) {
                    classInfo = classRegistry.getClass(imported, true);
                    if (classInfo != null) {
                        break;
                    }
                }
            }
        }
        // The error goes on the cast type element. The cast still gets the object class, so later
        // type checks on its result have a class to work with.
        if (classInfo == null) {
            inspectionResult.put(classCast.getCastType(), new InformativeInspectionResult("semantic.error.classUnknown", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, classCast.getCastType().getName()));   
            classCast.setCastClass(SharedPalioClassInfo.getClassObject());
        } else {
            classCast.setCastClass(classInfo);
        }
    }

    private void resolveSuperPalioModelQuestion(DefaultInspectionResult inspectionResult, SuperPalioModelQuestion element) throws OmeaException, PalioClassRegistryException {
        // Children are resolved first so the condition's result class is available for the check.
        resolvePalioModelExpression(inspectionResult, element);
        // Types are compared by class name rather than by identity.
        if (!element.getCondition().getResultClass().getClassName().equals(SharedPalioClassInfo.getClassBoolean().getClassName())) {
            inspectionResult.put(element, new InformativeInspectionResult("semantic.error.conditionMustBeBooleanType", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, element.getName()));   
        }
    }
    
    /**
     * Handles conjunction, disjunction and negation. Each expression child must have the boolean
     * class name; non-expression children are not checked. The error goes on the offending child
     * but names the operator element.
     */
    private void resolveSuperPalioBools(DefaultInspectionResult inspectionResult, PalioModelElement element) throws PalioClassRegistryException, OmeaException {
        resolvePalioModelExpression(inspectionResult, element);
        for (PalioModelElement  child : element.getChildren()) {
            assert (child != null) : "Error in semantic model - null in child list";
            if (child instanceof PalioModelExpression) {
                if (!((PalioModelExpression) child).getResultClass().getClassName().equals(SharedPalioClassInfo.getClassBoolean().getClassName())) {
                    inspectionResult.put(child, new InformativeInspectionResult("semantic.error.allParametersMustBeBooleanType", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, element.getName()));   
                }
            }
        }
    }
    
    /**
     * Generic fallback: this element gets no check of its own, and each child is dispatched
     * through resolvePalioModelElement.
     */
    private void resolvePalioModelExpression(DefaultInspectionResult inspectionResult, PalioModelElement expr) throws OmeaException, PalioClassRegistryException {
        assert (expr != null) : "Error in semantic model - null in child list";
        if (expr == null) {
            return;
        }
        for (PalioModelElement child : expr.getChildren()) {
            resolvePalioModelElement(inspectionResult, child);
        }
    }
    
    private void resolveLocalVariable(DefaultInspectionResult inspectionResult, PalioModelLocalVariable child) {
        assert (child != null) : "Error in semantic model - null in child list";
        // Reads the registry as it stands at this point in the walk, so a use that comes before
        // the defining assignment or setParam is reported as unknown.
        PalioClassInfo localVariableClassInfo = localVariableRegistry.get(child.getName());
        if (localVariableClassInfo != null) {
            child.setLocalVariableType(localVariableClassInfo);
        } else {
            inspectionResult.put(child, new InformativeInspectionResult("semantic.error.unknownLocalVariable", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, child.getName()));   
        }
    }

    private void resolveMethod(DefaultInspectionResult inspectionResult, PalioModelMethod method) throws OmeaException, PalioClassRegistryException {
        assert (method != null) : "Error in semantic model - null in child list";
        // Parameters are resolved first; their result classes drive the overload match below.
        for (PalioModelExpression parameter : method.getParameters()){
            resolvePalioModelElement(inspectionResult, parameter);
        }
        // paramsClasses feeds the match. paramsNames feeds the error message: a call m with two
        // arguments gives m followed by the two Palio type names.
        PalioClassInfo[] paramsClasses = new PalioClassInfo[method.getParameters().size()];
        String[] paramsNames = new String[method.getParameters().size() + 1];
        paramsNames[0] = method.getName();
        for (int i = 0; i < method.getParameters().size(); i++){
            PalioModelExpression exp = method.getParameters().get(i);
            paramsClasses[i] = exp.getResultClass();
            paramsNames[i + 1] = getClassName(exp.getResultClass());
        }
        String methodName = null;
        PalioModuleFunctionInfo functionInfo = null;
        // A name with no dot is tried against each default module in order, and the first module
        // with a match supplies the function.
        if (TextUtils.countChars(method.getInternalName(), '.') < 1) {
            // unqualified name: search the default modules
            String[] modules = PalioModuleRegistry.DEFAULT_MODULES;
            for (String moduleName : modules) {
                PalioModuleInfo module = moduleRegistry.getModule(moduleName);
                if (module == null) {
                    // A default module missing from the registry ends the whole method: later
                    // modules are not tried, nothing is reported and no local variable is defined.
                    return;
                }
                methodName = method.getInternalName();
                functionInfo = module.getMatch(methodName, paramsClasses);
                if (functionInfo != null) {
                    method.setRegistryMethod(functionInfo);
                    break;
                }
            }
        } else {
            // Everything before the last dot is the module and the rest is the function; 'a.b.c'
            // looks up module 'a.b' and function 'c'.
            String moduleName = method.getInternalName().substring(0, method.getInternalName().lastIndexOf('.'));
            PalioModuleInfo module = moduleRegistry.getModule(moduleName);
            if (module == null) {
                inspectionResult.put(method, new InformativeInspectionResult("semantic.error.unknownMethodName", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, paramsNames));   
                return;
            }
            methodName = method.getInternalName().substring(method.getInternalName().lastIndexOf('.') + 1);
            functionInfo = module.getMatch(methodName, paramsClasses);
            // On this path the registry method is set even when no match was found, so it may be
            // set to null.
            method.setRegistryMethod(functionInfo);
        }
        // A single error covers both lookup paths when no overload matched.
        if (functionInfo == null) {
            inspectionResult.put(method, new InformativeInspectionResult("semantic.error.unknownMethodName", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, paramsNames));   
        } 

        // palio.setParam with a string-constant first argument starting with '@' defines a local
        // variable, named without the '@' and typed by the second argument; '@x' defines 'x'. This
        // runs only when the call resolved.
        if (functionInfo != null && method.getInternalName().equals("palio.setParam") && method.getParameters().get(0) instanceof PalioModelConstant && (method.getParameters().get(0).getResultClass() == SharedPalioClassInfo.getClassString() || method.getParameters().get(0).getResultClass().getClassName().equals(SharedPalioClassInfo.getClassString().getClassName())) && method.getParameters().get(0).getName().startsWith("@")) {
            addLocalVariable(inspectionResult, method, method.getParameters().get(0).getName().substring(1), method.getParameters().get(1).getResultClass());
        }
        
        // palio.setLocalParam defines a variable for any string-constant first argument, stripping
        // a leading '@' when present, so both '@x' and 'x' define 'x'.
        if (functionInfo != null && method.getInternalName().equals("palio.setLocalParam") && method.getParameters().get(0) instanceof PalioModelConstant && (method.getParameters().get(0).getResultClass() == SharedPalioClassInfo.getClassString() || method.getParameters().get(0).getResultClass().getClassName().equals(SharedPalioClassInfo.getClassString().getClassName()))) {
            if (method.getParameters().get(0).getName().startsWith("@")) {
                addLocalVariable(inspectionResult, method, method.getParameters().get(0).getName().substring(1), method.getParameters().get(1).getResultClass());
            } else {
                addLocalVariable(inspectionResult, method, method.getParameters().get(0).getName(), method.getParameters().get(1).getResultClass());
            }
        }
    }

    /**
     * The first name seen fixes the variable's type. A later assignment is reported only when it
     * is not assignable to that type, and the stored type never changes. The error is attached to
     * the element passed in.
     */
    private void addLocalVariable(DefaultInspectionResult inspectionResult, PalioModelElement element, String name, PalioClassInfo classInfo) throws PalioClassRegistryException {
        if (localVariableRegistry.containsKey(name)) {
            if (!localVariableRegistry.get(name).isAssignableFrom(classInfo)) {
                inspectionResult.put(element, new InformativeInspectionResult("semantic.error.cannotAssignDifferentType", UnderlineColor.RED, InspectionTokenizer.Style.DEFAULT, null, getClassName(localVariableRegistry.get(name)) , getClassName(classInfo)));   
            }
        } else {
            localVariableRegistry.put(name, classInfo);
        }
    }
    
    /**
     * Classes that wrap a Java class are shown by their Palio name from the mapping table; others
     * use the registry's class name.
     */
    private String getClassName(PalioClassInfo classInfo) throws PalioClassRegistryException {
        Class jvClass = classInfo.getInternalData().getWrappedClass();
        return jvClass != null ? DefaultClassMappingTable.javaClassToPalio(jvClass) : classInfo.getClassName();
    }
    
    /**
     * Carries inspection entries from the previous model over to elements of the new model with
     * the same start, end and element class. Entries go into the new model's result for the same
     * inspection, and a result is created when the model has none yet.
     */
    public void copyInspection(PalioInternalModel previousInternalModel, PalioInternalModel internalModel) {
        // Pre-order list of every element below the root. The merge below only moves forward
        // through it.
        ArrayList<PalioModelElement> modelElements = new ArrayList<PalioModelElement>(); 
        getAllChildren(internalModel, modelElements);
        // Orders entries by start, then end, then hashCode. The comparator never returns 0, so
        // entries with equal spans are all kept instead of being merged as duplicates by the
        // TreeSet.
        final TreeSet<Map.Entry<AbstractModelElement, InspectionResultEntry>> allInspections = new TreeSet<Map.Entry<AbstractModelElement, InspectionResultEntry>>(new Comparator<Map.Entry<AbstractModelElement, InspectionResultEntry>>() {
            public int compare(Map.Entry<AbstractModelElement, InspectionResultEntry> o1, Map.Entry<AbstractModelElement, InspectionResultEntry> o2) {
                if (o1.getKey().getElementStart() < o2.getKey().getElementStart()) {
                    return -1;
                } 
                if (o1.getKey().getElementStart() > o2.getKey().getElementStart()) {
                    return 1;
                } 
                if (o1.getKey().getElementEnd() < o2.getKey().getElementEnd()) {
                    return -1;
                }
                if (o1.getKey().getElementEnd() > o2.getKey().getElementEnd()) {
                    return 1;
                }
                return o1.hashCode() < o2.hashCode() ? -1 : 1;
            }
            
        });
        
        // Entries from every inspection result of the previous model go into one ordered set.
        addAllInspections(previousInternalModel, allInspections);
        Iterator<Map.Entry<AbstractModelElement, InspectionResultEntry>> insIt = allInspections.iterator();
        Iterator<PalioModelElement> elemIt = modelElements.iterator();
        
        // walk both position-ordered sequences, moving inspections onto elements with the same span and class
        if (insIt.hasNext() && elemIt.hasNext()) {
            Map.Entry<AbstractModelElement, InspectionResultEntry> inspection = insIt.next();
            PalioModelElement element = elemIt.next();
            while (true) {
                // While starts are equal, only the inspection side advances. A copied entry, a
                // class mismatch and a different end all move to the next inspection and keep the
                // same element.
                if (element.getElementStart() == inspection.getKey().getElementStart()) {
                    if (element.getElementEnd() == inspection.getKey().getElementEnd()) {
                        if (element.getClass() == inspection.getKey().getClass()) {
                            // Entries without an inspection are passed over without being copied.
                            if (inspection.getValue().getInspection() != null) {
                                if (internalModel.isInspectionResultContainsKey(inspection.getValue().getInspection())) {
                                    InspectionResult iResult = internalModel.getInspectionResult(inspection.getValue().getInspection());
                                    // An element that already has an entry for this inspection in
                                    // the new model keeps it; the old one is not copied over it.
                                    if (! iResult.containsKey(element)) {
                                        ((DefaultInspectionResult)iResult).put(element, inspection.getValue());
                                    }
                                } else {
                                    DefaultInspectionResult iResult = new DefaultInspectionResult((PalioInspection)inspection.getValue().getInspection());
                                    iResult.put(element, inspection.getValue());
                                    internalModel.putInspectionResult((PalioInspection)inspection.getValue().getInspection(), iResult);
                                }
                            }
                            if (insIt.hasNext()) {
                                inspection = insIt.next();
                            } else {
                                break;
                            }
                        } else {
                            if (insIt.hasNext()) {
                              inspection = insIt.next();
                            } else {
                                break;
                            }
                        }
                    } else {
                        if (insIt.hasNext()) {
                          inspection = insIt.next();
                        } else {
                            break;
                        }
                    }
                } else {
                    // Whichever side has the smaller start advances; when the element starts
                    // later, inspections before it are skipped. The loop ends as soon as either
                    // sequence runs out.
                    if (element.getElementStart() < inspection.getKey().getElementStart()) {
                        if (elemIt.hasNext()) {
                          element = elemIt.next();
                        } else {
                            break;
                        }
                    } else {
                        if (insIt.hasNext()) {
                          inspection = insIt.next();
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        System.out.println("koniec");
    }

    /**
     * The entries are added as they are, keyed by elements of the old model, and compared by those
     * elements' positions.
     */
    private void addAllInspections(PalioInternalModel internalModel, TreeSet<Map.Entry<AbstractModelElement, InspectionResultEntry>> allInspections) {
        for (Map.Entry<PalioInspection, InspectionResult> insResult : internalModel.getInspectionResultsEntrySet()) {
            for (Map.Entry<AbstractModelElement, InspectionResultEntry> insEntry : insResult.getValue().getInspections()) {
                allInspections.add(insEntry);
            }
        }
    }

    /**
     * Depth-first, parent before children; the root passed in is not added itself.
     */
    private void getAllChildren(PalioModelElement modelTreeElements, ArrayList<PalioModelElement> modelElements) {
        for (PalioModelElement palioModelElement : modelTreeElements.getChildren()) {
            modelElements.add(palioModelElement);
            getAllChildren(palioModelElement, modelElements);
        }
    }
}
