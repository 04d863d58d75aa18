package de.taldevel.trixnity.messenger.compose.view.i18n

import de.taldevel.trixnity.core.model.events.m.room.JoinRulesEventContent

/** The short name of a join rule, as the settings list it. */
fun getStateName(joinRule: JoinRulesEventContent.JoinRule?, i18n: I18nView): String = when (joinRule?.name) {
    "public" -> i18n.joinRulePublic()
    "invite" -> i18n.joinRuleInvite()
    "knock" -> i18n.knockLabel()
    "restricted" -> i18n.joinRuleRestricted()
    "knock_restricted" -> i18n.joinRuleKnockRestricted()
    "private" -> i18n.joinRulePrivate()
    else -> i18n.joinRuleUnknown()
}

/** What a join rule means for someone who wants to join. */
fun getExplanation(joinRule: JoinRulesEventContent.JoinRule?, i18n: I18nView): String = when (joinRule?.name) {
    "public" -> i18n.joinRulePublicExplanation()
    "invite" -> i18n.joinRuleInviteExplanation()
    "knock" -> i18n.knockExplanation()
    "restricted" -> i18n.joinRuleRestrictedExplanation()
    "knock_restricted" -> i18n.joinRuleKnockRestrictedExplanation()
    "private" -> i18n.joinRulePrivateExplanation()
    else -> i18n.joinRuleUnknownExplanation()
}
