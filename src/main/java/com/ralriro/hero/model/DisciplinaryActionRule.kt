package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

/**
 * A link between a DisciplinaryAction and a behaviour code.
 * @property id the rule id
 * @property behaviourCodeId the linked behaviour code id
 * @property disciplinaryActionId the linked disciplinary action id
 * @property tracCountTrigger the trac count that triggers the action
 * @property meritValue the merit value of the action
 * @property schoolId the school id
 * @property parentDisciplinaryActionName the name of the parent disciplinary action
 * @property parentDisciplinaryActionDescription the description of the parent disciplinary action
 * @property isDetault whether this rule is the default
 */
class DisciplinaryActionRule(
    @SerializedName("Id") var id: Int?,
    @SerializedName("BehaviorCodeId") var behaviourCodeId: Int?,
    @SerializedName("DisciplinaryActionId") var disciplinaryActionId: Int?,
    @SerializedName("TracCountTrigger") var tracCountTrigger: Int?,
    @SerializedName("TracCopies") var tracCopies: Int?,
    @SerializedName("MeritValue") var meritValue: Int?,
    @SerializedName("Repeat") var repeat: Int?,
    @SerializedName("SchoolId") var schoolId: Int?,
    @SerializedName("ParentDisciplinaryActionName") var parentDisciplinaryActionName: String?,
    @SerializedName("ParentDisciplinaryActionDescription") var parentDisciplinaryActionDescription: String?,
    @SerializedName("IsDefault") var isDetault: Boolean?
) {
    /**
     * Throws NullPointerException when parentDisciplinaryActionName is null, e.g. when that key is
     * missing from the JSON. Anything that calls toString on a rule needs that name set.
     */
    override fun toString() = parentDisciplinaryActionName!!
}
