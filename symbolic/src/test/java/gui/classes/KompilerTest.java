/*
 * Runs a Kompiler thread to its end, by start then join on the calling thread, and checks its
 * outcome through hasFinished, resultSuccess and getErrorMessage. A successful run leaves a
 * kernelc directory under the binaries folder. A missing source folder gives an error message that
 * names the kernelc.k file it expected. Text that the kompile executable writes to its error
 * stream appears in the message. Each test writes into its own temporary folder.
 */
package gui.classes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Kompiler through the kompile stand-in.
 */
public class KompilerTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every compile
     * writes into an empty directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The executable path is relative to the working directory, so these tests must run from a
     * folder that has ../stubs beside it.
     */
    private static Kompiler compile(String sources, String binaries) throws InterruptedException {
        return compile("../stubs/kompile", sources, binaries);
    }

    /**
     * join blocks until the Kompiler thread ends, so the getters read the outcome of a finished
     * run; java.home is passed as the fourth constructor argument.
     */
    private static Kompiler compile(String kompile, String sources, String binaries) throws InterruptedException {
        Kompiler kompiler = new Kompiler(kompile, sources, binaries, System.getProperty("java.home"));
        kompiler.start();
        kompiler.join();
        return kompiler;
    }

    @Test
    public void compilingCreatesTheFolderThatKrunIsPointedAt() throws Exception {
        Kompiler kompiler = compile("../stubs/languages", folder.getRoot().getPath());

        assertTrue(kompiler.hasFinished());
        // The error message is the assertion's failure text, so a failing run shows why.
        assertTrue(kompiler.getErrorMessage(), kompiler.resultSuccess());
        assertTrue(new File(folder.getRoot(), "kernelc").isDirectory());
    }

    @Test
    public void aMissingSourceFolderIsReported() throws Exception {
        // The sources path names a folder that does not exist under the temporary root.
        Kompiler kompiler = compile(folder.getRoot().getPath() + "/missing", folder.getRoot().getPath());

        assertFalse(kompiler.resultSuccess());
        assertTrue(kompiler.getErrorMessage(), kompiler.getErrorMessage().startsWith(
                "Executing Kompile for language KernelC returned an error result."));
        // The named file is the sources path followed by kernelc/kernelc.k.
        assertTrue(kompiler.getErrorMessage().contains("missing/kernelc/kernelc.k"));
    }

    @Test
    public void anErrorOnTheErrorStreamIsReported() throws Exception {
        File kompile = folder.newFile("kompile");
        // The script needs /bin/sh; its only command, echo, writes to the error stream and
        // normally succeeds, yet the test still expects a failed result whose message carries that
        // text.
        Files.write(kompile.toPath(), "#!/bin/sh\necho 'kompile: no such backend' >&2\n".getBytes());
        kompile.setExecutable(true);

        Kompiler kompiler = compile(kompile.getPath(), "../stubs/languages", folder.getRoot().getPath());

        assertFalse(kompiler.resultSuccess());
        assertTrue(kompiler.getErrorMessage(), kompiler.getErrorMessage().contains("kompile: no such backend"));
    }
}
