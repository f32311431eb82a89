/*
 * Holds two values of possibly different types in final public fields.
 */
package unnamed;

import java.io.Serializable;

public final class Pair<S, T> implements Serializable {
    
    public final S first;
    public final T second;
    
    public Pair(S first, T second) {
        this.first = first;
        this.second = second;
    }
}
