package com.teltavex.numberjong.android;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.compatibility.android_api_21.android.util.Size;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A fragment representing the back side of a game card.
 */
public class HomeGameCardBackFragment extends Fragment {

    /**
     * The delegate of this object.
     */
    private WeakReference<HomeGameCardBackFragmentDelegate> m_delegate = new WeakReference<HomeGameCardBackFragmentDelegate>(null);

    /**
     * The front fragment of this object.
     */
    private HomeGameCardFragment m_frontFragment;

    /**
     * The group info of this object.
     */
    private BoardGroupInfo m_groupInfo;

    /**
     * The root view of this object.
     */
    @LayoutOutlet(R.id.view_homegamecardbackfragment)
    private HomeGameCardBackFragmentView m_rootView;

    /**
     * Sets the value of the delegate property of this object.
     *
     * @param delegate
     *         The value to set the property to.
     */
    public void setDelegate(HomeGameCardBackFragmentDelegate delegate)
    {
        // Held weakly, so this fragment never keeps its delegate alive. The owner must hold its
        // own reference, or close and play presses are silently dropped.
        m_delegate = new WeakReference<HomeGameCardBackFragmentDelegate>(delegate);
    }

    /**
     * Returns the value of the delegate property of this object.
     *
     * @return The value of this property.
     */
    public HomeGameCardBackFragmentDelegate delegate()
    {
        return m_delegate.get();
    }

    /**
     * Sets the value of the frontFragment property of this object.
     *
     * @param frontFragment
     *         The value to set the property to.
     */
    public void setFrontFragment(HomeGameCardFragment frontFragment)
    {
        // Must be called before the view is created, because onCreateView and the adapter read
        // m_groupInfo without a null check. The front fragment's group info must already be set.
        m_frontFragment = frontFragment;
        m_groupInfo = m_frontFragment.groupInfo();
    }

    /**
     * Returns the value of the frontFragment property of this object.
     *
     * @return The value of this property.
     */
    public HomeGameCardFragment frontFragment()
    {
        return m_frontFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View ret = inflater.inflate(R.layout.fragment_homegamecardback, container, false);

        // Fills m_rootView and the other outlets. Every use of m_rootView below depends on this
        // running first.
        LayoutHelpers.attachOutletsToViewForObject(ret, this);
        
        m_rootView.cardBackgroundView().setStrokeColor(m_groupInfo.color());

        m_rootView.closeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_closePressed();
            }
        });

        Adapter listAdapter = new Adapter();
        // Add header and footer to pad out the list
        m_rootView.listView().addHeaderView(new View(getActivity()));
        m_rootView.listView().addFooterView(new View(getActivity()));
        m_rootView.listView().setAdapter(listAdapter);

        return ret;
    }

    /**
     * Handles the close button being pressed.
     */
    private void p_closePressed()
    {
        SoundManager.playSoundWithID(getActivity(), SoundID.ButtonClick);

        HomeGameCardBackFragmentDelegate delegate = m_delegate.get();
        if (delegate != null)
        {
            delegate.homeGameCardBackFragmentWantsToFlipToFront(this);
        }
    }

    /**
     * A class which drives the list in a {@link com.teltavex.numberjong.android.HomeGameCardBackFragment}.
     */
    private class Adapter extends BaseAdapter
    {
        /**
         * No row highlights or takes clicks; only the play button in each board row acts. This
         * must agree with isEnabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            // Handle header
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Handle header
            return false;
        }

        /**
         * Position 0 is the group header, so a group with no boards still shows one row.
         */
        @Override
        public int getCount() {
            // Add one for the header
            return m_groupInfo.boards().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Handle the header
            if (position == 0)
                return null;

            // Board rows start at position 1, so the board index is position - 1.
            return m_groupInfo.boards().get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds either the group header (position 0) or a board row. Because getItemViewType
         * separates the two, convertView is always of the same kind as the row asked for.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0)
            {
                // Handle the header
                View item = convertView;
                if (item == null)
                {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    item = inflater.inflate(R.layout.item_gamecardback_header, parent, false);
                }

                TextView nameLabel = item.findViewById(R.id.item_gamecardback_header_name);
                ImageView logoView = item.findViewById(R.id.item_gamecardback_header_logo);

                nameLabel.setText(m_groupInfo.name());
                logoView.setImageDrawable(m_groupInfo.logoDrawable(getActivity()));

                return item;
            }

            View item = convertView;
            if (item == null)
            {
                item = new GameCardBackItemView(getActivity());
            }

            GameCardBackItemView rootView = (GameCardBackItemView)item;
            ImageView boardImageView = rootView.boardImageView();
            TextView itemNameLabel = rootView.itemNameLabel();
            ImageView completedImageView = rootView.completedImageView();
            TextView bestTimeNameLabel = rootView.bestTimeNameLabel();
            TextView bestTimeValueLabel = rootView.bestTimeValueLabel();
            Button playButton = rootView.playButton();

            // Never null here, since position is at least 1.
            final BoardInfo boardInfo = (BoardInfo) getItem(position);

            BoardScoreInfo scoreInfo = ScoreManager.manager().boardScoreInfoForBoardPath(getActivity(), boardInfo.path());

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            Resources resources = getActivity().getResources();
            int verticalMargin = resources.getDimensionPixelOffset(R.dimen.home__flipped_card__content_margin_height);
            int listEdgeMargin = resources.getDimensionPixelOffset(R.dimen.homeGameCardBackListBoardMargin);

            // The preview is a square sized from the display's x extent. For example, with size.x
            // 1080, verticalMargin 20 and listEdgeMargin 16: 1080 * 0.725 * 1.2 = 939.6, minus 60
            // gives 879.6, times 0.4 gives 351.84, minus 32 gives 319.84, cut to 319 pixels.
            int displayWidth = size.x;
            double realHeight = (displayWidth * 0.725) * 1.2;
            double availableHeight = realHeight - (verticalMargin * 3);
            double previewRatio = 2.0 / 5.0;
            double desiredWidth = ((availableHeight * previewRatio) - (listEdgeMargin * 2.0));

            Size previewSize = new Size((int)desiredWidth, (int) desiredWidth);

            boardImageView.setImageDrawable(boardInfo.previewImageDrawable(getActivity(), previewSize));
            itemNameLabel.setText(boardInfo.name());

            // A board with no score record, or with zero completions, shows the empty check.
            boolean isCompleted = (scoreInfo != null) && (scoreInfo.gamesCompleted() >= 1);
            completedImageView.setImageResource(isCompleted ? R.drawable.check : R.drawable.check_empty);

            // A negative best time means none is recorded. INVISIBLE rather than GONE keeps the
            // row's layout fixed. The else branch must reset VISIBLE because rows are recycled.
            if ((scoreInfo == null) || (scoreInfo.bestTime() < 0.0))
            {
                bestTimeNameLabel.setVisibility(View.INVISIBLE);
                bestTimeValueLabel.setVisibility(View.INVISIBLE);
            }
            else
            {
                bestTimeNameLabel.setVisibility(View.VISIBLE);
                bestTimeValueLabel.setVisibility(View.VISIBLE);

                bestTimeValueLabel.setText(TimeFormatter.formatTimeIntervalAsString(scoreInfo.bestTime()));
            }

            // Rebound on every call so that a recycled row launches its current board, not the one
            // it last showed.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    p_playPressedForInfo(boardInfo);
                }
            });

            return item;
        }

        /**
         * Types must stay within 0 to getViewTypeCount() - 1, so a header view is never handed
         * back for reuse as a board row.
         */
        @Override
        public int getItemViewType(int position) {
            // Handle the header as different from ordinary items
            if (position == 0)
                return 0;

            return 1;
        }

        @Override
        public int getViewTypeCount() {
            // Normal items, and a special header
            return 2;
        }

        /**
         * Handles the play button being pressed.
         *
         * @param boardInfo The board info on which the button was pressed.
         */
        private void p_playPressedForInfo(final BoardInfo boardInfo)
        {
            FlurryProxy.logEvent("PlaySmallPressed",
                new HashMap<String, String>() {{
                    put("Group", m_groupInfo.name());
                    put("Board", boardInfo.name());
                }}
            );

            GameActivityParameters params = new GameActivityParameters();
            params.setBoardInfo(boardInfo);

            HomeGameCardBackFragmentDelegate delegate = m_delegate.get();
            if (delegate != null)
            {
                delegate.homeGameCardBackFragmentWantsToPlayGameWithParameters(HomeGameCardBackFragment.this, params);
            }
        }
    }
}
