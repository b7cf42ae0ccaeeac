package auxiliary;

import gui.classes.LanguageFactory;

import main.data.Abstraction;
import main.data.Language;

/**
 * Translates the tool's settings into the values the K definitions expect.
 */
public class KFactory {

    /**
     * @return the abstraction's position in Abstraction, as krun's ABSTRACTION value
     */
    public static String getKAbstractionID(Abstraction abstraction) {
        return String.valueOf(abstraction.ordinal());
    }

    /**
     * @return the folder under the language root that holds the compiled language, the same one
     * that Kompiler compiles it into
     */
    public static String getKLanguageDirectory(Language language) {
        return LanguageFactory.languageToString(language).toLowerCase();
    }
}
