package com.teltavex.numberjong.android;

/**
 * A delegate for the {@link com.teltavex.numberjong.android.HomeGameCardBackFragment} class.
 */
public interface HomeGameCardBackFragmentDelegate
{
    /**
     * Called when the {@link com.teltavex.numberjong.android.HomeGameCardBackFragment} wants to flip back to the front.
     *
     * @param sender
     *          The {@link com.teltavex.numberjong.android.HomeGameCardBackFragment} which wants to flip back to the front.
     */
    public void homeGameCardBackFragmentWantsToFlipToFront(HomeGameCardBackFragment sender);

    /**
     * Called when the {@link com.teltavex.numberjong.android.HomeGameCardBackFragment} wants to play a game with the given \a parameters.
     *
     * @param sender
     *          The {@link com.teltavex.numberjong.android.HomeGameCardBackFragment} which wants to play a game.
     * @param parameters
     *          The parameters for the new game.
     */
    public void homeGameCardBackFragmentWantsToPlayGameWithParameters(HomeGameCardBackFragment sender, GameActivityParameters parameters);
}
