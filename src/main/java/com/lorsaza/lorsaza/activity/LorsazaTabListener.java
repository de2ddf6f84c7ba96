package com.lorsaza.lorsaza.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.fragments.BaseFragment;

/**
 * T must extend BaseFragment and have a public no-argument constructor, because of the cast and
 * the getConstructor call.
 */
public class LorsazaTabListener<T extends Fragment> implements ActionBar.TabListener
{
	public static final int TAG_ZOEKEN = 0;
	public static final int TAG_VACATURES = 1;
	public static final int TAG_LORSAZA = 2;

	private BaseFragment mFragment;
	private final Activity mActivity;
	private final Class<T> mClass;
	private final int mTag;

	public LorsazaTabListener(Activity activity, int tag, Class<T> clz)
	{
		mActivity = activity;
		mTag = tag;
		mClass = clz;

		// check if the fragment is already initialized
		mFragment = (BaseFragment) mActivity.getFragmentManager().findFragmentByTag( String.valueOf( mTag ) );

		if ( mFragment != null && !mFragment.isDetached() )
		{
			FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
			ft.detach( mFragment );
			ft.commit();
		}
	}

	public void onTabSelected( ActionBar.Tab tab, FragmentTransaction ft )
	{
		// pop the backstack
		mActivity.getFragmentManager().popBackStack();
		// Check if the fragment is already initialized
		if ( mFragment == null )
		{
			// If not, instantiate and add it to the activity
			try
			{
				mFragment = (BaseFragment) mClass.getConstructor().newInstance();
				// The tag is the tab index as a string, for example "1" for the vacatures tab.
				// Lookups by tag depend on this.
				ft.add( R.id.groupView, mFragment, String.valueOf( mTag ) );
			}
			catch ( Exception e )
			{
				// If creation fails, mFragment stays null, the tab shows nothing, and creation is
				// retried on the next selection.
				e.printStackTrace();
			}
		}
		else
		{
			// If it exists, simply attach it in order to show it
			ft.attach( mFragment );

		}
		setTitle();
	}
	
	private void setTitle()
	{
		
		if ( mTag == TAG_ZOEKEN )
		{
			mActivity.getActionBar().setTitle(R.string.title_zoeken);
		}
		else if ( mTag == TAG_VACATURES )
		{
			mActivity.getActionBar().setTitle(R.string.title_vacatures);
		}
		else if ( mTag == TAG_LORSAZA )
		{
			mActivity.getActionBar().setTitle(R.string.title_lorsaza);
		}
		
		// toggle the title display to refresh it
		ActionBar actionBar = mActivity.getActionBar();
		// Turning the title display off and on again makes the action bar redraw the new title.
		actionBar.setDisplayShowTitleEnabled( false );
        actionBar.setDisplayShowTitleEnabled( true );
	}

	public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction ft )
	{
		// Null only when creating the fragment failed.
		if ( mFragment != null )
		{
			// Detach the fragment, because another one is being attached
			ft.detach( mFragment );
		}
	}

	public void onTabReselected( ActionBar.Tab tab, FragmentTransaction ft )
	{
		// pop the backstack
		mActivity.getFragmentManager().popBackStack();
	}
}
