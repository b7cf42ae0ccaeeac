/*
 * Builds the tool's Swing window and connects its buttons to the inference, compilation,
 * falsification, save and load operations. The constructor redirects System.out and System.err
 * into console tabs and gives the output widgets to the ShowInterface singleton, which
 * InferenceJob uses for all its reporting. Inference and falsification run on threads of their
 * own. An inference's results return to the event thread through show, which stores them in
 * inferenceData; loading from a file fills the same field. Falsification and Save read that field,
 * so each needs an earlier inference or load.
 */
package gui;

import gui.classes.AbstractionFactory;
import gui.classes.FunctionPattern;
import gui.classes.InterfaceStream;
import gui.classes.Kompiler;
import gui.classes.LanguageFactory;
import gui.classes.ManualFalsificationParameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import main.ExecutionEnvironment;
import main.InferenceData;
import main.InferenceJob;
import main.data.Abstraction;
import main.data.Language;

import shared.ShowInterface;

import symbolic.Argument;

/**
 * The program's window: choosing a program and its modifier, inferring its specification,
 * compiling the languages, falsifying candidate axioms, and saving and loading the results.
 * Settings are read from settings.properties in the working directory.
 */
public class MainWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the tool paths loaded by main, under the keys z3.library, krun, languages.compiled,
     * languages.sources, kompile and java.home.
     */
    private final Properties SETTINGS;

    private final JTextField programField = new JTextField(40);
    private final JComboBox<String> functionBox = new JComboBox<>();
    private final JComboBox<String> abstractionBox = new JComboBox<>();
    private final JCheckBox aliasingBox = new JCheckBox("Aliasing");
    private final JCheckBox subsumptionBox = new JCheckBox("Subsumption");
    private final JCheckBox debugBox = new JCheckBox("Debug");
    private final JTextArea instantiationArea = new JTextArea(6, 30);
    /**
     * Each modifier argument gets two cells here, a type-and-name label and then its text field.
     */
    private final JPanel argumentPanel = new JPanel(new GridLayout(0, 2));
    /**
     * Kept in the order of the modifier's arguments, because InferenceJob.falsify pairs argument i
     * with the i-th variable name given.
     */
    private final List<JTextField> argumentFields = new ArrayList<>();
    /**
     * The id column holds text with a one-character prefix before the number, as falsify expects
     * when it parses it.
     */
    private final JTable candidateTable = new JTable(new DefaultTableModel(new Object[] { "id", "axiom" }, 0));
    /**
     * InferenceJob moves the bar to 10, then up to 90 during the explanations, then to 100.
     */
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    /** Function names of the chosen program, by signature. */
    private Map<String, String> programFunctions;
    /** Results of the last inference or load, which falsification and Save act on. */
    private InferenceData inferenceData;

    public MainWindow(Properties settings) {
        super("Specification inference");
        this.SETTINGS = settings;
        JTextArea outputArea = new JTextArea();
        JTextArea errorArea = new JTextArea();
        JTextArea debugArea = new JTextArea();
        JTextField controlField = new JTextField();
        controlField.setEditable(false);
        JTable statsTable = new JTable(new DefaultTableModel(new Object[] { "item", "value" }, 0));
        // The singleton must hold these widgets before any button can start a job that reports
        // through getInstance().
        ShowInterface.getInstance().initialize(outputArea, errorArea, progressBar, controlField, candidateTable,
                debugArea, statsTable);
        ShowInterface.getInstance().initializeStatsTable();
        // With autoflush on, each println reaches its console at once, so the contract and
        // statistics that InferenceJob prints land in the Output tab.
        System.setOut(new PrintStream(new InterfaceStream(outputArea), true));
        System.setErr(new PrintStream(new InterfaceStream(errorArea), true));

        // The box lists the abstractions in declaration order, and infer maps the chosen text back
        // through AbstractionFactory.fromString.
        for (Abstraction abstraction : Abstraction.values()) {
            abstractionBox.addItem(AbstractionFactory.abstractionToString(abstraction));
        }
        JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(event -> chooseProgram());
        JButton inferButton = new JButton("Infer");
        inferButton.addActionListener(event -> infer());
        JButton compileButton = new JButton("Compile languages");
        compileButton.addActionListener(event -> compileLanguages());
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(event -> save());
        JButton loadButton = new JButton("Load");
        loadButton.addActionListener(event -> load());
        JButton falsifyButton = new JButton("Falsify selected candidate");
        falsifyButton.addActionListener(event -> falsify());

        JPanel programRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        programRow.add(new JLabel("Program"));
        programRow.add(programField);
        programRow.add(browseButton);
        programRow.add(new JLabel("Function"));
        programRow.add(functionBox);
        JPanel optionRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionRow.add(new JLabel("Abstraction"));
        optionRow.add(abstractionBox);
        optionRow.add(aliasingBox);
        optionRow.add(subsumptionBox);
        optionRow.add(debugBox);
        optionRow.add(inferButton);
        optionRow.add(compileButton);
        optionRow.add(saveButton);
        optionRow.add(loadButton);
        JPanel top = new JPanel(new GridLayout(2, 1));
        top.add(programRow);
        top.add(optionRow);

        JTabbedPane consoles = new JTabbedPane();
        consoles.addTab("Output", new JScrollPane(outputArea));
        consoles.addTab("Errors", new JScrollPane(errorArea));
        consoles.addTab("Debug", new JScrollPane(debugArea));

        JPanel falsification = new JPanel(new BorderLayout());
        falsification.setBorder(BorderFactory.createTitledBorder("Falsification: code building the modifier's arguments"));
        falsification.add(new JScrollPane(instantiationArea), BorderLayout.CENTER);
        JPanel falsificationSide = new JPanel(new BorderLayout());
        falsificationSide.add(argumentPanel, BorderLayout.NORTH);
        falsificationSide.add(falsifyButton, BorderLayout.SOUTH);
        falsification.add(falsificationSide, BorderLayout.EAST);

        JSplitPane tables = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(candidateTable),
                new JScrollPane(statsTable));
        tables.setResizeWeight(0.5);
        JPanel left = new JPanel(new BorderLayout());
        left.add(consoles, BorderLayout.CENTER);
        left.add(falsification, BorderLayout.SOUTH);
        JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, tables);
        center.setResizeWeight(0.6);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(controlField, BorderLayout.CENTER);
        bottom.add(progressBar, BorderLayout.EAST);

        add(top, BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
        // Closing the window ends the JVM, including any inference or falsification thread still
        // running.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1280, 800);
    }

    /**
     * Lists the functions of the program chosen with the file chooser.
     */
    private void chooseProgram() {
        JFileChooser chooser = new JFileChooser(new File("."));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            programField.setText(chooser.getSelectedFile().getPath());
            listFunctions();
        }
    }

    /**
     * The function box is cleared first, so a failed listing leaves it empty and infer refuses to
     * start. Otherwise the box shows the keys of programFunctions, which are signatures, and infer
     * later looks each one up to get the function name.
     */
    private void listFunctions() {
        functionBox.removeAllItems();
        // The language is guessed from the path alone; a null guess stops the listing before the
        // file is read.
        Language language = LanguageFactory.guessProgramLanguage(programField.getText());
        if (language == null) {
            ShowInterface.getInstance().printControlError("ERROR: The language of the program could not be guessed.");
            return;
        }
        try {
            FunctionPattern pattern = LanguageFactory.getFunctionPattern(language);
            // The whole file is read and decoded with the platform's default charset before the
            // pattern extracts the function signatures.
            programFunctions = pattern.parseProgramFunctions(new String(Files.readAllBytes(new File(programField.getText()).toPath())));
        } catch (IOException ex) {
            ShowInterface.getInstance().printControlError("ERROR: The program could not be read: " + ex.getMessage());
            return;
        }
        for (String signature : programFunctions.keySet()) {
            functionBox.addItem(signature);
        }
        ShowInterface.getInstance().printControl(programFunctions.size() + " functions found.");
    }

    /**
     * Starts the inference of the chosen function on a background thread.
     */
    private void infer() {
        // The selection is null before any program has been listed, or after a failed listing.
        if (functionBox.getSelectedItem() == null) {
            ShowInterface.getInstance().printControlError("ERROR: Choose a program and a function first.");
            return;
        }
        // Every setting is taken from the window's state at the moment of the click, and the
        // language is guessed again from the current path.
        ExecutionEnvironment environment = new ExecutionEnvironment(programField.getText(),
                LanguageFactory.guessProgramLanguage(programField.getText()),
                programFunctions.get(functionBox.getSelectedItem().toString()), aliasingBox.isSelected(),
                subsumptionBox.isSelected(), AbstractionFactory.fromString(abstractionBox.getSelectedItem().toString()),
                SETTINGS.getProperty("z3.library"), SETTINGS.getProperty("krun"),
                SETTINGS.getProperty("languages.compiled"), debugBox.isSelected());
        // The job runs off the event thread so the window keeps repainting and its progress bar
        // keeps moving during the long K runs.
        final InferenceJob JOB = new InferenceJob(environment);
        new Thread(() -> {
            JOB.run();
            // The results are handed back with invokeLater because Swing components must be
            // changed on the event thread. The value is null when any step of the inference
            // failed.
            SwingUtilities.invokeLater(() -> show(JOB.getInferenceData()));
        }, "Inference").start();
    }

    /**
     * Keeps the results that falsification and Save act on, with one argument field for each of
     * the modifier's arguments.
     */
    private void show(InferenceData data) {
        // A failed inference or load leaves the previous results and argument fields in place.
        if (data == null) {
            return;
        }
        inferenceData = data;
        // The old fields are removed, so one field exists for each argument of the modifier just
        // shown.
        argumentPanel.removeAll();
        argumentFields.clear();
        for (Argument argument : data.getExecutionInfo().getModifierProfile().getArguments()) {
            JTextField field = new JTextField(10);
            argumentPanel.add(new JLabel(argument.getType() + " " + argument.getName()));
            argumentPanel.add(field);
            argumentFields.add(field);
        }
        // Revalidating lays out the panel again now that its components have changed.
        argumentPanel.revalidate();
    }

    /**
     * The compiler reads the language sources and writes into the compiled folder that infer's
     * krun setting uses, running with the configured Java home.
     */
    private void compileLanguages() {
        final Kompiler KOMPILER = new Kompiler(SETTINGS.getProperty("kompile"), SETTINGS.getProperty("languages.sources"),
                SETTINGS.getProperty("languages.compiled"), SETTINGS.getProperty("java.home"));
        ShowInterface.getInstance().activatePercentage();
        ShowInterface.getInstance().printControl("Compiling the languages...");
        KOMPILER.start();
        // The timer polls every 100 ms on the event thread and copies the compiler's progress into
        // the bar. When the compiler has finished, the timer stops itself through the event's
        // source and reports success or the compiler's error message.
        new Timer(100, event -> {
            ShowInterface.getInstance().setBarValue(KOMPILER.getProgress());
            if (KOMPILER.hasFinished()) {
                ((Timer) event.getSource()).stop();
                if (KOMPILER.resultSuccess()) {
                    ShowInterface.getInstance().printControl("Languages compiled.");
                } else {
                    ShowInterface.getInstance().printControlError(KOMPILER.getErrorMessage());
                }
            }
        }).start();
    }

    private void falsify() {
        int row = candidateTable.getSelectedRow();
        // A selected row alone is not enough: falsification needs the inference data that the
        // candidate comes from.
        if (inferenceData == null || row < 0) {
            ShowInterface.getInstance().printControlError("ERROR: Select a candidate axiom of an inference first.");
            return;
        }
        // The id text loses its first character before parsing, so "C3" gives 3. Text that is not
        // a number after that character throws NumberFormatException.
        int candidateId = Integer.parseInt(candidateTable.getValueAt(row, 0).toString().substring(1));
        // InferenceJob.falsify finds the candidate axiom by comparing this text with the toString
        // of each candidate.
        String candidateText = candidateTable.getValueAt(row, 1).toString();
        // The instantiation code, the argument fields and the analysed program's path go together
        // into one object for the falsification run.
        ManualFalsificationParameters parameters = new ManualFalsificationParameters(argumentPanel,
                instantiationArea, argumentFields, inferenceData.getExecutionEnvironment().getFilePath());
        // On its own thread, falsification may remove the table row and move the candidate into
        // the contract held by inferenceData.
        new Thread(() -> InferenceJob.falsify(inferenceData, candidateId, candidateText, parameters),
                "Falsification").start();
    }

    private void save() {
        if (inferenceData == null) {
            ShowInterface.getInstance().printControlError("ERROR: There are no results to save.");
            return;
        }
        JFileChooser chooser = new JFileChooser(new File("."));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The copy that is written carries the statistics table as it stands now, not as
                // it stood at the end of the inference.
                InferenceJob.save(inferenceData, chooser.getSelectedFile());
                ShowInterface.getInstance().printControl("Saved to " + chooser.getSelectedFile().getName() + ".");
            } catch (IOException ex) {
                ShowInterface.getInstance().printControlError("ERROR: The results could not be saved: " + ex.getMessage());
            }
        }
    }

    private void load() {
        JFileChooser chooser = new JFileChooser(new File("."));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // load returns null when the file does not hold complete results, and show then keeps
            // the current ones.
            show(InferenceJob.load(chooser.getSelectedFile()));
        }
    }

    public static void main(String[] args) throws IOException {
        final Properties SETTINGS = new Properties();
        // The file is read from the working directory, and a missing file ends main with an
        // IOException.
        try (InputStream input = new FileInputStream("settings.properties")) {
            SETTINGS.load(input);
        }
        // An empty java.home setting falls back to the home of the running JVM.
        if (SETTINGS.getProperty("java.home").isEmpty()) {
            SETTINGS.setProperty("java.home", System.getProperty("java.home"));
        }
        // The window is built and shown on the event thread.
        SwingUtilities.invokeLater(() -> new MainWindow(SETTINGS).setVisible(true));
    }
}
