package com.teltavex.numberjong.android;

/**
 * A delegate for the {@link HomeGameCardFragment} class.
 */
public interface HomeGameCardFragmentDelegate
{
    /**
     * Called when the {@link HomeGameCardFragment} wants to play a game with the given \a parameters.
     *
     * @param sender
     *          The {@link HomeGameCardFragment} which wants to play a game.
     * @param parameters
     *          The parameters for the new game.
     */
    public void homeGameCardFragmentWantsToPlayGameWithParameters(HomeGameCardFragment sender, GameActivityParameters parameters);
    
    /**
     * Called when the {@link HomeGameCardFragment} wants to flip to the back.
     *
     * @param sender
     *          The {@link HomeGameCardFragment} which wants to flip to the back.
     */
    public void homeGameCardFragmentWantsToFlipToBack(HomeGameCardFragment sender);
}
