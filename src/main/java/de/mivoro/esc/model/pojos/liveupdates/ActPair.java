/*
 * Wraps an act code and an integer in a Pair and exposes them as left and right. Pojo's toJSON
 * serialises the private pair field along with the object.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

import unnamed.Pair;

public class ActPair extends Pojo {

    private Pair<ActCode, Integer> pair;

    public ActPair(final ActCode pActCode, final Integer pInteger) {
        pair = new Pair<>(pActCode, pInteger);
    }

    public ActCode getLeft() {
        return pair.first;
    }

    public Integer getRight() {
        return pair.second;
    }

}
