package com.lanlazo.forms.domain.organisationalUnit;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A group of users that work packages are assigned to. A group is known by its pk, which orders
 * the groups in a TreeSet.
 */
@Entity
public class UserGroup implements Serializable, Comparable<UserGroup> {

    private static final long serialVersionUID = 2076394413548806723L;
    private long              pk;

    @Id
    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    @Override
    public int compareTo(UserGroup other) {
        // Orders by pk, so a TreeSet keeps one group per pk.
        return Long.compare(pk, other.pk);
    }

    @Override
    public int hashCode() {
        // Gives the same value as Long.hashCode(pk).
        return (int) (pk ^ (pk >>> 32));
    }
}
