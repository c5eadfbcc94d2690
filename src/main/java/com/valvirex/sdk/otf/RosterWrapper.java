/*
 * Pairs a participant count with a list of Roster entries; the count is passed in apart from the
 * list, so it need not equal the list's size.
 */
package com.valvirex.sdk.otf;

import java.util.ArrayList;

public class RosterWrapper {
    private final int participantsNum;
    private final ArrayList<Roster> rosters;

    public RosterWrapper(int participantsNum, ArrayList<Roster> rosters) {
        this.participantsNum = participantsNum;
        // The list is stored and returned as given, not copied, so changes made by either side
        // show through.
        this.rosters = rosters;
    }

    public int getParticipantsNum() {
        return participantsNum;
    }

    public ArrayList<Roster> getRosters() {
        return rosters;
    }
}
