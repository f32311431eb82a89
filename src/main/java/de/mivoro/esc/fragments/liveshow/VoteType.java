/*
 * Vote formats matched by exact name against the VotingConfig vote type.
 */
package de.mivoro.esc.fragments.liveshow;

enum VoteType {
    sms_text, sms_suffix, call_suffix, sms_keyword, ussd_replace, 
}
