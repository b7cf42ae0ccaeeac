/*
 * Holds a contract, a list of candidate axioms and the families grouped from the contract's
 * postcondition axioms. computeAxiomFamilies replaces the stored family list on every call.
 * getAxiomFamilies returns whatever was last computed, which is empty until then.
 */
package inference;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class Specification implements Serializable{

	private static final long serialVersionUID = 1001L;
	
	
	
	
	
	
	
	
	private final Contract CONTRACT;
	
	
	private List<Axiom> candidateAxioms;
	
	private List<AxiomFamily> axiomFamilies;
	
	
	
	

	
	public Specification(){
		CONTRACT = new Contract();
		candidateAxioms = Lists.newArrayList();
		axiomFamilies = Lists.newArrayList();
	}
	
	
	
	public Contract getContract(){
		return CONTRACT;
	}
	
	public List<Axiom> getCandidateAxioms(){
		return candidateAxioms;
	}
	
	public List<AxiomFamily> getAxiomFamilies(){
		return axiomFamilies;
	}

	public void setCandidateAxioms(List<Axiom> candidateAxioms){
		this.candidateAxioms = candidateAxioms;
	}
	
	public void addCandidateAxiom(Axiom candidateAxiom){
		candidateAxioms.add(candidateAxiom);
	}
	
	
	
	/**
	 * Groups greedily: each axiom not yet grouped starts a family and takes every remaining axiom
	 * for which both similarity checks return non-null, pooling the differing constraints they
	 * report. Members leave the pool, so no axiom joins two families; if a matches c but not b,
	 * the families come out as {a,c} and then {b}.
	 */
	public List<AxiomFamily> computeAxiomFamilies(){
		axiomFamilies = Lists.newArrayList();
		List<Axiom> set_ax = Lists.newArrayList(this.getContract().getPostcondition());
		List<Constraint> all_disc_ant = Lists.newArrayList();
		List<Constraint> all_disc_cons = Lists.newArrayList();
		for(Axiom a: this.getContract().getPostcondition()){
			if(set_ax.contains(a)){
				List<Axiom> family = Lists.newArrayList();
				family.add(a);
				// Removed before the inner loop so the founder is never compared with itself.
				set_ax.remove(a);
				for(Axiom b: set_ax){
					List<Constraint> disc_ant = a.isSimilarAnt(b);
					List<Constraint> disc_cons = a.isSimilarCons(b);
					if(disc_ant != null && disc_cons != null){
						family.add(b);
						all_disc_ant.addAll(disc_ant);
						all_disc_cons.addAll(disc_cons);
					}
				}
				set_ax.removeAll(family);
				
				axiomFamilies.add(new AxiomFamily(family, all_disc_ant, all_disc_cons));
				
				// Fresh lists for the next family, because the previous ones now belong to the
				// family just built.
				all_disc_ant = Lists.newArrayList();
				all_disc_cons = Lists.newArrayList();
			}
		}

		return axiomFamilies;
	}

	
	
}
