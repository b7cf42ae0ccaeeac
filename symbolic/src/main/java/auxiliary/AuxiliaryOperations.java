package auxiliary;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import symbolic.Argument;

/**
 * Helpers for the explainer's handling of argument lists.
 */
public class AuxiliaryOperations {

    /**
     * An observer qualifies when each of its argument types occurs among the modifier's at least
     * as often as among its own.
     */
    public static boolean checkForPermutation(List<String> modifierTypes, List<String> observerTypes) {
        for (String type : observerTypes) {
            if (Collections.frequency(modifierTypes, type) < Collections.frequency(observerTypes, type)) {
                return false;
            }
        }
        return true;
    }

    public static Argument[] instanceTemplateArray(int size) {
        return new Argument[size];
    }

    /**
     * Copies the map and each of its lists, so the copy's lists can be consumed without touching
     * the original.
     */
    public static Map<String, List<Integer>> copyMap(Map<String, List<Integer>> original) {
        Map<String, List<Integer>> copy = Maps.newHashMapWithExpectedSize(original.size());
        for (Map.Entry<String, List<Integer>> entry : original.entrySet()) {
            copy.put(entry.getKey(), Lists.newArrayList(entry.getValue()));
        }
        return copy;
    }

    /**
     * Every combination of one ordering per type, each joined into one list. For example,
     * [[[x, y], [y, x]], [[l]]] gives [[x, y, l], [y, x, l]].
     */
    public static List<List<Argument>> orderedListCartesianProduct(List<List<List<Argument>>> orderingsPerType) {
        List<List<Argument>> product = Lists.newArrayList();
        product.add(Lists.<Argument>newArrayList());
        for (List<List<Argument>> orderings : orderingsPerType) {
            List<List<Argument>> extended = Lists.newArrayList();
            for (List<Argument> prefix : product) {
                for (List<Argument> ordering : orderings) {
                    List<Argument> joined = Lists.newArrayList(prefix);
                    joined.addAll(ordering);
                    extended.add(joined);
                }
            }
            product = extended;
        }
        return product;
    }
}
