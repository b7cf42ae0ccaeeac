/*
 * Wraps a hash map from names to TypedValue entries and renders it in three text forms: one entry
 * per line, one line separated by spaces, and the KIL map form with |-> bindings. copy builds a
 * separate map whose values pass through TypedValue.copy. Equality and hashing follow the map
 * contents, so two mappings with the same bindings compare equal.
 */
package symbolic;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This class represents a concrete or abstract variable mapping during symbolic
 * execution. It is used to map variables and values (or memory locations) both
 * in environments, initial heaps, and final heaps.
 *
 */
public class MemoryMapping implements Serializable {

    private static final long serialVersionUID = 1018L;

    /**
     * Replaced, not cleared, by reset; a key set obtained from getKeys before a reset keeps
     * showing the old map.
     */
    private Map<String, TypedValue> mapData;

    public MemoryMapping() {
        this.mapData = Maps.newHashMap();
    }

    public TypedValue addEntry(String key, TypedValue value) {
        return mapData.put(key, value);
    }

    public TypedValue removeEntry(String key) {
        return mapData.remove(key);
    }

    /**
     * Removes the binding only when the key is currently bound to a value equal to the given one,
     * and returns whether it did.
     */
    public boolean removeEntry(String key, TypedValue value) {
        return mapData.remove(key, value);
    }

    public TypedValue getAssignedValue(String key) {
        return mapData.get(key);
    }

    public void reset() {
        this.mapData = Maps.newHashMap();
    }

    /**
     * Returns the live key view, so removing a key from it removes the binding; its order follows
     * the hash map and is unspecified.
     */
    public Set<String> getKeys() {
        return mapData.keySet();
    }

    @Override
    public String toString() {
        if (!getKeys().isEmpty()) {
            String prettyPrint = "";
            for (String entry : getKeys()) {
                prettyPrint += entry + " => " + getAssignedValue(entry) + "\n";
            }
            // Drops the separator after the last entry; an empty mapping never reaches here, so at
            // least one entry is present.
            prettyPrint = prettyPrint.substring(0, prettyPrint.length() - 1);
            return prettyPrint;
        }
        return "EMPTY";
    }

    public String toStringInnerMap() {
        if (!getKeys().isEmpty()) {
            String prettyPrint = "";
            for (String entry : getKeys()) {
                prettyPrint += entry + " => " + getAssignedValue(entry) + " ";
            }
            prettyPrint = prettyPrint.substring(0, prettyPrint.length() - 1);
            return prettyPrint;
        }
        return "EMPTY";
    }

    public String toKILString() {
        if (!getKeys().isEmpty()) {
            String KILResult = "";
            for (String elementID : getKeys()) {
                // Every value must be non-null here, since each one is asked for its KIL form; an
                // empty mapping yields .Map instead.
                KILResult += elementID + " |-> " + getAssignedValue(elementID).toKILString() + " ";
            }
            KILResult = KILResult.substring(0, KILResult.length() - 1);
            return KILResult;
        }
        return ".Map";
    }
    
    public MemoryMapping copy(){
        MemoryMapping copiedMap = new MemoryMapping();
        for(String key : this.mapData.keySet()){
            TypedValue value = this.mapData.get(key);
            // Null values are kept as null; every other value goes through TypedValue.copy, so the
            // copy holds new TypedValue objects.
            copiedMap.addEntry(key, value == null ? null : value.copy());
        }
        return copiedMap;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 79 * hash + Objects.hashCode(this.mapData);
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
        final MemoryMapping other = (MemoryMapping) obj;
        return Objects.equals(this.mapData, other.mapData);
    }
}
