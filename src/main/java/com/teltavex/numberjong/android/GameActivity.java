/*
 * Runs one board of the tile-matching game: it deals a Board from the launch parameters, forwards
 * tile pairs chosen in the board view to that Board, and reacts to the Board's callbacks for a
 * match, an illegal move, completion and running out of moves. Completion and running out of moves
 * each slide a card fragment up over the board. The card's buttons dismiss it and then replay,
 * advance to the next board or finish the activity, sometimes after an interstitial whose close
 * callback carries on with the same choice. A game clock starts on the first match, a repeating UI
 * timer redraws its elapsed time, and a hint countdown restarted after each match highlights a
 * random valid pair. setParameters must run before the first onResume, because that resume deals
 * the board and, for a player with no finished game, shows a two-sided intro card.
 */
package com.teltavex.numberjong.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teltavex.libalchemy.AnimatorCompletionListener;
import com.teltavex.libalchemy.Assert;
import com.teltavex.libalchemy.Firework;
import com.teltavex.libalchemy.GameTimer;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.PackageInfoUtilities;
import com.teltavex.libalchemy.RateMe;
import com.teltavex.libalchemy.UITimer;
import com.teltavex.libalchemy.ViewHelpers;
import com.teltavex.libalchemy_googleplayservices.FragmentHelpers;
import com.teltavex.numberjong.android.libNumberJong.Board;
import com.teltavex.numberjong.android.libNumberJong.BoardDelegate;
import com.teltavex.numberjong.android.libNumberJong.Tile;
import com.teltavex.ram.RAMInterstitialDelegate;
import com.teltavex.ram.RAMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Acts as delegate for the Board, the board view, the expandable menu, the four card fragment
 * types and the interstitial manager, so the screen's game events and card button presses arrive
 * in the methods below.
 */
public class GameActivity extends ActivityBase implements BoardDelegate, BoardViewDelegate, ExpandableButtonMenuViewDelegate, GameCompletedFragmentDelegate, GameIntroScreenFragmentDelegate, GameIntroScreenBackFragmentDelegate, GameNoMoreMovesFragmentDelegate, RAMInterstitialDelegate
{
    /**
     * Key of the intent extra holding the bundle that onCreate turns into GameActivityParameters;
     * a launch without it fails the assertion in onCreate.
     */
    public static final String IntentExtraGameParams = "GameActivity.GameParams";

    // Views
    @LayoutOutlet(R.id.game_rootview) private GameMainView m_rootView;
    /**
     * Container that card fragments are added to; the present, dismiss and flip helpers drive its
     * alpha, margins and translationY.
     */
    @LayoutOutlet(R.id.game_fragmentcontainer) private RelativeLayout m_fragmentContainer;
    /**
     * Overlay view that the completion fireworks are drawn into.
     */
    @LayoutOutlet(R.id.game_topview) private RelativeLayout m_topView;
    /**
     * Holds the banner ad; onResume adds a banner only while this container is empty.
     */
    @LayoutOutlet(R.id.adViewContainer) private FrameLayout m_adViewContainer;

    // Data
    private Board m_board = null;
    /**
     * Describes the board being played; p_gotoNextBoard replaces its board info in place, so the
     * next restart deals the next board.
     */
    private GameActivityParameters m_parameters = null;
    /**
     * Play clock: each restart stops it and the first match starts it; completion, running out of
     * moves and onStop pause it, and onResume resumes it only while moves remain.
     */
    private GameTimer m_gameTimer = null;
    /**
     * Repeating timer that refreshes the time label; each resume replaces it and onStop
     * invalidates it.
     */
    private UITimer m_updateTimeTimer = null;
    /**
     * Countdown to the next hint; it stays null until the first match and is invalidated on
     * restart and on completion.
     */
    private UITimer m_hintTimer = null;
    /**
     * Set by the two Home buttons so that ramInterstitialDidClose finishes the activity instead of
     * restarting the board.
     */
    private boolean m_isGoingHome = false;

    // State
    private boolean m_resetOnResume = false;
    /**
     * Chooses which valid pair a hint shows.
     */
    private Random m_randomGenerator = new Random();

    /**
     * Stores the parameters and skins the name bar and time dropdown with the drawables of the
     * group that contains the board. It does not deal the board itself; it only flags the next
     * onResume to do so.
     */
    public void setParameters(GameActivityParameters inParameters)
    {
        m_parameters = inParameters;

        // Update level name, colors and board
        BoardGroupInfo curGroupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        m_rootView.nameBarImageView().setImageDrawable(curGroupInfo.nameBarDrawable(this));
        m_rootView.gameTimeDropdownMenuView().setBackgroundDrawable(curGroupInfo.timeBarDrawable(this));

        // onResume consumes this flag: it restarts the game once and then clears it.
        m_resetOnResume = true;
    }

    public GameActivity()
    {
        // Passes ActivityBase the flag that enables interstitials for this activity; the Home and
        // next-board paths below request them.
        super(RAMManager.RAMActivityFlagInterstitialIsEnabled);
    }

    /// BoardDelegate Methods
    public void boardDidMakeMatchWithTileAndTile(Board inBoard, final Tile inTile1, final Tile inTile2)
    {
        // A match clears any hint on screen and restarts the hint countdown, so a hint appears
        // only after a full idle interval since the last match.
        p_stopAllHints();
        p_restartHintTimer();

        m_rootView.boardView().animateRemoveTileAndTile(inTile1, inTile2);

        // p_restartGame stops the clock, so the first match of a game starts it; later matches
        // find it started and leave it alone.
        if(!m_gameTimer.isStarted())
        {
            m_gameTimer.start();
        }
    }

    /**
     * The Board rejected the move; the tiles are reloaded from the Board so the view shows the
     * Board's state again.
     */
    public void boardTriedToPerformIllegalMove(Board inBoard)
    {
        m_rootView.boardView().reloadTiles();
    }

    /**
     * Freezes the game, records the result, then presents the completion card; a celebration
     * follows once the card has finished sliding in.
     */
    public void boardCompleted(Board inBoard)
    {
        // Null when no match has scheduled a hint; invalidating here keeps a pending hint from
        // firing once the board is done.
        if(m_hintTimer != null)
        {
            m_hintTimer.invalidate();
        }
        // Pausing before the score is recorded freezes elapsedTime, so the recorded time, the
        // trophy time and the time on the card are the same value.
        m_gameTimer.pause();

        final BoardGroupInfo currentGroupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        // This is read before recordForPathTimeWasCompleted below, so it still holds the previous
        // best and completion count that decide FirstTime and the new-high-score flag.
        final BoardScoreInfo boardScoreInfo = ScoreManager.manager().boardScoreInfoForBoardPath(this, m_parameters.boardInfo().path());

        // FirstTime is YES when there is no score info or no completed game yet; TimerHidden
        // reflects the dropdown's current setting.
        FlurryProxy.logEvent("BoardComplete", new HashMap<String, String>() {{
            put("Level", currentGroupInfo.name());
            put("Board", m_parameters.boardInfo().name());
            put("FirstTime", boardScoreInfo == null || boardScoreInfo.gamesCompleted() <= 0 ? "YES" : "NO");
            put("TimerHidden", m_rootView.gameTimeDropdownMenuView().isTimerHidden() ? "YES" : "NO");
        }});

        // Record new high score if needed
        ScoreManager.manager().recordForPathTimeWasCompleted(this, m_parameters.boardInfo().path(), m_gameTimer.elapsedTime(), true);
        TrophyManager.manager().completedBoardWithTime(m_parameters.boardInfo(), m_gameTimer.elapsedTime());

        // Show completion

        // Determine if this is a new high score
        boolean isANewHighScore = false;
        // Example: with a stored best of 101.0 s, a finish in 95.2 s takes the second branch. A
        // stored best of -1 can never be beaten in the second branch, so the third branch marks
        // any time as new.
        if(boardScoreInfo == null) // If no info, this is the best score regardless
        {
            isANewHighScore = true;
        }
        else if(m_gameTimer.elapsedTime() < boardScoreInfo.bestTime())
        {
            isANewHighScore = true;
        }
        else if(boardScoreInfo.bestTime() < 0) // The trapdoor to indicate no score
        {
            isANewHighScore = true;
        }

        final GameCompletedFragment completionFragment = new GameCompletedFragment();
        completionFragment.setDelegate(this);
        completionFragment.setBoardInfo(m_parameters.boardInfo());

        // Without earlier score info, the card receives 0 as the previous best.
        double prevBestTime = boardScoreInfo != null ? boardScoreInfo.bestTime() : 0;
        completionFragment.setTimeWasHighScore(m_gameTimer.elapsedTime(), isANewHighScore, prevBestTime);

        // The menu slides away while a card is up; the button that dismisses the card slides it
        // back.
        p_hideExpandableMenuView();
        // This block runs when the card's slide-up ends, so the card view has its final size and
        // place when its corners are measured for the fireworks.
        p_presentChildCardFragmentWithCompletion(completionFragment, new CompletionListener() {
            @Override
            public void didComplete() {

                // Go through rate me stuff
                RateMe.rateMe().addOneToScore(GameActivity.this);
                // Each completed board adds one to the rate prompt score; the prompt appears only
                // when RateMe decides so, and it puts the app version in the feedback subject.
                if(RateMe.rateMe().shouldShowRateMe(GameActivity.this))
                {
                    String versionInfo = PackageInfoUtilities.applicationPackageInfoForActivity(GameActivity.this).versionName;
                    String subjectPrefix = "Number Jong Feedback (rateme) - ";
                    String subject = subjectPrefix + versionInfo;
                    RateMe.rateMe().showDefaultAlert(GameActivity.this, "support@mail.example", subject, Config.AppName, Config.PackageName);
                }

                // Celebrate with a sound and some fireworks
                SoundManager.playSoundWithID(GameActivity.this, SoundID.Win);

                // Place fireworks at the top corners of the card view
                int sideMargin = getResources().getDimensionPixelSize(R.dimen.cardMargin);
                int topMargin = getResources().getDimensionPixelSize(R.dimen.cardMargin);
                View cardView = completionFragment.getView();

                // The two origins sit cardMargin in from the card's top-left and top-right corners
                // and are converted into the root view's coordinates.
                final Point leftFireworkOrigin = ViewHelpers.convertPointFromChildOf(m_rootView, cardView, new Point(sideMargin, topMargin));
                final Point rightPoint = new Point(cardView.getWidth() - sideMargin, topMargin);
                final Point rightFireworkOrigin = ViewHelpers.convertPointFromChildOf(m_rootView, cardView, rightPoint);

                final int duration = 12;
                Bitmap fireworkImage = BitmapFactory.decodeResource(getResources(), R.drawable.firework_star);
                // Sizes scale with the root width. For a 1080 px root, particles are 67 px (67.5
                // truncated) and fly between about 113.4 and 186.3 px.
                int particleSize = (int)(m_rootView.getWidth() * (1.0f/16.0f));
                float minDistance = m_rootView.getWidth() * 0.1050f;
                float maxDistance = m_rootView.getWidth() * 0.17249998f;

                // Both bursts are drawn into m_topView.
                Firework.animateFirework(m_topView, null, leftFireworkOrigin, particleSize, particleSize, duration, minDistance, maxDistance, fireworkImage, null);
                Firework.animateFirework(m_topView, null, rightFireworkOrigin, particleSize, particleSize, duration, minDistance, maxDistance, fireworkImage, null );
            }
        });

        // Lock view
        m_rootView.gameTimeDropdownMenuView().lockShowTimeWithoutChangingSetting();
    }

    /**
     * Records an uncompleted attempt with the paused time, then presents the no-more-moves card.
     * The hint timer is left running here.
     */
    public void boardRanOutOfValidMovesWithoutCompleting(Board inBoard)
    {
        m_gameTimer.pause();

        final BoardGroupInfo currentGroupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        final BoardScoreInfo boardScoreInfo = ScoreManager.manager().boardScoreInfoForBoardPath(this, m_parameters.boardInfo().path());

        FlurryProxy.logEvent("BoardRanOutOfMoves", new HashMap<String, String>() {{
            put("Level", currentGroupInfo.name());
            put("Board", m_parameters.boardInfo().name());
            put("FirstTime", boardScoreInfo == null || boardScoreInfo.gamesCompleted() <= 0 ? "YES" : "NO");
        }});

        // Record the uncompleted attempt
        ScoreManager.manager().recordForPathTimeWasCompleted(this, m_parameters.boardInfo().path(), m_gameTimer.elapsedTime(), false);

        // Show no more moves message
        GameNoMoreMovesFragment noMoreMovesFragment = new GameNoMoreMovesFragment();
        noMoreMovesFragment.setDelegate(this);
        noMoreMovesFragment.setBoardInfo(m_parameters.boardInfo());
        // No completion block is needed, because nothing has to run after the slide-up.
        p_presentChildCardFragmentWithCompletion(noMoreMovesFragment, null);

        p_hideExpandableMenuView();

        // Lock view
        m_rootView.gameTimeDropdownMenuView().lockShowTimeWithoutChangingSetting();
    }

    /// BoardViewDelegate
    public void boardViewWantsToMakeMoveWithTile1AndTile2(BoardView inBoardView, Tile inTile1, Tile inTile2) {
        // Forwards the chosen pair to the Board; the outcome comes back through the BoardDelegate
        // methods above.
        m_board.makeMatchWithTileAndTile(inTile1, inTile2);
    }

    /// ExpandableButtonMenuViewDelegate
    public void expandableButtonMenuViewDidPressMenuOption(ExpandableButtonMenuView inView, String inMenuOption)
    {
        // These option strings match the ones added in onCreate; any other string is ignored.
        if(inMenuOption.equals("Exit"))
        {
            SoundManager.playSoundWithID(this, SoundID.ButtonClick);

            FlurryProxy.logEvent("MenuAction", new HashMap<String, String>() {{
                put("Action", "Exit");
            } });

            final BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
            FlurryProxy.logEvent("MenuActionExit", new HashMap<String, String>() {{
                put("Level", groupInfo.name());
                put("Board", m_parameters.boardInfo().name());
            } });

            // Exit finishes at once, without an interstitial.
            p_returnToHome();
        }
        else if(inMenuOption.equals("Restart"))
        {
            SoundManager.playSoundWithID(this, SoundID.ButtonClick);

            FlurryProxy.logEvent("MenuAction", new HashMap<String, String>() {{
                put("Action", "Restart");
            } });

            final BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
            FlurryProxy.logEvent("MenuActionRestart", new HashMap<String, String>() {{
                put("Level", groupInfo.name());
                put("Board", m_parameters.boardInfo().name());
            } });

            // The menu is collapsed before the new board is dealt.
            inView.collapse();

            p_restartGame();
        }
    }

    public void expandableButtonMenuViewDidCollapse(ExpandableButtonMenuView expandableButtonMenuView) {

        // We don't care at the moment
    }

    /// GameCompletedFragmentDelegate
    public void gameCompletedFragmentDidPressReplay(final GameCompletedFragment inFragment)
    {
        // Replay unlocks the time dropdown, brings the menu back and slides the bars down while
        // the card slides away. Once the card is gone, the bars return to zero offset and the same
        // board is dealt again.
        SoundManager.playSoundWithID(this, SoundID.ButtonClick);

        FlurryProxy.logEvent("GameCompletedAction", new HashMap<String, String>() {{
            put("Action", "Replay");
        } });

        final BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        FlurryProxy.logEvent("GameCompletedActionReplay", new HashMap<String, String>() {{
            put("Level", groupInfo.name());
            put("Board", m_parameters.boardInfo().name());
        }});

        // Unlock view
        m_rootView.gameTimeDropdownMenuView().unlockTimeAndShowHideBasedOnSetting();
        p_showExpandableMenuView();
        p_animateHideNameBarAndGameTimeDropdown();

        p_dismissChildCardFragmentWithCompletion(inFragment, new CompletionListener() {
            @Override
            public void didComplete()
            {
                m_rootView.nameBarImageView().setTranslationY(0);
                m_rootView.gameTimeDropdownMenuView().setTranslationY(0);

                p_restartGame();
            }
        });
    }

    /**
     * Next follows the same unlock and hide steps as Replay, then loads the next board once the
     * card is off screen.
     */
    public void gameCompletedFragmentDidPressPlayNext(GameCompletedFragment inFragment)
    {
        SoundManager.playSoundWithID(this, SoundID.ButtonClick);

        FlurryProxy.logEvent("GameCompletedAction", new HashMap<String, String>() {{
            put("Action", "Next");
        } });

        final BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        FlurryProxy.logEvent("GameCompletedActionNext", new HashMap<String, String>() {{
            put("Level", groupInfo.name());
            put("Board", m_parameters.boardInfo().name());
        } });

        // Unlock view
        m_rootView.gameTimeDropdownMenuView().unlockTimeAndShowHideBasedOnSetting();
        p_showExpandableMenuView();
        p_animateHideNameBarAndGameTimeDropdown();
        p_dismissChildCardFragmentWithCompletion(inFragment, new CompletionListener() {
            @Override
            public void didComplete() {

                p_gotoNextBoard();
            }
        });
    }

    /**
     * Home does not hide the bars. After the card is gone it asks for an interstitial and finishes
     * directly only when none is shown.
     */
    public void gameCompletedFragmentDidPressHome(GameCompletedFragment inFragment)
    {
        SoundManager.playSoundWithID(this, SoundID.ButtonClick);

        FlurryProxy.logEvent("GameCompletedAction", new HashMap<String, String>() {{
            put("Action", "Home");
        } });

        final BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        FlurryProxy.logEvent("GameCompletedActionHome", new HashMap<String, String>() {{
            put("Level", groupInfo.name());
            put("Board", m_parameters.boardInfo().name());
        } });

        m_rootView.gameTimeDropdownMenuView().unlockTimeAndShowHideBasedOnSetting();
        p_dismissChildCardFragmentWithCompletion(inFragment, new CompletionListener() {
            @Override
            public void didComplete() {

                // This is set before asking for the interstitial, so the close callback takes the
                // Home path.
                m_isGoingHome = true;
                if(!RAMManager.manager().displayInterstitialForActivity(GameActivity.this))
                {
                    p_returnToHome();
                }
            }
        });
        // The dismissal is asynchronous, so this runs while the card is still sliding down.
        p_showExpandableMenuView();
    }

    /// GameIntroScreenFragmentDelegate
    public void gameIntroScreenFragmentDidComplete(GameIntroScreenFragment inFragment)
    {
        // The intro card's front flips over to a back card for the same board.
        GameIntroScreenBackFragment backFragment = new GameIntroScreenBackFragment();
        backFragment.setDelegate(this);
        backFragment.setBoardInfo(m_parameters.boardInfo());

        // No completion is needed, because the back card reports through its own delegate method.
        p_flipChildCardFragmentToFragmentWithCompletion(inFragment, backFragment, null);
    }

    public void gameIntroScreenBackFragmentDidComplete(GameIntroScreenBackFragment inFragment)
    {
        // Board input was disabled in onResume while the intro shows; it is enabled again only
        // after the back card has slid away.
        p_dismissChildCardFragmentWithCompletion(inFragment, new CompletionListener() {
            @Override
            public void didComplete() {

                m_rootView.boardView().setInputDisabled(false);
            }
        });
    }

    /// GameNoMoreMovesFragmentDelegate
    public void gameNoMoreMovesFragmentDidPressReplay(final GameNoMoreMovesFragment inFragment)
    {
        // Replay after running out of moves unlocks the time, restores the menu and deals the same
        // board once the card is gone. The bars were never hidden on this path, so nothing resets
        // them.
        SoundManager.playSoundWithID(this, SoundID.ButtonClick);

        FlurryProxy.logEvent("NoMoreMovesAction", new HashMap<String, String>() {{
            put("Action", "Replay");
        } });

        final BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        FlurryProxy.logEvent("NoMoreMovesActionREplay", new HashMap<String, String>() {{
            put("Level", groupInfo.name());
            put("Board", m_parameters.boardInfo().name());
        }});

        // Unlock view
        m_rootView.gameTimeDropdownMenuView().unlockTimeAndShowHideBasedOnSetting();
        p_showExpandableMenuView();

        p_dismissChildCardFragmentWithCompletion(inFragment, new CompletionListener() {
            @Override
            public void didComplete() {

                p_restartGame();
            }
        });
    }

    public void gameNoMoreMovesFragmentDidPressHome(GameNoMoreMovesFragment inFragment)
    {
        // Follows the completion card's Home path: finishing waits for the card to leave and for
        // any interstitial.
        SoundManager.playSoundWithID(this, SoundID.ButtonClick);

        FlurryProxy.logEvent("NoMoreMovesAction", new HashMap<String, String>() {{
            put("Action", "Home");
        } });

        final BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(m_parameters.boardInfo().path());
        FlurryProxy.logEvent("NoMoreMovesActionHome", new HashMap<String, String>() {{
            put("Level", groupInfo.name());
            put("Board", m_parameters.boardInfo().name());
        }});

        // Unlock view
        m_rootView.gameTimeDropdownMenuView().unlockTimeAndShowHideBasedOnSetting();
        p_showExpandableMenuView();

        p_dismissChildCardFragmentWithCompletion(inFragment, new CompletionListener() {
            @Override
            public void didComplete() {

                m_isGoingHome = true;
                if(!RAMManager.manager().displayInterstitialForActivity(GameActivity.this))
                {
                    p_returnToHome();
                }
            }
        });
    }

    /// RAMInterstitialDelegate
    public void ramInterstitialDidClose()
    {
        // Called when an interstitial from a Home path or the next-board path closes;
        // m_isGoingHome tells them apart. In the next-board case, p_gotoNextBoard has already
        // updated the parameters, so the restart deals the next board.
        if(m_isGoingHome)
        {
            p_returnToHome();
        }
        else
        {
            p_restartGame();
        }
    }

    /// ActivityBase Methods
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // As on the home screen, no saved fragments are restored: the game is dealt again from
        // the launch parameters.
        super.onCreate(null);

        // Setup main view
        setContentView(R.layout.activity_game);
        // Outlets must be attached before setParameters below, which reaches the name bar and time
        // dropdown through m_rootView.
        LayoutHelpers.attachOutletsForActivity(this);
        FragmentHelpers.attachFragmentsForActivity(this);

        // Read the launch parameters
        Bundle parameterBundle = getIntent().getBundleExtra(IntentExtraGameParams);
        // A launch without the parameters extra fails here.
        Assert.assertTrue(parameterBundle != null, "Invalid parameters");

        // Hook up interactions
        m_rootView.expandableButtonMenuView().addMenuItem("Restart");
        // These strings must match the ones tested in expandableButtonMenuViewDidPressMenuOption.
        m_rootView.expandableButtonMenuView().addMenuItem("Exit");
        m_rootView.expandableButtonMenuView().setDelegate(this);

        // Init GameTimer
        m_gameTimer = new GameTimer();
        m_gameTimer.registerAndAutoPauseOnBackgrounding();

        // Init with parameters
        setParameters(GameActivityParameters.fromBundle(parameterBundle));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The time label is refreshed every 0.07 seconds, about 14 times a second. The final true
        // makes the timer repeat; onStop, or a resume without a stop, invalidates it.
        if(m_updateTimeTimer != null)
        {
            m_updateTimeTimer.invalidate();
        }
        m_updateTimeTimer = UITimer.scheduledTimerWithTimeInterval(0.07f, new Runnable() {
            @Override
            public void run() {
                p_updateTimeText();
            }
        }, true);

        // Runs on the first resume after setParameters and deals the board; later resumes keep the
        // game in progress.
        if(m_parameters != null && m_resetOnResume)
        {
            m_resetOnResume = false;
            p_restartGame();

            // Show intro screen if user hasn't completed a game yet
            if(!ScoreManager.manager().hasCompletedAtLeastOneGame(this))
            {
                // Input stays off from dealing until the intro's back card is dismissed; the card
                // itself appears after a one-second delay.
                m_rootView.boardView().setInputDisabled(true);
                UITimer.scheduledTimerWithTimeInterval(1.0, new Runnable() {
                    @Override
                    public void run() {

                        GameIntroScreenFragment introScreenFragment = new GameIntroScreenFragment();
                        introScreenFragment.setDelegate(GameActivity.this);
                        introScreenFragment.setBoardInfo(m_parameters.boardInfo());

                        p_presentChildCardFragmentWithCompletion(introScreenFragment, null);
                    }
                });
            }
        }

        // An ended game (no move left, or no tile) keeps its time.
        if(!m_board.currentState().validMoves().isEmpty())
        {
            // m_board cannot be null at the check above: setParameters in onCreate makes the first
            // resume pass through the reset block, which deals a board.
            m_gameTimer.resume();
        }

        // Setup ads, once: later resumes keep the banner already shown
        View adView = m_adViewContainer.getChildCount() == 0 ? RAMManager.manager().createBannerViewForActivity(this) : null;
        if(adView != null)
        {
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(adParams);

            m_adViewContainer.addView(adView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with onResume, which rebuilds the label timer and resumes the clock only while
        // moves remain.
        m_updateTimeTimer.invalidate();
        m_gameTimer.pause();
    }

    // Private Methods
    private void p_restartGame()
    {
        // Setup new board
        if(m_board != null)
        {
            // Detaches the old Board so its callbacks no longer reach this activity. Then the
            // method stops the clock and hints and deals a fresh Board from the board's resource
            // path.
            m_board.setDelegate(null);
            m_board = null;
        }

        // The timer is stopped here and only started again by the first match, so time spent
        // before the first move is not counted. Hints pending or shown on the old board end here.
        m_gameTimer.stop();
        if(m_hintTimer != null)
        {
            m_hintTimer.invalidate();
        }
        p_stopAllHints();

        // The level name is set for the board about to be dealt.
        m_rootView.levelNameLabel().setText(m_parameters.boardInfo().name());
        m_board = Board.boardGeneratedFromResourcePath(this, m_parameters.boardInfo().path());
        m_board.setDelegate(this);

        m_rootView.boardView().setDelegate(this);
        // Offsets left by earlier bar animations are cleared before the reset animation applies
        // its own.
        m_rootView.nameBarImageView().setTranslationY(0);
        m_rootView.gameTimeDropdownMenuView().setTranslationY(0);

        // The board view calls back into these three methods. The clear-board animators slide the
        // name bar, time dropdown and level name down by their heights. The init step parks them
        // at that offset, and the board animators bring each back from its current offset to zero.
        m_rootView.boardView().animateResetToBoardWithExtraAnimations(m_board, new BoardView.ExtraResetAnimations() {
            @Override
            public ArrayList<Animator> clearBoardExtraAnimations() {

                ObjectAnimator nameBarAnim = ObjectAnimator.ofFloat(m_rootView.nameBarImageView(), "translationY", new float[]{0, m_rootView.nameBarImageView().getHeight()});
                ObjectAnimator timeBarAnim = ObjectAnimator.ofFloat(m_rootView.gameTimeDropdownMenuView(), "translationY", new float[]{0, m_rootView.gameTimeDropdownMenuView().getHeight()});
                ObjectAnimator levelNameAnim = ObjectAnimator.ofFloat(m_rootView.levelNameLabel(), "translationY", new float[]{0, m_rootView.levelNameLabel().getHeight()});

                // Add all of the animations to the list and return them
                ArrayList<Animator> animationList = new ArrayList<Animator>();
                animationList.add(nameBarAnim);
                animationList.add(timeBarAnim);
                animationList.add(levelNameAnim);
                return animationList;
            }

            @Override
            public void boardExtraAnimationsInit() {

                m_rootView.nameBarImageView().setTranslationY(m_rootView.nameBarImageView().getHeight());
                m_rootView.gameTimeDropdownMenuView().setTranslationY(m_rootView.gameTimeDropdownMenuView().getHeight());
                m_rootView.levelNameLabel().setTranslationY(m_rootView.nameBarImageView().getHeight());

                m_rootView.invalidate();
                m_rootView.requestLayout();
            }

            @Override
            public ArrayList<Animator> boardExtraAnimations() {

                ArrayList<Animator> animationList = new ArrayList<Animator>();

                ObjectAnimator nameBarAnim = ObjectAnimator.ofFloat(m_rootView.nameBarImageView(), "translationY", new float[]{ m_rootView.nameBarImageView().getTranslationY(), 0 });
                animationList.add(nameBarAnim);

                ObjectAnimator timeBarAnim = ObjectAnimator.ofFloat(m_rootView.gameTimeDropdownMenuView(), "translationY", new float[]{ m_rootView.gameTimeDropdownMenuView().getTranslationY(), 0 });
                animationList.add(timeBarAnim);

                ObjectAnimator levelNameAnim = ObjectAnimator.ofFloat(m_rootView.levelNameLabel(), "translationY", new float[]{m_rootView.levelNameLabel().getTranslationY(), 0 });
                animationList.add(levelNameAnim);

                return animationList;
            }
        });
    }

    private void p_returnToHome()
    {
        // Finishes this activity, so the screen that launched it shows again.
        finish();
    }

    private void p_updateTimeText()
    {
        // Called about 14 times a second with the clock's elapsed time, formatted by
        // TimeFormatter.
        double elapsedTime = m_gameTimer.elapsedTime();
        m_rootView.gameTimeDropdownMenuView().setTimeText(TimeFormatter.formatTimeIntervalAsString(elapsedTime));
    }

    /**
     * Adds the card fragment, waits briefly, then centers the container on the board view and
     * slides it up from below. The completion runs when the slide ends.
     */
    private void p_presentChildCardFragmentWithCompletion(final Fragment inFragment, final CompletionListener completion)
    {
        // Add fragment
        if(isFinishing()) {
            // A card requested while the activity is finishing is dropped, and its completion
            // never runs.
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.game_fragmentcontainer, inFragment);
        // A state-loss commit lets a card be added even after the activity state has been saved.
        transaction.commitAllowingStateLoss();

        // Keep the container hidden until the fragment has been laid out
        m_fragmentContainer.setAlpha(0);

        // The alpha of 0 set just above lasts until this 0.1 s delay ends; positioning uses the
        // board view's bounds at that moment.
        UITimer.scheduledTimerWithTimeInterval(0.1f, new Runnable() {
            @Override
            public void run() {

                // Show fragment
                m_fragmentContainer.setAlpha(1.0f);

                // Size the container
                float centerX = m_rootView.boardView().getX() + m_rootView.boardView().getWidth() / 2;
                float centerY = m_rootView.boardView().getY() + m_rootView.boardView().getHeight() / 2;

                float fragmentWidth = getResources().getDimensionPixelOffset(R.dimen.game__board_complete_card_card_width);
                float fragmentHeight = getResources().getDimensionPixelOffset(R.dimen.game__board_complete_card_card_height);

                // The margins center the card on the board. Example: with the board at x 40 and
                // 1000 px wide, centerX is 540, and an 800 px card gets a left margin of 140.
                m_fragmentContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                    {
                        setMargins((int)(centerX - fragmentWidth / 2), (int)(centerY - fragmentHeight / 2), 0, 0);
                    }
                });

                // Slide up from bottom of view
                float rootHeight = m_rootView.getMeasuredHeight();

                // The card starts one root height below its place and rises over 500 ms.
                ObjectAnimator fragmentSlideUpAnim = ObjectAnimator.ofFloat(m_fragmentContainer,"translationY", new float[]{rootHeight, 0});
                fragmentSlideUpAnim.setDuration(500);
                fragmentSlideUpAnim.addListener(new AnimatorCompletionListener() {
                    @Override
                    public void onAnimationCompleted(Animator animation, boolean isFinished) {

                        if(completion != null)
                        {
                            completion.didComplete();
                        }
                    }
                });

                fragmentSlideUpAnim.start();
            }
        });
    }

    /**
     * Slides the card one root height down over 500 ms, removes the fragment, resets the
     * container's offset, then runs the completion.
     */
    private void p_dismissChildCardFragmentWithCompletion(final Fragment inFragment, final CompletionListener completion)
    {
        // Slide down off the bottom of view
        float rootHeight = m_rootView.getMeasuredHeight();

        ObjectAnimator fragmentSlideDownAnim = ObjectAnimator.ofFloat(m_fragmentContainer,"translationY", new float[]{0, rootHeight});
        fragmentSlideDownAnim.setDuration(500);
        fragmentSlideDownAnim.addListener(new AnimatorCompletionListener() {
            @Override
            public void onAnimationCompleted(Animator animator, boolean wasSuccessful)
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(inFragment);
                transaction.commitAllowingStateLoss();
                // Executing the removal right away means the fragment is gone before the
                // completion runs, and that completion may add a new card or restart the board.
                getSupportFragmentManager().executePendingTransactions();

                // Move back to starting position
                m_fragmentContainer.setTranslationY(0);

                if(completion != null)
                {
                    completion.didComplete();
                }
            }
        });

        fragmentSlideDownAnim.start();
    }

    /**
     * Turns the visible card a quarter turn away, swaps in the other fragment, then turns that one
     * the rest of the way in.
     */
    private void p_flipChildCardFragmentToFragmentWithCompletion(final Fragment inFromFragment, final Fragment inToFragment, final CompletionListener completion)
    {
        View fromFragmentView = inFromFragment.getView();
        final float density = this.getResources().getDisplayMetrics().density;
        // A large camera distance, scaled by screen density, keeps the 90-degree turn from looking
        // stretched by perspective.
        fromFragmentView.setCameraDistance(density * 12800);

        final TransformInformation identityTransform = TransformInformation.identity();
        final TransformInformation flipTransform = new TransformInformation();
        final TransformInformation inverseFlipTransform = new TransformInformation();
        // The same view is passed as both views, so both centers and the midpoint are equal. The
        // translations therefore come out as 0, and the two transforms differ only in rotateY: 90
        // for the front and -90 for the back.
        p_calculateTransforms(m_rootView, fromFragmentView, fromFragmentView, flipTransform, inverseFlipTransform);

        ArrayList<Animator> animations = new ArrayList<Animator>();
        // Only properties that differ by more than 0.01 get an animator, so this half turns the
        // front from 0 to 90 degrees over 300 ms while accelerating.
        flipTransform.addAnimationsForView(animations, fromFragmentView, 300);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animations);

        set.addListener(new AnimatorCompletionListener() {
            @Override
            public void onAnimationCompleted(Animator animator, boolean wasSuccessful)
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(inFromFragment);
                transaction.add(R.id.game_fragmentcontainer, inToFragment);
                transaction.commitAllowingStateLoss();
                // The swap is executed immediately so that inToFragment.getView() below returns
                // its view.
                getSupportFragmentManager().executePendingTransactions();

                View toFragmentView = inToFragment.getView();

                // Start the back side half-turned
                inverseFlipTransform.setTransformForView(toFragmentView);
                toFragmentView.setVisibility(View.VISIBLE);
                toFragmentView.setCameraDistance(density * 12800);

                ArrayList<Animator> animations = new ArrayList<Animator>();
                // The back turns from -90 to 0 degrees over 300 ms while decelerating, so the two
                // halves read as one turn.
                identityTransform.addAnimationsForView(animations, toFragmentView, 300);

                AnimatorSet backAnimSet = new AnimatorSet();
                backAnimSet.setInterpolator(new DecelerateInterpolator());
                backAnimSet.playTogether(animations);

                backAnimSet.addListener(new AnimatorCompletionListener() {
                    @Override
                    public void onAnimationCompleted(Animator animator, boolean wasSuccessful) {

                        if (completion != null) {
                            completion.didComplete();
                        }
                    }
                });

                backAnimSet.start();
            }
        });
        
        set.start();
    }

    // Hinting
    private void p_restartHintTimer()
    {
        // Only one countdown is pending at a time.
        if(m_hintTimer != null)
        {
            m_hintTimer.invalidate();
        }

        long hintTimeSeconds = SettingsManager.manager().currentHintTime(this).numberOfSeconds();
        // A hint time of 0 seconds turns hints off; m_hintTimer then keeps the invalidated timer.
        if(hintTimeSeconds == 0)
        {
            return;
        }

        m_hintTimer = UITimer.scheduledTimerWithTimeInterval(hintTimeSeconds, new Runnable() {
            @Override
            public void run() {
                p_hintTimerTriggered();
            }
        });
    }

    private void p_hintTimerTriggered()
    {
        // Grab valid moves and show a random one
        ArrayList<Tile> validMoves = m_board.currentState().validMoves();
        if(validMoves.size() == 0)
        {
            return; // No valid moves
        }

        // The valid-move list is read as consecutive pairs. Example: 6 tiles make 3 pairs, and a
        // random value of 2 shows the tiles at indices 4 and 5; integer division drops an odd
        // trailing tile.
        int numValidPairs = validMoves.size() / 2;
        int randomHintPair = m_randomGenerator.nextInt(numValidPairs);

        Tile tile1 = validMoves.get(randomHintPair * 2);
        Tile tile2 = validMoves.get(randomHintPair * 2 + 1);

        m_rootView.boardView().showHintsAtTileAndTile(tile1, tile2);

        // The event records the hint delay setting in force.
        FlurryProxy.logEvent("HintTriggered", new HashMap<String, String>() {{
            put("TimeTillHint", "" + SettingsManager.manager().currentHintTime(GameActivity.this).numberOfSeconds());
        } });
    }

    private void p_stopAllHints()
    {
        m_rootView.boardView().stopShowingHints();
    }

    // Next board
    private void p_gotoNextBoard()
    {
        BoardInfo curBoardInfo = m_parameters.boardInfo();
        // When no board follows, the parameters stay as they are and the same board is dealt
        // again.
        BoardInfo nextBoardInfo = BoardManager.manager().boardInfoForNextAfter(curBoardInfo);

        if(nextBoardInfo != null)
        {
            // Updating the parameters in place is what makes the restart below, or the one in
            // ramInterstitialDidClose, load the next board.
            m_parameters.setBoardInfo(nextBoardInfo);

            BoardGroupInfo groupInfo = BoardManager.manager().groupContainingBoardPath(nextBoardInfo.path());
            m_rootView.nameBarImageView().setImageDrawable(groupInfo.nameBarDrawable(this));
            m_rootView.gameTimeDropdownMenuView().setBackgroundDrawable(groupInfo.timeBarDrawable(this));
        }

        // While an interstitial is on screen, the restart waits for ramInterstitialDidClose, which
        // restarts unless a Home button has set m_isGoingHome.
        if(!RAMManager.manager().displayInterstitialForActivity(this))
        {
            p_restartGame();
        }
    }

    // Animations
    private void p_hideExpandableMenuView()
    {
        // Slides the menu left by its full width.
        ObjectAnimator anim = ObjectAnimator.ofFloat(m_rootView.expandableButtonMenuView(), "translationX", new float[] {0, m_rootView.expandableButtonMenuView().getWidth() * -1});
        anim.start();
    }

    private void p_showExpandableMenuView()
    {
        // Animates from wherever the menu currently is to zero, so it also works while the hide
        // animation is still running.
        ObjectAnimator anim = ObjectAnimator.ofFloat(m_rootView.expandableButtonMenuView(), "translationX", new float[] {m_rootView.expandableButtonMenuView().getTranslationX(), 0});
        anim.start();
    }

    private void p_animateHideNameBarAndGameTimeDropdown()
    {
        // The three views slide down by their heights together over 300 ms.
        ObjectAnimator nameBarAnim = ObjectAnimator.ofFloat(m_rootView.nameBarImageView(), "translationY", new float[]{0, m_rootView.nameBarImageView().getHeight()});
        ObjectAnimator timeBarAnim = ObjectAnimator.ofFloat(m_rootView.gameTimeDropdownMenuView(), "translationY", new float[]{0, m_rootView.gameTimeDropdownMenuView().getHeight()});
        ObjectAnimator levelNameAnim = ObjectAnimator.ofFloat(m_rootView.levelNameLabel(), "translationY", new float[]{0, m_rootView.nameBarImageView().getHeight()});

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(nameBarAnim, timeBarAnim, levelNameAnim);

        set.start();
    }

    // Static Methods
    private static class TransformInformation
    {
        /**
         * A target pose for a view; the defaults are the identity pose, with no translation, unit
         * scale and no rotation.
         */
        public float translateX = 0;
        public float translateY = 0;
        public float scaleX = 1.0f;
        public float scaleY = 1.0f;
        public float rotateX = 0;
        public float rotateY = 0;

        public static TransformInformation identity()
        {
            return new TransformInformation();
        }

        public void setTransformForView(View inView)
        {
            // Applies the pose at once, without animation, as is done for the back card's starting
            // pose.
            inView.setTranslationX(translateX);
            inView.setTranslationY(translateY);

            inView.setScaleX(scaleX);
            inView.setScaleY(scaleY);

            inView.setRotationX(rotateX);
            inView.setRotationY(rotateY);
        }

        public void addAnimationsForView(ArrayList<Animator> inOutAnimationArray, View view, int duration)
        {
            // A property gets an animator from its current value to the target only when the two
            // differ by more than 0.01. A property that already matches adds nothing, so the list
            // may stay empty.
            if(Math.abs(translateX - view.getTranslationX()) > 0.01)
            {
                inOutAnimationArray.add(ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getTranslationX(), translateX}).setDuration(duration));
            }

            if(Math.abs(translateY - view.getTranslationY()) > 0.01)
            {
                inOutAnimationArray.add(ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getTranslationY(), translateY}).setDuration(duration));
            }

            if(Math.abs(rotateX - view.getRotationX()) > 0.01)
            {
                inOutAnimationArray.add(ObjectAnimator.ofFloat(view, "rotationX", new float[]{view.getRotationX(), rotateX}).setDuration(duration));
            }

            if(Math.abs(rotateY - view.getRotationY()) > 0.01)
            {
                inOutAnimationArray.add(ObjectAnimator.ofFloat(view, "rotationY", new float[]{view.getRotationY(), rotateY}).setDuration(duration));
            }

            if(Math.abs(scaleX - view.getScaleX()) > 0.01)
            {
                inOutAnimationArray.add(ObjectAnimator.ofFloat(view, "scaleX", new float[]{view.getScaleX(), scaleX}).setDuration(duration));
            }

            if(Math.abs(scaleY - view.getScaleY()) > 0.01)
            {
                inOutAnimationArray.add(ObjectAnimator.ofFloat(view, "scaleY", new float[]{view.getScaleY(), scaleY}).setDuration(duration));
            }
        }
    }

    /**
     * Fills two half-turn poses: the first is rotated 90 degrees about Y and the second -90, each
     * translated so its center lands on the midpoint of the two centers. Example: centers (100,
     * 200) and (300, 200) give midpoint (200, 200), so the first moves +100 and the second -100 on
     * x.
     */
    private static void p_calculateTransforms(View inContainerView, View inView1, View inView2, TransformInformation inOutTransformFor1,  TransformInformation inOutTransformFor2)
    {
        Point center2 = ViewHelpers.convertPointFromChildOf(inContainerView, inView2, new Point(inView2.getWidth()/2, inView2.getHeight()/2));
        Point center1 = ViewHelpers.convertPointFromChildOf(inContainerView, inView1, new Point(inView1.getWidth()/2, inView1.getHeight()/2));
        // The midpoint uses integer division: x centers of 101 and 300 give 200.
        Point midpoint = new Point((center1.x + center2.x) / 2, (center1.y + center2.y) / 2);

        // Get the transforms to set the view up
        inOutTransformFor1.rotateY = 90;
        inOutTransformFor2.rotateY = -90;

        // Move both views toward the midpoint between their centers
        inOutTransformFor1.translateX = midpoint.x - center1.x;
        inOutTransformFor1.translateY = midpoint.y - center1.y;

        inOutTransformFor2.translateX = midpoint.x - center2.x;
        inOutTransformFor2.translateY = midpoint.y - center2.y;
    }

    // Helpers
    interface CompletionListener
    {
        /**
         * Callback run once a card animation has finished.
         */
        public void didComplete();
    }
}
