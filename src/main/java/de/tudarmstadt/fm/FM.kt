package de.tudarmstadt.fm

import de.evdaro.parser.fc.FeatureConstraint

/**
 * Kind of the group a feature's children form.
 */
enum class GroupType { AND, OR, ALTERNATIVE }

/**
 * A feature of the tree; [group] says how its [children] are selected.
 */
class Feature(
    val name: String,
    val mandatory: Boolean = false,
    val group: GroupType = GroupType.AND,
    val children: MutableList<Feature> = mutableListOf(),
)

/**
 * Feature model: a feature tree and cross-tree constraints.
 */
class FM(val root: Feature, val constraints: List<FeatureConstraint>) {

    /**
     * All features of the tree in preorder.
     */
    val features: List<Feature> = subtree(root)

    /**
     * Names of the context features: the feature named `Context` and all below it.
     */
    val contextFeatures: Set<String> = features.firstOrNull { it.name == CONTEXT }
        ?.let { context -> subtree(context).map { it.name }.toSet() }
        ?: emptySet()

    private fun subtree(feature: Feature): List<Feature> = listOf(feature) + feature.children.flatMap { subtree(it) }

    companion object {
        const val CONTEXT = "Context"
    }
}
