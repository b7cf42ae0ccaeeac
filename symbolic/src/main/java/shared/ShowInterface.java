/*
 * Sends status text, progress, candidate axioms, debug text and run statistics to Swing components
 * in one shared instance. The components are handed over once through initialize, and every other
 * method uses them without checking, so initialize must be called first. Candidate rows are found
 * by the label "C" plus the id in column 0. The statistics table has a fixed row layout built by
 * initializeStatsTable, and the reset, update and increase methods reach its rows by index.
 * packStatsTable and loadStatsTableData save and restore the value column through a map keyed by
 * row label.
 */
package shared;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ShowInterface {

	private JTextArea outputTextArea;
	private JTextArea errorTextArea;
	private JProgressBar progressBar;
	private JTextField controlTextArea;
	private JTextArea debugTextArea;
	private JTable candidateTable;
	private JTable statsTable;
	
	private boolean initialized = false;
	
	private static ShowInterface instance = null;
	
	/**
	 * Creates the single instance on the first call; every later call returns that same object.
	 */
	public static ShowInterface getInstance(){
		
		if(instance == null){
			
			instance = new ShowInterface();
		}
		
		return instance;
	}
	
	private ShowInterface(){	
	}
	
	
	/**
	 * Stores the components that all other methods write to and marks the instance as initialized.
	 */
	public void initialize(JTextArea outputTextArea, JTextArea errorTextArea, 
	JProgressBar progressBar, JTextField controlTextArea, JTable candidateTable, 
	JTextArea debugTextArea, JTable statsTable){
		
		this.outputTextArea = outputTextArea;
		this.errorTextArea = errorTextArea;
		this.progressBar = progressBar;
		this.controlTextArea = controlTextArea;
		this.candidateTable = candidateTable;
		this.debugTextArea = debugTextArea;
		this.statsTable = statsTable;
		this.initialized = true;
		
	}
	
	
	public boolean isInitialized(){
		
		return this.initialized;
	}
	
	public void printControl(String input){
		
		controlTextArea.setForeground(Color.BLACK);
		controlTextArea.setText(input);
	}
	
	/**
	 * Same as printControl, but the text is shown in red to mark an error.
	 */
	public void printControlError(String input){
		
		controlTextArea.setForeground(Color.RED);
		controlTextArea.setText(input);
	}
	
	public void clearControl(){
		
		controlTextArea.setText("");
	}
	
	
	/**
	 * Switches to the moving bar with no percentage text, for work whose length is unknown.
	 */
	public void startProgressBar(){
		deactivatePercentage();
		progressBar.setIndeterminate(true);
	}
	
	public void stopProgressBar(){
		progressBar.setIndeterminate(false);
	}
	
	/**
	 * Leaves the moving mode and sets the bar back to 0.
	 */
	public void clearProgressBar(){
		stopProgressBar();
		progressBar.setValue(0);
	}
	
	public void activatePercentage(){
		progressBar.setStringPainted(true);
	}

	public void deactivatePercentage(){
		progressBar.setStringPainted(false);
	}
	
	/**
	 * Negative values are made positive and the result is capped at 100, so -30 shows 30 and 150
	 * shows 100.
	 */
	public void setBarValue(int value){
		progressBar.setValue(Math.min(Math.abs(value), 100));
	}
	
	
	/**
	 * The row label is "C" followed by the id, so id 7 shows as "C7"; removeCandidateTableRow
	 * finds rows by this label.
	 */
	public void addCandidateTableRow(int id, String axiomText){
		
		final DefaultTableModel tableModel = (DefaultTableModel) candidateTable.getModel();
		tableModel.addRow(new Object[]{"C"+id, axiomText});

	}
	
	/**
	 * Removes the first row labelled "C"+id and returns the index it had, or -1 when no row
	 * matches.
	 */
	public int removeCandidateTableRow(int id){
		
		final DefaultTableModel tableModel = (DefaultTableModel) candidateTable.getModel();
		
		int indexFound = -1;
		for(int i = 0; i < tableModel.getRowCount(); i++){
			
			if(tableModel.getValueAt(i, 0).equals("C"+id)) {
				
				indexFound = i;
				break;
			}
		}
		
		if(indexFound != -1) {
		
			tableModel.removeRow(indexFound);
		}
		
		return indexFound;
	}
	
	/**
	 * Removes row 0 again and again until the table is empty.
	 */
	public void resetCandidateTable(){
		
		final DefaultTableModel tableModel = (DefaultTableModel) candidateTable.getModel();
		
		while(tableModel.getRowCount() > 0){
			
		    tableModel.removeRow(0);
		}
	}
	
	
	/**
	 * Appends the text as given, with no newline added, so callers supply their own line breaks.
	 */
	public void printDebugConsole(String text){
		
		debugTextArea.append(text);
	}
	
	public void clearDebugConsole(){
		debugTextArea.setText("");
	}
	
	
	/**
	 * Builds 12 rows: a header at 0, inference values at 1 to 6, a blank row at 7, a second header
	 * at 8 and times at 9 to 11. The fixed indices in the reset, update and increase methods
	 * depend on this layout, and a second call adds the rows again.
	 */
	public void initializeStatsTable(){
		
		final DefaultTableModel tableModel = (DefaultTableModel) statsTable.getModel();
		
		tableModel.addRow(new Object[]{"INFERENCE DATA", "-"});
		tableModel.addRow(new Object[]{"Modifier", ""});
		tableModel.addRow(new Object[]{"Paths explored", ""});
		tableModel.addRow(new Object[]{"Observers", ""});
		tableModel.addRow(new Object[]{"Extracted axioms", ""});
		tableModel.addRow(new Object[]{"Overly general axioms", ""});
		tableModel.addRow(new Object[]{"Final contract axioms", ""});
		tableModel.addRow(new Object[]{"", ""});
		tableModel.addRow(new Object[]{"ELAPSED TIMES", "-"});
		tableModel.addRow(new Object[]{"Inference time", ""});
		tableModel.addRow(new Object[]{"K execution time", ""});
		tableModel.addRow(new Object[]{"Full processing time", ""});
	}
	
	/**
	 * Clears only the value cells, leaving the headers' "-" and the blank row as they are.
	 */
	public void resetStatsTableValues(){
		
		statsTable.getModel().setValueAt("", 1, 1);
		statsTable.getModel().setValueAt("", 2, 1);
		statsTable.getModel().setValueAt("", 3, 1);
		statsTable.getModel().setValueAt("", 4, 1);
		statsTable.getModel().setValueAt("", 5, 1);
		statsTable.getModel().setValueAt("", 6, 1);
		statsTable.getModel().setValueAt("", 9, 1);
		statsTable.getModel().setValueAt("", 10, 1);
		statsTable.getModel().setValueAt("", 11, 1);
	}
	
	/**
	 * Keys are matched without regard to case, and unknown keys are ignored. Some keys point to
	 * rows with other labels: "PATH AXIOMS" sets "Extracted axioms" and "CANDIDATES" sets "Overly
	 * general axioms".
	 */
	public void updateStatsTableValues(String key, String newValue){
		
		final int INDEX_MODIFIER = 1;
		final int INDEX_OBSERVERS = 3;
		final int INDEX_PATHS = 2;
		final int INDEX_PATH_AXIOMS = 4;
		final int INDEX_CANDIDATE_AXIOMS = 5;
		final int INDEX_CONTRACT_AXIOMS = 6;
		
		final int INDEX_INFERENCE_TIME = 9;
		final int INDEX_K_TIME = 10;
		final int INDEX_FULL_TIME = 11;
		
		switch (key.toUpperCase()) {
		case "MODIFIER":
			statsTable.getModel().setValueAt(newValue, INDEX_MODIFIER, 1);
			
			break;
			
		case "PATHS EXPLORED":
			statsTable.getModel().setValueAt(newValue, INDEX_PATHS, 1);
			
			break;
			
		case "OBSERVERS":
			statsTable.getModel().setValueAt(newValue, INDEX_OBSERVERS, 1);
			
			break;
			
		case "PATH AXIOMS":
			statsTable.getModel().setValueAt(newValue, INDEX_PATH_AXIOMS, 1);
			
			break;
			
		case "CANDIDATES":
			statsTable.getModel().setValueAt(newValue, INDEX_CANDIDATE_AXIOMS, 1);
			
			break;
			
		case "CONTRACT":
			statsTable.getModel().setValueAt(newValue, INDEX_CONTRACT_AXIOMS, 1);
			break;
			
		case "INFERENCE TIME":
			statsTable.getModel().setValueAt(newValue, INDEX_INFERENCE_TIME, 1);
			break;
				

		case "K TIME":
			statsTable.getModel().setValueAt(newValue, INDEX_K_TIME, 1);
			break;
			
		case "FULL TIME":
			statsTable.getModel().setValueAt(newValue, INDEX_FULL_TIME, 1);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * The cell must hold integer text, such as after updateStatsTableValues("CONTRACT", "0"). The
	 * text is parsed, one is added and the number is stored back; for example, "4" becomes 5.
	 */
	public void increaseFinalContractAxioms(){
		
		final int INDEX_CONTRACT_AXIOMS = 6;
		
		int increasedValue = Integer.parseInt(statsTable.getModel().getValueAt(INDEX_CONTRACT_AXIOMS, 1).toString()) + 1;
		
		statsTable.getModel().setValueAt(increasedValue, INDEX_CONTRACT_AXIOMS, 1);
	}
	
	/**
	 * Header rows become banners between star lines, the blank row becomes an empty line, and the
	 * other rows become "LABEL : value" with the label in upper case, for example "PATHS EXPLORED
	 * : 12".
	 */
	public String printStatsTableText(){
		
		final TableModel model = statsTable.getModel();
		String tableText = "";
		
		for(int i = 0; i < model.getRowCount(); i++){
			
			if(model.getValueAt(i, 0).equals("INFERENCE DATA")){
				
				tableText += "***********************************************";
				tableText += "\n";
				tableText += "INFERENCE DATA";
				tableText += "\n";
				tableText += "***********************************************";
				tableText += "\n";
				
			} else if(model.getValueAt(i, 0).equals("ELAPSED TIMES")){
				
				tableText += "***********************************************";
				tableText += "\n";
				tableText += "ELAPSED TIMES";
				tableText += "\n";
				tableText += "***********************************************";
				tableText += "\n";
			} else  if(model.getValueAt(i, 0).equals("")){
				
				tableText += "\n";
				
			} else {
				
				tableText += model.getValueAt(i, 0).toString().toUpperCase() + " : " + model.getValueAt(i, 1);
				tableText += "\n";
			}
		}
		
		return tableText;
	}
	
	/**
	 * Maps each row label to its value text and skips the blank row; the two headers are kept with
	 * their "-".
	 */
	public Map<String, String> packStatsTable(){
		
		final Map<String, String> result = new HashMap<>();
		final TableModel model = statsTable.getModel();
		
		for(int i = 0 ; i < model.getRowCount(); i++){
		
			if(!model.getValueAt(i, 0).toString().isEmpty()){
				
				result.put(model.getValueAt(i, 0).toString(), model.getValueAt(i, 1).toString());
			}
		}
		
		return result;
	}
	
	/**
	 * Sets each labelled row's value from the map; a label missing from the map sets the cell to
	 * null.
	 */
	public void loadStatsTableData(Map<String, String> packedStatistics){
		
		final TableModel model = statsTable.getModel();
		
		for(int i = 0 ; i < model.getRowCount(); i++){
			
			if(!model.getValueAt(i, 0).toString().isEmpty()){
				
				model.setValueAt(packedStatistics.get(model.getValueAt(i, 0).toString()), i , 1);
			}
		}
	}
	
	/**
	 * Writes a banner and then one "C<id> : text" line per row; the final trim removes the last
	 * newline.
	 */
	public String printCandidateTableText(){
		
		final TableModel model = candidateTable.getModel();
		String tableText = "";
		
		tableText += "***********************************************";
		tableText += "\n";
		tableText += "CANDIDATE AXIOMS";
		tableText += "\n";
		tableText += "***********************************************";
		tableText += "\n";
		
		for(int i = 0; i < model.getRowCount(); i++){

			tableText += model.getValueAt(i, 0).toString() + " : " + model.getValueAt(i, 1).toString() + "\n";
		}
		
		return tableText.trim();
	}
	
	public void clearOutputConsole(){
		
		outputTextArea.setText("");
	}
	
	public void clearErrorConsole(){
		
		errorTextArea.setText("");
	}
	
	/**
	 * Clears every output area and resets the progress bar and both tables; the statistics rows
	 * stay, and only their values are emptied.
	 */
	public void clearResultConsoles(){
		
		clearOutputConsole();
		clearControl();
		clearProgressBar();
		resetCandidateTable();
		clearDebugConsole();
		clearErrorConsole();
		resetStatsTableValues();
	}
}
