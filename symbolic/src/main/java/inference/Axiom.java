/*
 * Represents an implication between a conjunction of antecedent constraints and a conjunction of
 * consequent constraints, plus a return value and a list of attached final states. Constraints are
 * added through addToLeftSide and addToRightSide. Every call rebuilds the Equation and Inequation
 * views of each side from those lists. isSimilarAnt and isSimilarCons compare two axioms one side
 * at a time and yield the constraints found in only one of them. They return null instead when
 * adjacent observer discrepancies disagree on the observed tag. Equality and hashing treat each
 * side as a set and ignore the final states.
 */
package inference;

import static com.google.common.collect.Lists.newArrayList;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import symbolic.StatePattern;
import symbolic.specializations.Value;

public class Axiom implements Serializable{
    private static final long serialVersionUID = 1006l;
    /**
     * Antecedent constraints, which toString reads as a conjunction. The getter returns this list
     * itself, so anything a caller adds through it changes the axiom.
     */
    private final List<Constraint> LEFT_HAND_SIDE;
    private final List<Constraint> RIGHT_HAND_SIDE;
    /**
     * Final states are only stored and returned. equals, hashCode and toString never read them.
     */
    private final List<StatePattern> ASSOCIATED_FINAL_STATES;
    private Value returnValue;
  
    public Axiom(){
        LEFT_HAND_SIDE = newArrayList();
        RIGHT_HAND_SIDE = newArrayList();
        ASSOCIATED_FINAL_STATES = newArrayList();
        returnValue = null;
    }
    
    /**
     * Function that compare the LHS of two axioms and returns
     * the elements that are not in common
     * @param a
     * @return List of discrepancies
     */
    public List<Constraint> isSimilarAnt(Axiom a){
        // Collects the symmetric difference of the two antecedents in four passes: equations only
        // in this, equations only in a, inequations only in this, then inequations only in a.
        // Constraints of neither kind are never compared. Example: this with x=1, y=2 against a
        // with x=1, y=3 gives [y=2, y=3].
        List<Constraint> discrepanciesAnt = newArrayList();
        for(Equation eq: this.getAntecedentEquations()){
            if(!a.getAntecedentEquations().contains(eq)){
                discrepanciesAnt.add(eq);
            }
        }
        for(Equation eq: a.getAntecedentEquations()){
            if(!this.getAntecedentEquations().contains(eq)){
                discrepanciesAnt.add(eq);
            }
        }
        for(Inequation ineq: this.getAntecedentInequations()){
            if(!a.getAntecedentInequations().contains(ineq)){
                discrepanciesAnt.add(ineq);
            }
        }
        for(Inequation ineq: a.getAntecedentInequations()){
            if(!this.getAntecedentInequations().contains(ineq)){
                discrepanciesAnt.add(ineq);
            }
        }
        // Null means adjacent observer discrepancies have different tags. An empty list means the
        // antecedents hold the same equations and inequations, ignoring duplicates and order.
        if(sameObserver(discrepanciesAnt)){
            return discrepanciesAnt;
        }else{
            return null;
        }
    }
    
    /**
     * Function that compare the RHS of two axioms and returns
     * the elements that are not in common
     * @param a
     * @return List of discrepancies
     */
    public List<Constraint> isSimilarCons(Axiom a){
        List<Constraint> discrepanciesCons = newArrayList();
        // Axioms with different return values are never similar, so null is returned before any
        // constraint is compared. equals is called on a's return value, so a must have one set.
        if(!a.getReturnValue().equals(this.getReturnValue())){
            return null;
        }
        for(Equation eq: this.getConsequentEquations()){
            if(!a.getConsequentEquations().contains(eq)){
                discrepanciesCons.add(eq);
            }
        }
        for(Equation eq: a.getConsequentEquations()){
            if(!this.getConsequentEquations().contains(eq)){
                discrepanciesCons.add(eq);
            }
        }
        for(Inequation ineq: this.getConsequentInequations()){
            if(!a.getConsequentInequations().contains(ineq)){
                discrepanciesCons.add(ineq);
            }
        }
        for(Inequation ineq: a.getConsequentInequations()){
            if(!this.getConsequentInequations().contains(ineq)){
                discrepanciesCons.add(ineq);
            }
        }
        // Applies the same ordering and the same null rule as isSimilarAnt, here to the
        // consequents.
        if(sameObserver(discrepanciesCons)){
            return discrepanciesCons;
        }else{
            return null;
        }
    }
    
    /**
     * Checks that consecutive observer discrepancies refer to the same observer
     * @param discrepancies
     * @return false if two consecutive observers have different left tags
     */
    public boolean sameObserver(List<Constraint> discrepancies){
        // Only neighbouring pairs in which both are observers are compared. Two observers with
        // different tags therefore pass when a non-observer sits between them. Lists of zero or
        // one element always pass.
        if(discrepancies.size() > 1){
            for(int i = 0; i < discrepancies.size()-1;++i){
                if(discrepancies.get(i).isObserver() && discrepancies.get(i+1).isObserver()){
                    if(!discrepancies.get(i).getLeftTag().equals(discrepancies.get(i+1).getLeftTag())){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    public boolean addToLeftSide(Constraint ctr){
        return LEFT_HAND_SIDE.add(ctr);
    }
    public boolean addToRightSide(Constraint ctr){
        return RIGHT_HAND_SIDE.add(ctr);
    }
    public void addAssociatedFinalState(StatePattern state){
        ASSOCIATED_FINAL_STATES.add(state);
    }
    public void setReturnValue(Value val){
        this.returnValue = val;
    }
    public List<Constraint> getLeftHandSide(){
        return LEFT_HAND_SIDE;
    }
    public List<Constraint> getRightHandSide(){
        return RIGHT_HAND_SIDE;
    }
    public List<StatePattern> getAssociatedFinalStates(){
        return ASSOCIATED_FINAL_STATES;
    }
    public Value getReturnValue(){
        return returnValue;
    }
    
    /**
    * Function that get all the equations of Anthecedent
    *
    */
    public List<Equation> getAntecedentEquations(){
        // Builds a fresh list on each call by filtering the left side for Equation instances,
        // keeping their order. Changes to the result do not reach the axiom.
        List<Equation> result = newArrayList();
        for(Constraint ctr: this.LEFT_HAND_SIDE){
            if(ctr instanceof Equation){
                result.add((Equation)ctr);
            }
        }
        return result;
    }
    /**
    * Function that get all the inequations of Anthecedent
    *
    */
    public List<Inequation> getAntecedentInequations(){
        // Works like getAntecedentEquations, filtering the left side for Inequation instances into
        // a new list.
        List<Inequation> result = newArrayList();
        for(Constraint ctr: this.LEFT_HAND_SIDE){
            if(ctr instanceof Inequation){
                result.add((Inequation)ctr);
            }
        }
        return result;
    }
    /**
    * Function that get all the equations of Consequent
    *
    */
    public List<Equation> getConsequentEquations(){
        // Filters the right side for Equation instances into a new list, in side order.
        List<Equation> result = newArrayList();
        for(Constraint ctr: this.RIGHT_HAND_SIDE){
            if(ctr instanceof Equation){
                result.add((Equation)ctr);
            }
        }
        return result;
    }
    
    /**
    * Function that get all the inequations of Consequent
    *
    */
    public List<Inequation> getConsequentInequations(){
        List<Inequation> result = newArrayList();
        for(Constraint ctr: this.RIGHT_HAND_SIDE){
            if(ctr instanceof Inequation){
                result.add((Inequation)ctr);
            }
        }
        return result;
    }
    
    @Override
    public String toString(){
        // Example: left [a, b], right [c] and return v print as (a ^ b) => (c ^ ret=v). Every
        // right-hand constraint is followed by " ^ " because ret= always closes the list. An empty
        // left side prints as ().
        String prettyPrinting = "";
        prettyPrinting = prettyPrinting + "(";
        for(int i = 0; i < this.getLeftHandSide().size();++i){
            prettyPrinting = prettyPrinting + this.getLeftHandSide().get(i);
            if(i<this.getLeftHandSide().size()-1){
                prettyPrinting = prettyPrinting + " ^ ";
            }
        }
        prettyPrinting = prettyPrinting + ")";
        prettyPrinting = prettyPrinting + " => ";
        prettyPrinting = prettyPrinting + "(";
        for(int j = 0; j < this.getRightHandSide().size();++j){
            prettyPrinting = prettyPrinting + this.getRightHandSide().get(j);
            prettyPrinting = prettyPrinting + " ^ ";
        }
        prettyPrinting = prettyPrinting + "ret=" + this.getReturnValue();
        prettyPrinting = prettyPrinting + ")";
        return prettyPrinting;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Sides are hashed as sets, since equals ignores the order of their constraints.
        hash = 97 * hash + Objects.hashCode(new HashSet<>(this.LEFT_HAND_SIDE));
        hash = 97 * hash + Objects.hashCode(new HashSet<>(this.RIGHT_HAND_SIDE));
        hash = 97 * hash + Objects.hashCode(this.returnValue);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Axiom other = (Axiom) obj;

        // Objects.equals lets two axioms with no return value compare equal at this step.
        if (!Objects.equals(this.returnValue, other.returnValue)) {
            return false;
        }

        // Each constraint on a side of either axiom needs an equal constraint on the same side of
        // the other, in any position.
        for(Constraint thisLeftConstraint : this.LEFT_HAND_SIDE){
            boolean equalFound = false;
            for(Constraint otherLeftConstraint : other.LEFT_HAND_SIDE){
                if(thisLeftConstraint.equals(otherLeftConstraint)){
                    equalFound = true;
                    break;
                }
            }
            if(!equalFound){
                return false;
            }
        }
        for(Constraint thisRightConstraint : this.RIGHT_HAND_SIDE){
            boolean equalFound = false;
            for(Constraint otherRightConstraint : other.RIGHT_HAND_SIDE){
                if(thisRightConstraint.equals(otherRightConstraint)){
                    equalFound = true;
                    break;
                }
            }
            if(!equalFound){
                return false;
            }
        }

        // The loops above show that each of this axiom's constraints appears in other. containsAll
        // checks the reverse direction, so duplicates and ordering on either side never change the
        // result.
        return this.LEFT_HAND_SIDE.containsAll(other.LEFT_HAND_SIDE) && this.RIGHT_HAND_SIDE.containsAll(other.RIGHT_HAND_SIDE);
    }
      
    
}
