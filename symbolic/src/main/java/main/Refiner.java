package main;

import com.google.common.collect.Lists;

import inference.Axiom;

import java.util.List;

import symbolic.StatePattern;

/**
 * Takes the initial set of candidate axioms and provides a final subset with only
 * non-redundant explanations (in case there are any).
 * 
 */
public class Refiner {
    
    
    /**
     * Eliminates all the repetitions existent in the derived axioms, and merges the combined 
     * final states that have been surviving the refinement.
     * 
     * @param axioms  axioms that might contain repetitions
     * 
     * @return the same list of axioms, but with all the non-redundant ones remaining
     */
    public List<Axiom> removeDuplicates(List<Axiom> axioms) {
        
        List<Axiom> newAxiomSet = Lists.newArrayList();
        List<Integer> repetitionReferences = Lists.newArrayList();
        
        // The first occurrence of each equal group is kept, in input order. For example, [A, B,
        // A'] with A equal to A' gives [A, B].
        for (int i = 0; i < axioms.size(); i++) {
            
            // Indices already merged into an earlier axiom are skipped, so they are neither
            // re-added nor merged twice.
            if (!repetitionReferences.contains(i)) {
                
                for (int j = (i + 1); j < axioms.size(); j++) {
                    
                    if (axioms.get(i).equals(axioms.get(j))) {
                        
                        // Joining the final states and references together once more
                        for (StatePattern state : axioms.get(j).getAssociatedFinalStates()) {
                            
                            // Modifies the input axiom in place. The kept axiom objects are the
                            // originals, now carrying their duplicates' final states.
                            axioms.get(i).addAssociatedFinalState(state);
                        }
                        
                        repetitionReferences.add(j);
                    }
                }
                
                newAxiomSet.add(axioms.get(i));
            }
        }
        
        return newAxiomSet;
    }
    
    
    /**
     * Removes the candidate axioms that are equal to any correct axiom.
     * 
     * @param correctAxioms  the axioms which contain correct findings explaining certain 
     * state categories
     * @param candidateAxioms  the axioms which contain possible explanations for some 
     * state category
     * 
     * @return the remaining candidate axioms after removing all the redundancies
     */
    public List<Axiom> removeCorrectCandidates(List<Axiom> correctAxioms, 
            List<Axiom> candidateAxioms) {
        
        List<Axiom> newCandidateAxiomSet = Lists.newArrayList();
        List<Integer> repetitionReferences = Lists.newArrayList();
        
        for (Axiom correctAxiom : correctAxioms) {
            
            for (int i = 0; i < candidateAxioms.size(); i++) {
                
                if (!repetitionReferences.contains(i) && correctAxiom.equals(candidateAxioms.get(i))) {
                    
                    // An index is recorded once, even when several correct axioms match it.
                    repetitionReferences.add(i);
                }
            }
        }
        
        // Saving all the elements that are not to be eliminated
        for (int i = 0; i < candidateAxioms.size(); i++) {
            
            // The candidates' order is kept. With no correct axioms, the result is a new list
            // holding every candidate, and the input lists are left unchanged.
            if (!repetitionReferences.contains(i)) {
                
                newCandidateAxiomSet.add(candidateAxioms.get(i));
            }
        }
        
        return newCandidateAxiomSet;
    }
}
