/*
 * Runs the home screen, where game card fragments can flip over to a back card and either start a
 * game or flip back. Flipping adds a HomeGameCardBackFragment to the fragment container, then
 * plays a two-phase 3D flip: the outgoing view turns edge-on at the midpoint between the two
 * cards, the views swap, and the incoming view turns back to face the user, while a full-screen
 * overlay fades. m_currentGameLevelBackFragment records the open back card so the back button can
 * close it. The activity also shows a banner ad when one is created. It handles the remove-ads
 * purchase, from both the purchase dialog and store updates, by granting the content.
 */
package com.teltavex.numberjong.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltavex.libalchemy.AnimatorCompletionListener;
import com.teltavex.libalchemy.Color;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.UITimer;
import com.teltavex.libalchemy.ViewHelpers;
import com.teltavex.libalchemy_googleplayservices.FragmentHelpers;
import com.teltavex.libalchemy_googleplayservices.InAppPurchaseUIHelper;
import com.teltavex.libalchemy_googleplayservices.StoreManager;
import com.teltavex.ram.RAMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeActivity extends ActivityBase
        implements
        HomeOptionsCardFragmentDelegate,
        HomeGameCardFragmentDelegate,
        HomeGameCardBackFragmentDelegate,
        StoreManager.PurchasesUpdatedListener
{

	/**
	 * This holds the banner ad, if any. Its height is subtracted when the card container is first
	 * positioned.
	 */
	@LayoutOutlet(R.id.adViewContainer)
	private FrameLayout m_adViewContainer = null;

	@LayoutOutlet(R.id.home_rootview)
	private HomeMainView m_rootView = null;

	/**
	 * This starts as the layout's overlay. Each flip to the back replaces it with a new button, so
	 * after the first flip it no longer points at the inflated view.
	 */
	@LayoutOutlet(R.id.home_fadeview)
	private Button m_fadeView = null;

	@LayoutOutlet(R.id.home_fragmentcontainer)
	private RelativeLayout m_fragmentContainer = null;

	public HomeActivity()
	{
		super(RAMManager.RAMActivityFlagNone);
	}

	// HomeOptionsCardFragmentDelegate
	@Override
	public void homeOptionsCardFragmentPressedRemoveAds(HomeOptionsCardFragment fragment)
	{
        // The inline result is passed back to onActivityResult with RemoveAdsRequestID, so a
        // purchase is handled there the same way as any activity result.
        InAppPurchaseUIHelper.purchaseDialogWithRestore(
                this,
                "Remove Ads",
                "com.teltavex.numberjong.android.removeads",
                RemoveAdsRequestID,
                false,
                new InAppPurchaseUIHelper.PurchaseInlineResponse()
                {
                    @Override
                    public void didFinishWithResult(int requestCode, int resultCode, Intent data) {
                        onActivityResult(requestCode, resultCode, data);
                    }
                }
        );
	}

	/**
	 * Non-null only while a back card is open. Dismissing clears it before its animation runs.
	 */
	private HomeGameCardBackFragment m_currentGameLevelBackFragment = null;

	// HomeGameCardFragmentDelegate
	@Override
	public void homeGameCardFragmentWantsToFlipToBack(final HomeGameCardFragment fragment)
	{
		// A fresh back fragment is made for each flip. It keeps a link to its front fragment, so
		// later flips can find the front card's view.
		m_currentGameLevelBackFragment = new HomeGameCardBackFragment();

		m_currentGameLevelBackFragment.setFrontFragment(fragment);
		m_currentGameLevelBackFragment.setDelegate(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.home_fragmentcontainer, m_currentGameLevelBackFragment);
		// commit is asynchronous, so the back fragment's own view may not exist yet. The flip
		// animates the container instead, which already exists.
		transaction.commit();

		// Rebuild/position the fragment container
		m_fragmentContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT)
		{{
			addRule(RelativeLayout.CENTER_HORIZONTAL);

			// For example, a root of 1800, a card of 600 and an ad of 150 give a top margin of
			// (1800-600-150)*0.66 = 693. p_flipViewToBackWithCompletion then overwrites this
			// margin.
			topMargin = (int) ((m_rootView.getHeight() - fragment.getView().getHeight() - m_adViewContainer.getHeight())*0.66);
		}});

		p_flipViewToBackWithCompletion(fragment.getView(), m_fragmentContainer, null);
	}

	@Override
	public void homeGameCardFragmentWantsToPlayGameWithParameters(HomeGameCardFragment fragment, GameActivityParameters params)
	{
		p_playGameWithParameters(params);
	}

	// HomeGameCardBackFragmentDelegate
	@Override
	public void homeGameCardBackFragmentWantsToFlipToFront(HomeGameCardBackFragment frag)
	{
		p_dismissHomeGameCardBackFragment(frag);
	}

	@Override
	public void homeGameCardBackFragmentWantsToPlayGameWithParameters(final HomeGameCardBackFragment frag, final GameActivityParameters params)
	{
		// The flip back finishes before the back fragment is removed and the game starts, so the
		// game launches only after the animation.
		p_flipViewToFrontWithCompletion(m_fragmentContainer, frag.frontFragment().getView(), new Runnable()
		{
			@Override
			public void run()
			{
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.remove(frag);
				// The completion can run after the activity has saved its state, when a plain
				// commit would throw. executePendingTransactions then applies the removal at once.
				transaction.commitAllowingStateLoss();

				fragmentManager.executePendingTransactions();

				frag.setDelegate(null);
				m_currentGameLevelBackFragment = null;
				p_playGameWithParameters(params);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Passing null discards any saved state, so fragments from an earlier instance are not
		// restored.
		super.onCreate(null);
		setContentView(R.layout.activity_home);

		// The outlets can only be found after setContentView has inflated the layout.
		LayoutHelpers.attachOutletsForActivity(this);
		FragmentHelpers.attachFragmentsForActivity(this);

		this.m_fadeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				p_fadeViewPressed();
			}
		});


		View ad = RAMManager.manager().createBannerViewForActivity(this);
		// When no banner is created, the ad container stays empty.
		if (ad != null)
		{
            ad.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
	    	m_adViewContainer.addView(ad);
		}

        /* Listen in on in-app purchases */
        InAppPurchaseUIHelper.bindToActivity(this, this);
	}

    /**
     * This request code tags the remove-ads purchase flow. onActivityResult matches it.
     */
    public static final int RemoveAdsRequestID = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result with this code but null data goes to the superclass, like any other result.
        if (requestCode == RemoveAdsRequestID && data != null)
        {
            InAppPurchaseUIHelper.handleActivityResult(this, resultCode, data, false, new InAppPurchaseUIHelper.HandleActivityResultCallback()
            {
                @Override
                public void madePurchaseWithID(String purchaseID)
                {
                    InAppPurchases.provideContentForID(HomeActivity.this, purchaseID);
                }
            });
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        // This undoes the bindToActivity call made in onCreate.
        InAppPurchaseUIHelper.unbindFromActivity(this);

        super.onDestroy();
    }

    @Override
	public void onBackPressed()
	{
		// When a back card is open, back closes it instead of leaving the activity. A second press
		// during the close animation goes to the superclass, because the field is already cleared.
		if (m_currentGameLevelBackFragment != null)
		{
			p_dismissHomeGameCardBackFragment(m_currentGameLevelBackFragment);
			return;
		}
		else
		{
			super.onBackPressed();
			return;
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	private void p_playGameWithParameters(GameActivityParameters params)
	{
		// GameActivity reads the parameters back from this bundle under IntentExtraGameParams.
		Bundle bundle = params.toBundle();

		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra(GameActivity.IntentExtraGameParams, bundle);

		startActivity(intent);
	}

	private void p_dismissHomeGameCardBackFragment(final HomeGameCardBackFragment frag)
	{
		// The field is cleared before the animation, not when it ends.
		m_currentGameLevelBackFragment = null;

		p_flipViewToFrontWithCompletion(m_fragmentContainer, frag.frontFragment().getView(), new Runnable()
		{
			@Override
			public void run()
			{
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.remove(frag);
				// This uses the same removal sequence as the play path, without starting a game.
				transaction.commitAllowingStateLoss();

				fragmentManager.executePendingTransactions();

				frag.setDelegate(null);
			}
		});
	}

	//---------------------------------------------------------------------------------------------------------------
	private static class TransformInformation
	{
		//---------------------------------------------------------------------------------------------------------------
		public float translateX = 0;
		public float translateY = 0;
		/**
		 * The defaults are the identity: no translation or rotation, and a scale of 1.
		 */
		public float scaleX = 1;
		public float scaleY = 1;
		public float rotateX = 0;
		public float rotateY = 0;

		//---------------------------------------------------------------------------------------------------------------
		public static TransformInformation identity()
		{
			return new TransformInformation();
		}

		//---------------------------------------------------------------------------------------------------------------
		public void setTransformForView(View v)
		{
			// The transform is applied at once, with no animation. The flip uses this to snap
			// views into a phase's starting pose.
			v.setTranslationX(translateX);
			v.setTranslationY(translateY);
			v.setScaleX(scaleX);
			v.setScaleY(scaleY);
			v.setRotationX(rotateX);
			v.setRotationY(rotateY);
		}

		//---------------------------------------------------------------------------------------------------------------
		public void addAnimationsForView(ArrayList<Animator> listToAddTo, View v, int ms)
		{
			// An animator is added only for a property that differs from the view's current value
			// by more than 0.01, and it runs from that current value. A view already at the target
			// adds nothing.
			if (Math.abs(translateX - v.getTranslationX()) > 0.01)
			{
				listToAddTo.add(
						ObjectAnimator.ofFloat(v, "translationX",
								v.getTranslationX(),
								translateX)
								.setDuration(ms));
			}

			if (Math.abs(translateY - v.getTranslationY()) > 0.01)
			{
				listToAddTo.add(
						ObjectAnimator.ofFloat(v, "translationY",
								v.getTranslationY(),
								translateY)
								.setDuration(ms));
			}

			if (Math.abs(rotateX - v.getRotationX()) > 0.01)
			{
				listToAddTo.add(
						ObjectAnimator.ofFloat(v, "rotationX",
								v.getRotationX(),
								rotateX)
								.setDuration(ms));
			}

			if (Math.abs(rotateY - v.getRotationY()) > 0.01)
			{
				listToAddTo.add(
						ObjectAnimator.ofFloat(v, "rotationY",
								v.getRotationY(),
								rotateY)
								.setDuration(ms));
			}

			if (Math.abs(scaleX - v.getScaleX()) > 0.01)
			{
				listToAddTo.add(
						ObjectAnimator.ofFloat(v, "scaleX",
								v.getScaleX(),
								scaleX)
								.setDuration(ms));
			}

			if (Math.abs(scaleY - v.getScaleY()) > 0.01)
			{
				listToAddTo.add(
						ObjectAnimator.ofFloat(v, "scaleY",
								v.getScaleY(),
								scaleY)
								.setDuration(ms));
			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	private void p_fadeViewPressed()
	{
	}

	//---------------------------------------------------------------------------------------------------------------
	private void p_flipViewToBackWithCompletion(final View frontView, final View backView, final Runnable completion)
	{
		// The swoosh is scheduled on a UI timer rather than played at once, so it lands during the
		// flip.
		UITimer.scheduledTimerWithTimeInterval(
				0.2f,
				new Runnable()
				{
					@Override
					public void run()
					{
						SoundManager.playSoundWithID(HomeActivity.this, SoundID.Swoosh);
					}
				});

		int width = frontView.getWidth();
		int height = frontView.getHeight();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backView.getLayoutParams();
		// The back container is sized to 1.2 times the front card. For example, 500x700 becomes
		// 600x840.
		layoutParams.width = (int) (width * 1.2);
		layoutParams.height = (int) (height * 1.2);

		// Align this dynamically:
		layoutParams.topMargin = (int) ((m_rootView.getHeight() - layoutParams.height - getResources().getDimensionPixelSize(R.dimen.home_ad_space_height)) * 0.66f);

		// The changed layout params take effect only after a layout pass.
		backView.requestLayout();

		// Scaling by display density keeps the rotation's perspective alike across screens. For
		// example, density 2 gives 25600. Both views need the same distance so the two halves
		// match.
		float cameraDistance = getResources().getDisplayMetrics().density * 12800;
		frontView.setCameraDistance(cameraDistance);
		backView.setCameraDistance(cameraDistance);

		// A new full-screen button becomes the dim overlay, replacing the previous one. It swallows
		// taps to views behind it; its handler does nothing.
		m_rootView.removeView(m_fadeView);
		m_fadeView = new Button(this);
		m_fadeView.setLayoutParams(new RelativeLayout.LayoutParams(m_rootView.getWidth(), m_rootView.getHeight()));
		m_fadeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				p_fadeViewPressed();
			}
		});

		m_rootView.addView(m_fadeView);

		// This is called after the overlay is added, so the container is raised above the overlay.
		backView.bringToFront();

		m_fadeView.setBackgroundColor(Color.colorWithWhiteAlphaPercent(0, 0.7f).intColor());
		// The overlay colour already has 0.7 alpha. The view's own alpha then ramps from 0 to 1
		// over the two phases.
		m_fadeView.setAlpha(0);

		final TransformInformation finalTransform = TransformInformation.identity();
		final TransformInformation frontHalfTransform = new TransformInformation();
		final TransformInformation backHalfTransform = new TransformInformation();
		// In the first phase the front turns to 90 degrees and moves to the midpoint. The back
		// then starts from -90 degrees at the same spot and animates to the identity.
		p_calculateTransforms(m_rootView, frontView, backView, frontHalfTransform, backHalfTransform);

		// Animate our front view to the flipped position:
        ObjectAnimator frontViewFadeIn = ObjectAnimator.ofFloat(m_fadeView, "alpha", 0.0f, 0.5f)
				.setDuration(300);

		ArrayList<Animator> flipOutAnimations = new ArrayList<Animator>();
        flipOutAnimations.add(frontViewFadeIn);
		frontHalfTransform.addAnimationsForView(flipOutAnimations, frontView, 300);

		AnimatorSet flipOutAnimatorSet = new AnimatorSet();
		// The first half speeds up into the edge-on point and the second half slows out of it.
		flipOutAnimatorSet.setInterpolator(new AccelerateInterpolator());
		flipOutAnimatorSet.playTogether(flipOutAnimations);

		flipOutAnimatorSet.addListener(new AnimatorCompletionListener()
		{
			// The finished flag is ignored, so the swap and the second phase run even if the first
			// phase was canceled.
			@Override
			public void onAnimationCompleted(Animator animator, boolean finished)
			{
				// Change things around!
				finalTransform.setTransformForView(frontView);
				// The front is reset to the identity before it is hidden, so it is upright when it
				// later becomes visible again.
				frontView.setVisibility(View.INVISIBLE);

				backHalfTransform.setTransformForView(backView);
				backView.setVisibility(View.VISIBLE);

                ObjectAnimator backViewFadeIn = ObjectAnimator.ofFloat(m_fadeView, "alpha", 0.5f, 1.0f)
						.setDuration(300);

				// Animate our back view in:
				ArrayList<Animator> flipInAnimations = new ArrayList<Animator>();
                flipInAnimations.add(backViewFadeIn);
				finalTransform.addAnimationsForView(flipInAnimations, backView, 300);

				AnimatorSet flipInAnimatorSet = new AnimatorSet();
				flipInAnimatorSet.setInterpolator(new DecelerateInterpolator());
				flipInAnimatorSet.playTogether(flipInAnimations);

				flipInAnimatorSet.addListener(new AnimatorCompletionListener()
				{
					@Override
					public void onAnimationCompleted(Animator animator, boolean finished)
					{
						// Runs even when the animation was canceled; the finished flag is ignored.
						if (completion != null)
						{
							completion.run();
						}
					}
				});
				flipInAnimatorSet.start();
			}
		});
		// Only this first set is started here. The second set starts from its listener.
		flipOutAnimatorSet.start();
	}

	//---------------------------------------------------------------------------------------------------------------
	private void p_flipViewToFrontWithCompletion(final View backView, final View frontView, final Runnable completion)
	{
		UITimer.scheduledTimerWithTimeInterval(
				0.2f,
				new Runnable()
				{
					@Override
					public void run()
					{
						SoundManager.playSoundWithID(HomeActivity.this, SoundID.Swoosh);
					}
				});

		// The camera distance is set again because the front card may be a newly created fragment
		// view.
		float cameraDistance = getResources().getDisplayMetrics().density * 12800;
		frontView.setCameraDistance(cameraDistance);
		backView.setCameraDistance(cameraDistance);

		final TransformInformation finalTransform = TransformInformation.identity();
		final TransformInformation frontHalfTransform = new TransformInformation();
		final TransformInformation backHalfTransform = new TransformInformation();
		p_calculateTransforms(m_rootView, frontView, backView, frontHalfTransform, backHalfTransform);

		// Animate our back view to the flipped position:
		ObjectAnimator backViewFadeOut = ObjectAnimator.ofFloat(m_fadeView, "alpha", 1.0f, 0.5f)
				.setDuration(300);

		ArrayList<Animator> flipOutAnimations = new ArrayList<Animator>();
		flipOutAnimations.add(backViewFadeOut);
		// The back container turns to -90 degrees, the reverse of the pose it started from when it
		// came in.
		backHalfTransform.addAnimationsForView(flipOutAnimations, backView, 300);

		AnimatorSet flipOutAnimatorSet = new AnimatorSet();
		flipOutAnimatorSet.setInterpolator(new AccelerateInterpolator());
		flipOutAnimatorSet.playTogether(flipOutAnimations);

		flipOutAnimatorSet.addListener(new AnimatorCompletionListener()
		{
			@Override
			public void onAnimationCompleted(Animator animator, boolean finished)
			{
				// Change things around!
				finalTransform.setTransformForView(backView);
				// The container is reset before it is hidden, so the next flip to the back starts
				// it from the identity.
				backView.setVisibility(View.INVISIBLE);

				frontHalfTransform.setTransformForView(frontView);
				frontView.setVisibility(View.VISIBLE);

				ObjectAnimator frontViewFadeOut = ObjectAnimator.ofFloat(m_fadeView, "alpha", 0.5f, 0.0f)
						.setDuration(300);

				// Animate our front view in:
				ArrayList<Animator> flipInAnimations = new ArrayList<Animator>();
				flipInAnimations.add(frontViewFadeOut);
				finalTransform.addAnimationsForView(flipInAnimations, frontView, 300);

				AnimatorSet flipInAnimatorSet = new AnimatorSet();
				flipInAnimatorSet.setInterpolator(new DecelerateInterpolator());
				flipInAnimatorSet.playTogether(flipInAnimations);

				flipInAnimatorSet.addListener(new AnimatorCompletionListener()
				{
					@Override
					public void onAnimationCompleted(Animator animator, boolean finished)
					{
						// An invisible view gets no touch events, so the overlay stops swallowing
						// taps once the card is back. It stays in the hierarchy until the next
						// flip to the back replaces it.
						m_fadeView.setVisibility(View.INVISIBLE);
						if (completion != null)
						{
							completion.run();
						}
					}
				});
				flipInAnimatorSet.start();
			}
		});
		flipOutAnimatorSet.start();
	}

	//---------------------------------------------------------------------------------------------------------------
	private static void p_calculateTransforms(View rootView, View frontView, View backView,
											 TransformInformation frontHalfTransform,
											 TransformInformation backHalfTransform)
	{
		// Convert frontView and backView to a coordinate system within rootView:
		Point backViewPositionInRoot = ViewHelpers.convertPointFromChildOf(rootView, backView, new Point(backView.getWidth()/2, backView.getHeight()/2));
		// Centres are used so the translations move each view's centre.
		Point frontViewPositionInRoot = ViewHelpers.convertPointFromChildOf(rootView, frontView, new Point(frontView.getWidth()/2, frontView.getHeight()/2));

		// For example, a front centre of (300,500) and a back centre of (300,600) give a midpoint
		// of (300,550). The front then translates by (0,50) and the back by (0,-50).
		Point midpoint = new Point((frontViewPositionInRoot.x + backViewPositionInRoot.x) / 2,
				(frontViewPositionInRoot.y + backViewPositionInRoot.y) / 2);

		// rotate matrices:
		frontHalfTransform.rotateY = 90.0f;
		// Opposite signs make the outgoing and incoming views turn the same way, which reads as
		// one continuous rotation.
		backHalfTransform.rotateY = -90.0f;

		// Scale matrices:
		frontHalfTransform.scaleX = 1.1388888f;
		frontHalfTransform.scaleY = 1.1388888f;

		backHalfTransform.scaleX = 0.8913044f;
		backHalfTransform.scaleY = 0.8913044f;

        // Front transforms
        frontHalfTransform.translateX = midpoint.x - frontViewPositionInRoot.x;
        frontHalfTransform.translateY = midpoint.y - frontViewPositionInRoot.y;

        // Back transforms
        backHalfTransform.translateX = midpoint.x - backViewPositionInRoot.x;
        backHalfTransform.translateY = midpoint.y - backViewPositionInRoot.y;
	}

    @Override
    public void onPurchasesUpdated(StoreManager manager, List<StoreManager.PurchaseInfo> purchases) {

        // Each product in each purchase is checked. Only the remove-ads product grants content and
        // is acknowledged, and other products are left unacknowledged.
        for (StoreManager.PurchaseInfo purchaseInfo : purchases)
        {
            for (String productID : purchaseInfo.products())
            {
                if (Objects.equals(productID, "com.teltavex.numberjong.android.removeads"))
                {
                    InAppPurchases.provideContentForID(this, productID);
                    manager.acknowledgePurchase(purchaseInfo);
                }
            }
        }
    }
}
