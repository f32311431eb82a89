/*
 * Vote channels matched by exact name against the VotingConfig vote-via value.
 */
package de.mivoro.esc.fragments.liveshow;

enum VoteVia {
    sms, call, ussd, 
}
