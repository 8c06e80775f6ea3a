/*
 * Holds total, used, unused and active counts, together with lists of used and active Punched
 * entries, as read from JSON. Each entry's punchedAt timestamp is parsed by DateTimeAdapter into a
 * Joda DateTime. The getters return the stored lists themselves, so a caller that changes a list
 * changes this object.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class MultiplierInfo {
    public int total;
    public int used;
    public int unused;
    public int active;
    public ArrayList<MultiplierInfo.Punched> usedTickets;
    public ArrayList<MultiplierInfo.Punched> activeTickets;

    public MultiplierInfo() {
    }

    public int getTotal() {
        return this.total;
    }

    public int getUsed() {
        return this.used;
    }

    public int getUnused() {
        return this.unused;
    }

    public int getActive() {
        return this.active;
    }

    public ArrayList<MultiplierInfo.Punched> getUsedTickets() {
        return this.usedTickets;
    }

    public ArrayList<MultiplierInfo.Punched> getActiveTickets() {
        return this.activeTickets;
    }

    /**
     * Punched is a non-static inner class, so each instance is tied to an enclosing
     * MultiplierInfo.
     */
    public class Punched {
        @SerializedName("punchedAt")
        @JsonAdapter(DateTimeAdapter.class)
        public DateTime punchedAt;

        public Punched() {
        }

        public DateTime getPunchedAt() {
            return this.punchedAt;
        }
    }
}
