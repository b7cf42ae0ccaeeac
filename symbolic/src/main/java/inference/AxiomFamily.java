/*
 * Generalises a group of axioms into one hypothesis axiom. The constructor receives the axioms
 * together with the antecedent and consequent discrepancies found between them, and every analysis
 * method reads those three lists. computeHypothesis drives the work: it keeps the second axiom's
 * non-discrepant constraints. It then asks findSymbolicVariableANT, findObserver, findPattern and
 * getRange for the generalised antecedent, consequent and range, and stores the result in the
 * hypothesis field. The coverage flag is only held for callers through its setter and getter.
 */
package inference;

import auxiliary.Triplet;

import static com.google.common.collect.Lists.newArrayList;

import com.microsoft.z3.Z3Exception;

import java.io.Serializable;
import java.util.List;

import symbolic.Expression;
import symbolic.ExpressionType;
import symbolic.specializations.ExpressionValue;
import symbolic.specializations.Value;

public class AxiomFamily implements Serializable{

    private static final long serialVersionUID = 1024L;
    private final List<Axiom> AXIOMS;
    /**
     * Antecedent discrepancies as given, duplicates included. getAntDisc and the observer getters
     * filter them, while the analysis methods iterate over them raw.
     */
    private final List<Constraint> DISCREP_ANT;
    private final List<Constraint> DISCREP_CONS;
    /**
     * Assigned at the start of computeHypothesis. getHypothesis therefore returns null before the
     * first call, and a partly built axiom when computeHypothesis returned null.
     */
    private Axiom hypothesis;
    /**
     * False until setCoverageCheck changes it. Nothing in this class reads it except
     * hypothesisCoverageCheck.
     */
    private boolean coverageCheck;
    
    
    /**
     * The three lists are kept by reference, so later changes made by the caller show through in
     * every method.
     */
    public AxiomFamily(List<Axiom> l_ax, List<Constraint> d_ant, List<Constraint> d_cons){
        AXIOMS = l_ax;
        DISCREP_ANT = d_ant;
        DISCREP_CONS = d_cons;
        coverageCheck = false;

    }
    public List<Axiom> getAxioms(){
        return AXIOMS;
    }
    /**
     * Function that from a List of an Object of Type Axioms
     * generates and array of Contraint
     * @return List of Costraints
     */
    public List<List<Constraint>> getAntecedentsAxioms(){
        // Each entry is an axiom's live left-hand list, not a copy.
        List<List<Constraint>> lConst = newArrayList();
        for(Axiom ax: AXIOMS){
           lConst.add(ax.getLeftHandSide());
        }
        return lConst;
    }
    public List<Constraint> getAntDisc(){
        return removeDuplicates(DISCREP_ANT);
    }
    
    /**
    *
    * Function that get the observations (left tags)
    */
    public List<Constraint> getObserverAntDisc(){
        // Keeps the first occurrence of each distinct observer constraint, in list order.
        List<Constraint> returned_list = newArrayList();
        for(Constraint c : DISCREP_ANT){
            if((!returned_list.contains(c)&& c.isObserver())){
                returned_list.add(c);

            }
        }
        return returned_list;
    }
    
    public List<Constraint> getObserverAntDiscNOVAR(){
        List<Constraint> returned_list = newArrayList();
        for(Constraint c : DISCREP_ANT){
            // Also drops observers whose right value is a bare SYMBOLIC_INT expression. The cast
            // requires every observer's right value to wrap an Expression.
            if((!returned_list.contains(c) && c.isObserver() && !((Expression)c.getRightValue().getValue()).getType().equals(ExpressionType.SYMBOLIC_INT))){
                returned_list.add(c);
            }
        }
        return returned_list;
    }
    
    
    public List<Constraint> getConsDisc(){
        // Unlike getAntDisc, this returns the stored list itself, duplicates included.
        return DISCREP_CONS;
    }
    public Axiom getHypothesis(){
        return this.hypothesis;
    }
    public void setCoverageCheck(boolean b){
        coverageCheck = b;
    }
    public boolean hypothesisCoverageCheck(){
        return coverageCheck;
    }
    /**
     * Method to compute the precondition Hypothesis
     *
     */
    public Axiom computeHypothesis() throws Z3Exception {
        // With one axiom or none, the block below is skipped, the hypothesis stays empty and the
        // final check returns null.
        hypothesis = new Axiom();

        //Consider any axiom.
        if(AXIOMS.size()>1){

            // The first observer discrepancy holding a symbolic variable supplies the generalised
            // value. Without one, nothing is added and the method ends with null.
            ExpressionValue rightValueA = findSymbolicVariableANT();

            if(rightValueA!=null){

                // Index 1 is the second axiom. Its constraints that are not discrepancies form the
                // shared part of the hypothesis on each side.
                for(Constraint c: AXIOMS.get(1).getLeftHandSide()){
                    if(!DISCREP_ANT.contains(c)){
                         hypothesis.addToLeftSide(c);
                    }
                }
                
                for(Constraint c: AXIOMS.get(1).getRightHandSide()){
                    if(!DISCREP_CONS.contains(c)){
                         hypothesis.addToRightSide(c);
                    }
                }
                
               
                //The return value is the same
                hypothesis.setReturnValue(AXIOMS.get(0).getReturnValue());
                
                //find generalization in the antecedents
                ExpressionValue rightValueC;
                //Get the observer with the symbolic variable --> it may be a list of them.

                Expression leftTagA = findObserver();
                // leftTagA is the tag of the first observer discrepancy. Because rightValueA came
                // from an observer, such a discrepancy exists here, so this branch always runs and
                // the antecedent gains the equation tag = symbolic value.
                if(leftTagA!=null){
                    /**
                     * We have the observer that contains de symblic variable. 
                     * Now find a generalization for other antecedent that is a
                     * numerical contraint
                     *
                     */
                    Equation generalization_ANT = new Equation(leftTagA,rightValueA);
                    hypothesis.addToLeftSide(generalization_ANT);


                }

                // The consequent generalisation reuses leftTagA, so both sides constrain the same
                // observed tag.
                rightValueC = findPattern();

                //Check if there is a pattern in amount
                if(rightValueC!=null){

                    Equation generalization_CONS = new Equation(leftTagA,rightValueC);
                    hypothesis.addToRightSide(generalization_CONS);

                    
                }
                
                // A missing range rejects the whole hypothesis, even when a consequent pattern was
                // found.
                Constraint constraintRange = getRange();
                
                if(constraintRange==null){
                  return null;
                }
                
                hypothesis.addToLeftSide(constraintRange);
                
                // The range joins the consequent only when the consequent pattern itself contains
                // a symbolic variable.
                if(rightValueC!=null && rightValueC.findSymbolicVariable()!=null){
                  hypothesis.addToRightSide(constraintRange);
                }
              
            }
        }
        
        // Accepts the hypothesis only when some consequent equation constrains the tag of the
        // first observer antecedent discrepancy. Otherwise the result is null.
        for(Equation eq : this.hypothesis.getConsequentEquations()){
            if(eq.getLeftTag().equals(getObserverAntDisc().get(0).getLeftTag())){
                return hypothesis;
            }
        }
        
        return null;

    }
    
    /**
     * Returns the symbolic variable of the first observer discrepancy that has one, wrapped as a
     * value, or null. The order of the discrepancy list decides which observer wins.
     */
    public ExpressionValue findSymbolicVariableANT(){
        for(Constraint c : DISCREP_ANT){
            if(c.isObserver() && c.findSymbolicVariable()!=null){
                return new ExpressionValue(c.findSymbolicVariable());
            }
        }
        return null;
    }
    
    
    
    
    /**
     * This method, given a list of discreapancies, calculates if analyzing the 
     * similarity of antecedents and consequents it follows a pattern between 
     * antecedent and consequent variation
     *
     */
    public ExpressionValue findPattern(){
        
        ExpressionValue valueToReturn = null;
        // Each observer antecedent with a symbolic variable is paired with every consequent
        // discrepancy on the same variable, in axioms whose left side contains that observer. The
        // last pairing computed overwrites earlier ones.
        for(Constraint c : DISCREP_ANT){
            if(c.isObserver()){
                Expression symbVar = c.findSymbolicVariable();
                if(symbVar!=null){
                    for(Axiom a : AXIOMS){
                        if(a.getLeftHandSide().contains(c)){
                            for(Constraint c2 : DISCREP_CONS){
                                Expression symbVar2 = c2.findSymbolicVariable();
                                if(symbVar2!=null){
                                    if(symbVar.equals(symbVar2)){
                                        // Example: antecedent s+2 and consequent s+5 give s+3, so
                                        // the candidate pattern adds 3 to the symbolic variable.
                                        valueToReturn = computeDifferenceExpressions(c.getRightValue(),c2.getRightValue());
                                    }
                                }
                            }
                               
                        }
                    }
                    // A candidate that fails isConsistentPattern does not end the search. The loop
                    // moves on to the next observer discrepancy.
                    if(valueToReturn!=null){
                        if(isConsistentPattern(valueToReturn)){
                            return valueToReturn;
                        }
                    }
                }
            }
        }             
        return null;
    }
    
    /**
     * Function that looks for a list of inequalities of the type a > symbVar
     * and a contract projection with constants and returns an inequality with 
     * the smallest value of a * 
     * @return 
     */
    public Constraint getRange(){
        // Builds one triplet per observer discrepancy with a symbolic variable: the variable, the
        // observer's right value, and the non-observer inequations in the discrepancies that
        // mention that variable by its id.
        List<Inequation> accumulatedConstraints = newArrayList();
        List<Triplet<Expression,Value,List<Inequation>>> inequationsForSymbVars = newArrayList();
        for(Constraint c : DISCREP_ANT){
            if(c.isObserver()){
                Expression symbVar = c.findSymbolicVariable();
                if(symbVar!=null){
                  List<Inequation> nonObs = newArrayList();
                    for(Constraint d: DISCREP_ANT){
                        if(!d.isObserver() && (d instanceof Inequation) && ((Inequation)d).containsSymbolicVariable(symbVar.getIdValue())){
                            nonObs.add((Inequation)d);
                        }
                    }
                    
                    Triplet<Expression,Value,List<Inequation>> entry = new Triplet<>(symbVar,c.getRightValue(),nonObs);
                    inequationsForSymbVars.add(entry);
                }
            }
        }
        // A symbolic variable with no bounding inequation means no range can be given.
        for(Triplet<Expression,Value,List<Inequation>> t : inequationsForSymbVars){
            if(t.getR().isEmpty()){
                return null;
            }
        }
        /**
         * For each of those symbolic variables 
         */
        for(Triplet<Expression,Value,List<Inequation>> t : inequationsForSymbVars){
            // values gathers the plain INT right values of all observer discrepancies. It does not
            // depend on t, so every triplet sees the same list.
            List<Integer> values = newArrayList();
            for(Constraint c : DISCREP_ANT){
                if(c.isObserver()){
                    if(c.getRightValue().getValue() instanceof Expression){
                      Expression eValue = (Expression)c.getRightValue().getValue();
                      if(eValue.getType().equals(ExpressionType.INT)){
                          values.add(eValue.getIntValue());
                      }
                    }
                }
            }
            for(Inequation in : t.getR()){
                // Only >= bounds are used. Other operators, and an empty values list, add no
                // candidate for this inequation.
                if(in.getConstraintOperator().equals(">=")){
                    if(values.size()>0){
                    //Get the min value
                        int min = values.get(0);
                        for(int i = 1; i < values.size();++i){
                            if(values.get(i)<min){
                                min = values.get(i);
                            }
                        }
                        // desp is the constant added to the symbolic variable when the observer's
                        // value is a sum, read from factor 1. It is 0 otherwise.
                        int desp = 0;
                        if(t.getC() instanceof ExpressionValue){
                            ExpressionValue eValueSymbExp = (ExpressionValue) t.getC();
                            if(eValueSymbExp.getInnerExpression().getType().equals(ExpressionType.ADD_INT)){
                                 desp =  eValueSymbExp.getInnerExpression().getFactors()[1].getIntValue();                         
                            }
                        }
                        ExpressionValue limit = (ExpressionValue)in.getRightValue();
                        // Every integer from limit + desp - 1 down to min must appear among the
                        // observed values, or there is no range. Example: values 0, 1, 2, observer
                        // s+1 so desp 1, and bound >= 2: l runs 2, 1, 0, all present, so an
                        // inequation on the bound's tag with value 0 is produced. If the start is
                        // below min, nothing is checked.
                        for(int l = (limit.getInnerExpression().getIntValue() + desp) - 1; l >= min; --l){
                            if(!values.contains(l)){
                                return null;
                            }
                        }
                        //Return                  
                        Expression exp = new Expression(ExpressionType.INT,null);
                        exp.setIntValue(min);
                        ExpressionValue rightValue = new ExpressionValue(exp);
                        Inequation returnedValue = new Inequation(in.getLeftTag(),rightValue);
                        accumulatedConstraints.add(returnedValue);
                    }
                }
            }
        }
        
        
        /**
        Choose the smallest of the min
        */
        
        if(!accumulatedConstraints.isEmpty()){
            // Picks the candidate with the smallest integer bound. The strict comparison keeps the
            // earliest candidate on ties.
            Inequation  returnedValue = accumulatedConstraints.get(0);
            for(int i = 1; i < accumulatedConstraints.size();++i){
                if((((ExpressionValue)accumulatedConstraints.get(i).getRightValue()).getInnerExpression().getIntValue()) < (((ExpressionValue)returnedValue.getRightValue()).getInnerExpression().getIntValue())){
                    returnedValue = accumulatedConstraints.get(i);
                }
            }
            return returnedValue;
        }

        // Also reached when no >= inequation produced a candidate.
        return null;    
    }
    
    

    
    /**
     * Returns the left tag of the first observer discrepancy, whether or not its value holds a
     * symbolic variable.
     */
    public Expression findObserver(){
        for(Constraint c : DISCREP_ANT){
            if(c.isObserver()){
                return c.getLeftTag(); 
            }
        }
        return null;
    }
    
    /**
     * Non-expression values and unhandled type pairs give null. For two sums, A's factors are kept
     * with the last one replaced by C's constant minus A's, reading factor 1 as the constant: s+2
     * and s+5 give s+3. A bare symbolic A with a sum or a difference C yields C's value, so s and
     * s+4 give s+4, and s and s-4 give s-4.
     */
    private ExpressionValue computeDifferenceExpressions(Value rightValueA,Value rightValueC){
        ExpressionValue expA,expC;
        expA = expC = null;
        if(rightValueA instanceof ExpressionValue){
            expA = (ExpressionValue) rightValueA;
        }
        if(rightValueC instanceof ExpressionValue){
            expC = (ExpressionValue) rightValueC;
        }
        // Same-type pairs other than two sums, and mixed pairs other than the two handled below,
        // fall through to null.
        if(expA!= null&&expC!=null){
            if(expA.getInnerExpression().getType()==expC.getInnerExpression().getType()){
                if(expA.getInnerExpression().getType().equals(ExpressionType.ADD_INT)){   
                    int dif = expC.getInnerExpression().getFactors()[1].getIntValue() - expA.getInnerExpression().getFactors()[1].getIntValue();
                    // Copying into a new array, with a fresh INT expression in the last slot,
                    // leaves A's expression unchanged while reusing its other factor objects.
                    Expression[] factorsExp = new Expression[expA.getInnerExpression().getFactors().length];
                    for(int i = 0; i < factorsExp.length;++i){
                        factorsExp[i] = expA.getInnerExpression().getFactors()[i];
                    }
                    factorsExp[factorsExp.length-1] = new Expression(ExpressionType.INT,null);
                    factorsExp[factorsExp.length-1].setIntValue(dif);
                    return new ExpressionValue(new Expression(ExpressionType.ADD_INT,factorsExp));
                }
            }else{
                if((expA.getInnerExpression().getType().equals(ExpressionType.SYMBOLIC_INT)) && (expC.getInnerExpression().getType().equals(ExpressionType.ADD_INT))){
                    int dif = expC.getInnerExpression().getFactors()[1].getIntValue();
                    // Here C's factors are reused. Its last slot gets a fresh INT holding C's
                    // factor 1 value, so C's expression is not modified.
                    Expression[] factorsExp = new Expression[expC.getInnerExpression().getFactors().length];
                    for(int i = 0; i < factorsExp.length;++i){
                        factorsExp[i] = expC.getInnerExpression().getFactors()[i];
                    }
                    factorsExp[factorsExp.length-1] = new Expression(ExpressionType.INT,null);
                    factorsExp[factorsExp.length-1].setIntValue(dif);
                    return new ExpressionValue(new Expression(ExpressionType.ADD_INT,factorsExp));
                } 
                if((expA.getInnerExpression().getType().equals(ExpressionType.SYMBOLIC_INT)) && (expC.getInnerExpression().getType().equals(ExpressionType.SUBTRACT_INT))){
                    int dif = expC.getInnerExpression().getFactors()[1].getIntValue();
                    Expression[] factorsExp = new Expression[expC.getInnerExpression().getFactors().length];
                    for(int i = 0; i < factorsExp.length;++i){
                        factorsExp[i] = expC.getInnerExpression().getFactors()[i];
                    }
                    factorsExp[factorsExp.length-1] = new Expression(ExpressionType.INT,null);
                    factorsExp[factorsExp.length-1].setIntValue(dif);
                    return new ExpressionValue(new Expression(ExpressionType.SUBTRACT_INT,factorsExp));
                }
            }
        }
        return null;
    }
    
    private List<Constraint> removeDuplicates(List<Constraint> DISCREP_ANT) {
        // Keeps first occurrences in their original order, comparing with Constraint.equals. The
        // parameter shadows the field of the same name.
        List<Constraint> simpleList = newArrayList();
        for(Constraint c : DISCREP_ANT){
            if(!simpleList.contains(c)){
              simpleList.add(c);
            }
        }
        return simpleList;
    }
    private boolean isConsistentPattern(ExpressionValue valueToReturn){
        // For each axiom, every antecedent discrepancy equation with a plain INT value predicts
        // that axiom's consequent discrepancy equations with plain INT values: the antecedent
        // value plus the pattern's constant. Example: pattern s+3 and antecedent x=2 require each
        // such consequent to be 5. Any other value rejects the pattern.
        for(Axiom a : AXIOMS){
            for(Equation e : a.getAntecedentEquations()){
                if(DISCREP_ANT.contains(e) && e.findSymbolicVariable() ==null){
                    ExpressionValue eValueA = (ExpressionValue)e.getRightValue();
                    if(eValueA.getInnerExpression().getType().equals(ExpressionType.INT)){
                        int valueA = eValueA.getInnerExpression().getIntValue();
                        // Patterns that are not sums, such as differences, are not checked here
                        // and pass.
                        if(valueToReturn.getInnerExpression().getType().equals(ExpressionType.ADD_INT)){
                            int dif = valueToReturn.getInnerExpression().getFactors()[1].getIntValue();
                            int res = valueA + dif;
                            for(Equation f : a.getConsequentEquations()){
                                if(DISCREP_CONS.contains(f) && f.findSymbolicVariable() ==null){
                                    ExpressionValue eValueC = (ExpressionValue)f.getRightValue();
                                    if(eValueC.getInnerExpression().getType().equals(ExpressionType.INT)){
                                        if(eValueC.getInnerExpression().getIntValue()!=res){
                                            return false;
                                        }                             
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }


    
}
