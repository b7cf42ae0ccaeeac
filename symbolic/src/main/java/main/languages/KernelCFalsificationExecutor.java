package main.languages;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.FuncDecl;
import com.microsoft.z3.Model;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;
import com.microsoft.z3.Z3Exception;

import inference.Axiom;
import inference.Equation;
import inference.Inequation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import main.ExecutionEnvironment;
import main.FalsificationExecutor;

import symbolic.Expression;
import symbolic.FunctionProfile;
import symbolic.specializations.ExpressionValue;

/**
 * This class contains methods for compiling and executing C code that
 * corresponds to a candidate axiom, to find evidence of falsity or
 * unprovability.
 */
public class KernelCFalsificationExecutor extends FalsificationExecutor {

    
    /* BOX: CONTAINERS
     * Symbolic valuations found for the precondition
     */
    private final List<Map<String, String>> PRECONDITION_SYMBOLIC_VALUATIONS;
    
    /* Models enumerated at most for one precondition; a precondition with infinitely many
     * solutions would never stop.
     */
    private static final int MAXIMUM_PRECONDITION_MODELS = 1000;
    
    
    
    /* METHOD: CONSTRUCTOR
     */
    
    public KernelCFalsificationExecutor(ExecutionEnvironment environment, Axiom candidate, FunctionProfile modifier, List<FunctionProfile> functions) {
        super(environment, candidate, modifier, functions);
        // This list starts empty and is only filled by a precondition run, which the postcondition
        // formula of this same instance then reads.
        this.PRECONDITION_SYMBOLIC_VALUATIONS = Lists.newArrayList();
        // The path must be set before runTest builds its first Z3 Context.
        this.loadZ3DynamicLibraries(environment.getZ3LibraryPath());
    }
        
    
    
    /* METHODS: IMPLEMENTATIONS
     */
    
    @Override
    public String prepareFunctionCalls(int code) {
        // Builds the C statements for one test. With code > 0 it emits the modifier call and then
        // the observers of the consequent equations, otherwise the antecedent observers. Each call
        // prints a line of the form "name:->value (type)", which runTest parses.
        String codeFragment = "";
        List<Equation> constraintsToCall;
        
        if (code > 0) {
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION
             * Code fragment for the modifier function
             */
            
            constraintsToCall = CANDIDATE_AXIOM.getConsequentEquations();
            
            String modifierName = MODIFIER_PROFILE.getName();
            List<String> modifierArguments = MODIFIER_PROFILE.getArgumentNames();
            // This stays "void" when no repository function matches the modifier's name, arity and
            // argument types.
            String modifierReturnType = "void";
            
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION
             * (getting modifier return type from FUNCTION_REPOSITORY)
             */
            
            for (int i = 0; i < FUNCTION_REPOSITORY.size(); i++) {
                // A candidate needs the same name and arity, and then equal argument types in
                // order. The first full match wins.
                if (FUNCTION_REPOSITORY.get(i).getName().equals(modifierName) && FUNCTION_REPOSITORY.get(i).getArguments().size() == modifierArguments.size()) {
                    boolean sameArgumentTypes = true;
                    List<String> functionArgumentTypes = FUNCTION_REPOSITORY.get(i).getArgumentTypes();
                    for (int j = 0; j < functionArgumentTypes.size(); j++) {
                        if (!MODIFIER_PROFILE.getArgumentTypes().get(j).equals(functionArgumentTypes.get(j))) {
                            sameArgumentTypes = false;
                            break;
                        }
                    }
                    if (sameArgumentTypes) {
                        modifierReturnType = FUNCTION_REPOSITORY.get(i).getReturnType();
                        break;
                    }
                }
            }
            
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION
             * (preparing call to the modifier)
             */
            
            codeFragment += "\t" + modifierReturnType + " modifier_ret = " + modifierName + "(";
            for (int i = 0; i < modifierArguments.size(); i++) {
                codeFragment += parametersToArguments.get(modifierArguments.get(i));
                if (i < modifierArguments.size() - 1) {
                    codeFragment += ", ";
                }
            }
            codeFragment += ");";
            codeFragment += "\n";
            
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION
             * (printing the modifier return value)
             */
            
            codeFragment += "\tprintf(\"%s:->%d (%s)\\n\", \"modifier_ret\", modifier_ret, \"" + modifierReturnType + "\");";
            codeFragment += "\n\n";
            
        } else {
            /* SUBCASE: EXECUTE PROGRAM, PRECONDITION
             * Code fragment for observer functions
             */
            
            constraintsToCall = CANDIDATE_AXIOM.getAntecedentEquations();
            
        }
        
        /* CASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
         * Code fragment for observer functions
         */
        
        for (int i = 0; i < constraintsToCall.size(); i++) {
            Equation constraint = constraintsToCall.get(i);
            
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (using axiom constraint to get observer call arguments)
             */
            
            String rawCall = constraint.getLeftTag().getIdValue();
            // A tag such as get(l, i) gives the name "get" and the arguments "l" and "i", which
            // are taken between the first "(" and the last ")" and split on commas. A tag with no
            // "(" makes substring throw.
            String observerName = rawCall.substring(0, rawCall.indexOf("("));
            List<String> observerArguments = Lists.newArrayList();
            String[] splittedArguments = rawCall.substring(rawCall.indexOf("(") + 1, rawCall.lastIndexOf(")")).split(",");
            for (String rawArgument : splittedArguments) {
                observerArguments.add(parametersToArguments.get(rawArgument.trim()));
            }
            String observerReturnType = "void";
            
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (getting observer return type from FUNCTION_REPOSITORY)
             */
            
            for (int j = 0; j < FUNCTION_REPOSITORY.size(); j++) {
                if (FUNCTION_REPOSITORY.get(j).getName().equals(observerName) && FUNCTION_REPOSITORY.get(j).getArguments().size() == observerArguments.size()) {
                    boolean sameArgumentTypes = true;
                    List<String> functionArgumentTypes = FUNCTION_REPOSITORY.get(j).getArgumentTypes();
                    for (int k = 0; k < functionArgumentTypes.size(); k++) {
                        // Argument types are found by mapping each generated argument back to its
                        // parameter through argumentsToParameters.
                        if (!argumentsToParameters.get(observerArguments.get(k)).getType().equals(functionArgumentTypes.get(k))) {
                            sameArgumentTypes = false;
                            break;
                        }
                    }
                    if (sameArgumentTypes) {
                        observerReturnType = FUNCTION_REPOSITORY.get(j).getReturnType();
                        break;
                    }
                }
            }
            
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (preparing call to the observer)
             */
            
            codeFragment += "\t" + observerReturnType + " observer_" + i + " = " + observerName + "(";
            for (int j = 0; j < observerArguments.size(); j++) {
                codeFragment += observerArguments.get(j);
                if (j < observerArguments.size() - 1) {
                    codeFragment += ", ";
                }
            }
            codeFragment += ");";
            codeFragment += "\n";
            
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (printing the observer return value)
             */
            
            codeFragment += "\tprintf(\"%s:->%d (%s)\\n\", \"observer_" + i + "\", observer_" + i + ", \"" + observerReturnType + "\");";
            // No newline follows the last observer call.
            if (i < constraintsToCall.size() - 1) {
                codeFragment += "\n";
            }
        }
        
        return codeFragment;
    }
    
    @Override
    public String runPreconditionTest(File file) {
        return this.runTest(file, 0);
    }
    
    @Override
    public String runPostconditionTest(File file) {
        return this.runTest(file, 1);
    }
    
    /**
     * Code 0 or below tests the precondition, anything above tests the postcondition. The result
     * is a status string starting with COMPILATION_ERROR, EXECUTION_ERROR, SUCCESS, FAIL or
     * EXCEPTION.
     */
    private String runTest(File file, int code) {
        String side;
        if (code <= 0) {
            side = "PRECONDITION";
        } else {
            side = "POSTCONDITION";
        }
        // For example, dir/axiom.c becomes dir/axiom_compiled. A path with no dot makes substring
        // throw.
        String compiledFilePath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf('.')) + "_compiled";
        
        /* CASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
         * (compiling file with gcc)
         */
        
        List<String> splittedCommand = Lists.newArrayListWithCapacity(4);
        splittedCommand.add("gcc");
        splittedCommand.add(file.getAbsolutePath());
        splittedCommand.add("-o");
        splittedCommand.add(compiledFilePath);
        try {
            ProcessBuilder commandBuilder = new ProcessBuilder(splittedCommand);
            // With stderr merged, a clean gcc run prints nothing, so any line at all, warnings
            // included, is reported as a compilation error.
            commandBuilder.redirectErrorStream(true);
            Process process = commandBuilder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (returns if there is some error while compiling)
             */
            String extractedLine = reader.readLine();
            if (extractedLine != null) {
                String errorObtained = "";
                do {
                    errorObtained += extractedLine + "\n";
                    extractedLine = reader.readLine();
                } while (extractedLine != null);
                reader.close();
                return "COMPILATION_ERROR_" + side + " : " + errorObtained.trim();
            }
            reader.close();
            
            /* CASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (variables and data structures needed for the preparation of Z3 formula)
             */
            
            int callCount = this.CANDIDATE_AXIOM.getAntecedentEquations().size();
            if (code == 1) {
                callCount++;
            }
            List<String> textualReturnValues = Lists.newArrayListWithCapacity(callCount);
            List<String> textualReturnTypes = Lists.newArrayListWithCapacity(callCount);
            
            /* CASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (execute compiled file and obtain its return values)
             */
            
            commandBuilder = new ProcessBuilder(compiledFilePath);
            commandBuilder.redirectErrorStream(true);
            process = commandBuilder.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            
            extractedLine = reader.readLine();
            while (extractedLine != null) {
                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (returns if there is some error while executing)
                 */
                if (!extractedLine.startsWith("observer") && (!(code == 1) || !extractedLine.startsWith("modifier"))) {
                    String errorText = "EXECUTION_ERROR_" + side + " : Unexpected output from the program - ";
                    do {
                        errorText += extractedLine + "\n";
                        extractedLine = reader.readLine();
                    } while (extractedLine != null);
                    reader.close();
                    return errorText;
                }
                // For observer_0:->3 (int) the value is "3" and the type is "int". The value ends
                // at the first "(", so the type in parentheses must come after it.
                textualReturnValues.add(extractedLine.substring(extractedLine.indexOf(":->") + 3, extractedLine.indexOf("(")).trim());
                textualReturnTypes.add(extractedLine.substring(extractedLine.indexOf("(") + 1, extractedLine.lastIndexOf(")")).trim());
                extractedLine = reader.readLine();
            }
            reader.close();
          
            /* CASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
             * (generate hypothesis or candidate formula)
             */
            
            try (Context z3Context = new Context()) {
                int currentIndex = 0;
                    
                BoolExpr[] subExpressions;
                List<Equation> candidateEquations;

                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (initializes subExpression and antecedents for candidate formula)
                 */
            
                if (code == 0) {
                    subExpressions = new BoolExpr[this.CANDIDATE_AXIOM.getLeftHandSide().size()];
                    candidateEquations = this.CANDIDATE_AXIOM.getAntecedentEquations();
                } else {
                    // The extra slot holds the disjunction of stored precondition valuations.
                    subExpressions = new BoolExpr[this.CANDIDATE_AXIOM.getConsequentEquations().size() + 1 + this.CANDIDATE_AXIOM.getAntecedentInequations().size() + 1];
                    candidateEquations = Lists.newArrayListWithCapacity(this.CANDIDATE_AXIOM.getConsequentEquations().size() + 1);
                    // The modifier_ret equation comes first because the program prints the
                    // modifier_ret line before the observers of the consequent. Output line i is
                    // paired with candidateEquations.get(i).
                    candidateEquations.add(new Equation(new Expression("modifier_ret", false), this.CANDIDATE_AXIOM.getReturnValue()));
                    candidateEquations.addAll(this.CANDIDATE_AXIOM.getConsequentEquations());
                }
            
                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (initializes inequations for candidate formula)
                 */
            
                List<Inequation> candidateInequations = this.CANDIDATE_AXIOM.getAntecedentInequations();
            
                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (processing and adding equations as Z3 expressions)
                 */
            
                for (int i = 0; i < candidateEquations.size(); i++) {
                    Expr leftHandSide, rightHandSide;
                
                    switch (textualReturnTypes.get(i).toUpperCase()) {
                        case "INT":
                            // The value is parsed from the decimal text that %d printed.
                            leftHandSide = z3Context.mkInt(textualReturnValues.get(i));
                            if (candidateEquations.get(i).getRightValue() instanceof ExpressionValue) {
                                rightHandSide = ((ExpressionValue) candidateEquations.get(i).getRightValue()).getInnerExpression().toZ3Expression(z3Context);
                                subExpressions[currentIndex] = z3Context.mkEq(leftHandSide, rightHandSide);
                                currentIndex++;
                            } else {
                                return "EXECUTION_ERROR_" + side + " : Exception returns are still unsupported";
                            }
                            break;
                        default:
                            return "EXECUTION_ERROR_" + side + " : Unidentified return type was provided by the program";
                    }
                }
            
                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (processing and adding inequations as Z3 expressions)
                 */
            
                for (int i = 0; i < candidateInequations.size(); i++) {
                    // Each inequation is encoded as left >= right.
                    Expr leftHandSide = candidateInequations.get(i).getLeftTag().toZ3Expression(z3Context), rightHandSide;
                    if (candidateInequations.get(i).getRightValue() instanceof ExpressionValue) {
                        rightHandSide = ((ExpressionValue) candidateInequations.get(i).getRightValue()).getInnerExpression().toZ3Expression(z3Context);
                    } else {
                        return "EXECUTION_ERROR_" + side + " : Exception returns are still unsupported";
                    }
                    if (leftHandSide instanceof ArithExpr && rightHandSide instanceof ArithExpr) {
                        subExpressions[currentIndex] = z3Context.mkGe((ArithExpr) leftHandSide, (ArithExpr) rightHandSide);
                        currentIndex++;
                    } else {
                        return "EXECUTION_ERROR_" + side + " : Values in inequation are not arithmetic";
                    }
                }
            
                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (processing and adding counter-examples to precondition as Z3 expressions)
                 */
            
                if (code == 1) {
                    // Each stored valuation becomes a conjunction of var == value. The trailing false
                    // keeps the OR non-empty, so with no stored valuations the whole formula is
                    // unsatisfiable and the result is SUCCESS_POSTCONDITION.
                    BoolExpr[] orSubExpressions = new BoolExpr[this.PRECONDITION_SYMBOLIC_VALUATIONS.size() + 1];
                    int orSubExpressionIndex = 0;
                    for (int i = 0; i < this.PRECONDITION_SYMBOLIC_VALUATIONS.size(); i++) {
                        BoolExpr[] andSubExpressions = new BoolExpr[this.PRECONDITION_SYMBOLIC_VALUATIONS.get(i).size()];
                        int andSubExpressionIndex = 0;
                        for (String symbolicVariable : this.PRECONDITION_SYMBOLIC_VALUATIONS.get(i).keySet()) {
                            andSubExpressions[andSubExpressionIndex] = z3Context.mkEq(z3Context.mkIntConst(symbolicVariable), z3Context.mkInt(this.PRECONDITION_SYMBOLIC_VALUATIONS.get(i).get(symbolicVariable)));
                            andSubExpressionIndex++;
                        }
                        orSubExpressions[orSubExpressionIndex] = z3Context.mkAnd(andSubExpressions);
                        orSubExpressionIndex++;
                    }
                    orSubExpressions[orSubExpressionIndex] = z3Context.mkFalse();
                    orSubExpressionIndex++;
                    subExpressions[currentIndex] = z3Context.mkOr(orSubExpressions);
                    currentIndex++;
                }
            
                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (creates, fills and executes Z3 solver)
                 */
            
                Solver z3Solver = z3Context.mkSolver();
                z3Solver.add(z3Context.mkAnd(subExpressions));
                Status firstSolution = z3Solver.check();
            
                /* SUBCASE: EXECUTE PROGRAM, POSTCONDITION AND PRECONDITION
                 * (returning status of the result)
                 */
            
                switch(firstSolution) {
                    // An unsatisfiable precondition means the observed values contradict the
                    // antecedent, so the precondition is false.
                    case UNSATISFIABLE:
                        if (code == 1) {
                            return "SUCCESS_POSTCONDITION";
                        } else {
                            return "FAIL_PRECONDITION_FALSE";
                        }
                    case SATISFIABLE:
                        if (code == 0) {
                            /* SUBCASE: EXECUTE PROGRAM, PRECONDITION
                             * (retrieving and storing Cartesian product of possible values for all symbolic variables in precondition)
                             */
                            Status newSolution;
                            // Models are enumerated until Check is no longer satisfiable, or until
                            // MAXIMUM_PRECONDITION_MODELS were found, which leaves the result unknown.
                            // Each constant's value is excluded separately, so the next model must
                            // differ from this one in every constant.
                            int enumeratedModels = 0;
                            do {
                                Model resultingModel = z3Solver.getModel();
                                FuncDecl[] symbolicVariableDeclarations = resultingModel.getConstDecls();
                                Map<String, String> newVariableValuation = Maps.newHashMap();
                                for (FuncDecl variableDeclaration : symbolicVariableDeclarations) {
                                    String variableName = variableDeclaration.getName().toString();
                                    // A numeral prints in decimal: "-3", where its S-expression
                                    // is "(- 3)".
                                    String variableValue = resultingModel.getConstInterp(variableDeclaration).toString();
                                    newVariableValuation.put(variableName, variableValue);
                                    z3Solver.add(z3Context.mkNot(z3Context.mkEq(z3Context.mkIntConst(variableName), z3Context.mkInt(variableValue))));
                                }
                                // Valuations are never cleared here, so repeated precondition runs
                                // keep adding to the same list.
                                this.PRECONDITION_SYMBOLIC_VALUATIONS.add(newVariableValuation);
                                newSolution = z3Solver.check();
                                enumeratedModels++;
                            } while (newSolution == Status.SATISFIABLE && enumeratedModels < MAXIMUM_PRECONDITION_MODELS);
                        
                            /* SUBCASE: EXECUTE PROGRAM, PRECONDITION
                             * (returning status of the result)
                             */
                        
                            switch (newSolution) {
                                case UNSATISFIABLE:
                                    return "SUCCESS_PRECONDITION";
                                default:
                                    // Models found before an unknown result, or before the limit, stay
                                    // stored.
                                    return "FAIL_PRECONDITION_UNKNOWN";
                            }
                        } else {
                            // A satisfiable postcondition formula is reported as
                            // FAIL_POSTCONDITION_TRUE.
                            return "FAIL_POSTCONDITION_TRUE";
                        }
                    default:
                        return "FAIL_" + side + "_UNKNOWN";
                }
            }
        } catch (IOException ex) {
            // This covers failures to start gcc or the compiled program, and failures while
            // reading their output.
            return "EXCEPTION_" + side + " : thrown while running GCC and retrieving its results - " + ex.getMessage();
        } catch (Z3Exception ex) {
            return "EXCEPTION_" + side + " : thrown while running Z3 - " + ex.getMessage();
        }
    }
    
    /**
     * This duplicates the reflection setup used in CheckCoverageHypothesis. If the sys_paths field
     * is absent or inaccessible, only an error line is printed.
     */
    private void loadZ3DynamicLibraries(String path) {
        try {
            System.setProperty("java.library.path", path);
            Field fieldSysPath;
            fieldSysPath = ClassLoader.class.getDeclaredField("sys_paths");
            fieldSysPath.setAccessible(true);
            fieldSysPath.set(null, null);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            System.err.println("ERROR: Trying to load Z3 dynamic libraries threw an exception: " + ex.getMessage());
        }
    }
 
}
