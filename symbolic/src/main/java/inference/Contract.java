/*
 * Gathers a contract: a precondition made of alternative constraint conjunctions, a postcondition
 * made of axioms, and the location ids it applies to. Locations are merged without duplicates, and
 * the precondition can be printed as a disjunction.
 */
package inference;

import static com.google.common.collect.Lists.newArrayList;

import java.io.Serializable;
import java.util.List;

public class Contract implements Serializable {
  private static final long serialVersionUID = 1002l;
    
  /**
   * Read as a disjunction of conjunctions, which is how prettyPrintPrecondition prints it.
   */
  private final List<List<Constraint>> PRECONDITION;
    
  private List<Axiom> postcondition;
    
  private final List<String> LOCATIONS;
  
  public Contract()
  {
    PRECONDITION = newArrayList();
    postcondition = newArrayList();
    LOCATIONS = newArrayList();
    
  }
  
  public List<List<Constraint>> getPrecondition(){
    return PRECONDITION;
  }
  
  public void addConstraintsToPrecondition(List<Constraint> equations){
    PRECONDITION.add(equations);
  }

  public List<Axiom> getPostcondition() {
    return postcondition;
  }

  public void setPostCondition(List<Axiom> postcondition) {
    this.postcondition = postcondition;
  }

  public List<String> getLocations() {
    return LOCATIONS;
  }

  /**
   * Joins a given list of location IDs to the list IDs that handles the contract.
   * @param locations 
   */
  public void joinLocations(List<String> locations) {
    // Skips ids already present, including ids repeated within the argument, so the list keeps
    // first-seen order without duplicates.
    for (String newLocation : locations) {
      if (!LOCATIONS.contains(newLocation)) {
        LOCATIONS.add(newLocation);
      }
    }
  }
  
  /*
  *
  * Function that pretty prints a precondition
  */
  public String prettyPrintPrecondition(){
      String prettyPrinting = "";
      // Example: [[a, b], [c]] prints as (a ^ b) || followed by a newline and (c). An empty
      // precondition gives an empty string.
      for(int i = 0; i < this.PRECONDITION.size();++i){
        prettyPrinting = prettyPrinting + "(";
        for(int j = 0; j < this.PRECONDITION.get(i).size();++j){
          prettyPrinting = prettyPrinting + this.PRECONDITION.get(i).get(j);
          if(j<this.PRECONDITION.get(i).size()-1){
            prettyPrinting = prettyPrinting + " ^ ";
          }
        }
        prettyPrinting = prettyPrinting + ")";   
        if(i<this.PRECONDITION.size()-1){
          prettyPrinting = prettyPrinting + " ||";
          prettyPrinting = prettyPrinting + "\n";
        }
      }
      return prettyPrinting;
  }
  
  
  
}
