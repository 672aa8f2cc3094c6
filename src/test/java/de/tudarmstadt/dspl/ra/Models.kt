package de.tudarmstadt.dspl.ra

import de.tudarmstadt.fm.FM
import de.tudarmstadt.fm.Feature
import de.tudarmstadt.fm.GroupType

/** One alternative group: configurations A, B, C with indices 0, 1, 2. */
internal val abc = FM(
    Feature("R", true, GroupType.AND, mutableListOf(
        Feature("P", true, GroupType.ALTERNATIVE, mutableListOf(Feature("A"), Feature("B"), Feature("C")))
    )), emptyList()
)
