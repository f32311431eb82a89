/*
 * Kinds of screen an act code can show; RunningOrder numbers only Act_Template items.
 */
package de.mivoro.esc.model.pojos.liveupdates;

public enum ScreenType
{
    Act_Template,
    Show_Template,
    Results,
    Voting,
    Winner

}
